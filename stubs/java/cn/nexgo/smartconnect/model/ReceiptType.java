// Stand-in for the card terminal app's model cn.nexgo.smartconnect.model.ReceiptType (not served here).
package cn.nexgo.smartconnect.model;

/** How the payment app hands out the receipt. */
public enum ReceiptType {
    PRINT,
    EMAIL,
    SMS,
    NONE
}
