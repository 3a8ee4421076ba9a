/*
 * Loads remote avatar images for entities whose PokerCloud URL starts with "http", using at most
 * three background threads at a time, and turns the results into textures on the world's update
 * thread. process takes the URL from the cloud component, copies it to the user's avatar field,
 * blanks the cloud URL and starts a DownloadTask. Each task downloads and decodes the image unless
 * a texture is already stored under that URL, copies it into a fresh Pixmap and adds it to
 * pixQueue. Every step, processEntities walks the entities and then bindTexture removes one queued
 * pixmap, wraps it in a Texture and stores both in CloudTextureStorage under the URL.
 */
package com.zalnerex.thangnt.casino.xito.systems;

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
import com.zalnerex.thangnt.casino.xito.components.XitoUserInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

public class XitoAvatarDownloaderSystem extends EntitySystem {
	ComponentMapper<PokerCloud> cm;
	ComponentMapper<XitoUserInfo> um;
	private PlatformResolver resolver;
	private Thread thread1;
	private Thread thread2;
	private Thread thread3;
	/**
	 * Worker threads add to this queue while bindTexture removes from it on the world thread,
	 * which is why it is a Vector, whose methods are synchronized.
	 */
	private Vector<DownloadedPixmap> pixQueue;
	
	@SuppressWarnings("unchecked")
	public XitoAvatarDownloaderSystem(PlatformResolver resolver) {
		super(Filter.allComponents(PokerCloud.class,XitoUserInfo.class));
		this.resolver = resolver;
	}
	
	
	@Override
	public void initialize() {
		cm = world.getMapper(PokerCloud.class);
		um = world.getMapper(XitoUserInfo.class);
		pixQueue = new Vector<DownloadedPixmap>();
	}
	
	
	@Override
	protected boolean checkProcessing() {
		// Returning true makes the system run every step even when no entity matches, so
		// bindTexture keeps draining the queue.
		return true;
	}

	private void process(Entity e) {
		if((!um.has(e)) || (!cm.has(e))) return;

		PokerCloud cloud = cm.get(e);
		XitoUserInfo user = um.get(e);
		// This also skips the empty string that a claimed entity is left with, so each URL starts
		// at most one download.
		if(!cloud.url.startsWith("http")) return;
		// start the download on the first idle worker thread, if any
		if(thread1 == null || (thread1 != null && !thread1.isAlive())) {
			thread1 = new Thread(new DownloadTask(cloud.url));
			// Moving the URL to user.avatar and blanking cloud.url before the thread starts keeps
			// the next frame from launching a second download for the same entity.
			user.avatar = cloud.url;
			cloud.url = "";
			thread1.start();
		} else if(thread2 == null || (thread2 != null && !thread2.isAlive())) {
			thread2 = new Thread(new DownloadTask(cloud.url));
			user.avatar = cloud.url;
			cloud.url = "";
			thread2.start();
		} else if(thread3 == null || (thread3 != null && !thread3.isAlive())) {
			thread3 = new Thread(new DownloadTask(cloud.url));
			user.avatar = cloud.url;
			cloud.url = "";
			thread3.start();
		}
	}
	
	private void bindTexture() {
		if(pixQueue.size() > 0) {
			// Only one pixmap is turned into a texture per frame, and this happens here rather
			// than in the workers because libGDX texture creation needs the GL thread.
			DownloadedPixmap downloaded = pixQueue.remove(0);
			Texture texture = new Texture(downloaded.pixmap);
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			CloudTextureStorage.storage.put(downloaded.id, texture);
			CloudTextureStorage.cache.put(downloaded.id, downloaded.pixmap);
		}
	}
	
	@Override
	protected void processEntities(Array<Entity> entities) {
		int s = entities.size;
		for(int i = 0; s > i; i++) {
			process(entities.get(i));
		}
		bindTexture();
	}
	
	
	 /**
	  * Carries a finished image from a worker thread to bindTexture; id is the unencoded URL,
	  * which becomes the storage key.
	  */
	 public class DownloadedPixmap {
		 public String id;
		 public Pixmap pixmap;
		 public int width;
		 public int height;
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
		 * Opens the URL and follows a single 301, 302 or 303 redirect through its Location header.
		 * It then hands the response stream to the resolver's formatBitmap. Any exception prints
		 * its stack trace and yields null, and the stream is closed in the finally block either
		 * way.
		 */
		private Pixmap download(String url) {
			InputStream in=null;
			HttpURLConnection conn;
			boolean redirect = false;
			Pixmap pixmap;
			 try {
				URL urlObj = new URL(url);
				conn = (HttpURLConnection) urlObj.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(false);
				conn.setUseCaches(true);
				
				int status = conn.getResponseCode();
				if (status != 200) {
					if (status == 302 || status == 301 || status == 303) {
					    redirect = true;
					}
				}
				
				if (redirect) {
					// Only one hop is followed; the second connection's response is read as it is.
					String newUrl = conn.getHeaderField("Location");
					conn = (HttpURLConnection) new URL(newUrl).openConnection();
					conn.setDoInput(true);
					conn.setDoOutput(false);
					conn.setUseCaches(true);
				}
				
			    in = conn.getInputStream();
			    pixmap = resolver.formatBitmap(in);
				return pixmap;
		    }
		    catch (Exception ex)
		    {
		    	ex.printStackTrace();
		        return null;
		    }
			finally {
	            try {
	                if (in != null)in.close();
	            }
	            catch (Exception e) {
	            	e.printStackTrace();
	            }
	        }
		}
		
		@Override
		public void run() {
			// If a texture is already stored under this URL nothing is queued; the entity's avatar
			// field already names that URL.
			Texture cache = CloudTextureStorage.storage.get(url);
			if(cache == null) {
				// Spaces are percent-encoded for the request only, so "a b.png" is fetched as
				// "a%20b.png" but queued under "a b.png".
				String link = url.replaceAll(" ", "%20");
				Pixmap pixmap = download(link);
				if(pixmap == null) return;
				int width = pixmap.getWidth();
				int height = pixmap.getHeight();
				// The decoded image is copied into a new Pixmap of the same size and format so the
				// original can be disposed right here; the copy goes on to the cache after
				// bindTexture.
				Pixmap potPixmap = new Pixmap(width, height, pixmap.getFormat());
				potPixmap.drawPixmap(pixmap, 0, 0, 0, 0, pixmap.getWidth(), pixmap.getHeight());
				pixQueue.add(new DownloadedPixmap(url, potPixmap, width, height));
				pixmap.dispose();
			}
			
		}
		
	}
}
