/*
 * Immutable value pairing a start and end position with a label text and a hint phrase.
 */
package app.dialog;

public final class LabeledRange {

    public final String text;
    public final int start;
    public final int end;
    public final String hint;

    public LabeledRange(int start, int end, String label, String phrase) {
        this.text = label;
        this.start = start;
        this.end = end;
        this.hint = phrase;
    }

}
