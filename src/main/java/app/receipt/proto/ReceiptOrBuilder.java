/*
 * Read access to optional header, details and summary fields, each with a presence check.
 */
package app.receipt.proto;

public interface ReceiptOrBuilder {
  boolean hasHeader();

  DateChangedListener getHeader();

  boolean hasDetails();

  WorkflowRecordA getDetails();

  boolean hasSummary();

  TabGroup getSummary();
}
