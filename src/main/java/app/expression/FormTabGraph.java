/*
 * Keeps several unrelated states in the same five fields, and the constructor used decides which
 * one applies. With the no-argument constructor, build makes a dependency graph of expressions
 * keyed by their text. Columns attach to the expression for their text, and expressions that read
 * another expression's column are linked both ways. Other references are grouped by field name,
 * attribute token or relation index, so bind can attach listeners to a row and dispatch can
 * re-evaluate every expression. The ActionDispatcher constructor serves schedule and cancel, which
 * post and withdraw one delayed task per key on a handler; tryAddSample and clearLastSync use the
 * other two constructors.
 */
package app.expression;

import android.content.SharedPreferences;
import android.os.Handler;

import app.constraints.DispatchTask;
import app.data.BarcodeBuffer;
import app.data.ExprCompiler;
import app.datastore.RecordRow;
import app.dispatch2.ActionDispatcher;
import app.folder2.LoadQueue;

import com.google.android.gms.internal.measurement.I1_2;
import com.google.android.gms.internal.measurement.c1_2;
import com.google.android.gms.internal.measurement.k1_2;

import cz.quamefen.heliosmobile.db.entities.AttributeEntity;
import cz.quamefen.heliosmobile.db.entities.DynRelationEntity;
import cz.quamefen.heliosmobile.db.entities.FormTabEntity;
import cz.quamefen.heliosmobile.db.entities.FormTabItemEntity;
import cz.quamefen.heliosmobile.db.entities.RelationPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import androidx.work.impl.model.WorkSpec;

import com.google.android.gms.common.internal.Preconditions;

import com.google.common.collect.HashMultimap;

import y1.V_2;
import y1.r1;
import y1.x_2;

public final class FormTabGraph {
    /**
     * After build: relation index to expressions. Scheduler mode: key to pending task. Last two
     * constructors: the store or usage tracker.
     */
    public final Object pendingTasks;
    /**
     * After build: attribute token to expressions. Scheduler mode: a lock object. In tryAddSample:
     * the sample list. Health-monitor mode: a preference key.
     */
    public Object lockedTokens;
    /**
     * Generation counter after build, post delay in scheduler mode, running total in tryAddSample,
     * window length in health-monitor mode.
     */
    public long lastSyncMillis;
    /**
     * After build: expression text to Expression. Otherwise the ActionDispatcher whose target is
     * the Handler, the config from setConfig, or the start-time preference key.
     */
    public Object tabs;
    /**
     * After build: field name to expressions. Otherwise the ExprCompiler, the timestamp list, or
     * the count preference key.
     */
    public Object fieldNames;

    public FormTabGraph() {
        tabs = new HashMap<>();
        fieldNames = HashMultimap.create();
        lockedTokens = HashMultimap.create();
        pendingTasks = HashMultimap.create();
    }

