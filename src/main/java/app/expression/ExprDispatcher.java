/*
 * Re-evaluates the expressions registered in the FormTabGraph when a field changes or a row is
 * visited. dispatch first chooses the set of expressions for that column or row. It then starts a
 * new evaluation session by incrementing the graph's lastSyncMillis and evaluates each expression
 * through a LoadQueue that wraps the record and an optional cache. The cache is passed on only
 * while its version matches the record row, and it is dropped when the queue reports running
 * afterwards.
 */
package app.expression;

import com.google.common.collect.HashMultimap;

import app.datastore.ChangeListener;
import app.datastore.Record;
import app.datastore.RecordRow;
import app.datastore.RowVisitor;
import app.folder2.LoadQueue;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ExprDispatcher implements ChangeListener, RowVisitor {
    public Map cache;
    public final FormTabGraph registry;
    public int version;

    public ExprDispatcher(FormTabGraph formTabGraph) {
        this.registry = formTabGraph;
    }

    public final void dispatch(Record record, String columnName, Integer rowId) {
        boolean closed;
        Map map = this.cache;
        // The cache is only valid for the record version it was built for.
        if (map != null) {
            int version = this.version;
            // A version of 0 lets the cache be used for any record. Otherwise a record that is not
            // a RecordRow, or whose slaveId differs, gets no cache.
            if (version != 0) {
                try {
                    if (((RecordRow) record).slaveId != version) {
                        map = null;
                    }
                } catch (Exception e) {
                    map = null;
                }
            }
        } else {
            map = null;
        }
        FormTabGraph formTabGraph = this.registry;
        Set listeners;
        // A column change looks in lockedTokens first and falls back to fieldNames only when that
        // set is empty; a row visit uses pendingTasks keyed by row id. Guava's get returns an
        // empty set, never null, for an unknown key.
        if (rowId == null) {
            listeners = ((HashMultimap) formTabGraph.lockedTokens).get(columnName);
            if (listeners.isEmpty()) {
                listeners = ((HashMultimap) formTabGraph.fieldNames).get(columnName);
            }
        } else {
            listeners = ((HashMultimap) formTabGraph.pendingTasks).get(rowId);
        }
        if (listeners.isEmpty()) {
            closed = false;
        } else {
            LoadQueue loadQueue = new LoadQueue(record, map);
            // The shared session number lets Expression.evaluate skip an expression already run in
            // this pass, e.g. a sub-expression reached from two listeners.
            long session = formTabGraph.lastSyncMillis + 1;
            formTabGraph.lastSyncMillis = session;
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ((Expression) it.next()).evaluate(loadQueue, session);
            }
            closed = loadQueue.running;
        }
        if (closed) {
            this.cache = null;
        }
    }

    @Override // app.datastore.RowVisitor
    public final void visit(RecordRow recordRow, int rowId) {
        dispatch(recordRow, null, Integer.valueOf(rowId));
    }

    @Override // app.datastore.ChangeListener
    public final void onFieldChanged(Record record, String columnName) {
        dispatch(record, columnName, null);
    }
}
