package app.invoice;

/**
 * State of a card payment on the terminal, stored in "stav_platby_terminal" by its code.
 */
public enum TerminalState {
    Ok("1"),
    Declined("2"),
    Voided("3");

    public final String code;

    TerminalState(String code) {
        this.code = code;
    }

    /**
     * The state stored under code, or null for any other code.
     */
    public static TerminalState fromCode(String code) {
        for (TerminalState state : values()) {
            if (state.code.equals(code)) {
                return state;
            }
        }
        return null;
    }
}
