/*
 * Maps forward iteration onto a ListIterator's backward moves; remove deletes the element most
 * recently returned.
 */
package com.samsung.gwd.utils;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Walks a list from its last element to its first.
 */
public class ReverseIterator<T> implements Iterator<T> {

	private final ListIterator<T> iterator;

	public ReverseIterator(List<T> list) {
		// Index size places the cursor past the end, so the first previous() yields the last
		// element.
		this.iterator = list.listIterator(list.size());
	}

	@Override
	public boolean hasNext() {
		return iterator.hasPrevious();
	}

	@Override
	public T next() {
		return iterator.previous();
	}

	@Override
	public void remove() {
		iterator.remove();
	}
}
