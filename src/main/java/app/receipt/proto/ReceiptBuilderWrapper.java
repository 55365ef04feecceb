/*
 * Protobuf lite builder that only passes its message to the base builder.
 */
package app.receipt.proto;

public  final class ReceiptBuilderWrapper extends
    com.google.protobuf.GeneratedMessageLite.Builder {
  public ReceiptBuilderWrapper(com.google.protobuf.GeneratedMessageLite builder) {
    super(builder);
  }
}
