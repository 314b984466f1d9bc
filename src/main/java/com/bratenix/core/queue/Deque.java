/*
 * Declares double-ended queue operations over raw Object elements. It extends Queue with first and
 * last variants of insert, inspect and remove, plus push, pop and a descending iterator. It holds
 * no code, so how each call behaves on an empty or full queue is left to implementers.
 */
package com.bratenix.core.queue;

import java.util.Iterator;
import java.util.Queue;

public abstract interface Deque extends Queue {

	public abstract boolean add(Object e);

	public abstract void addFirst(Object e);

	public abstract void addLast(Object e);

	public abstract boolean contains(Object o);

	public abstract Iterator descendingIterator();

	public abstract Object element();

	public abstract Object getFirst();

	public abstract Object getLast();

	public abstract Iterator iterator();

	public abstract boolean offer(Object e);

	public abstract boolean offerFirst(Object e);

	public abstract boolean offerLast(Object e);

	public abstract Object peek();

	public abstract Object peekFirst();

	public abstract Object peekLast();

	public abstract Object poll();

	public abstract Object pollFirst();

	public abstract Object pollLast();

	public abstract Object pop();

	public abstract void push(Object e);

	public abstract Object remove();

	public abstract boolean remove(Object o);

	public abstract Object removeFirst();

	public abstract boolean removeFirstOccurrence(Object o);

	public abstract Object removeLast();

	public abstract boolean removeLastOccurrence(Object o);

	public abstract int size();
}
