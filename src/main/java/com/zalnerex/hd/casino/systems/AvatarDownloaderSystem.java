/*
 * Downloads avatar images for entities that have both Cloud and User and turns them into textures.
 * process() hands a Cloud URL that starts with "http" to one of three worker threads. It moves the
 * URL into User.avatar and clears Cloud.url so the URL is claimed once; if all three threads are
 * busy, the entity is tried again on a later frame. Each worker checks CloudTextureStorage,
 * downloads with up to four attempts, copies the image into a new Pixmap and queues it.
 * bindTexture, called on the system's update, turns one queued pixmap per call into a texture
 * stored under the original URL.
 */
package com.zalnerex.hd.casino.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntitySystem;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.hd.casino.components.Cloud;
import com.zalnerex.hd.casino.components.User;
import com.zalnerex.hd.casino.core.CloudTextureStorage;
import com.zalnerex.hd.impl.PlatformResolver;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

public class AvatarDownloaderSystem extends EntitySystem {

	/**
	 * The result a worker hands to the update thread; id is the original URL before spaces are
	 * encoded, and it is used as the storage key.
	 */
	public class DownloadedPixmap {
		public String id;
		public Pixmap pixmap;
		public int width, height;
		public int index;

		public DownloadedPixmap(String id, Pixmap pixmap, int width, int height) {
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

		/**
		 * Follows a single 301, 302 or 303 redirect through the Location header and delegates
		 * decoding of the body to the PlatformResolver. Returns null on any exception so that
		 * run() can retry.
		 */
		private Pixmap download(String url) {
			InputStream in = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url)
						.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(false);
				conn.setUseCaches(true);
				boolean redirect = false;

				int status = conn.getResponseCode();

				if (status != HttpURLConnection.HTTP_OK) {
					if (status == HttpURLConnection.HTTP_MOVED_TEMP
							|| status == HttpURLConnection.HTTP_MOVED_PERM
							|| status == HttpURLConnection.HTTP_SEE_OTHER)
						redirect = true;
				}

				if (redirect) {
					String newUrl = conn.getHeaderField("Location");
					conn = (HttpURLConnection) new URL(newUrl).openConnection();
					conn.setDoInput(true);
					conn.setDoOutput(false);
					conn.setUseCaches(true);
				}

				in = conn.getInputStream();

				return resolver.formatBitmap(in);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception ignored) {
						ignored.printStackTrace();
					}
				}
			}

			return null;
		}

		@Override
		public void run() {
			// Skips the download when a texture for this URL is already stored.
			Texture cache = CloudTextureStorage.storage.get(url);

			if (cache == null) {
					// Only spaces are encoded; the unencoded url stays the key for storage and for
					// the queue.
					String link = url.replaceAll(" ", "%20");
					Pixmap downloaded;
					int count = 0;

					// At most four attempts; if every attempt returns null, nothing is queued and
					// the task ends.
					do {
						count++;
						downloaded = download(link);
					} while (downloaded == null && count < 4);

					if (downloaded != null) {
						int width = downloaded.getWidth();
						int height = downloaded.getHeight();
						// Copies the image at the same size and format; the decoded original is
						// disposed once the copy is queued.
						Pixmap potPixmap = new Pixmap(width, height, downloaded.getFormat());
						potPixmap.drawPixmap(downloaded, 0, 0, 0, 0, downloaded.getWidth(), downloaded.getHeight());
						pixQueue.add(new DownloadedPixmap(url, potPixmap, width, height));
						downloaded.dispose();
					}
			}
		}

	}

	/**
	 * Vector is synchronized, so workers can add to it while the update thread removes from it.
	 */
	private Vector<DownloadedPixmap> pixQueue;

	@SuppressWarnings("unchecked")
	public AvatarDownloaderSystem(PlatformResolver resolver) {
		super(Filter.allComponents(Cloud.class, User.class));
		this.resolver = resolver;
	}

	@Override
	public void initialize() {
		cloudMapper = world.getMapper(Cloud.class);
		userMapper = world.getMapper(User.class);
		pixQueue = new Vector<DownloadedPixmap>();
	}

	ComponentMapper<Cloud> cloudMapper;
	ComponentMapper<User> userMapper;
	private PlatformResolver resolver;
	private Thread thread1;
	private Thread thread2;
	private Thread thread3;

	@Override
	protected boolean checkProcessing() {
		return true;
	}

	private void process(Entity e) {
		if (userMapper.has(e) && cloudMapper.has(e)) {
			Cloud cloud = cloudMapper.get(e);
			User user = userMapper.get(e);

			// A cleared URL ("") fails this test, so a URL value starts at most one download.
			if (cloud.url.startsWith("http")) {
				// The first free slot wins, where a slot is free if it was never used or its
				// thread has finished.
				if (thread1 == null || (thread1 != null && !thread1.isAlive())) {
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

	/**
	 * Texture creation needs the GL context, so it happens here on the update thread and not in
	 * the workers; taking one item per call limits uploads to one per frame. The pixmap is kept in
	 * the cache map alongside its texture.
	 */
	private void bindTexture() {
		if (pixQueue.size() > 0) {
			DownloadedPixmap downloaded = pixQueue.remove(0);

			Texture texture = new Texture(downloaded.pixmap);
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			CloudTextureStorage.storage.put(downloaded.id, texture);
			CloudTextureStorage.cache.put(downloaded.id, downloaded.pixmap);
		}
	}

	@Override
	protected void processEntities(Array<Entity> entities) {
		// Unlike the two render systems, this one iterates the framework's entity array directly.
		int s = entities.size;

		for(int i = 0; s > i; i++) {
			process(entities.get(i));
		}

		bindTexture();
	}
}
