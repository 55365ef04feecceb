/*
 * Bundles five unrelated helpers in one class: each constructor sets kind to its own value and
 * stores its own objects in the shared untyped fields items, host, current, extra and position.
 * Every method casts those fields to the types one constructor stored, so it may only run on an
 * instance built by that constructor. The helpers tokenize option strings and match keys, give
 * striped cell styles (extended by MarkStyleAdapter), run a barcode scan dialog and its result,
 * build the sorted record set for a sync with relation links, and track RecyclerView children,
 * some hidden, in a bit set.
 */
package app.folder;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;

import app.editor.EditorHolder;

import app.ui.ViewRegistry;


import app.barcode.BarcodeFormatParser;
import app.barcode.ResultCallback;
import app.barcode.ScanBatch;
import app.barcode.ScanMode;

import app.datastore.DataRecord;
import app.datastore.RecordId;

import app.sync.FullSync;
import app.sync.RelationLink;
import app.sync.SyncRecord;

import app.dialog.FragmentLauncher;
import app.dialog.ScanDialog;

import androidx.recyclerview.widget.RecyclerView.OnChildAttachStateChangeListener;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import app.soap.SoapClient;
import app.soap2.ChainedBitSet;
import app.table.TypeDispatcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.soap.datacontract.EntryRowData;
import cz.quamefen.heliosmobile.soap.datacontract.RecordData;
import cz.quamefen.heliosmobile.soap.datacontract.RecordSortKey;

import kotlin.jvm.internal.Intrinsics;

import options.OptionParser;

import app.settings.AppSettings;

import app.errors.ErrorMessages;


import com.google.firebase.crashlytics.FirebaseCrashlytics;

import androidx.core.content.ContextCompat;


