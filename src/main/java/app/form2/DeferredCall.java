/*
 * Runnable for posting to a view: kind 0 makes the target field refresh its text, and any other
 * kind moves focus to the next field.
 */
package app.form2;

public final class DeferredCall implements Runnable {
    public final int kind;
    public final RelationField target;

    public DeferredCall(RelationField relationField, int kind) {
        this.kind = kind;
        this.target = relationField;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.target.refreshText();
                return;
            default:
                this.target.focusNext();
                return;
        }
    }
}
