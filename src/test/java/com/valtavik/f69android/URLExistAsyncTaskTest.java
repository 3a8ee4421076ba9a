/*
 * Runs the real program, then hands URLExistAsyncTask two loopback URLs by hand. One is served by
 * a JDK HttpServer that answers every path with 200 and no body. The other is on a port that was
 * bound and released, so nothing listens there. The first URL must leave the screen without a
 * toast for 2 s; the second must bring one within 10 s.
 */
package com.valtavik.f69android;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The connection probe, in the running program: an unreachable URL is reported on screen, one that
 * answers is not. Both on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class URLExistAsyncTaskTest {

	private RunningGame game;
	private HttpServer web;

	@After
	public void stop() {
		game.stop();
		web.stop(0);
	}

	@Test
	public void anUnreachableUrlIsReportedAndAnAnsweringOneIsNot() throws Exception {
		web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		web.createContext("/", exchange -> {
			// A length of -1 sends the headers with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		web.start();
		game = RunningGame.start("Lan");
		assertTrue(game.shows("\"Lan\""));

		probe("http://127.0.0.1:" + web.getAddress().getPort() + "/");
		// A negated wait: passes only if no toast line appears within 2 s.
		assertTrue(!game.host.waitUntil(() -> game.toast() != null, 2000));

		int closed;
		// The socket is closed on leaving the block, so the port it got is free and refuses
		// connections.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closed = socket.getLocalPort();
		}
		probe("http://127.0.0.1:" + closed + "/");
		assertTrue(game.waitUntil(() -> game.toast() != null));
	}

	private void probe(final String url) {
		// AsyncTask.execute must be called on the main thread, hence runOnUiThread.
		game.host.activity().runOnUiThread(() -> new URLExistAsyncTask(game.casino()).execute(url));
	}
}
