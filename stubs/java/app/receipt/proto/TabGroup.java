package app.receipt.proto;

/** Stand-in for the Firebase Performance summary message that ReceiptOrBuilder gives (not served by any registry). */
public final class TabGroup {
}
