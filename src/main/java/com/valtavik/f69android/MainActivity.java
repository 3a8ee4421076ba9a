/*
 * The Android entry point. onCreate builds the Casino game and an AndroidClient, wires each to the
 * other, gives the game a Resolver, asks the client to check the connection and starts the
 * notification service before handing the game to libGDX. The connector and resolver are set
 * before initialize, because the game's create(), which libGDX calls later, uses both.
 */
package com.valtavik.f69android;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.valtavik.f69android.notification.GameNotificationService;
import com.zalnerex.hd.casino.core.Casino;
import com.zalnerex.hd.impl.PlatformResolver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * The launcher: builds the game and its network client, hands them to each other, schedules the
 * daily reminders and starts libGDX.
 */
public class MainActivity extends AndroidApplication {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Casino casino = new Casino();
		AndroidClient client = new AndroidClient(casino);
		casino.setConnector(client);
		casino.setPlatformResolver(new Resolver());
		client.checkInternetConnection(true);
		startService(new Intent(this, GameNotificationService.class));
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// Accelerometer and compass stay off, so libGDX does not register sensor listeners for
		// them.
		config.useAccelerometer = false;
		config.useCompass = false;
		initialize(casino, config);
	}

	/**
	 * The game's platform services. A nested class, since Context has its own getDeviceId().
	 */
	private class Resolver implements PlatformResolver {

		@Override
		public String getDeviceName() {
			return Build.MANUFACTURER + " " + Build.MODEL;
		}

		@Override
		public String getDeviceId() {
			// The activity's content resolver is reached through the enclosing MainActivity
			// instance.
			return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		@Override
		public String getDefaultLanguage() {
			return Locale.getDefault().getLanguage();
		}

		/**
		 * The app's string resource named code, filled with args; code itself when there is none.
		 */
		@Override
		public String format(String code, Object... args) {
			// getIdentifier returns 0 when no string resource has that name. code is then used as
			// the format pattern itself, so any % sequences in it are filled from args.
			int id = getResources().getIdentifier(code, "string", getPackageName());
			return id == 0 ? String.format(code, args) : getString(id, args);
		}

		/**
		 * The bitmap font shipped under that name; text and charSize are what it was made for.
		 */
		@Override
		public BitmapFont loadFont(String name, String text, int charSize) {
			// Only name picks the file under font/; text and charSize are not used here. The true
			// argument flips the glyphs for the game's y-down camera.
			return new BitmapFont(Gdx.files.internal("font/" + name + ".fnt"), true);
		}

		/**
		 * Decodes a downloaded PNG or JPEG; null when it is not an image.
		 */
		@Override
		public Pixmap formatBitmap(InputStream input) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// The whole stream is copied into memory, since this Pixmap constructor decodes
				// from a byte array.
				for (int n; (n = input.read(buffer)) > 0;) bytes.write(buffer, 0, n);
				byte[] data = bytes.toByteArray();
				// Pixmap throws a runtime exception on bytes it cannot decode, which the second
				// catch turns into null.
				return new Pixmap(data, 0, data.length);
			} catch (IOException e) {
				return null;
			} catch (RuntimeException e) {
				return null;
			}
		}
	}
}
