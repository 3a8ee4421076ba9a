/*
 * Two process-wide maps keyed by avatar URL. GameState looks textures up in storage when it opens
 * the player board, and falls back to a default image on a miss.
 */
package com.zalnerex.hd.casino.core;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloaded avatars keyed by their URL: the textures and the pixmaps they were made from. Read on
 * the download threads and written on the GL thread, so both maps are synchronized.
 */
public class CloudTextureStorage {

	public static Map<String, Texture> storage = Collections.synchronizedMap(new HashMap<String, Texture>());

	public static Map<String, Pixmap> cache = Collections.synchronizedMap(new HashMap<String, Pixmap>());
}
