package app.ui2;

/**
 * Set on a gui.Spinner whose editor shows its own choice popup: a click opens that popup instead
 * of the spinner's list (see Spinner.performClick).
 */
public interface PopUpListener {
}