import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RowMarkHolder {

    /**
     * This is only the initial capacity of the segment list, which grows past it as needed.
     */
    private static final int BLOCK_SIZE = 10;

    /**
     * Set once per constructor: 0 for cell styles, 1 for option parsing, 2 for barcode scanning, 3
     * for sync records, 4 for child tracking. Only toString reads it.
     */
    public final int kind;
    public final Object items;
    public final Object host;
    public Object current;
    /**
     * Means something different per constructor: the next token index when parsing options, and
     * the number of styled columns for cell styles.
     */
    public int position;
    public Object extra;

    /**
     * Moves to the next token that is non-empty after trimming, stores it lowercased in current,
     * and leaves position just past it. It returns false once items runs out. Locale.ROOT keeps
     * the lowercasing independent of the device language.
     */
    public boolean advance() {

        while (this.position < ((List) this.items).size()) {
            this.current = ((String) ((List) this.items).get(this.position++)).trim()
                    .toString()
                    .toLowerCase(Locale.ROOT);

            if (!((String) this.current).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * On a match, value is recorded in the host set, and a second match of the same value throws
     * the parser's exception, so each key may appear once. Calling this before advance has
     * produced a non-empty token throws IllegalStateException.
     */
    public boolean matchExact(String value) {

        if ((this.position > 0 && this.current != null &&
                !((String) this.current).isEmpty())) {
            if (Intrinsics.areEqual(((String) this.current), value)) {

                if (!((HashSet) this.host).add(value)) {
                    throw ((OptionParser) this.extra).createException();
                }
                return true;
            }
            return false;
        }
        throw new IllegalStateException(
                String.format("Nebylo zavoláno moveToNext.", new Object[0]));
    }

    /**
     * Unlike matchExact, this needs no prior advance and just returns false while current is null.
     * The prefix itself goes into the same set, so a repeated prefix, or a key matchExact already
     * took, throws.
     */
    public boolean matchPrefix(String prefix) {
        if (this.current == null ||
                !(((String) this.current)).startsWith(prefix)) {
            return false;
        }

        if (!((HashSet) this.host).add(prefix)) {
            throw ((OptionParser) this.extra).createException();
        }
        return true;
    }

    /**
     * Splits value at each match of OptionParser.separator. k matches give k+1 segments, keeping
     * empty ones at the ends or between adjacent matches, which advance later skips. With no
     * match, the whole string is the only item.
     */
    public RowMarkHolder(OptionParser errorFactory, String value) {
        this.kind = 1;
        Intrinsics.checkNotNullParameter(value, "data");

        this.extra = errorFactory;
        this.host = new HashSet();

        Pattern pattern2Parts = OptionParser.separator;
        // getClass() serves only as a null check, so a null separator fails here with
        // NullPointerException.
        pattern2Parts.getClass();

        Matcher matcher = pattern2Parts.matcher(value);

        List<String> parts;

        if (!matcher.find()) {
            parts = Collections.singletonList(
                    value.toString()
            );
        } else {
            ArrayList<String> segments = new ArrayList<String>(BLOCK_SIZE);

            int startPos = 0;
            do {
                segments.add(value.subSequence(
                        startPos,
                        matcher.start()).toString());
                startPos = matcher.end();
            } while (matcher.find());

            // The text after the last match becomes the final segment, which is empty when value
            // ends with a separator.
            segments.add(value.subSequence(
                    startPos,
                    value.length()
            ).toString());
            parts = segments;
        }
        this.items = parts;
    }

    /**
     * Picks the style only by cursor row parity and the header flag. columnIndex is ignored here,
     * and MarkStyleAdapter overrides this to pick per-column styles.
     */
    public CellStyle getStyle(Cursor cursor, int columnIndex, boolean isHeader) {

        int position = cursor.getPosition();
        if (position % 2 == 0) {

            if (isHeader) {
                return (CellStyle) items;   // evenHeaderColors
            } else {
                return (CellStyle) this.host; // evenColors
            }
        } else {

            if (isHeader) {
                return  (CellStyle) this.extra; // oddHeaderColors
            } else {
                return  (CellStyle) this.current; // oddColors

            }
        }
    }

    /**
     * The base styles cache nothing, so there is nothing to drop; MarkStyleAdapter overrides this
     * to clear its row cache.
     */
    public void reset() {

    }

    /**
     * The base styles depend only on row parity and the header flag, never on the column.
     */
    public boolean isUniform() {
        return true;
    }

    /**
     * Reads four colour resource ids from the theme's Editor styleable and pairs each resolved
     * colour with default_text_color. host and current serve even and odd body rows; items and
     * extra serve even and odd header rows.
     */
    public RowMarkHolder(Context context, int columnCount) {
        this.kind = 0;
        TypedArray typedArray = context.obtainStyledAttributes(R.styleable.Editor);
        int evenTextResId = typedArray.getResourceId(
                187, 0);
        int oddTextResId = typedArray.getResourceId(
                188, 0);
        int evenFillResId = typedArray.getResourceId(
                177, 0);
        int oddFillResId = typedArray.getResourceId(
                178, 0);
        // The TypedArray must be recycled after reading; the ids read from it stay valid.
        typedArray.recycle();

        int defaultColor = ContextCompat.getColor(context, R.color.default_text_color);

        this.host = new CellStyle(defaultColor,
                ContextCompat.getColor(context, evenTextResId), 0);
        this.current = new CellStyle(defaultColor,
                ContextCompat.getColor(context, oddTextResId), 0);
        this.items = new CellStyle(defaultColor,
                ContextCompat.getColor(context, evenFillResId), 0);
        this.extra = new CellStyle(defaultColor,
                ContextCompat.getColor(context, oddFillResId), 0);
        // MarkStyleAdapter uses this to size its per-row style array and to find its first flag
        // column.
        this.position = columnCount;
    }

    /**
     * The parser decides hardware or software mode, the fragment hosts the dialog, the callback
     * receives results, and the tag goes to the dialog. position is not assigned here, so it keeps
     * its default 0.
     */
    public RowMarkHolder(BarcodeFormatParser barcodeFormatParser, Fragment fragmentActivity, ResultCallback resultCallback, String tag) {
        this.kind = 2;
        this.host = barcodeFormatParser;
        this.items = fragmentActivity;
        this.current = resultCallback;
        this.extra = tag;
    }

    public RowMarkHolder(RecyclerHost recyclerHost) {
        this.kind = 4;
        this.position = 0;
        this.host = recyclerHost;
        this.items = new ChainedBitSet();
        this.current = new ArrayList();
    }

    /**
     * Only request codes 101 and 102, the two that showScanDialog uses, are handled; any other
     * returns false. A null batch skips filtering but is still logged and passed to the callback.
     */
    public boolean handleScanResult(int requestCode, Object result) {
        if (requestCode != 101 && requestCode != 102) {
            return false;
        } else {

            ScanBatch scanBatch = (ScanBatch) result;

            if (scanBatch != null) {
                try {
                    app.barcode.structure.StructureFormat app_settings = ((BarcodeFormatParser) this.host).format;
                    if (app_settings != null) {

                        final FluentIterable results = FluentIterable.from(scanBatch.results);

                        // Each result is converted through EditorHolder with the parser's format
                        // and kept only if TypeDispatcher accepts it. Both are lazy Guava views,
                        // so all the work, and any exception, happens at toList inside the try.
                        EditorHolder editorHolder = new EditorHolder(5, app_settings);
                        FluentIterable streamCollectorCopy =
                                FluentIterable.from(Iterables.transform((Iterable)
                                        results,
                                        editorHolder));

                        final TypeDispatcher barcodeResultCondition = new TypeDispatcher(26);

                        Iterable converted = streamCollectorCopy;
                        converted.getClass();

                        Iterable filtered = Iterables.filter(converted, barcodeResultCondition::test);
                        FluentIterable filteredCollector = FluentIterable.from(filtered);

                        Object filteredResults = filteredCollector.toList();
                        // Guava's toList makes the replacement list immutable.
                        scanBatch.results = (List) filteredResults;
                    }
                } catch (Exception exception) {

                    // On failure, the exception goes to Crashlytics and its message is broadcast
                    // through the current user. The method then returns true without analytics or
                    // the callback.
                    UserEntity final_user =
                            HeliosMobile.getCurrentUser();
                    final_user.getClass();

                    FirebaseCrashlytics.getInstance().recordException(exception);

                    String msg = ErrorMessages.describe(exception);
                    final_user.sendErrorBroadcast(msg);
                    return true;
                }
            }
            // Analytics records HW when resolveMode returns 2 and SW for any other mode; the
            // callback then gets the batch, possibly null.
            final Bundle bundle = new Bundle();
            bundle.putString(
                    "barcode_device",
                    ((BarcodeFormatParser) this.host).resolveMode() == 2 ?
                            "HW" : "SW"
            );

            FirebaseAnalytics firebaseAnalytics =
                    FirebaseAnalytics.getInstance(HeliosMobile.instance);

            firebaseAnalytics.logEvent("barcode_scan", bundle);

            ((ResultCallback)this.current).onResult(scanBatch);
            return true;
        }
    }

    /**
     * Mode 3 opens the software dialog with flag 1 and request code 101. Any other mode opens the
     * hardware dialog with flag 0 and code 102.
     */
    public void showScanDialog(ScanMode scanMode, int scanType) {

        int res = ((BarcodeFormatParser) this.host).resolveMode();

        Fragment parentFragmentManager = (Fragment) this.items;

        if (res == 3) {
            FragmentLauncher viewGroup =
                    new ScanDialog(
                            parentFragmentManager.getContext(),
                            (Fragment) this.items,
                            "sw_barcode_dialog",
                            (String) this.extra, scanMode, scanType,
                            1);

            viewGroup.showFragment(this.position, 101);
        } else {
            FragmentLauncher  baseFragment =
                    new ScanDialog(
                            parentFragmentManager.getContext(),
                            (Fragment) this.items,
                            "hw_barcode_dialog",
                            (String) this.extra,
                            scanMode, scanType,
                            0
                    );

            baseFragment.showFragment(this.position, 102);
        }
    }

    /**
     * Returns the text after the first '=' of the current token, with each backslash-escaped ';'
     * turned back into ';'. For example, a=x\;y gives x;y. A null token or one without '=' throws
     * the parser's exception. Because advance lowercased the token, the value is lowercase too.
     */
    public String getValue() {

        if (this.current == null) {
            throw ((OptionParser) this.extra).createException();
        }

        int index = ((String) this.current).indexOf("=");

        if (index < 0) {
            throw ((OptionParser) this.extra).createException();
        }

        String unescapedPart = ((String) this.current)
                .substring(index + 1);
        Intrinsics.checkNotNullExpressionValue(unescapedPart, "substring(...)");


        String escapedSeparator = "\\;";
        String separator = ";";
        return unescapedPart.replace(escapedSeparator, separator);
    }

    /**
     * Re-attaches a view that detachViewAt removed. i is a visible-child index mapped through
     * getChildIndex, or negative to append at the end. The hidden bit is inserted at the target
     * first, and a view whose holder is neither detached nor ignored is rejected.
     */
    public void attachView(View view, int i, ViewGroup.LayoutParams layoutParams, boolean z) {
        int childCount;
        if (i < 0) {
            childCount = ((RecyclerHost) this.host).recyclerView.getChildCount();
        } else {
            childCount = getChildIndex(i);
        }
        ((ChainedBitSet) this.items).insertBit(childCount, z);
        if (z) {
            hideView(view);
        }
        RecyclerHost recyclerHost = (RecyclerHost) this.host;
        recyclerHost.getClass();
        ViewHolder childViewHolderInt = recyclerHost.recyclerView.getChildViewHolder(view);
        RecyclerView recyclerView = recyclerHost.recyclerView;
        if (childViewHolderInt != null) {
            if (!recyclerHost.detached.contains(childViewHolderInt)) {
                if (!recyclerHost.ignored.contains(childViewHolderInt)) {
                    StringBuilder t2 = new StringBuilder(
                            "Called attach on a child which is not detached: ");
                    t2.append(childViewHolderInt);
                    throw new IllegalArgumentException(
                            t2.append(" ").append(recyclerView).append(", adapter:").append(recyclerView.getAdapter()).append(", layout:").append(recyclerView.getLayoutManager()).append(", context:").append(recyclerView.getContext()).toString());
                }
            }
            if (RecyclerHost.verboseLogging) {
               childViewHolderInt.toString();
            }
            // Clears the detached mark that detachViewAt sets.
            recyclerHost.detached.remove(childViewHolderInt);
        } else if (RecyclerHost.debugAssertions) {
            StringBuilder t3 = new StringBuilder(
                    "No ViewHolder found for child: ");
            t3.append(view);
            t3.append(", index: ");
            t3.append(childCount);
            throw new IllegalArgumentException(
                    t3.append(" ").append(recyclerView).append(", adapter:").append(recyclerView.getAdapter()).append(", layout:").append(recyclerView.getLayoutManager()).append(", context:").append(recyclerView.getContext()).toString());
        }
        recyclerView.addView(view, childCount, layoutParams);
    }

    /**
     * Adds a new view at a visible-child index, or at the end when i is negative, recording its
     * hidden flag in the bit set. Attach listeners are then notified from the last registered to
     * the first.
     */
    public void addView(View view, int i, boolean z) {
        int childCount;
        if (i < 0) {
            childCount = ((RecyclerHost) this.host).recyclerView.getChildCount();
        } else {
            childCount = getChildIndex(i);
        }
        ((ChainedBitSet) this.items).insertBit(childCount, z);
        if (z) {
            hideView(view);
        }
        RecyclerHost recyclerHost = (RecyclerHost) this.host;
        recyclerHost.recyclerView.addView(view, childCount);
        recyclerHost.recyclerView.getChildViewHolder(view);
        RecyclerView recyclerView = recyclerHost.recyclerView;
        ArrayList arrayList = recyclerHost.attachListeners;
        if (arrayList != null) {
            for (int size = arrayList.size() - 1; size >= 0; size--) {
                ((OnChildAttachStateChangeListener) arrayList.get(size)).onChildViewAttachedToWindow(view);
            }
        }
    }

    /**
     * Maps a visible-child index to a raw child index. stripped is offset minus
     * countBitsBelow(offset); offset jumps by the gap until stripped equals index, then steps past
     * positions whose bit is set. For example, index 2 with countBitsBelow(2) = 1 gives stripped 1
     * and diff 1, so offset becomes 3; if countBitsBelow(3) is also 1, diff is 0 and 3 is returned
     * unless bit 3 is set. A negative index, or running past the child count, gives -1.
     */
    public int getChildIndex(int index) {
        if (index < 0) {
            return -1;
        }

        int childCount = ((RecyclerHost) this.host).recyclerView.getChildCount();
        int offset = index;

        while (offset < childCount) {
            int stripped = offset - ((ChainedBitSet) this.items).countBitsBelow(offset);
            int diff = index - stripped;

            if (diff == 0) {
                while (((ChainedBitSet) this.items).getBit(offset)) {
                    offset++;
                }
                return offset;
            }
            offset += diff;
        }
        return -1;
    }

    /**
     * Hidden views are still RecyclerView children, so they are subtracted from the raw count.
     */
    public int getVisibleCount() {
        RecyclerHost recyclerHost = (RecyclerHost) this.host;
        return recyclerHost.recyclerView.getChildCount() - ((ArrayList) this.current).size();
    }

    /**
     * Does nothing for a view not in the hidden list. Otherwise it restores the importance that
     * hideView saved, defaulting to 0, which is Android's IMPORTANT_FOR_ACCESSIBILITY_AUTO. While
     * layout is being computed, the value is queued in pendingImportance and recyclerHost is
     * posted instead of being applied directly.
     */
    public void unhideView(View view) {

        if(((ArrayList)this.current).remove(view)) {

            RecyclerHost recyclerHost = (RecyclerHost) this.host;
            recyclerHost.getClass();

            ViewHolder viewHolder = recyclerHost.recyclerView.getChildViewHolder(view);
            if(viewHolder != null) {
                int i = recyclerHost.savedImportance.getOrDefault(viewHolder, 0);
                RecyclerView rv = recyclerHost.recyclerView;
                if(rv.isComputingLayout()) {
                    recyclerHost.pendingImportance.put(viewHolder, i);
                    rv.post(recyclerHost);
                } else {
                    WeakHashMap weakHashMap = ViewRegistry.views;
                    viewHolder.itemView.setImportantForAccessibility(i);
                }
                recyclerHost.savedImportance.remove(viewHolder);
            }

        }
    }

    /**
     * Hides the view from accessibility with 4, Android's
     * IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS. The saved value is the one still queued in
     * pendingImportance if there is one, since the view is about to get it; otherwise it is the
     * view's current value. During layout, the change is queued the same way as in unhideView.
     */
    public void hideView(View view) {
        ArrayList hidden = (ArrayList) this.current;
        hidden.add(view);

        RecyclerHost recyclerHost = (RecyclerHost) this.host;
        recyclerHost.getClass();

        ViewHolder viewHolder = recyclerHost.recyclerView.getChildViewHolder(view);

        if (viewHolder != null) {
            int i = recyclerHost.pendingImportance.getOrDefault(viewHolder, -1);
            View view2 = viewHolder.itemView;
            if (i != -1) {
                recyclerHost.savedImportance.put(viewHolder, i);
            } else {
                WeakHashMap weakHashMap = ViewRegistry.views;
                recyclerHost.savedImportance.put(viewHolder, view2.getImportantForAccessibility());
            }
            RecyclerView recyclerView = recyclerHost.recyclerView;
            if (recyclerView.isComputingLayout()) {
                recyclerHost.pendingImportance.put(viewHolder, 4);
                recyclerView.post(recyclerHost);
            } else {
                WeakHashMap weakHashMap2 = ViewRegistry.views;
                view2.setImportantForAccessibility(4);
            }
        }
    }

    /**
     * The index is raw, so hidden children are included; getChildViewAt takes a visible index
     * instead.
     */
    public View getChildAt(int index) {
        return ((RecyclerHost) this.host).recyclerView.getChildAt(index);
    }

    public boolean isHidden(View view) {
        return ((ArrayList) this.current).contains(view);
    }

    /**
     * An index past the visible children maps to -1, and ViewGroup.getChildAt returns null for it.
     */
    public View getChildViewAt(int index) {
        int childIndex = getChildIndex(index);
        return  ((RecyclerHost) this.host).recyclerView.getChildAt(childIndex);
    }

    public int getChildCount() {
        return ((RecyclerHost) this.host).recyclerView.getChildCount();
    }

    /**
     * Detaches the child at a visible index. Its bit is removed, and its holder is marked detached
     * so that attachView accepts it back before the view leaves the RecyclerView. Detaching an
     * already detached holder throws unless the holder is in the ignored set.
     */
    public void detachViewAt(int childIndex) {
        int index = getChildIndex(childIndex);
        ((ChainedBitSet) this.items).removeBit(index);
        RecyclerHost recyclerHost = (RecyclerHost) this.host;
        RecyclerView recyclerView = recyclerHost.recyclerView;
        View childAt = recyclerView.getChildAt(index);
        if (childAt != null) {
            ViewHolder childViewHolderInt = recyclerView.getChildViewHolder(childAt);
            if (childViewHolderInt != null) {
                if (recyclerHost.detached.contains(childViewHolderInt)) {
                    if (!recyclerHost.ignored.contains(childViewHolderInt)) {
                        StringBuilder t2 = new StringBuilder(
                                "called detach on an already detached child ");
                        t2.append(childViewHolderInt);
                        throw new IllegalArgumentException(
                                t2.append(" ").append(recyclerView).append(", adapter:").append(recyclerView.getAdapter()).append(", layout:").append(recyclerView.getLayoutManager()).append(", context:").append(recyclerView.getContext()).toString());
                    }

                }
                if (RecyclerHost.verboseLogging) {
                    childViewHolderInt.toString();
                }
                recyclerHost.detached.add(childViewHolderInt);
            }
        } else if (RecyclerHost.debugAssertions) {
            StringBuilder t3 = new StringBuilder("No view at offset ");
            t3.append(index);
            throw new IllegalArgumentException(
                    t3.append(" ").append(recyclerView).append(", adapter:").append(recyclerView.getAdapter()).append(", layout:").append(recyclerView.getLayoutManager()).append(", context:").append(recyclerView.getContext()).toString());
        }
        recyclerView.removeViewAt(index);
    }


    /**
     * Only child-tracking instances print their bit set and hidden count; every other kind falls
     * back to Object's default.
     */
    @Override
    public String toString() {
        switch (this.kind) {

            case 4:
                return ((ChainedBitSet) this.items).toString() +
                        ", hidden list:" +
                        ((ArrayList) this.current).size();

            default:
                return super.toString();
        }
    }

    /**
     * Keys records by RecordId in host. It adds records from positions first, then one per sort
     * key, then each non-new data record, and each put replaces an earlier record with an equal
     * key. So data records win over sort keys, and sort keys win over positions. New data records
     * have no key and go straight into items.
     */
    public RowMarkHolder(
            ArrayList<RecordSortKey> ids2,
            ArrayList<DataRecord> dataRecords,
            ArrayList<Integer> positions,
            SoapClient soapClient,
            FullSync saver) {
        this.kind = 3;

        this.host = new HashMap();
        this.items = new ArrayList();
        this.position = 1;
        this.current = soapClient;
        this.extra = saver;


        for (Integer id : positions) {
            RecordId recordId = RecordId.fromValue(id);
            ((HashMap) this.host).put(
                    recordId, new SyncRecord(this));
        }

        for (RecordSortKey entry : ids2) {
            RecordId recordId = new RecordId(entry.recordNumber(),
                    entry.order, false);
            ((HashMap) this.host).put(
                    recordId, new SyncRecord(this, entry));

        }

        if (dataRecords != null) {

            int count = dataRecords.size();
            for (DataRecord dataRecord : dataRecords) {
                SyncRecord syncRecord = new SyncRecord(this, dataRecord);
                if (dataRecord.isNew()) {
                    ((ArrayList) this.items).add(syncRecord);
                } else {

                    RecordId idKey = dataRecord.buildRecordId();
                    ((HashMap) this.host).put(idKey, syncRecord);
                }
            }
        }

        ((ArrayList) this.items).addAll(
                ((HashMap) this.host).values());
        // SyncRecord must be Comparable here, or Collections.sort throws ClassCastException; the
        // order comes from its compareTo.
        Collections.sort((ArrayList) this.items);

        // First pass: relations are collected from the master part and every entry row of each
        // non-new record. The data comes from local data for local records and from the server
        // entry otherwise; records with neither are skipped.
        for (SyncRecord syncRecord : (ArrayList<SyncRecord>) this.items) {

            if (!syncRecord.isNew() && (
                    syncRecord.isLocal() || syncRecord.entry.data != null)) {

                RecordData r_data = null;

                if (syncRecord.isLocal()) {
                    r_data = syncRecord.localData;
                } else {
                    r_data = syncRecord.entry.data;
                }

                syncRecord.addRelations(r_data.getMaster());

                if (r_data.getEntries() != null) {

                    List<EntryRowData> entries = r_data.getEntries();
                    for (EntryRowData entryRowData : entries) {
                        syncRecord.addRelations(entryRowData);
                    }
                }
            }

        }

        // Second pass, run only after every record has its relations. For each unprocessed link
        // with a positive dynId, it marks processed the links grouped under that id in the link's
        // owner whose owner has this record's identity.
        for (SyncRecord syncRecord : (ArrayList<SyncRecord>) this.items) {

            if (!syncRecord.isNew()) {

                RecordId identity = syncRecord.identity();
                for (RelationLink relationLink : (ArrayList<RelationLink>)
                        syncRecord.dependents) {
                    if (!relationLink.processed) {
                        int dynId = relationLink.dynId;
                        if (dynId > 0) {

                            int value = dynId;
                            SyncRecord relation =
                                    relationLink.owner;

                            List<RelationLink> boxedInt = (List)
                                    relation.groupedLinks.get(value);
                            if (boxedInt != null) {
                                for (RelationLink relationLink2 : boxedInt) {
                                    RecordId identity2 =
                                            relationLink2.owner.identity();

                                    if (identity.equals(identity2)) {
                                        relationLink2.processed = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
