/*
 * Downloads avatar images on worker threads and turns them into textures on the system's own
 * thread. Each frame, process gives an entity's http url from its PokerCloud to one of three
 * thread slots, copies it into PokerUserInfo.avatar and clears it, so each url is started only
 * once. A DownloadTask skips urls already in CloudTextureStorage.storage, then fetches and decodes
 * the image and appends a copy to the shared pixQueue. After the entity pass, bindTexture moves
 * one queued pixmap per frame into a Texture stored under the url. initialize must run first,
 * since it creates the mappers and the queue.
 */
package com.zalnerex.thangnt.casino.poker.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntitySystem;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.hd.casino.core.CloudTextureStorage;
import com.zalnerex.hd.impl.PlatformResolver;
import com.zalnerex.thangnt.casino.poker.components.PokerCloud;
import com.zalnerex.thangnt.casino.poker.components.PokerUserInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

public class PokerAvatarDownloaderSystem extends EntitySystem {

	ComponentMapper<PokerCloud> cm;
	ComponentMapper<PokerUserInfo> um;
	/**
	 * Worker threads write to this queue and bindTexture drains it; Vector's synchronized add and
	 * remove let both sides use it without extra locking.
	 */
	private Vector<DownloadedPixmap> pixQueue;
	/**
	 * Three download slots; a slot is free when its thread is null or has finished.
	 */
	private Thread thread1;

	private Thread thread2;

	private Thread thread3;
	private PlatformResolver resolver;

	@SuppressWarnings("unchecked")
	public PokerAvatarDownloaderSystem(PlatformResolver resolver) {
		super(Filter.allComponents(PokerCloud.class, PokerUserInfo.class));
		this.resolver = resolver;
	}

	@Override
	public void initialize() {
		cm = world.getMapper(PokerCloud.class);
		um = world.getMapper(PokerUserInfo.class);
		pixQueue = new Vector<PokerAvatarDownloaderSystem.DownloadedPixmap>();
	}

	@Override
	protected boolean checkProcessing() {
		return true;
	}

	private void process(Entity e) {
		if (um.has(e) && cm.has(e)) {
			PokerCloud cloud = cm.get(e);
			PokerUserInfo user = um.get(e);
			if (cloud.url.startsWith("http")) {

				// at most three downloads run at the same time; otherwise retry next frame
				if (thread1 == null || (thread1 != null && !thread1.isAlive())) {
					// The url moves to user.avatar and cloud.url becomes "", which fails the http
					// test on later frames, so this entity's url is not downloaded twice.
					thread1 = new Thread(new DownloadTask(cloud.url));
					user.avatar = cloud.url;
					cloud.url = "";
					thread1.start();
				} else if (thread2 == null || (thread2 != null && !thread2.isAlive())) {
					thread2 = new Thread(new DownloadTask(cloud.url));
					user.avatar = cloud.url;
					cloud.url = "";
					thread2.start();
				} else if (thread3 == null || (thread3 != null && !thread3.isAlive())) {
					thread3 = new Thread(new DownloadTask(cloud.url));
					user.avatar = cloud.url;
					cloud.url = "";
					thread3.start();
				}

			}
		}
	}

	private void bindTexture() {
		if (pixQueue.size() > 0) {
			// Removing index 0 keeps first-in first-out order, and only one entry is bound per
			// frame, so five finished downloads take five frames to appear.
			DownloadedPixmap downloaded = pixQueue.remove(0);
			// The Texture is built here rather than in DownloadTask because libGDX creates GL
			// textures on the rendering thread.
			Texture texture = new Texture(downloaded.pixmap);
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			// The key is the url as given, before spaces were encoded, which matches the lookup at
			// the start of run.
			CloudTextureStorage.storage.put(downloaded.id, texture);
			CloudTextureStorage.cache.put(downloaded.id, downloaded.pixmap);
		}
	}

	@Override
	protected void processEntities(Array<Entity> entities) {
		for (int i = 0, s = entities.size; s > i; i++) {
			process(entities.get(i));
		}
		bindTexture();
	}

	public class DownloadedPixmap {
		public Pixmap pixmap;
		public String id;
		public int width;
		public int height;
		public int index;

		public DownloadedPixmap(String id, Pixmap pixmap, int width, int height) {
			super();
			this.id = id;
			this.pixmap = pixmap;
			this.width = width;
			this.height = height;
		}
	}

	public class DownloadTask implements Runnable {
		private String url;

		public DownloadTask(String url) {
			this.url = url;
		}

		private Pixmap download(String url) {
			Pixmap pixmap = null;
			HttpURLConnection conn = null;
			InputStream in = null;
			try {
				URL urlObj = new URL(url);
				conn = (HttpURLConnection) urlObj.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(false);
				conn.setUseCaches(true);
				boolean redirect = false;
				// getResponseCode sends the request; a 301, 302 or 303 sets redirect, and any
				// other non-200 status falls through to getInputStream, which throws for error
				// codes and lands in the catch.
				int status = conn.getResponseCode();
				if (status != HttpURLConnection.HTTP_OK) {
					if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM
							|| status == HttpURLConnection.HTTP_SEE_OTHER)
						redirect = true;
				}
				// follow a single redirect
				if (redirect) {
					// Only this one Location hop is taken, and the new connection is opened with
					// the same settings.
					url = conn.getHeaderField("Location");
					urlObj = new URL(url);
					conn = (HttpURLConnection) urlObj.openConnection();
					conn.setDoInput(true);
					conn.setDoOutput(false);
					conn.setUseCaches(true);
				}

				in = conn.getInputStream();
				pixmap = resolver.formatBitmap(in);
			} catch (Exception e) {
				// Any failure is printed and leaves pixmap null, so run queues nothing and the
				// entity keeps its avatar url with no texture.
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return pixmap;

		}

		@Override
		public void run() {
			// Runs on the worker thread; a url already stored causes no new download.
			Texture cache = CloudTextureStorage.storage.get(url);
			if (cache == null) {
				// Only spaces are encoded, and only for the request itself.
				String link = url.replaceAll(" ", "%20");
				Pixmap temp = download(link);
				if (temp != null) {
					final int width = temp.getWidth();
					final int height = temp.getHeight();
					// The decoded pixmap is copied into a new one of the same size and format, so
					// the queued pixmap stays valid after temp is disposed below.
					Pixmap p = new Pixmap(width, height, temp.getFormat());
					p.drawPixmap(temp, 0, 0, 0, 0, temp.getWidth(), temp.getHeight());
					pixQueue.add(new DownloadedPixmap(url, p, width, height));
					temp.dispose();
				}
			}
		}
	}
}
