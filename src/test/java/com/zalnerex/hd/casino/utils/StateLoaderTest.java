/*
 * Checks StateLoader's region lookup across several atlases: the first atlas holding a name wins,
 * returned regions are flipped on y, a missing name gives null, and an indexed name returns every
 * frame. The private atlas field is filled by reflection, so no pack file is read. Draws.start
 * supplies the Gdx state that building each Texture needs.
 */
package com.zalnerex.hd.casino.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.zalnerex.hd.casino.systems.Draws;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StateLoaderTest {

	@Test
	public void regionsComeFromTheFirstAtlasHoldingThemFlippedOnce() throws Exception {
		Draws.start();
		TextureAtlas first = Draws.atlas(8, 8, "button"), second = Draws.atlas(8, 8, "button", "spin#0", "spin#1");
		// The game is null; the test calls only assignRegion and assignRegions.
		StateLoader loader = new StateLoader(null, new String[] {"first.pack", "second.pack"});
		// The atlases as the game's AssetManager would hand them over once loaded.
		Field atlas = StateLoader.class.getDeclaredField("atlas");
		atlas.setAccessible(true);
		atlas.set(loader, new TextureAtlas[] {first, second});
		assertSame(first.getRegions().get(0), loader.assignRegion("button"));
		// Even on a second lookup isFlipY is still true, so repeat calls do not flip the region
		// back.
		assertTrue(loader.assignRegion("button").isFlipY());
		assertNull(loader.assignRegion("none"));
		// "spin" exists only in the second atlas, so the lookup goes past the first one.
		assertEquals(2, loader.assignRegions("spin").size);
		assertTrue(loader.assignRegions("spin").get(1).isFlipY());
	}
}
