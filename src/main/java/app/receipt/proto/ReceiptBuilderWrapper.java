package app.receipt.proto;

public  final class ReceiptBuilderWrapper extends
    com.google.protobuf.n_2 {
  public ReceiptBuilderWrapper(com.google.protobuf.p builder) {
    super(builder);
  }
}
