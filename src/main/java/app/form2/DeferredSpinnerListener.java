/*
 * A Runnable that, when run, makes the owner editor the item-selected listener of its own spinner.
 */
package app.form2;

public final class DeferredSpinnerListener implements Runnable {
    public final int kind;
    public final EnumSpinnerEditor owner;

    public DeferredSpinnerListener(EnumSpinnerEditor enumSpinnerEditor, int i) {
        this.kind = i;
        this.owner = enumSpinnerEditor;
    }

    @Override
    public final void run() {
        // Case 0 and the default branch do the same thing, so the kind value does not change the
        // result.
        switch (this.kind) {
            case 0:
                EnumSpinnerEditor enumSpinnerEditor = this.owner;
                enumSpinnerEditor.spinner.setOnItemSelectedListener(enumSpinnerEditor);
                return;
            default:
                EnumSpinnerEditor enumSpinnerEditor2 = this.owner;
                enumSpinnerEditor2.spinner.setOnItemSelectedListener(enumSpinnerEditor2);
                return;
        }
    }
}
