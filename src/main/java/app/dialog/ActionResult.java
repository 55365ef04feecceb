/*
 * Pairs an action id with the comment text typed for it.
 */
package app.dialog;

public final class ActionResult {
    public final String text;
    public final int actionId;

    public ActionResult(int i, String str) {
        this.actionId = i;
        this.text = str;
    }
}
