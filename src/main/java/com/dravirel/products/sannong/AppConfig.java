/*
 * Holds a single compile-time debug switch, set to true.
 */
package com.dravirel.products.sannong;

public final class AppConfig {
	
	public static final boolean DEBUG = true;
}
