/*
 * Compiles one INSERT OR REPLACE for a table and runs it once per row. The key goes in the first
 * slot and the listed attribute columns follow, matched to a row's attributes by name. The one
 * statement is rebound and executed by every addRow call, so a row whose key is already stored is
 * replaced.
 */
package app.data;

import android.database.sqlite.SQLiteStatement;

import app.folder2.RecordStore;

import cz.quamefen.heliosmobile.db.entities.AttributeEntity;
import cz.quamefen.heliosmobile.soap.datacontract.AttributeData;
import cz.quamefen.heliosmobile.soap.datacontract.RecordRowData;

import java.util.HashMap;
import java.util.List;

/**
 * Compiled INSERT OR REPLACE of one table's rows: the key column, then the given attribute
 * columns, bound by name from a row's attributes.
 */
public final class StatementHolder {
    public final SQLiteStatement statement;
    public final List columns;

    /**
     * Names are bracket-quoted in list order. For key "id" and columns A, B on table T this gives
     * INSERT OR REPLACE INTO [T] ([id],[A],[B]) VALUES (?,?,?).
     */
    public StatementHolder(RecordStore store, String tableName, List columns, String keyColumn) {
        this.columns = columns;
        StringBuilder names = new StringBuilder("[").append(keyColumn).append(']');
        StringBuilder values = new StringBuilder("?");
        for (Object column : columns) {
            names.append(",[").append(((AttributeEntity) column).getColumnName()).append(']');
            values.append(",?");
        }
        this.statement = store.database.compileStatement("INSERT OR REPLACE INTO [" + tableName + "] (" + names + ") VALUES (" + values + ")");
    }

    /**
     * Bind indexes start at 1, so the key takes index 1 and column i takes index i + 2. A column
     * with no attribute of that name is bound NULL. Attributes not among the columns are ignored,
     * and when a name repeats, the last value wins.
     */
    public final void addRow(RecordRowData row, int key) {
        HashMap<String, String> byName = new HashMap<>();
        for (AttributeData attribute : row.getAttributes()) {
            byName.put(attribute.getName(), attribute.getValue());
        }
        statement.clearBindings();
        statement.bindLong(1, key);
        for (int i = 0; i < columns.size(); i++) {
            String value = byName.get(((AttributeEntity) columns.get(i)).getColumnName());
            if (value == null) {
                statement.bindNull(i + 2);
            } else {
                statement.bindString(i + 2, value);
            }
        }
        statement.executeInsert();
    }
}