    public static FormTabGraph build(ArrayList<FormTabEntity> tabEntities,
                                     Collection<RelationPair> relationPairs,
                                     BarcodeBuffer primaryBuffer,
                                     BarcodeBuffer secondaryBuffer,
                                     boolean bypassVisibility) {
        FormTabGraph graph = new FormTabGraph();

        // Register all items; collect hidden attribute columns
        for (FormTabEntity tab : tabEntities) {
            for (FormTabItemEntity tabItem : tab) {
                graph.register(tabItem);
                if (tabItem.isAttribute()) {
                    AttributeEntity attr = tabItem.getAttribute();
                    if (attr.isHidden()) {
                        // Hidden attributes with the same expression text share one Expression,
                        // since getOrCreateTab returns the existing one for a known key.
                        graph.getOrCreateTab(tabItem, attr.getExpression())
                             .attributes.add(attr);
                    }
                }
            }
        }

        // Also register relation column names
        for (RelationPair pair : relationPairs) {
            DynRelationEntity direct = pair.directRelation;
            if (direct != null) graph.register(direct);
            DynRelationEntity reverse = pair.reverseRelation;
            if (reverse != null) graph.register(reverse);
        }

        // Build name → tab index for hidden attributes
        HashMap<String, Expression> nameIndex = new HashMap<>();
        for (Expression tab : ((HashMap<String, Expression>) graph.tabs).values()) {
            for (AttributeEntity attr : (List<AttributeEntity>) Collections.unmodifiableList(tab.attributes)) {
                // When two expressions list the same column name, the one iterated last wins, and
                // HashMap gives no order.
                nameIndex.put(attr.getColumnName(), tab);
            }
        }

        // Wire sub-expression links
        for (Expression tab : ((HashMap<String, Expression>) graph.tabs).values()) {
            // collectParams fills holder.o with the RelationKey values the expression reads; the
            // holder gets primaryBuffer's column map.
            I1_2 holder = new I1_2((Map<String, Integer>) primaryBuffer.columnMap);
            tab.root.collectParams(holder);
            for (RelationKey key : (HashSet<RelationKey>) holder.o) {
                // Keys naming no hidden attribute fall through in order. A relation index goes to
                // pendingTasks, a relative reference to lockedTokens, and anything else to
                // fieldNames; bind later attaches listeners from these groups.
                Expression other = nameIndex.get(key.text);
                // A reference to a column of the same expression is rejected as a cycle, e.g. an
                // attribute whose expression reads its own column.
                if (other == tab) {
                    throw new CyclicExprException(tab.getColumnNames());
                } else if (other != null) {
                    tab.subExpressions.add(other);
                    other.postExpressions.add(tab);
                } else if (key.rowIndex != null) {
                    ((HashMultimap) graph.pendingTasks).put(key.rowIndex, tab);
                } else if (key.relative) {
                    ((HashMultimap) graph.lockedTokens).put(key.text, tab);
                } else {
                    ((HashMultimap) graph.fieldNames).put(key.text, tab);
                }
            }
        }

        // Resolve each expression
        for (Expression tab : ((HashMap<String, Expression>) graph.tabs).values()) {
            // Resolution runs only after all links exist, with primaryBuffer as the default source
            // and secondaryBuffer as the alternative, in mode 1.
            tab.resolve(new ValueResolver(primaryBuffer, secondaryBuffer), bypassVisibility);
        }

        return graph;
    }

    /**
     * A column may land in two expressions. If read-only, its spec joins invisibleRefs of the
     * expression for getColumnName2(); if invisible, it joins readOnlyRefs of the expression for
     * getDescription().
     */
    public void register(ColumnInfo info) {
        if (info.isReadOnly()) {
            getOrCreateTab(info, info.getColumnName2())
                .invisibleRefs.add(new ColumnSpec(info));
        }
        if (info.isInvisible()) {
            getOrCreateTab(info, info.getDescription())
                .readOnlyRefs.add(new ColumnSpec(info));
        }
    }

    /**
     * All expressions get the same generation number, one higher than the last call's; on a new
     * graph the first call passes 1. HashMap order decides evaluation order.
     */
    public void dispatch(RecordRow primaryRow, Map<String, Object> defaultValues) {
        LoadQueue context = new LoadQueue(primaryRow, defaultValues);
        long generation = ++lastSyncMillis;
        for (Expression tab : ((HashMap<String, Expression>) tabs).values()) {
            tab.evaluate(context, generation);
        }
    }

    /**
     * Uses the ActionDispatcher constructor's fields. The map removal is guarded by the lock
     * shared with schedule, and the handler callback is removed outside it. An unknown key does
     * nothing.
     */
    public void cancel(WorkSpec key) {
        Runnable task;
        synchronized (lockedTokens) {
            task = (Runnable) ((LinkedHashMap) pendingTasks).remove(key);
        }
        if (task != null) {
            ((Handler) ((ActionDispatcher) tabs).target).removeCallbacks(task);
        }
    }

    /**
     * One Expression exists per distinct text, created on first use. A parse failure becomes
     * HeliosException with the column label, e.g. "[Price]:message".
     */
    public Expression getOrCreateTab(ColumnInfo col, String key) {
        HashMap<String, Expression> tabMap = (HashMap<String, Expression>) tabs;
        Expression tab = tabMap.get(key);
        if (tab == null) {
            try {
                tab = new Expression(key);
            } catch (RuntimeException ex) {
                throw new HeliosException("[" + col.getLabel() + "]:" + ex.getMessage());
            }
            tabMap.put(key, tab);
        }
        return tab;
    }

    /**
     * Reuses the given dispatcher or makes one, then registers it once per distinct key: as a
     * field listener, as an attribute listener, and on deletedLinks of each relation node the
     * graph uses.
     */
    public ExprDispatcher bind(ExprDispatcher bound, RecordRow row) {
        if (bound == null) bound = new ExprDispatcher(this);
        for (String field : (Set<String>) ((HashMultimap) fieldNames).keySet()) {
            row.addListener(field, bound);
        }
        for (String token : (Set<String>) ((HashMultimap) lockedTokens).keySet()) {
            row.addAttributeListener(token, bound);
        }
        for (int refIdx : (Set<Integer>) ((HashMultimap) pendingTasks).keySet()) {
            row.dynRelations.getNode(refIdx).deletedLinks.add(bound);
        }
        return bound;
    }

