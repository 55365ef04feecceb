/*
 * Launcher that builds one of two dialog fragments from the same three fields: kind 0 opens
 * AttachmentChooserFragment, and any other kind opens ItemEntryFragment. createFragment picks the
 * fragment, and fillArguments writes the argument keys that fragment reads back.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.activity.BaseActivity;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.soap.datacontract.AttachmentSource;

/**
 * Dialog pro zobrazení detailu položky zakázky, její detail a editaci, a pro výběr přílohy.
 */
public final class EntryDialog extends FragmentLauncher {

    /**
     * Item constructor: source holds the EntryParams, and many holds the readonly flag, which also
     * picks the title.
     */
    public EntryDialog(Context context, Fragment fm, EntryParams params, boolean readonly) {
        super(context, fm, TAG_DIALOG, readonly ? "Zobrazení položky" : "Editace položky");
        this.kind = 1;
        this.source = params;
        this.many = readonly;
    }

    public EntryDialog(BaseActivity context, Fragment fm, boolean many, AttachmentSource source) {
        super(context, fm, "attachment_chooser_dialog", context.getString(R.string.dlg_attachment_title));
        this.kind = 0;
        this.many = many;
        this.source = source;
    }

    /**
     * source and many mean different things per kind, so fillArguments casts and names them
     * according to kind.
     */
    public final int kind;
    public final Object source;
    public final boolean many;

    private static final String TAG_DIALOG = "mobilni_zakazka_entry_dialog";

    @Override
    public BaseDialogFragment createFragment() {
        switch (kind) {
            case 0:
                return new AttachmentChooserFragment();
            default:
                return new ItemEntryFragment();
        }
    }

    @Override
    public boolean fillArguments(Bundle args, int width, int height) {
        switch (kind) {
            case 0:
                args.putBoolean("ARG_MANY", this.many);
                args.putSerializable("ARG_SOURCE", (AttachmentSource) this.source);
                return true;
            default:
                args.putParcelable("PARAMS", (EntryParams) source);
                args.putBoolean("READONLY", many);
                return true;
        }
    }
}
