/*
 * Test batch whose three draw overloads each fill their own list: drawn for region draws, copies
 * for source-rectangle texture draws and texts for glyph vertex arrays. start prepares the Gdx
 * statics and must run before any Texture or SpriteBatch is created. atlas and cards build atlases
 * whose regions all share one blank texture. countdownThenViewer sets up and draws a two-user
 * scene for UserRenderSystem. Tests read the lists and clear them between frames.
 */
package com.zalnerex.hd.casino.systems;

import com.artemis.Entity;
import com.artemis.World;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.NumberUtils;
import com.zalnerex.hd.casino.components.User;
import com.zalnerex.hd.casino.core.CloudTextureStorage;
import com.zalnerex.hd.casino.core.EntityFactory;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * A SpriteBatch that writes down what it is asked to draw ("name x alpha") instead of drawing, on
 * the host's GL stand-in, with an application and a display that answer zero.
 */
public class Draws extends SpriteBatch {

	/**
	 * Each entry is "name[#index] x alpha", with x rounded to a whole number and alpha to one
	 * decimal, e.g. "gold_number#5 490 1.0".
	 */
	public List<String> drawn = new ArrayList<String>();

	/** The strings drawn in {@link #font}, read back from the glyphs' texture corners. */
	public List<String> texts = new ArrayList<String>();
	/**
	 * Must be set before any vertex-array draw, because that overload looks up glyphs in this
	 * font.
	 */
	public BitmapFont font;

	/** The tint ("r g b") of each texture drawn from a source rectangle, such as an avatar copy. */
	public List<String> copies = new ArrayList<String>();

	public static Draws start() {
		// Natives loading is switched off and Gdx.gl, gl20, graphics and app are assigned before
		// the constructor runs, because SpriteBatch builds its mesh and shader through these
		// statics.
		GdxNativesLoader.disableNativesLoading = true;
		Gdx.gl = Gdx.gl20 = new AndroidGL20();
		Gdx.graphics = stub(Graphics.class);
		Gdx.app = stub(Application.class);
		return new Draws();
	}

	/** Answers 0, false or null, and is equal only to itself. */
	static <T> T stub(Class<T> type) {
		// equals compares identity, so a proxy equals only itself. Any other method returning int
		// gives 0, boolean gives false, and every other return type gives null.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) ->
				method.getName().equals("equals") ? proxy == args[0]
						: method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null));
	}

	/** Regions w x h; "name#i" gives a region with index i. */
	public static TextureAtlas atlas(int w, int h, String... names) {
		// Every region covers the whole shared w x h texture. An index of -1 marks a name without
		// "#", which draw then prints without an index.
		TextureAtlas atlas = new TextureAtlas();
		Texture texture = new Texture(new Pixmap(w, h, Pixmap.Format.RGBA8888));
		for (String name : names) {
			String[] part = name.split("#");
			atlas.addRegion(part[0], texture, 0, 0, w, h).index = part.length > 1 ? Integer.parseInt(part[1]) : -1;
		}
		return atlas;
	}

	/** The card faces "card" 0..52 and "card_mark", each w x h. */
	public static TextureAtlas cards(int w, int h) {
		// Indexes 0 to 52 give 53 faces; with card_mark that is 54 names.
		String[] names = new String[54];
		for (int i = 0; i < 53; i++) names[i] = "card#" + i;
		names[53] = "card_mark";
		return atlas(w, h, names);
	}

	@Override
	public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height,
			float scaleX, float scaleY, float rotation) {
		TextureAtlas.AtlasRegion r = (TextureAtlas.AtlasRegion) region;
		// The packed colour's top byte is alpha in 0..255. Dividing by 25.5, rounding and dividing
		// by 10 gives one decimal, e.g. 128 / 25.5 = 5.02, rounded to 5, giving 0.5. The unsigned
		// shift keeps alphas above 127 positive.
		drawn.add(r.name + (r.index >= 0 ? "#" + r.index : "") + " " + Math.round(x) + " " + Math.round((NumberUtils.floatToIntColor(getPackedColor()) >>> 24) / 25.5f) / 10f);
	}

	@Override
	public void draw(Texture texture, float x, float y, float width, float height, int srcX, int srcY, int srcWidth,
			int srcHeight, boolean flipX, boolean flipY) {
		// Only the batch tint at the time of the call is kept; position and source rectangle are
		// ignored.
		copies.add(getColor().r + " " + getColor().g + " " + getColor().b);
	}

	/** Users at x 0 with a running countdown and at x 100 viewing with a downloaded avatar, drawn once. */
	public static void countdownThenViewer(World world) {
		// The viewer's User.avatar below names this storage key.
		CloudTextureStorage.storage.put("avatar", new Texture(new Pixmap(4, 4, Pixmap.Format.RGBA8888)));
		Entity playing = EntityFactory.createUser(world, 0, 0, "a", "1", 0, 1, false, null);
		playing.getComponent(User.class).duration = 10;
		playing.addToWorld();
		Entity viewer = EntityFactory.createUser(world, 100, 0, "b", "2", 0, 0, false, null);
		viewer.getComponent(User.class).avatar = "avatar";
		viewer.addToWorld();
		// A single process draws both users; the caller begins the batch first, as
		// RenderSystemsTest does.
		world.process();
	}

	@Override
	public void draw(Texture texture, float[] vertices, int offset, int count) {
		String text = "";
		// SpriteBatch uses 20 floats per glyph quad: four vertices of x, y, colour, u and v.
		// Floats 3 and 4 are the first vertex's u and v, matched against each printable ASCII
		// glyph to read its character back; unmatched quads add nothing.
		for (int i = offset; i < offset + count; i += 20) {
			for (char c = ' '; c < 127; c++) {
				BitmapFont.Glyph g = font.getData().getGlyph(c);
				if (g != null && g.u == vertices[i + 3] && g.v == vertices[i + 4]) {
					text += c;
					break;
				}
			}
		}
		texts.add(text);
	}
}
