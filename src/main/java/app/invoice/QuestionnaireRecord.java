/*
 * Fills a questionnaire answer record with one entry per question whenever it is reset. The
 * questions are found by querying the master table of every folder in group 2211 for rows linked
 * to the header's dotaznik. Each entry is linked to its question and told which answer column is
 * required.
 */
package app.invoice;

import android.database.Cursor;

import app.datastore.DataRecord;
import app.datastore.LoadMode;
import app.datastore.RecordAction;
import app.datastore.RecordId;
import app.datastore.RecordRow;
import app.datastore.RecordStore;
import app.folder2.FolderManager;
import app.folder2.RecordCursor;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;

import java.util.Iterator;

public final class QuestionnaireRecord extends DataRecord {
    public QuestionnaireRecord(app.folder2.RecordStore folderStore, RecordStore store, RecordStore baseStore, int type, DataRecord parent, RecordAction action, LoadMode mode) {
        super(folderStore, store, baseStore, type, parent, action, mode);
    }
    @Override
    public final void reset() {
        // The base reset runs before any entries are added. Without a dotaznik, the record is left
        // as the base reset leaves it.
        super.reset();

        RecordId questionnaire = this.getHeader().getAttribute("dotaznik");
        if (questionnaire == null) {
            return;
        }

        FolderManager session = HeliosMobile.instance.session;
        Iterator folders = session.user.getFoldersInGroup(2211).iterator();
        while(true) {
            if (!folders.hasNext()) {
                break;
            }

            String table = ((FolderInfoEntity)folders.next()).getMasterTableName();
            StringBuilder sql = new StringBuilder("SELECT s.record_number ,s.nonsub_class_id FROM subject s JOIN ");
            sql.append(table);
            sql.append(" m ON (s.record_number=m.record_number) WHERE m.dotaznik=");
            sql.append(questionnaire.getValue());
            // Rows come back in poradi order within one folder. Folders are processed in the order
            // the group returns them.
            sql.append(" ORDER BY m.poradi");

            RecordCursor rows = new RecordCursor(this.dataSource.database.rawQuery(sql.toString(), new String[0]));
            try {
                while (rows.moveNext()) {
                    RecordRow entry = this.createEntry();

                    RecordId questionRef = rows.readRecord();
                    entry.setAttribute(questionRef, "otazka");

                    // The question is loaded through the session and cast to QuestionField, so a
                    // question of another record type fails with ClassCastException.
                    QuestionField question = (QuestionField) session.getRecord(questionRef, 2);
                    String required = question.getHeader().getString("povinna_odpoved");
                    // Only the exact value A marks an answer as required. With null or any other
                    // value, the entry gets no checked column.
                    boolean isRequired = required == null ? false : required.equals("A");

                    if (isRequired) {
                        String columnName = question.getColumnName();
                        entry.checkedNames.add(columnName);
                    }

                    entry.clearAll();
                }
            }
            finally {
                // Closing in finally releases the cursor even when building an entry throws.
                rows.closeCursor();
            }
        }
    }
}
