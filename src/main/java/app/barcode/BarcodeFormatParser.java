package app.barcode;

import options.OptionParser;
import app.barcode.structure.Gs1StructureFormat;
import app.barcode.structure.LubstarStructureFormat;
import errors.AppException;
import app.folder.RowMarkHolder;
import keymap.BarcodeKeyRegistry;
import keymap.DeviceConfig;
import app.barcode.structure.StructureFormat;
import app.text.StringUtils;


/**
 * Abstract base class for barcode format parsers in app configuration.
 * Provides shared logic for parsing barcode-related attributes.
 */
public abstract class BarcodeFormatParser extends OptionParser {
    public StructureFormat format;
    public final ResultCache resultCache = new ResultCache(this);
    /**
     * The default 1 means "decide from the device" and is resolved in resolveMode.
     */
    public int scanMode = 1;

    public BarcodeFormatParser(String type) {
        super(type);
    }

    public abstract String getTypeName();

    @Override
    public final AppException createException() {
        // The Czech message names the attribute type and the form item this format belongs to.
        return new AppException("Neplatný formát atributu " + getTypeName() + " pro položku formuláře " + name);
    }

    /**
     * Processes common barcode attributes (type, scanmode, structure).
     *
     * @return true if the attribute was handled, false if unrecognized
     */
    public final boolean parseAttribute(RowMarkHolder holder) {
        // "type" is accepted and ignored, so it still counts as handled.
        if (holder.matchPrefix("type")) {
            // ignore
        } else if (holder.matchPrefix("scanmode")) {
            String value = holder.getValue();
            try {
                // The value is upper-cased before parsing. Any IllegalArgumentException becomes
                // the generic format error.
                scanMode = StringUtils.parseScanMode(value.toUpperCase());
            } catch (IllegalArgumentException e) {
                throw createException();
            }
        } else if (holder.matchPrefix("structure")) {
            String value = holder.getValue();
            // The "gs1" prefix is matched case-sensitively, while the other structure name is
            // compared after lower-casing.
            if (value.startsWith("gs1")) {
                format = new Gs1StructureFormat(value);
            } else {
                switch (value.toLowerCase()) {
                    case "lubstar_otvor_ref":
                        format = new LubstarStructureFormat();
                        break;
                    default:
                        // An unknown structure name is rejected, and the value appears in the
                        // message.
                        throw new AppException(("Nepodporovaná struktura čárového kódu (" + value + ")"));
                }
            }
        } else if (!holder.matchExact("true")) {
            return false;
        }

        return true;
    }

    /**
     * Mode 1 becomes 2 if scanner button codes or barcode keys exist, and 3 if neither exists. Any
     * other mode is returned unchanged.
     */
    public final int resolveMode() {
        int mode = scanMode;
        if (mode == 1) {
            // mode 1 is resolved from the configured scanner buttons and barcode keys
            // The device config is created on first use, once.
            DeviceConfig config = (DeviceConfig) BarcodeKeyRegistry.scanSettings.getValue();
            // A missing config is treated the same as having no button codes.
            if ((config != null ? config.scanButtonCodes : null) == null && BarcodeKeyRegistry.barcodeKeys.isEmpty()) {
                mode = 3;
            } else {
                mode = 2;
            }
        }
        return mode;
    }
}
