package app.printer;

import java.util.UUID;

public abstract class PrinterConstants {

    public static final UUID uuid = UUID.fromString("");
}
