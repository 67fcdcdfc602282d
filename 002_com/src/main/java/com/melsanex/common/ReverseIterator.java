/*
 * Walks the owner's list backward with a ListIterator that starts after the last element, mapping
 * hasNext and next onto hasPrevious and previous. remove deletes the element last returned from
 * the underlying list.
 */
package com.melsanex.common;

import java.util.Iterator;
import java.util.ListIterator;
import java.util.Objects;

class ReverseIterator implements Iterator {
    ListIterator cursor;
    final ReverseIterable owner;

    ReverseIterator(ReverseIterable iterable) {
        owner = Objects.requireNonNull(iterable);
        cursor = owner.items.listIterator(owner.items.size());
    }

    @Override
    public boolean hasNext() {
        return cursor.hasPrevious();
    }

    @Override
    public Object next() {
        return cursor.previous();
    }

    @Override
    public void remove() {
        cursor.remove();
    }
}
