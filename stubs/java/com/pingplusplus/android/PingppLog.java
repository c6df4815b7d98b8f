package com.pingplusplus.android;

/**
 * Stand-in for the Ping++ payment SDK's log switch (a billing SDK no registry serves). When DEBUG is
 * on, PaymentActivity logs the charge it is given.
 */
public class PingppLog {

	public static boolean DEBUG = false;
}
