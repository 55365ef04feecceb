/*
 * Exposes an array of enum constants as a read-only list backed directly by that array. Membership
 * and position lookups do not scan the array. They use each constant's ordinal as its index, so
 * they rely on elements[i] having ordinal i, as in an enum's values() array.
 */
package app.enumlist;

import kotlin.collections.AbstractList;


import java.io.Serializable;

public final class EnumList extends AbstractList implements Serializable {
    public final Enum[] elements;

    public EnumList(Enum[] elements) {
        this.elements = elements;
    }

    @Override
    public final int getSize() {
        return elements.length;
    }

    @Override
    public final boolean contains(Object element) {
        if (!(element instanceof Enum)) {
            return false;
        }
        Enum enum_ = (Enum) element;
        int ordinal = enum_.ordinal();
        Enum[] elements = this.elements;
        // Example: for elements A, B, C, looking up C reads elements[2]. A constant with an
        // out-of-range ordinal gets null, and the identity test then fails.
        Enum r2 = (ordinal < 0 || ordinal > elements.length - 1) ? null : elements[ordinal];
        return r2 == enum_;
    }

    @Override
    public final Object get(int index) {
        Enum[] elements = this.elements;
        int length = elements.length;
        if (index < 0 || index >= length) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + length);
        }
        return elements[index];
    }

    @Override
    public final int indexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        Enum enum_ = (Enum) element;
        int ordinal = enum_.ordinal();
        Enum[] elements = this.elements;
        Enum r2 = (ordinal < 0 || ordinal > elements.length - 1) ? null : elements[ordinal];
        return r2 == enum_ ? ordinal : -1;
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        Enum enum_ = (Enum) element;
        // Delegating is enough because indexOf only ever checks the one slot at the element's
        // ordinal.
        return indexOf(enum_);
    }
}
