/*
 * Walks a SwapList by index from zero, reading elements through size and get; remove always
 * throws.
 */
package com.selrilin.swap;

import java.util.Iterator;

public class SwapListIterator implements Iterator {

	private SwapList	list;
	private int			idx;

	public SwapListIterator(SwapList swapList) {
		this.list = swapList;
		this.idx = 0;
	}

	public boolean hasNext() {
		// Compares with the list's current size on every call, not a size fixed at construction.
		if (this.idx < this.list.size()) {
			return true;
		}

		return false;
	}

	public Object next() {
		Object obj;

		obj = this.list.get(this.idx);

		this.idx++;

		return obj;
	}

	public void remove() {
		throw new RuntimeException("Método no miplementado");
	}

}
