/*
 * Routes the app under test to the local stub backend: a system property names the loopback host,
 * then the stub server starts.
 */
package com.dravirel.test;

import com.dravirel.stub.StubServer;

/** Shared test set-up: the stand-in backend (stubs/server), started once per JVM, with the app pointed at it. */
public final class TestServer {
	private TestServer() {
	}

	/** Starts the stand-in on 127.0.0.1:8080 (once) and sets sannong.server.host before SnplatApi loads. */
	public static void start() {
		System.setProperty("sannong.server.host", "127.0.0.1");
		StubServer.start();
	}
}
