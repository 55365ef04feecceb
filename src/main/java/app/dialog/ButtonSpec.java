/*
 * Immutable result of a function dialog run, holding the parameter text, a button id and an
 * action; the button id is kept only when the action is 0 and is otherwise forced to 0.
 */
package app.dialog;

public final class ButtonSpec {
    public final int buttonId;
    public final int action;
    public final String text;

    public ButtonSpec(String text, int buttonId, int action) {
        this.buttonId = action != 0 ? 0 : buttonId;
        this.action = action;
        this.text = text;
    }
}
