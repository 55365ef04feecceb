/*
 * Declares a form host's records, named editor layout, source, mode and state flags.
 */
package app.expression;

import app.datastore.Record;

import app.ui2.EditorFrameLayout;

public interface FormHost {
    Record getRoot();
    boolean isActive();
    Record getChild(int index);
    EditorFrameLayout getAttribute2(String name);
    SourceMode getSource();
    int getMode();
    boolean isValid();
}
