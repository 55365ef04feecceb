/*
 * Edits a WorkflowRecordA message through the protobuf lite builder base. Each mutator first calls
 * copyOnWrite, so changes do not reach a message already built from this builder, and then calls
 * WorkflowRecordA's static setter on the builder's instance. putValue rejects a null key with
 * NullPointerException before touching the instance, then writes into the mutable string-to-long
 * map.
 */
package app.receipt.proto;

/**
 * Builder for {@link WorkflowRecordA} messages.
 */
public  final class ReceiptMessageBuilder extends
    com.google.protobuf.GeneratedMessageLite.Builder {

  public ReceiptMessageBuilder(com.google.protobuf.GeneratedMessageLite builder) {
    super(builder);
  }
  public final void setDetails(
      app.receipt.proto.WorkflowRecordA value)  {
    copyOnWrite();
    WorkflowRecordA.setDetails((app.receipt.proto.WorkflowRecordA) super.instance, value);
  }

  public final void putValue(
      java.lang.String key,
      long value) {
    if (key == null) { throw new NullPointerException(); }
    copyOnWrite();
    WorkflowRecordA.getMutableValueMap((app.receipt.proto.WorkflowRecordA) super.instance).put(key, value);
  }

  public final void setIssuedNumber(
      long value)  {
    copyOnWrite();
    WorkflowRecordA.setIssuedNumber((app.receipt.proto.WorkflowRecordA) super.instance, value);
  }

  public final void setOrderNumber(
      long value)  {
    copyOnWrite();
    WorkflowRecordA.setOrderNumber((app.receipt.proto.WorkflowRecordA) super.instance, value);
  }

  public final void setTitle(
      String value)  {
    copyOnWrite();
    WorkflowRecordA.setTitle((app.receipt.proto.WorkflowRecordA) super.instance, value);
  }
}
