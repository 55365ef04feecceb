/*
 * Receives sync broadcasts for an ActionBarHelper and acts on the kind fixed at construction. Kind
 * 0 passes the FOLDER_ID extra to notifyChange. Any other kind reads OLD_RECORD_ID and
 * NEW_RECORD_ID and calls changeRecordNumber with the new id on each listener registered under the
 * old id.
 */
package app.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import app.data.ActionBarHelper;
import app.data.ListenerMap;
import app.form.RecordBase;

public final class SyncBroadcastReceiver extends BroadcastReceiver {
    public final int kind;
    public final ActionBarHelper target;

    public SyncBroadcastReceiver(ActionBarHelper actionBarHelper, int i) {
        this.kind = i;
        this.target = actionBarHelper;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0:
                int i = intent.getExtras().getInt("FOLDER_ID");
                this.target.notifyChange(i);
                return;
            default:
                int i2 = intent.getExtras().getInt("OLD_RECORD_ID");
                int i3 = intent.getExtras().getInt("NEW_RECORD_ID");
                ListenerMap gfPoly = (ListenerMap) this.target.recordListeners;
                HashSet hashSet = (HashSet) ((SparseArray) gfPoly.fragmentsByRecord).get(i2);
                // The listeners for the old id are copied first, so the loop runs over a snapshot
                // even if changeRecordNumber changes the set. With none registered, the shared
                // listener set is iterated instead.
                Iterator iterator = (hashSet != null ? new ArrayList(hashSet) : (HashSet) gfPoly.sharedListeners).iterator();
                while (iterator.hasNext()) {
                    RecordBase recordBase = (RecordBase) iterator.next();
                    recordBase.changeRecordNumber(i3);
                }
                return;
        }
    }
}
