package app.receipt.proto;

/**
 * Stand-in for Firebase Performance's application process state (not served by any registry).
 */
public enum ProtoMessage {
    UNKNOWN, FOREGROUND, BACKGROUND, FOREGROUND_BACKGROUND
}
