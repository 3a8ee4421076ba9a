/*
 * Starts one complete program for a test: a GameServer on loopback, system properties that point
 * the client at it with the given user name, and MainActivity under GdxHost. Tests then read and
 * drive the screen through look(), shows(), toast() and waitUntil(), which all poll for up to 10
 * s. Every test must call stop() at the end to shut down both host and server.
 */
package com.valtavik.f69android;

import com.zalnerex.hd.casino.core.Casino;
import com.zalnerex.hd.casino.core.Info;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import host.GdxHost;
import standin.GameServer;

/**
 * The program as it starts here, for the job tests: the stand-in server on 127.0.0.1 and
 * MainActivity under the host, logged in as the given name.
 */
public class RunningGame {

	public final GameServer server;
	public final GdxHost host;

	private RunningGame(GameServer server, GdxHost host) {
		this.server = server;
		this.host = host;
	}

	public static RunningGame start(String user) throws IOException {
		// Port 0 is asked for; the port handed to the client is whatever getPort() reports once
		// start() has run.
		GameServer server = new GameServer(0);
		server.start();
		System.setProperty("casino.host", "127.0.0.1");
		System.setProperty("casino.port", String.valueOf(server.getPort()));
		System.setProperty("casino.user", user);
		// Info.USER_NAME is static and outlives a test, so it is cleared before the next activity
		// starts.
		Info.USER_NAME = "";
		RunningGame game = new RunningGame(server, GdxHost.start(MainActivity.class));
		// The 30 s connection probe asks a host on the internet; tests keep to loopback.
		final AndroidClient client = (AndroidClient) game.casino().getConnector();
		game.host.onGl(() -> {
			client.checkInternetConnection(false);
			return null;
		});
		return game;
	}

	public Casino casino() {
		return (Casino) host.activity().getApplicationListener();
	}

	/** Waits until the screen shows the text (in look()'s terms); false after 10 s. */
	public boolean shows(String text) {
		return host.waitUntil(() -> host.look().contains(text), 10000);
	}

	/** The toast's line in look() (GameState shows it at y 200), or null while none shows. */
	public String toast() {
		for (String line : host.look().split("\n")) {
			// Matches a Label at any x whose y is 200; the first such line is returned.
			if (line.matches(" *Label \\d+,200 .*")) return line;
		}
		return null;
	}

	public boolean waitUntil(BooleanSupplier condition) {
		return host.waitUntil(condition, 10000);
	}

	public void stop() {
		host.stop();
		server.stop();
	}
}
