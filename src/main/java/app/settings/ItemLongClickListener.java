/*
 * Long-press handler whose kind decides both what its two stored objects are and what it does.
 * Kind 0 treats them as a settings fragment and a user, and presents the last sync statistics. Any
 * other kind treats them as an enum spinner editor and a record, and clears that editor's column.
 * The return value tells Android whether the long press was consumed.
 */
package app.settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.datastore.Record;
import app.dialog.MessageDialog;
import app.form2.EnumSpinnerEditor;
import app.maps.ViewFinder;
import cz.quamefen.heliosmobile.db.entities.UserEntity;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final AdapterView.OnItemSelectedListener fragment;
    public final Object item;

    public ItemLongClickListener(AdapterView.OnItemSelectedListener fragment, Object obj, int i) {
        this.kind = i;
        this.fragment = fragment;
        this.item = obj;
    }

    @Override
    public boolean onLongClick(View view) {
        Object obj = this.item;
        Object obj2 = this.fragment;
        switch (this.kind) {
            case 0:
                Context context = ((SettingsFragment) obj2).getContext();
                UserEntity userEntity = (UserEntity) obj;
                String statistics = userEntity.getLastSyncStats();
                // Null or empty statistics only show an informational dialog, and nothing is
                // copied to the clipboard.
                if (TextUtils.isEmpty(statistics)) {
                    ViewFinder.showMessageDialog(context, "Statistiky", "Žádné statistiky nejsou k dispozici.");
                } else {
                    // The same text serves as the clipboard label and as the dialog title.
                    String str = "Synchronizace - " + userEntity.getLastSync().format("D.M.YYYY hh:mm:ss");
                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService("clipboard");
                    // Without a clipboard service the copy and the toast are skipped, but the
                    // dialog below is still shown.
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(ClipData.newPlainText(str, statistics));
                        Toast.makeText(context, "Statistiky zkopírovány do schránky.", Toast.LENGTH_SHORT).show();
                    }
                    // Line breaks become <br/> and spaces become &nbsp;, so the HTML dialog keeps
                    // the text's layout and column alignment. Only the platform line separator is
                    // replaced.
                    String str2 = statistics.replace(System.getProperty("line.separator"), "<br/>").replace(" ", "&nbsp;");
                    // The text is wrapped in small and tt tags, so with useHtml set it renders in
                    // a reduced fixed-width font.
                    MessageDialog dialog = new MessageDialog(context, null, 0, 0, false, true, str, "<small><tt>" + str2 + "</tt></small>");
                    dialog.horizontalScrolling = true;
                    dialog.useHtml = true;
                    dialog.showFragment(0, 0);
                }
                return true;
            default:
                EnumSpinnerEditor enumSpinnerEditor = (EnumSpinnerEditor) obj2;
                // A read-only editor leaves the record alone and returns false, so the long press
                // is not consumed. Otherwise the column is set to null and the editor is
                // refreshed.
                if (!enumSpinnerEditor.isReadOnlyAny()) {
                    ((Record) obj).setString(enumSpinnerEditor.columnName, null);
                    enumSpinnerEditor.refresh();
                    return true;
                }
                return false;
        }
    }
}
