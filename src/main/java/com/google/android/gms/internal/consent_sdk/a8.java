/*
 * Set view of Map.Entry objects backed by a c8. Adds, removes, clear, size and iteration all read
 * or change that map directly, so changes show in both.
 */
package com.google.android.gms.internal.consent_sdk;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

final class a8 extends AbstractSet {
    final c8 c;

    /**
     * onMapInitialize is not stored; a null map fails at once with NullPointerException.
     */
    a8(c8 map, b8 onMapInitialize) {
        this.c = Objects.requireNonNull(map);
    }

    /**
     * Inserts through c.g only when no matching entry is present, so adding the same key and value
     * twice returns false the second time. The key must be Comparable, and an argument that is not
     * an Entry throws ClassCastException.
     */
    @Override
    public final boolean add(Object o) {
        Map.Entry inputEntry = (Map.Entry) o;
        if (!this.contains(inputEntry)) {
            this.c.g((Comparable) inputEntry.getKey(), inputEntry.getValue());
            return true;
        }
        return false;
    }

    @Override
    public final void clear() {
        this.c.clear();
    }

    @Override
    public final boolean contains(Object o) {
        Map.Entry inputEntry = (Map.Entry) o;
        Object key = inputEntry.getKey();
        Object machingValue = this.c.get(key);
        Object valueFromInput = inputEntry.getValue();
        // The same reference, including both null, counts as a match. Otherwise the stored value
        // must be non-null and equal, e.g. stored 5 versus given 5 passes through equals.
        if (machingValue != valueFromInput) {
            return machingValue != null && machingValue.equals(valueFromInput);
        }
        return true;
    }

    @Override
    public final Iterator iterator() {
        return new Z7(this.c, null);
    }

    /**
     * Removes the key only if its current value matches, so an entry with a stale value returns
     * false and leaves the map unchanged.
     */
    @Override
    public final boolean remove(Object o) {
        Map.Entry inputEntry = (Map.Entry) o;
        if (this.contains(inputEntry)) {
            this.c.remove(inputEntry.getKey());
            return true;
        }
        return false;
    }

    @Override
    public final int size() {
        return this.c.size();
    }
}
