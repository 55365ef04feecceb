package cz.quamefen.heliosmobile.db.entities;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.udf.UdfTemplate;

import J5.f_2;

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

    public static final R4.g kindLookup;

    public final UdfTemplate.Tab.Column column;

    /**
     * Null when the column has no extended attributes. Otherwise it holds one entry per attribute,
     * each with kind and value, in input order.
     */
    public final ArrayList attributes;

    static {
        kindLookup = new R4.g(AttributeKindRegistry.INSTANCE);
    }

    /**
     * Throws when a name repeats within the column or when no registered kind has that name.
     * Either error message includes the name.
     */
    public ExtendedAttributeParser(UdfTemplate.Tab.Column column) {
        this.column = column;
        Set names = new LinkedHashSet<>();
        String extendedAttributes = column.getExtendedAttributes();
        ArrayList list;
        if (extendedAttributes != null) {
            // Položky jsou oddělené "|||", každá má tvar jméno=hodnota.
            String[] delimiters = {"|||"};
            String delimiter = delimiters[0];
            List parts;
            if (delimiter.length() == 0) {
                l5.c_2 ranges = l5.l_2.Y(extendedAttributes, delimiters, false, 0);
                int size = S4.k_2.E(new k5.g(ranges));
                ArrayList split = new ArrayList<>(size);
                parts = split;
                Iterator iterator = ranges.iterator();
                while (iterator.hasNext()) {
                    i5.a_2 range = (i5.c_2) iterator.next();
                    int end = range.o + 1;
                    split.add(extendedAttributes.subSequence(range.n, end).toString());
                }
            } else {
                l5.l_2.c0(0);
                int index = l5.l_2.U(extendedAttributes, delimiter, 0, false);
                if (index != -1) {
                    ArrayList split = new ArrayList<>(10);
                    int start = 0;
                    // Each delimiter closes one entry, and the text after the last delimiter is
                    // added after the loop. So "a=1|||b=2" gives "a=1" and "b=2", and a trailing
                    // "|||" leaves an empty last entry.
                    do {
                        split.add(extendedAttributes.subSequence(start, index).toString());
                        start = delimiter.length() + index;
                        index = l5.l_2.U(extendedAttributes, delimiter, start, false);
                    } while (index != -1);
                    split.add(extendedAttributes.subSequence(start, extendedAttributes.length()).toString());
                    parts = split;
                } else {
                    parts = u0.y_2.q(extendedAttributes.toString());
                }
            }
            int count = S4.k_2.E(parts);
            list = new ArrayList<>(count);
            for (String attribute : (Iterable<String>) parts) {
                int separator = l5.l_2.V(attribute, "=", 0, false, 6);
                String rawKey = attribute.substring(0, separator);
                String key = l5.l_2.h0(rawKey).toString();
                // Each name may appear only once per column; the duplicate check runs before the
                // kind lookup.
                if (!names.add(key)) {
                    throw new f_2(HeliosMobile.instance.getString(R.string.extended_attribute_name_duplicated, key));
                }
                AttributeKind kind = (AttributeKind) ((Map) kindLookup.a()).get(key);
                if (kind == null) {
                    throw new f_2(HeliosMobile.instance.getString(2131755246, key));
                }
                // The value is everything after the separator and may be empty.
                String value = attribute.substring(separator + 1);
                list.add(new R4.d(kind, value));
            }
        } else {
            list = null;
        }
        attributes = list;
    }
}
