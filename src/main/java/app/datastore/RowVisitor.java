/*
 * Callback that receives a row together with its index.
 */
package app.datastore;

public interface RowVisitor {
	void visit(RecordRow row, int index);
}
