/*
 * A value holder in which the condition, both fragments and the label are fixed at construction.
 * Only itemId is mutable; it starts at 0 until someone assigns the section its tab item.
 */
package sections;

import androidx.fragment.app.Fragment;

import core.FieldCondition;

/**
 * A section of a form: the records that meet a condition, shown under a label as the item
 * itemId of the form's tabs.
 */
public final class Section {
    public final FieldCondition condition;
    public final Fragment host;
    public final Fragment owner;
    public final String label;
    public int itemId;

    public Section(FieldCondition condition, Fragment host, Fragment owner, String label) {
        this.condition = condition;
        this.host = host;
        this.owner = owner;
        this.label = label;
    }
}
