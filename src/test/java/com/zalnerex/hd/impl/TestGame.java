/*
 * Supplies a headless Game and Gdx setup for the tests, plus a SpriteBatch that records each draw
 * as a string, so assertions compare text instead of pixels. Building a TestGame replaces the
 * static Gdx.graphics, Gdx.input and Gdx.files for every later caller. Each test therefore builds
 * one before any widget or font that reads them, and the most recent one built is the one in
 * effect. Interface stubs come from a dynamic proxy. The input stub reads the static touched flag
 * on every call, so a test can change the touch state after setup.
 */
package com.zalnerex.hd.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Logger;
import com.badlogic.gdx.utils.NumberUtils;
import com.zalnerex.hd.casino.systems.Draws;
import com.zalnerex.hd.input.keyboard.VirtualKeyboard;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * A Game for the parts that take one: the y-down 800x480 camera, a viewport in a screen of the given
 * size, a keyboard and assets from src/main/assets. It puts that screen, a touch screen that is
 * touched while {@link #touched} is set, and the assets' files into Gdx, on the host's GL stand-in.
 */
public class TestGame extends Game {

	/**
	 * Static, so every instance shares it and the Input stub reads it live; each constructor
	 * clears it, which keeps a true left by one test from reaching the next.
	 */
	public static boolean touched;

	public final Rectangle viewport;
	public final OrthographicCamera camera = new OrthographicCamera();
	public final VirtualKeyboard keyboard = new VirtualKeyboard();
	public final AssetManager assets;

	public TestGame(float x, float y, float width, float height, int screenWidth, int screenHeight) {
		Draws.start();
		// Only getWidth and getHeight carry values; every other Graphics method answers zero,
		// false or null through the stub's defaults.
		Gdx.graphics = stub(Graphics.class, "getWidth", screenWidth, "getHeight", screenHeight);
		// The null answer makes isTouched return the touched flag as it is at call time, not a
		// value fixed here.
		Gdx.input = stub(Input.class, "isTouched", null);
		Gdx.files = new AndroidFiles(RuntimeEnvironment.getApplication().getAssets());
		touched = false;
		viewport = new Rectangle(x, y, width, height);
		// Flipping y puts 0,0 at the top left, which is why the font below is loaded flipped too.
		camera.setToOrtho(true, VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
		assets = new AssetManager();
	}

	/** Answers the named methods with the values after them (null: {@link #touched}), others 0 or null. */
	static <T> T stub(Class<T> type, Object... answers) {
		// Answers are name/value pairs scanned in order, so the first pair whose name matches wins
		// and all overloads of that name share one answer; a value whose boxed type does not fit
		// the method's return type fails when the proxy unboxes it.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			for (int i = 0; i < answers.length; i += 2) {
				if (answers[i].equals(method.getName())) return answers[i + 1] == null ? touched : answers[i + 1];
			}
			Class<?> r = method.getReturnType();
			// A one-element array of a primitive type holds that type's default, so this yields a
			// boxed 0, 0f or false; returning null for a primitive return would make the proxy
			// throw, while void and object returns get null.
			return r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
		}));
	}

	public BitmapFont font() {
		// The true flag flips glyphs to match the y-down camera; each call loads a new font.
		return new BitmapFont(Gdx.files.internal("font/MyriadPro-Regular-15.fnt"), true);
	}

	/** A w x h region of that name. */
	public static TextureAtlas.AtlasRegion region(String name, int w, int h) {
		return Draws.atlas(w, h, name).findRegion(name);
	}

	/**
	 * Writes down each region drawn: "name x,y" and " *scale" when scaled, " @" + degrees when rotated,
	 * " a" + alpha when not opaque.
	 */
	public static class Batch extends SpriteBatch {
		public final List<String> drawn = new ArrayList<String>();

		@Override
		public void draw(TextureRegion region, float x, float y, float width, float height) {
			// Forwards with origin 0, scale 1 and no rotation, so both overloads produce the same
			// record with no suffixes.
			draw(region, x, y, 0, 0, width, height, 1, 1, 0);
		}

		@Override
		public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height,
				float scaleX, float scaleY, float rotation) {
			// The packed colour becomes an int whose top byte is alpha, so shifting right by 24
			// gives 0..255; an alpha near 0.5 gives about 127 / 255 = 0.498, recorded as " a0.5".
			float alpha = (NumberUtils.floatToIntColor(getPackedColor()) >>> 24) / 255f;
			// Names come from the cast, so only atlas regions can be drawn here; only scaleX is
			// checked for scaling, and an alpha of 0.95 or more counts as opaque. A draw of "ok"
			// at 99.6,0 with scale 1.5 and rotation 89.6 is recorded as "ok 100,0 *1.5 @90".
			drawn.add(((TextureAtlas.AtlasRegion) region).name + " " + Math.round(x) + "," + Math.round(y)
					+ (scaleX != 1 ? " *" + scaleX : "") + (rotation != 0 ? " @" + Math.round(rotation) : "") + (alpha < 0.95f ? " a" + Math.round(alpha * 10) / 10f : ""));
		}
	}

	@Override
	public boolean changeState(String newState) {
		// Every state change is refused.
		return false;
	}

	@Override
	public void setPlatformResolver(PlatformResolver pr) {
	}

	@Override
	public PlatformResolver getPlatformResolver() {
		return null;
	}

	@Override
	public VirtualKeyboard getVirtualKeyboard() {
		return keyboard;
	}

	@Override
	public SpriteBatch getSpriteBatch() {
		return null;
	}

	@Override
	public SpriteBatch getShaderBatch() {
		return null;
	}

	@Override
	public Camera getCamera() {
		return camera;
	}

	@Override
	public AssetManager getAssetManager() {
		return assets;
	}

	@Override
	public Rectangle getViewPort() {
		return viewport;
	}

	@Override
	public ShapeRenderer getShapeRenderer() {
		return null;
	}

	@Override
	public Logger getLogger() {
		return null;
	}

	@Override
	public void create() {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void render() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}
}