    public void schedule(WorkSpec key) {
        // Any earlier task under the same key is replaced in the map and taken off the handler. The
        // delay is lastSyncMillis, set to 90 minutes by the constructor below.
        DispatchTask task = new DispatchTask(this, 23, key);
        Runnable previous;
        synchronized (lockedTokens) {
            previous = (Runnable) ((LinkedHashMap) pendingTasks).put(key, task);
        }
        if (previous != null) {
            ((Handler) ((ActionDispatcher) tabs).target).removeCallbacks(previous);
        }
        ((Handler) ((ActionDispatcher) tabs).target).postDelayed(task, lastSyncMillis);
    }

    /**
     * 90 minutes is 5,400,000 ms. lockedTokens is a bare Object used only as the lock in schedule
     * and cancel.
     */
    public FormTabGraph(ActionDispatcher scheduler, ExprCompiler cfg) {
        long syncInterval = TimeUnit.MINUTES.toMillis(90L);
        tabs = scheduler;
        fieldNames = cfg;
        lastSyncMillis = syncInterval;
        lockedTokens = new Object();
        pendingTasks = new LinkedHashMap<>();
    }

    public void setConfig(k1_2 config) {
        tabs = config;
    }

    /**
     * Both lists are created on the first call. Returns false without adding when the sample's
     * hour differs from the first held sample's, or when the running total would reach byteLimit.
     * Otherwise the sample is added and the result says whether the count is still below
     * maxSamples.
     */
    public boolean tryAddSample(long timestamp, c1_2 sample) {
        if (lockedTokens == null) lockedTokens = new ArrayList<c1_2>();
        if (fieldNames == null)   fieldNames   = new ArrayList<Long>();

        if (!((ArrayList) lockedTokens).isEmpty()) {
            // C() is cut to whole hours: 7,200,000 and 10,799,999 both give hour 2, while
            // 10,800,000 gives hour 3.
            long sampleHour   = sample.C() / 1000L / 60L / 60L;
            long existingHour = ((c1_2) ((ArrayList) lockedTokens).get(0)).C() / 1000L / 60L / 60L;
            if (sampleHour != existingHour) return false;
        }

        long bytesCollected = lastSyncMillis + sample.a(null);
        r1 usageTrack = (r1) pendingTasks;
        usageTrack.M();
        // A negative limit counts as 0.
        int byteLimit = Math.max(0, ((Integer) x_2.j.a(null)).intValue());
        if (bytesCollected >= byteLimit) return false;
        lastSyncMillis = bytesCollected;

        ((ArrayList) lockedTokens).add(sample);
        ((ArrayList) fieldNames).add(Long.valueOf(timestamp));

        int sampleCount = ((ArrayList) lockedTokens).size();
        usageTrack.M();
        // With maxSamples 3, the third accepted sample is stored but returns false, marking the
        // batch full; a limit below 1 counts as 1.
        int maxSamples = Math.max(1, ((Integer) x_2.k.a(null)).intValue());
        return sampleCount < maxSamples;
    }

    /**
     * Resets the health-monitor window: the count and value keys are removed and the start key is
     * set to now. apply writes to disk asynchronously.
     */
    public void clearLastSync() {
        V_2 store = (V_2) pendingTasks;
        store.F();
        long now = System.currentTimeMillis();
        android.content.SharedPreferences.Editor ed = store.O().edit();
        ed.remove((String) fieldNames);
        ed.remove((String) lockedTokens);
        ed.putLong((String) tabs, now);
        ed.apply();
    }

    /**
     * windowMillis must be positive, else checkArgument throws IllegalArgumentException. The three
     * strings are preference keys that clearLastSync uses.
     */
    public FormTabGraph(V_2 store, long windowMillis) {
        this.pendingTasks = store;
        Preconditions.checkNotEmpty("health_monitor");
        Preconditions.checkArgument(windowMillis > 0L);
        tabs = "health_monitor:start";
        fieldNames = "health_monitor:count";
        lockedTokens = "health_monitor:value";
        lastSyncMillis = windowMillis;
    }

    /**
     * Leaves the other fields null and lastSyncMillis at 0, so tryAddSample starts with empty
     * lists and a zero total.
     */
    public FormTabGraph(r1 usageTrack) {
        this.pendingTasks = usageTrack;
    }
}
