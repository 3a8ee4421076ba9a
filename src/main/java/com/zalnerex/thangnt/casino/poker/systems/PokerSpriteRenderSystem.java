/*
 * Draws each entity that has a position and a sprite with one shared SpriteBatch, in ascending z
 * order. Atlas regions are stored by name through assignResource and looked up once when an entity
 * is inserted, then cached by entity id. A sprite whose name had no region at insertion stays in
 * the draw list but is skipped every frame. initialize creates the maps, so it must run before
 * assignResource, and setSpriteBatch must be called before any frame is processed.
 */
package com.zalnerex.thangnt.casino.poker.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntitySystem;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.thangnt.casino.poker.components.PokerPosition;
import com.zalnerex.thangnt.casino.poker.components.PokerSprite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class PokerSpriteRenderSystem extends EntitySystem{

	ComponentMapper<PokerPosition> pm;
	ComponentMapper<PokerSprite> sm;
	private HashMap<String, AtlasRegion> regions;
	private HashMap<Integer, AtlasRegion> regionsByEntity;
	private SpriteBatch batch;
	private List<Entity> sortedEntities;

	/**
	 * Orders by z ascending so higher z is drawn later, on top; if either entity lacks a position
	 * they compare equal.
	 */
	Comparator<Entity> comparator = new Comparator<Entity>() {
		@Override
		public int compare(Entity e1, Entity e2) {
			int i = 0;
			if (pm.has(e1) && pm.has(e2)) {
				PokerPosition p1 = pm.getSafe(e1);
				PokerPosition p2 = pm.getSafe(e2);
				if (p1.z > p2.z) {
					i = 1;
				} else if (p1.z < p2.z) {
					i = -1;
				}
			}
			return i;
		}
	};

	@SuppressWarnings("unchecked")
	public PokerSpriteRenderSystem() {
		super(Filter.allComponents(PokerPosition.class, PokerSprite.class));
	}

	/**
	 * A later region with the same name replaces an earlier one; regions must be assigned before
	 * entities are inserted, because inserted reads this map only once per entity.
	 */
	public void assignResource(TextureAtlas resource) {
		for (AtlasRegion r : resource.getRegions()) {
			r.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			// The isFlipY check stops a second assignment of the same atlas from flipping a region
			// back.
			if (!r.isFlipY()) {
				r.flip(false, true);
			}
			regions.put(r.name, r);
		}
	}

	public void setSpriteBatch(SpriteBatch batch) {
		this.batch = batch;
	}

	@Override
	public void initialize() {
		pm = world.getMapper(PokerPosition.class);
		sm = world.getMapper(PokerSprite.class);
		regions = new HashMap<String, AtlasRegion>();
		regionsByEntity = new HashMap<Integer, AtlasRegion>();
		sortedEntities = new ArrayList<Entity>();
	}

	@Override
	protected void inserted(Entity e) {
		PokerSprite sprite = sm.getSafe(e);
		AtlasRegion region = regions.get(sprite.name);
		if (region != null) {
			regionsByEntity.put(e.id, region);
		}
		sortedEntities.add(e);
	}

	protected void process(Entity e) {
		if (pm.has(e) && sm.has(e)) {
			PokerPosition position = pm.getSafe(e);
			PokerSprite sprite = sm.get(e);
			AtlasRegion spriteRegion = regionsByEntity.get(e.id);
			
			if (spriteRegion != null) {
				// Cache Color
				Color color = batch.getColor();
				batch.setColor(sprite.r, sprite.g, sprite.b, sprite.a);

				float width = Math.abs(spriteRegion.getRegionWidth());
				float height = Math.abs(spriteRegion.getRegionHeight());

				// An origin at half width and height makes scale and rotation pivot on the
				// region's centre, while position.x and position.y place its corner.
				batch.draw(spriteRegion, position.x, position.y, width / 2, height / 2, width, height,
							sprite.scaleX, sprite.scaleY, sprite.rotation);

				// Reset Color
				batch.setColor(color);
			}
		}
	}

	@Override
	protected void processEntities(Array<Entity> entities) {
		// Sorts the system's own list every frame because z can change between frames;
		// Collections.sort is stable, so entities with equal z keep their insertion order.
		Collections.sort(sortedEntities, comparator);
		for (int i = 0; sortedEntities.size() > i; i++) {
			process(sortedEntities.get(i));
		}
	}

	@Override
	protected void removed(Entity e) {
		regionsByEntity.remove(e.id);
		sortedEntities.remove(e);
	}

	@Override
	protected boolean checkProcessing() {
		return true;
	}
}
