/*
 * Combines an abstract base for lifecycle-driven map items with unrelated static helpers. These
 * cover argument and index checks that build readable messages, XmlPullParser readers that raise
 * AppException on missing or malformed attributes, Firebase component builders and a
 * dependency-graph validator, overflow-aware duration subtraction, and one-time setup of the maps
 * renderer. Within this class, rendererInitialized and rendererType are set only by the
 * synchronized initializeRenderer, and persister is filled on the first getPersister call. The
 * index checks share badPositionIndex for their messages, and countOrderings does its counting
 * through binomial.
 */
package maps;

import app.ui.LifecycleCallbacks;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentBuilder;
import com.google.firebase.components.ComponentNode;
import com.google.firebase.components.CycleException;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Key;
import com.google.firebase.components.SetKey;

import com.google.firebase.components.InstanceFactory;

import com.google.firebase.platforminfo.ContextFactory;
import com.google.firebase.platforminfo.ParserFactory;

import kotlin.time.DurationUnitKt;

import app.datastore.FieldFlags;
import app.datastore.Record;

import com.google.android.gms.dynamic.IObjectWrapper;

import app.date.CurrentLanguage;
import app.date.RelativeDate;

import app.expression.ExpressionText;

import app.form2.AttachStateListener;
import app.form2.FormField;

import com.google.android.gms.dynamic.ObjectWrapper;

import app.timing.Durations;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

import app.ui2.EditorFrameLayout;

import cz.quamefen.heliosmobile.HeliosMobile;

import com.google.common.base.Preconditions;

import app.table.TypeDispatcher;

import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.LongRange;


import errors.AppException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;


import org.simpleframework.xml.core.Persister;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import hirondelle.date4j.DateTime;

import org.simpleframework.xml.transform.RegistryMatcher;

import app.soap2.DateTimeConverter;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.CameraUpdateFactory;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;



import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;


/**
 * Base for map items that receive lifecycle callbacks. Start, stop, destroy and refresh do nothing by
 * default, while subclasses must supply getTag.
 */
public abstract class MapUtils implements LifecycleCallbacks {
    /**
     * Set once the camera update and bitmap descriptor factories are installed; while true,
     * initializeRenderer returns 0 without touching the module again.
     */
    public static boolean rendererInitialized;
    /**
     * Shared instance built on the first getPersister call and reused afterwards.
     */
    public static Persister persister;
    /**
     * Starts at 1 and becomes 2 only when the renderer module reports type 2; the log label maps 1
     * to LEGACY and 2 to LATEST.
     */
    public static int rendererType = 1;

    // Combinatorial value of the given element widths.
    public static int countOrderings(int[] widths, int maxWidth, boolean noNarrow) {
        // Computes the rank of the width sequence among all sequences of the same length and
        // total. For each position but the last, every smaller width that could stand there adds
        // the number of ways to split the remaining total over the remaining elements, each at
        // least 1. Example with maxWidth 5 and noNarrow false: [1,2] gives 0 and [2,1] gives 1,
        // since width 1 at the first position leaves total 2 for one element, binomial(1,0) = 1
        // way.
        int remainingSum = 0;
        for (int width : widths) {
            remainingSum += width;
        }
        int length = widths.length;
        int index = 0;
        int value = 0;
        int narrowMask = 0;
        while (true) {
            int lastIndex = length - 1;
            if (index >= lastIndex) {
                return value;
            }
            int bit = 1 << index;
            // This position's bit stays set only if its width is 1, because it is cleared after
            // the first candidate; so narrowMask is 0 exactly when no earlier element had width 1
            // and the candidate is wider than 1.
            narrowMask |= bit;
            int width = 1;
            while (width < widths[index]) {
                int rest = remainingSum - width;
                int elementsLeft = length - index;
                int slots = elementsLeft - 2;
                // Counts the compositions of rest into elementsLeft - 1 positive parts, before
                // excluding those that break the width limits.
                int count = binomial(rest - 1, slots);
                // With noNarrow, when nothing so far has width 1, the continuations in which every
                // remaining element is at least 2 are dropped, since they would contain no width-1
                // element; binomial(rest - elementsLeft, slots) counts them, and the guard skips
                // the case where rest is too small for any to exist.
                if (noNarrow && narrowMask == 0) {
                    int others = elementsLeft - 1;
                    if (rest - others >= others) {
                        count -= binomial(rest - elementsLeft, slots);
                    }
                }
                // Removes continuations containing an element wider than maxWidth. With more than
                // one element left, each over-wide value is counted with the ways to split what
                // remains and weighted by the number of remaining positions it could occupy. With
                // exactly one element left, that element is rest itself, so one continuation is
                // dropped when rest exceeds maxWidth.
                if (elementsLeft - 1 > 1) {
                    int overMax = 0;
                    for (int candidate = rest - slots; candidate > maxWidth; candidate--) {
                        overMax += binomial(rest - candidate - 1, elementsLeft - 3);
                    }
                    count -= (lastIndex - index) * overMax;
                } else if (rest > maxWidth) {
                    count--;
                }
                value += count;
                width++;
                narrowMask &= ~bit;
            }
            remainingSum -= width;
            index++;
        }
    }

