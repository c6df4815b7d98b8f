/*
 * Polls a test condition while replies arrive as main-looper messages: each round runs the tasks
 * that have fallen due, checks the condition, and fails with an AssertionError once the wall-clock
 * deadline has passed.
 */
package com.dravirel.test;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowLooper;

/** Waits for replies that Volley and the image loader deliver on the main looper. */
public final class Wait {
	private Wait() {
	}

	/** Idles the main looper, its clock going on with real time, until the condition holds; fails after timeoutMs. */
	public static void until(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			if (condition.getAsBoolean()) return;
			// A timeout of 0 still runs one round, because the condition is tested before the
			// deadline.
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out after " + timeoutMs + " ms");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new AssertionError(e);
			}
		}
	}
}
