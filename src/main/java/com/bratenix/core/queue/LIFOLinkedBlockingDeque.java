/*
 * Turns LinkedBlockingDeque into a stack: offer inserts at the head and remove takes from the
 * head, so the newest element comes out first.
 */
package com.bratenix.core.queue;

import java.util.concurrent.LinkedBlockingDeque;

public class LIFOLinkedBlockingDeque extends LinkedBlockingDeque {

	private static final long serialVersionUID = -4114786347960826192L;

	public boolean offer(Object e) {
		return super.offerFirst(e);
	}

	@Override
	public Object remove() {
		return super.removeFirst();
	}

}
