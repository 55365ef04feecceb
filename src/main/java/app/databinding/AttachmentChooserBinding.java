/*
 * Holds the root and two child views of either of two layouts, with kind deciding which pair of
 * fields is filled. The fields of the other layout stay null.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;

import bindings.LayoutBinding;

/**
 * View binding shared by two layouts, told apart by kind: 0 is attachment_chooser (txtFile,
 * txtPhoto), 1 is fragment_barcode_scanner (barcodeView, flashButton).
 */
public final class AttachmentChooserBinding implements LayoutBinding {
    public final int kind;
    public final ViewGroup root;
    public final ViewGroup rootView;
    public final View txtFile;
    public final View txtPhoto;
    public final View barcodeView;
    public final View flashButton;

    /**
     * The first and second views fill txtFile and txtPhoto when kind is 0, or barcodeView and
     * flashButton when kind is 1. Any other kind leaves all four null. root and rootView always
     * hold the same group.
     */
    public AttachmentChooserBinding(ViewGroup root, View first, View second, int kind) {
        this.kind = kind;
        this.root = root;
        this.rootView = root;
        this.txtFile = kind == 0 ? first : null;
        this.txtPhoto = kind == 0 ? second : null;
        this.barcodeView = kind == 1 ? first : null;
        this.flashButton = kind == 1 ? second : null;
    }

    @Override
    public ViewGroup getRoot() {
        return root;
    }
}
