package app.dialog;

/**
 * A dialog that lays its header over the custom header background (see
 * BaseDialogFragment.isCustomLayout).
 */
public interface SpecialFragment {
}
