package com.selrilin.swap;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list walked by a SwapListIterator, which also visits items added while it walks.
 */
public class SwapList extends ArrayList {

	private static final long serialVersionUID = 1L;

	public Iterator iterator() {
		return new SwapListIterator(this);
	}
}
