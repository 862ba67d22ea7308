package com.zenvodor.news.util;

/**
 * A thread-safe int counter that starts at 0; each change returns the new value.
 */
public class PositionCounter {

	private int index;

	/**
	 * Increases the index and return.
	 * 
	 * @return
	 */
	public synchronized int increase() {
		// The value is not bounded and wraps around on overflow.
		index++;
		return index;
	}

	/**
	 * Decreases the index and return.
	 * 
	 * @return
	 */
	public synchronized int decrease() {
		index--;
		return index;
	}

	/**
	 * Sets the index and return.
	 * 
	 * @param pos
	 * @return
	 */
	public synchronized int set(int pos) {
		index = pos;
		return index;
	}

	/**
	 * Get current index;
	 * 
	 * @return
	 */
	public synchronized int get() {
		return index;
	}
}
