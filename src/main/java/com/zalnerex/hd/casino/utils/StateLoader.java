/*
 * Resolves texture regions and nine-patches by name across a list of atlas files loaded through
 * the game's asset manager. load() only queues each path, so the lookup methods may run only after
 * the manager has finished loading: the first lookup fetches every atlas from it and caches them
 * in path order. Each lookup scans the atlases in that order and stops at the first match.
 */
package com.zalnerex.hd.casino.utils;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.hd.impl.Game;
import com.zalnerex.hd.impl.Loader;

public class StateLoader implements Loader {
	
	private Game game;
	
	private TextureAtlas[] atlas;
	private String[] atlasPath; 
	
	
	public StateLoader (Game game, String[] path) {
		this.game = game;
		this.atlasPath = path;
	}
	
	@Override
	public void load() {
		for (String path : atlasPath) {
			game.getAssetManager().load(path, TextureAtlas.class);
		}
	}
	
	
	@Override
	public void unload() {
	}

	/**
	 * Returns null when no atlas has the name. A found region is flipped on y only once, because
	 * the isFlipY check keeps a later lookup of the same region from flipping it back.
	 */
	public synchronized TextureAtlas.AtlasRegion assignRegion(String path) {
		if (atlas == null) {
			atlas = new TextureAtlas[atlasPath.length];
			for (int i = 0; i < atlasPath.length; i++) {
				atlas[i] = game.getAssetManager().get(atlasPath[i], TextureAtlas.class);
			}
		}
		
		TextureAtlas.AtlasRegion region = null;
		for (int i = 0; i < atlas.length; i++)  {
			region = atlas[i].findRegion(path);
			if (region != null) {
				region.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				if (!region.isFlipY())
					region.flip(false, true);
				break;
			}
		}
		return region;
	}
	
	public synchronized Array<TextureAtlas.AtlasRegion> assignRegions(String path) {
		if (atlas == null) {
			atlas = new TextureAtlas[atlasPath.length];
			for (int i = 0; i < atlasPath.length; i++) {
				atlas[i] = game.getAssetManager().get(atlasPath[i], TextureAtlas.class);
			}
		}
		
		Array<TextureAtlas.AtlasRegion> region = null;
		for (int i = 0; i < atlas.length; i++) {
			// findRegions gives an empty array when the name is absent, so with no match anywhere
			// the last atlas's empty array is returned; null comes back only when there are no
			// paths.
			region = atlas[i].findRegions(path);
			if (region.size > 0)
				break;
		}
		
		if (region != null) {
			for (TextureAtlas.AtlasRegion r : region) {
				r.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				if (!r.isFlipY())
					r.flip(false, true);
			}
		}else
			return region;
		
		return region;
	}
	
	public synchronized NinePatch assignPatch(String path) {
		if (atlas == null) {
			atlas = new TextureAtlas[atlasPath.length];
			for (int i = 0; i < atlasPath.length; i++) {
				atlas[i] = game.getAssetManager().get(atlasPath[i], TextureAtlas.class);
			}
		}
		NinePatch patch = null;
		for (int i = 0; i < atlas.length; i++) {
			// Patches are returned without the filtering and flipping that the region lookups
			// apply.
			patch = atlas[i].createPatch(path);
			if (patch != null)
				break;
		}
		return patch;
	}
	
	
}
