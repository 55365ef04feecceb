/*
 * Turns a template column's extended attribute text into an ordered list of (kind, value) pairs,
 * resolving each entry name through a lazily built name-to-kind map shared by all instances. The
 * constructor does all the work, so a parser is complete once built, and attributes is null when
 * the column has no extended attributes. A duplicate or unknown name aborts construction with an
 * IllegalArgumentException.
 */
package cz.quamefen.heliosmobile.db.entities;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.udf.UdfTemplate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rozloží rozšířené atributy sloupce šablony na dvojice (druh atributu, hodnota).
 */
public final class ExtendedAttributeParser {

    /**
     * Created at class load but filled only at the first lookup, by invoking
     * AttributeKindRegistry.
     */
    public static final kotlin.Lazy kindLookup;

    public final UdfTemplate.Tab.Column column;

    /**
     * Holds kotlin Pair entries of kind and raw value in source order, or null when the column had
     * no extended attribute text.
     */
    public final ArrayList attributes;

    static {
        kindLookup = kotlin.LazyKt.lazy(AttributeKindRegistry.INSTANCE);
    }

    public ExtendedAttributeParser(UdfTemplate.Tab.Column column) {
        this.column = column;
        // Collects the trimmed names seen so far; add returning false marks a repeated name.
        Set names = new LinkedHashSet<>();
        String extendedAttributes = column.getExtendedAttributes();
        ArrayList list;
        if (extendedAttributes != null) {
            // Položky jsou oddělené "|||", každá má tvar jméno=hodnota.
            String[] delimiters = {"|||"};
            String delimiter = delimiters[0];
            List parts;
            if (delimiter.length() == 0) {
                parts = kotlin.text.StringsKt.split(extendedAttributes, delimiters, false, 0);
            } else {
                kotlin.text.StringsKt.requireNonNegativeLimit(0);
                int index = kotlin.text.StringsKt.indexOf(extendedAttributes, delimiter, 0, false);
                if (index != -1) {
                    ArrayList split = new ArrayList<>(10);
                    int start = 0;
                    // Example: "A=1|||B=2" finds the delimiter at 3, adds "A=1", moves start to 6,
                    // finds no further delimiter, and the tail "B=2" is added after the loop.
                    do {
                        split.add(extendedAttributes.subSequence(start, index).toString());
                        start = delimiter.length() + index;
                        index = kotlin.text.StringsKt.indexOf(extendedAttributes, delimiter, start, false);
                    } while (index != -1);
                    split.add(extendedAttributes.subSequence(start, extendedAttributes.length()).toString());
                    parts = split;
                } else {
                    // Text without the delimiter is treated as a single entry.
                    parts = kotlin.collections.CollectionsKt.listOf(extendedAttributes.toString());
                }
            }
            int count = kotlin.collections.CollectionsKt.collectionSizeOrDefault(parts, 10);
            list = new ArrayList<>(count);
            for (String attribute : (Iterable<String>) parts) {
                // Only the first '=' splits an entry, so in "MobileValidation=a=b" the value is
                // "a=b".
                int separator = kotlin.text.StringsKt.indexOf(attribute, "=", 0, false);
                String rawKey = attribute.substring(0, separator);
                String key = kotlin.text.StringsKt.trim((CharSequence) rawKey).toString();
                if (!names.add(key)) {
                    throw new IllegalArgumentException(HeliosMobile.instance.getString(R.string.extended_attribute_name_duplicated, key));
                }
                AttributeKind kind = (AttributeKind) ((Map) kindLookup.getValue()).get(key);
                if (kind == null) {
                    throw new IllegalArgumentException(HeliosMobile.instance.getString(2131755246, key));
                }
                // Unlike the key, the value is not trimmed, so spaces after '=' stay part of it.
                String value = attribute.substring(separator + 1);
                list.add(new kotlin.Pair(kind, value));
            }
        } else {
            list = null;
        }
        attributes = list;
    }
}
