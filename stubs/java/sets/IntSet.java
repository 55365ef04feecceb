package sets;

import java.util.AbstractSet;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Stand-in for Kotlin's internal set builder (the stdlib keeps it internal): ints are added to
 * backing, build() hands the finished set on.
 */
public class IntSet extends AbstractSet<Integer> {
    public final HashSet<Integer> backing = new HashSet<>();

    @Override
    public boolean add(Integer value) {
        return backing.add(value);
    }

    @Override
    public Iterator<Integer> iterator() {
        return backing.iterator();
    }

    @Override
    public int size() {
        return backing.size();
    }

    public IntSet build() {
        return this;
    }
}
