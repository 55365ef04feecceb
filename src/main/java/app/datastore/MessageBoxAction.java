/*
 * Pairs a string resource id with a Runnable for one message box action, and bases equality,
 * hashing and the text form on the id and the task.
 */
package app.datastore;

import kotlin.jvm.internal.Intrinsics;

/**
 * Message box text action
 */
public final class MessageBoxAction {
    public final int textResId;
    public final Runnable task;

    public MessageBoxAction(int textResId, Runnable task, boolean red) {
        this.textResId = textResId;
        this.task = task;
    }

    public MessageBoxAction(int textResId, Runnable task) {
        this.textResId = textResId;
        this.task = task;
    }

    @Override
    public final boolean equals(Object any) {
        if(this == any) return true;
        if(!(any instanceof MessageBoxAction)) return false;
        MessageBoxAction box = (MessageBoxAction)any;
        if(textResId != box.textResId) return false;
        // Intrinsics.areEqual compares the tasks without failing when either one is null.
        if(!Intrinsics.areEqual(task, box.task)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Worked example: with textResId 2, res is 62, then (task hash + 62) * 31, then 1231 is
        // added; every instance gets the same 1231.
        int res;
        res = textResId * 31;
        res = (task.hashCode() + res) * 31;
        res += 1231;
        return res;
    }

    @Override
    public final String toString() {
        return "MessageBoxAction(textResId=" + textResId + ", task=" + task + ", red=true)";
    }
}
