package app.receipt.proto;

/**
 * Builder for {@link WorkflowRecordA} messages.
 */
public  final class ReceiptMessageBuilder extends
    com.google.protobuf.n_2 {

  public ReceiptMessageBuilder(com.google.protobuf.p builder) {
    super(builder);
  }
  public final void setDetails(
      app.receipt.proto.WorkflowRecordA value)  {
    i();
    WorkflowRecordA.setDetails((app.receipt.proto.WorkflowRecordA) super.o, value);
  }

  public final void putValue(
      java.lang.String key,
      long value) {
    if (key == null) { throw new NullPointerException(); }
    i();
    WorkflowRecordA.getMutableValueMap((app.receipt.proto.WorkflowRecordA) super.o).put(key, value);
  }

  public final void setIssuedNumber(
      long value)  {
    i();
    WorkflowRecordA.setIssuedNumber((app.receipt.proto.WorkflowRecordA) super.o, value);
  }

  public final void setOrderNumber(
      long value)  {
    i();
    WorkflowRecordA.setOrderNumber((app.receipt.proto.WorkflowRecordA) super.o, value);
  }

  public final void setTitle(
      String value)  {
    i();
    WorkflowRecordA.setTitle((app.receipt.proto.WorkflowRecordA) super.o, value);
  }
}
