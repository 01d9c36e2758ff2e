/*
 * Hands out increasing int ids from one atomic counter shared by all threads.
 */
package com.quavivik.cctalk.whiteboard;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids for painter scripts and paint tasks, unique within the process.
 */
public class IDUtil {
	private static final AtomicInteger sLastId = new AtomicInteger();

	public static int newId() {
		// The first id is 1; incrementAndGet never hands out the same value twice until the int
		// wraps past Integer.MAX_VALUE.
		return sLastId.incrementAndGet();
	}
}
