package app.receipt.proto;

/** Stand-in for the Firebase Performance header message that ReceiptOrBuilder gives (not served by any registry). */
public final class DateChangedListener {
}
