/*
 * Checks that the avatar URL on a new user entity is downloaded over HTTP exactly once, turned
 * into an image through the injected PlatformResolver, and stored under the same URL string. A
 * local HttpServer records each raw request path and answers with three bytes. A proxy resolver
 * reads those bytes and returns a 4x4 Pixmap. The world is then processed until
 * CloudTextureStorage holds the URL or ten seconds pass.
 */
package com.zalnerex.hd.casino.systems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.artemis.World;
import com.artemis.managers.GroupManager;
import com.badlogic.gdx.graphics.Pixmap;
import com.sun.net.httpserver.HttpServer;
import com.zalnerex.hd.casino.components.User;
import com.zalnerex.hd.casino.core.CloudTextureStorage;
import com.zalnerex.hd.casino.core.EntityFactory;
import com.zalnerex.hd.impl.PlatformResolver;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AvatarDownloaderSystemTest {

	@Test
	public void anAvatarIsFetchedOnceAndKeptUnderItsUrl() throws Exception {
		final List<String> requests = new Vector<String>();
		// Port 0 lets the operating system choose a free port, and the URL below reads that port
		// back through getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().getRawPath());
			exchange.sendResponseHeaders(200, 3);
			exchange.getResponseBody().write(new byte[] {1, 2, 3});
			exchange.close();
		});
		server.start();
		// Gdx.gl, Gdx.graphics and Gdx.app are set here, before any Texture is built from the
		// resolved Pixmap.
		Draws.start();
		// Every resolver method gets the same answer: the proxy reads three bytes from its first
		// argument, taken as an InputStream, and returns a new 4x4 RGBA Pixmap.
		PlatformResolver resolver = (PlatformResolver) Proxy.newProxyInstance(PlatformResolver.class.getClassLoader(),
				new Class<?>[] {PlatformResolver.class}, (proxy, method, args) -> {
					((InputStream) args[0]).read(new byte[3]);
					return new Pixmap(4, 4, Pixmap.Format.RGBA8888);
				});
		World world = new World();
		world.setManager(new GroupManager());
		world.setSystem(new AvatarDownloaderSystem(resolver));
		world.initialize();
		// The space stays unencoded in the URL string; the last assertion expects the server to
		// see it as %20, while storage and User.avatar keep the raw string.
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a b.png";
		com.artemis.Entity user = EntityFactory.createUser(world, 0, 0, "n", "1", 0, 1, false, url);
		user.addToWorld();
		// Each pass runs one world.process and sleeps 10 ms. The loop stops when storage holds the
		// url or after 10 s, and the assertions then report a download that never completed.
		for (long end = System.currentTimeMillis() + 10000; CloudTextureStorage.storage.get(url) == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
			world.process();
		}
		server.stop(0);
		assertNotNull(CloudTextureStorage.cache.get(url));
		assertEquals(url, user.getComponent(User.class).avatar);
		// One recorded path shows the avatar was requested only once, even across many process
		// calls.
		assertEquals("[/a%20b.png]", requests.toString());
	}
}