    public void onSetup() {
    }

    @Override // app.ui.LifecycleCallbacks
    public void onStart() {
    }

    @Override // app.ui.LifecycleCallbacks
    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRefresh() {
    }

    public abstract String getTag();

    public boolean isTransient() {
        return false;
    }

    public static void skipSubtree(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Event 2 is XmlPullParser.START_TAG, so the parser must sit on a start tag. depth counts
        // open tags (3 is END_TAG), and the loop stops right after the matching end tag, e.g.
        // starting on <a> in <a><b/></a> it ends on </a>.
        if (parser.getEventType() != 2) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            int event = parser.next();
            if (event == 2) {
                depth++;
            } else if (event == 3) {
                depth--;
            }
        }
    }

    /**
     * Tri-state encoding: TRUE is 1, FALSE is 0 and null is -1.
     */
    public static byte booleanToByte(Boolean value) {
        if (value != null) {
            return value.booleanValue() ? (byte) 1 : (byte) 0;
        }
        return (byte) -1;
    }

    /**
     * Inverse of booleanToByte; any byte other than 0 or 1, not only -1, decodes to null.
     */
    public static Boolean byteToBoolean(byte value) {
        if (value == 0) {
            return Boolean.FALSE;
        }
        if (value != 1) {
            return null;
        }
        return Boolean.TRUE;
    }

    /**
     * Builds the message for a failed position check, reporting a negative index first, e.g.
     * ("index", -2, 5) gives "index (-2) must not be negative"; a negative size throws
     * IllegalArgumentException instead of yielding a message.
     */
    public static String badPositionIndex(String desc, int index, int size) {
        if (index < 0) {
            return com.google.common.base.Strings.lenientFormat("%s (%s) must not be negative", desc, Integer.valueOf(index));
        }
        if (size < 0) {
            throw new IllegalArgumentException(new StringBuilder(26).append("negative size: ").append(size).toString());
        }
        return com.google.common.base.Strings.lenientFormat("%s (%s) must not be greater than size (%s)", desc, Integer.valueOf(index), Integer.valueOf(size));
    }

    public static void checkElementIndex(int index, int size) {
        String message;
        // Element indexes run from 0 to size - 1, so index == size fails, e.g. (3, 3) throws with
        // "index (3) must be less than size (3)".
        if (index < 0 || index >= size) {
            if (index < 0) {
                message = com.google.common.base.Strings.lenientFormat("%s (%s) must not be negative", "index", Integer.valueOf(index));
            } else {
                if (size < 0) {
                    throw new IllegalArgumentException(new StringBuilder(26).append("negative size: ").append(size).toString());
                }
                message = com.google.common.base.Strings.lenientFormat("%s (%s) must be less than size (%s)", "index", Integer.valueOf(index), Integer.valueOf(size));
            }
            throw new IndexOutOfBoundsException(message);
        }
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    public static void checkPositionIndex(int index, int size) {
        // Unlike checkElementIndex, index == size is accepted because a position may lie just past
        // the last element.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(badPositionIndex("index", index, size));
        }
    }

    public static void checkPositionIndexes(int start, int end, int size) {
        String message;
        // Valid when 0 <= start <= end <= size. The message names start before end and reports the
        // ordering only when both lie in range, e.g. (4, 2, 5) gives "end index (2) must not be
        // less than start index (4)".
        if (start < 0 || end < start || end > size) {
            if (start < 0 || start > size) {
                message = badPositionIndex("start index", start, size);
            } else if (end < 0 || end > size) {
                message = badPositionIndex("end index", end, size);
            } else {
                message = com.google.common.base.Strings.lenientFormat("end index (%s) must not be less than start index (%s)", Integer.valueOf(end), Integer.valueOf(start));
            }
            throw new IndexOutOfBoundsException(message);
        }
    }

    public static void checkState(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    public static Component createContextComponent(String name, TypeDispatcher dispatcher) {
        ComponentBuilder builder = Component.builder(ParserFactory.class);
        // A non-zero multiplicity makes detectCycles file this component under a set key, so
        // several such components may coexist.
        builder.multiplicity = 1;
        builder.addDependency(Dependency.required(Context.class));
        builder.factory = new ContextFactory(name, 0, dispatcher);
        return builder.build();
    }

    public static Long getTimestampAttribute(XmlPullParser parser, boolean required, Long defaultValue) {
        // A missing or empty Timestamp yields defaultValue, unless required is true and it is
        // missing, which getAttribute turns into AppException; non-numeric text also raises
        // AppException.
        String value = getAttribute(parser, "Timestamp", required);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                throw new AppException(("Neplatný formát číselné hodnoty - " + value));
            }
        }
        return defaultValue;
    }

    public static String getAttribute(XmlPullParser parser, String name, boolean required) {
        String attributeValue = parser.getAttributeValue(null, name);
        // Attributes are read without a namespace. An absent one is returned as null unless
        // required, in which case AppException names the current node and the attribute.
        if (required && attributeValue == null) {
            throw new AppException("Uzlu \"" + parser.getName() + "\" chybí atribut \"" + name + "\"");
        }
        return attributeValue;
    }

    public static Boolean getBooleanAttribute(XmlPullParser parser, String name, Boolean defaultValue) {
        String attributeValue = parser.getAttributeValue(null, name);
        // Only "true" in any letter case gives TRUE; any other present value gives FALSE, and only
        // a missing attribute falls back to defaultValue.
        return attributeValue == null ? defaultValue : Boolean.valueOf(attributeValue.toLowerCase().equals("true"));
    }

    public static Integer getIntAttribute(XmlPullParser parser, String name, boolean required) {
        String attribute = getAttribute(parser, name, required);
        // Empty text returns null rather than failing, even when the attribute is required but
        // present.
        if (TextUtils.isEmpty(attribute)) {
            return null;
        }
        try {
            return Integer.valueOf(Integer.parseInt(attribute));
        } catch (NumberFormatException e) {
            throw new AppException(("Neplatný formát číselné hodnoty - " + attribute));
        }
    }

    public static final long getInfiniteDuration(long value) {
        long infinite;
        // Picks the infinite duration with the sign of value; zero counts as positive.
        if (value < 0L) {
            int marker = Durations.marker;
            infinite = Durations.NEG_INFINITE;
        } else {
            int marker = Durations.marker;
            infinite = Durations.INFINITE;
        }
        return infinite;
    }

    public static Component createValueComponent(String name, String version) {
        ParserFactory parserFactory = new ParserFactory(name, version);
        ComponentBuilder builder = Component.builder(ParserFactory.class);
        builder.multiplicity = 1;
        // Unlike createContextComponent, this component declares no dependency, so detectCycles
        // adds no edges from it.
        builder.factory = new InstanceFactory(3, parserFactory);
        return builder.build();
    }

    // Subtracts two raw values in the given unit, saturating when the subtraction overflows.
    public static final long minus(long value, long other, DurationUnit unit) {
        long difference = value - other;
        // Signed-overflow test for value - other: it is negative only when the difference has the
        // sign of other but not of value, which can happen only if value and other differ in sign.
        if (((difference ^ value) & ~(difference ^ other)) < 0L) {
            DurationUnit milliseconds = DurationUnit.MILLISECONDS;
            // Units finer than milliseconds are split into whole milliseconds and a
            // sub-millisecond remainder, each subtracted separately so neither part overflows,
            // then added back as durations. E.g. in nanoseconds, Long.MIN_VALUE - 1 wraps and
            // becomes -9223372036854 ms plus -775809 ns.
            if (unit.compareTo(milliseconds) < 0) {
                long unitsPerMilli = DurationUnitKt.convertDurationUnit(1L, milliseconds, unit);
                long millisDifference = value / unitsPerMilli - other / unitsPerMilli;
                long remainderDifference = value % unitsPerMilli - other % unitsPerMilli;
                int marker = Durations.marker;
                long result = DurationKt.toDuration(millisDifference, milliseconds);
                long remainder = DurationKt.toDuration(remainderDifference, unit);
                if (Durations.isInfinite(result)) {
                    // Adding infinite durations of opposite sign has no defined value; otherwise
                    // an infinite millisecond part is returned unchanged.
                    if (Durations.isInfinite(remainder) && (remainder ^ result) < 0L) {
                        throw new IllegalArgumentException("Summing infinite durations of different signs yields an undefined result.");
                    }
                } else {
                    if (!Durations.isInfinite(remainder)) {
                        // The low bit of an encoded duration tells its storage unit and the value
                        // sits in the higher bits. Flag 0 values are divided by 1000000 to reach
                        // milliseconds and flag 1 values multiplied by 1000000, so 0 is the finer
                        // unit. Equal flags are added after shifting right; mixed flags go to
                        // Durations.addMixedRanges with the flag-1 part first.
                        int unitFlag = (int) result & 1;
                        if (unitFlag == ((int) remainder & 1)) {
                            long sum = (result >> 1) + (remainder >> 1);
                            if (unitFlag == 0) {
                                // A flag-0 sum inside ±4611686018426999999 keeps its unit and is
                                // shifted back; beyond that it is divided by 1000000 and stored as
                                // milliseconds.
                                if (new LongRange(-4611686018426999999L, 4611686018426999999L).contains(sum)) {
                                    remainder = sum << 1;
                                    int timeMarker = Durations.marker;
                                } else {
                                    remainder = Durations.durationOfMillis(sum / 1000000);
                                }
                            } else if (new LongRange(-4611686018426L, 4611686018426L).contains(sum)) {
                                // A flag-1 sum small enough to survive multiplication by 1000000
                                // is re-stored in the flag-0 unit; larger sums are clamped by
                                // Durations.coerceMillis.
                                remainder = sum * 1000000 << 1;
                                int timeMarker = Durations.marker;
                            } else {
                                remainder = Durations.durationOfMillis(Durations.coerceMillis(sum));
                            }
                        } else if (unitFlag == 1) {
                            remainder = Durations.addMixedRanges(result >> 1, remainder >> 1);
                        } else {
                            remainder = Durations.addMixedRanges(remainder >> 1, result >> 1);
                        }
                    }
                    result = remainder;
                }
                return result;
            }
            // At millisecond or coarser units the overflow saturates. The wrapped difference has
            // the opposite sign of the true one, so the infinite chosen from it is passed through
            // Durations.negate, e.g. Long.MAX_VALUE - (-1) wraps negative, NEG_INFINITE is picked
            // and then negated.
            return Durations.negate(getInfiniteDuration(difference));
        }
        // Without overflow, the raw difference converts directly in the given unit.
        return DurationKt.toDuration(difference, unit);
    }

    public static XmlPullParser openXmlTag(String xml, String tagName) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        // Namespace processing is off, so prefixed names are matched literally against tagName.
        parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
        parser.setInput(new StringReader(xml));
        // Skips to the first start tag named tagName. nextTag throws XmlPullParserException on
        // text content or at the end of the document, so a missing tag ends in that exception
        // rather than in null.
        do {
            parser.nextTag();
        } while (parser.getEventType() != 2 || !parser.getName().equals(tagName));
        parser.require(2, null, tagName);
        return parser;
    }

    public static final void putEnum(Bundle bundle, String key, Enum value) {
        // Null is stored as -1, so readers must treat -1 as no value before indexing the enum's
        // values.
        int ordinal = -1;
        if (value != null) {
            ordinal = value.ordinal();
        }
        bundle.putInt(key, ordinal);
    }

    public static final void bindAttachStateListener(EditorFrameLayout editorFrameLayout, Record record, FormField formField) {
        Intrinsics.checkNotNullParameter(editorFrameLayout, "editor");
        Intrinsics.checkNotNullParameter(record, "dsRow");
        Intrinsics.checkNotNullParameter(formField, "attDef");
        String columnName = formField.getColumnName();
        Map extras = record.extras;
        // Per-column flags come from the record's extras map; a missing map or entry falls back to
        // FieldFlags.NONE.
        FieldFlags fieldFlags = extras != null ? (FieldFlags) extras.get(columnName) : null;
        if (fieldFlags == null) {
            fieldFlags = FieldFlags.NONE;
        }
        boolean hiddenOrNullable = formField.isHidden() || fieldFlags.nullable;
        // A listener is attached only when the field is hidden, nullable, required or read-only;
        // the combined hidden-or-nullable state is passed along separately.
        if (hiddenOrNullable || fieldFlags.required || formField.isReadOnly()) {
            String listenerColumnName = formField.getColumnName();
            Intrinsics.checkNotNullExpressionValue(listenerColumnName, "getColumnName(...)");
            editorFrameLayout.addOnAttachStateChangeListener(new AttachStateListener(record, listenerColumnName, editorFrameLayout, hiddenOrNullable));
        }
    }

    // Checks that each key has a single provider and that the dependencies form no cycle.
    public static void detectCycles(ArrayList list) {
        // Works in three passes. It registers each component as one node under every key it
        // provides, links nodes through their dependencies, then repeatedly removes nodes whose
        // dependency set is empty; nodes left over mean a cycle.
        int size = list.size();
        HashMap map = new HashMap(size);
        int processed = 0;
        for (Component component : (ArrayList<Component>) list) {
            ComponentNode node = new ComponentNode(component);
            for (Key key : (Set<Key>) component.providedKeys) {
                boolean isSet = false;
                // Any non-zero multiplicity files the key as a set key, where several providers
                // may join; a plain key accepts only its first provider.
                if (component.multiplicity != 0) {
                    isSet = true;
                }
                SetKey setKey = new SetKey(key, isSet);
                if (!map.containsKey(setKey)) {
                    map.put(setKey, new HashSet());
                }
                Set set = (Set) map.get(setKey);
                if (set.isEmpty() || isSet) {
                    set.add(node);
                } else {
                    throw new IllegalArgumentException("Multiple components provide " + key + ".");
                }
            }
        }
        for (Set<ComponentNode> nodes : (Collection<Set<ComponentNode>>) map.values()) {
            for (ComponentNode node : nodes) {
                for (Dependency dependency : (Set<Dependency>) node.component.dependencies) {
                    if (dependency.mode == 0) {
                        // Only dependencies with mode 0 create edges, and a dependency of type 2
                        // is looked up under the set key; a key that no component provides adds no
                        // edge.
                        Set providers = (Set) map.get(new SetKey(dependency.key, dependency.type == 2));
                        if (providers != null) {
                            for (ComponentNode provider : (Set<ComponentNode>) providers) {
                                node.dependents.add(provider);
                                // Each provider goes into the requiring node's dependents, and the
                                // requiring node goes into the provider's dependencies; the
                                // removal loop below works on these same sets.
                                provider.dependencies.add(node);
                            }
                        }
                    }
                }
            }
        }
        HashSet allNodes = new HashSet();
        Iterator valuesIterator = map.values().iterator();
        while (valuesIterator.hasNext()) {
            allNodes.addAll((Set) valuesIterator.next());
        }
        HashSet ready = new HashSet();
        Iterator nodeIterator = allNodes.iterator();
        while (nodeIterator.hasNext()) {
            ComponentNode node = (ComponentNode) nodeIterator.next();
            if (node.dependencies.isEmpty()) {
                ready.add(node);
            }
        }
        // Each removed node is taken out of the dependencies of every node in its dependents, and
        // any node whose set becomes empty joins ready.
        while (!ready.isEmpty()) {
            ComponentNode node = (ComponentNode) ready.iterator().next();
            ready.remove(node);
            processed++;
            Iterator dependentIterator = node.dependents.iterator();
            while (dependentIterator.hasNext()) {
                ComponentNode dependent = (ComponentNode) dependentIterator.next();
                dependent.dependencies.remove(node);
                if (dependent.dependencies.isEmpty()) {
                    ready.add(dependent);
                }
            }
        }
        // If the count of removed nodes equals the number of components, the graph is acyclic.
        // Otherwise the nodes that still have entries in both sets are reported in the
        // CycleException.
        if (processed == list.size()) {
            return;
        }
        ArrayList cycle = new ArrayList();
        for (ComponentNode node : (HashSet<ComponentNode>) allNodes) {
            if (!node.dependencies.isEmpty() && !node.dependents.isEmpty()) {
                cycle.add(node.component);
            }
        }
        throw new CycleException("Dependency cycle detected: " + Arrays.toString(cycle.toArray()));
    }

    /**
     * Computes n choose r by multiplying the top factors downward from n while dividing by 1, 2,
     * ... up to min(r, n - r). Each division is exact because a product of k consecutive integers
     * is divisible by k!. Example binomial(5, 2): 5/1 = 5, then 5*4/2 = 10. Intermediate products
     * must fit in an int.
     */
    public static int binomial(int n, int r) {
        int smaller = Math.min(r, n - r);
        int larger = Math.max(r, n - r);
        int result = 1;
        int divisor = 1;
        while (n > larger) {
            result *= n;
            n--;
            if (divisor <= smaller) {
                result /= divisor;
                divisor++;
            }
        }
        while (divisor <= smaller) {
            result /= divisor;
            divisor++;
        }
        return result;
    }

    public static Persister getPersister() {
        // Built on first use with DateTime bound to DateTimeConverter, so DateTime values are
        // serialized through that converter; the same instance is returned on every later call.
        if (persister == null) {
            RegistryMatcher registry = new RegistryMatcher();
            registry.bind(DateTime.class, new DateTimeConverter());
            persister = new Persister(registry);
        }
        return persister;
    }

    public static MapUtils parseTimeValue(String text) {
        String trimmed = text.trim();
        Pattern pattern = RelativeDate.OFFSET_PATTERN;
        // Dispatches on the trimmed text: a NOW prefix gives a RelativeDate, exactly LANG gives
        // the shared CurrentLanguage, and text wrapped in braces gives an ExpressionText, e.g. "
        // NOW " becomes RelativeDate("NOW").
        if (trimmed.startsWith("NOW")) {
            return new RelativeDate(trimmed);
        }
        if (trimmed.equals("LANG")) {
            return CurrentLanguage.INSTANCE;
        }
        if (trimmed.startsWith("{") && trimmed.endsWith("}")) {
            return new ExpressionText(trimmed);
        }
        // Anything else raises AppException with a localized message formatted with "?".
        throw new AppException(HeliosMobile.instance.getString(2131755376, "?"));
    }

    public static synchronized int initializeRenderer(Context context) {
        Preconditions.checkNotNull(context, "Context is null");
        "preferredRenderer: ".concat("null");
        // Returns 0 at once after an earlier successful setup; because the method is synchronized,
        // concurrent callers cannot both install the factories.
        if (rendererInitialized) {
            return 0;
        }
        RendererCreator creator;
        try {
            // If the renderer module cannot be loaded, the Play services error code is returned
            // and nothing is marked initialized, so a later call tries again.
            creator = RendererCreator.loadRendererModule(context);
        } catch (GooglePlayServicesNotAvailableException e) {
            return e.errorCode;
        }
        // A RemoteException while installing the factories becomes AppException and leaves
        // rendererInitialized false.
        try {
            ICameraUpdateFactoryDelegate cameraUpdateDelegate = creator.newCameraUpdateDelegate();
            Preconditions.checkNotNull(cameraUpdateDelegate);
            CameraUpdateFactory.zza(cameraUpdateDelegate);
            com.google.android.gms.internal.maps.zze bitmapDescriptorDelegate = creator.newBitmapDescriptorDelegate();
            // A bitmap descriptor factory that is already set is kept (BitmapDescriptorFactory.zza keeps it).
            Preconditions.checkNotNull(bitmapDescriptorDelegate, "delegate must not be null");
            BitmapDescriptorFactory.zza(bitmapDescriptorDelegate);
        } catch (RemoteException e) {
            throw new AppException(e);
        }
        // Set before the optional queries below; their failures are only logged and do not undo
        // initialization.
        rendererInitialized = true;
        try {
            // Transaction 9 returns the renderer type in its reply; only 2 changes rendererType.
            Parcel reply = creator.transact(creator.newRequest(), 9);
            int type = reply.readInt();
            reply.recycle();
            if (type == 2) {
                rendererType = 2;
            }
            // Transaction 10 sends the wrapped context followed by 0 and reads no result.
            IObjectWrapper contextWrapper = ObjectWrapper.wrap(context);
            Parcel request = creator.newRequest();
            request.writeStrongInterface(contextWrapper);
            request.writeInt(0);
            creator.transactVoid(request, 10);
        } catch (RemoteException e) {
            Log.e("b", "Failed to retrieve renderer type or log initialization.", e);
        }
        int loadedType = rendererType;
        "loadedRenderer: ".concat(loadedType != 1 ? loadedType != 2 ? "null" : "LATEST" : "LEGACY");
        return 0;
    }
}
