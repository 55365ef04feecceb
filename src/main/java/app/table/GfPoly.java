/*
 * Each column is bracket-quoted, and the same SELECT list is repeated for every added table,
 * joined by UNION ALL and wrapped in parentheses. For columns a and b and tables t1 and t2,
 * toString gives (SELECT [a],[b] FROM t1 UNION ALL SELECT [a],[b] FROM t2). Table names are
 * inserted as given, and with no tables the result is ().
 */
package app.table;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The rows of several folder tables as one table: a UNION ALL subquery over the same columns, used
 * by FolderTableModelJoinManager when a join spans more than one folder.
 */
public final class GfPoly {
    public final Collection columns;
    public final ArrayList tables = new ArrayList();

    public GfPoly(Collection columns) {
        this.columns = columns;
    }

    public void addTable(String table) {
        tables.add(table);
    }

    @Override
    public String toString() {
        ArrayList quoted = new ArrayList();
        for (Object column : columns) {
            quoted.add("[" + column + "]");
        }
        String select = "SELECT " + TextUtils.join(",", quoted) + " FROM ";
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < tables.size(); i++) {
            if (i > 0) {
                sb.append(" UNION ALL ");
            }
            sb.append(select).append(tables.get(i));
        }
        return sb.append(")").toString();
    }
}
