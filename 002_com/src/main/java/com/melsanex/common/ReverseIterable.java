/*
 * Wraps a list so that a for-each loop walks it from the last element to the first, with a fresh
 * ReverseIterator for each loop.
 */
package com.melsanex.common;

import java.util.Iterator;
import java.util.List;

class ReverseIterable implements Iterable {
    final List items;

    public ReverseIterable(List list) {
        items = list;
    }

    @Override
    public Iterator iterator() {
        return new ReverseIterator(this);
    }
}
