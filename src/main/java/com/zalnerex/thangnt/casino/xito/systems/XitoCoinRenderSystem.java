/*
 * Draws coin entities with the atlas region named by each coin's name and value, in ascending z
 * order. assignResource indexes every atlas region under "name_index". inserted resolves a coin's
 * region once, sizes its XitoDimension and adds it to a private draw list, and removed undoes
 * both. Each frame the list is sorted by z and each coin whose delay has run out is drawn at its
 * natural size.
 */
package com.zalnerex.thangnt.casino.xito.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntitySystem;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.thangnt.casino.xito.components.XitoCoinInfo;
import com.zalnerex.thangnt.casino.xito.components.XitoDimension;
import com.zalnerex.thangnt.casino.xito.components.XitoExpires;
import com.zalnerex.thangnt.casino.xito.components.XitoPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class XitoCoinRenderSystem extends EntitySystem {
	ComponentMapper<XitoPosition> pm;
	ComponentMapper<XitoCoinInfo> cm;
	ComponentMapper<XitoExpires> em;
	private SpriteBatch batch;
	/**
	 * Keys join a region's name and index with an underscore, so region "coin" with index 3 is
	 * stored as "coin_3".
	 */
	private HashMap<String, TextureAtlas.AtlasRegion> regions;
	/**
	 * Entity id to the region resolved for it at insertion, so drawing needs no string building.
	 */
	private HashMap<Integer, TextureAtlas.AtlasRegion> regionsByEntity;
	private List<Entity> sortedEntities;
	
	@SuppressWarnings("unchecked")
	public XitoCoinRenderSystem() {
		super(Filter.allComponents(XitoPosition.class, XitoCoinInfo.class));
	}
	
	/**
	 * Must run before coin entities are inserted; an entity inserted earlier finds no region and
	 * is never drawn.
	 */
	public void assignResource(TextureAtlas resource) {
		for(TextureAtlas.AtlasRegion r : resource.getRegions()) {
			r.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			if(!r.isFlipY()) r.flip(false, true);
			regions.put(r.name + "_" + r.index, r);
		}
	}
	
	public void setSpriteBatch(SpriteBatch batch) {
		this.batch = batch;
	}
	
	@Override
	protected void processEntities(Array<Entity> entities) {
		// Sorted on every frame by ascending z through a stable sort, so coins with higher z are
		// drawn later and appear on top.
		Collections.sort(sortedEntities, comparator);
		for(int i = 0; sortedEntities.size() > i; i++) {
			process(sortedEntities.get(i));
		}
	}
	
	Comparator<Entity> comparator = new Comparator<Entity>() {
		@Override
		public int compare(Entity e1, Entity e2) {
			int i = 0;
			if(pm.has(e1) && pm.has(e2)) {
				XitoPosition p1 = pm.getSafe(e1);
				XitoPosition p2 = pm.getSafe(e2);
				if(p1.z > p2.z) i = 1;
				else if(p1.z < p2.z) i = -1; 
			}
		
			return i;
		}
	};

	protected void process(Entity e) {
		if((!pm.has(e)) || (!cm.has(e))) return;
		
		XitoPosition p = pm.getSafe(e);
		XitoCoinInfo c = cm.getSafe(e);
		
		TextureAtlas.AtlasRegion region = regionsByEntity.get(e.id);
		// Coins whose name and value matched no region are skipped.
		if(region == null) return;
		float w = Math.abs(region.getRegionWidth());
		float h = Math.abs(region.getRegionHeight());
		
		// Unlike the card renderer, the delay is not reset, so it stays at zero or below once it
		// runs out.
		if(c.delayRenderer > 0) {
			c.delayRenderer -= world.getDelta();
			return;
		} 
		
		batch.draw(region, p.x , p.y, w/2f,h/2f, w, h, 1, 1, 0);

	}

	@Override
	protected boolean checkProcessing() {
		return true;
	}

	@Override
	public void initialize() {
		pm = world.getMapper(XitoPosition.class);
		cm = world.getMapper(XitoCoinInfo.class);
		regions = new HashMap<String, TextureAtlas.AtlasRegion>();
		regionsByEntity = new HashMap<Integer, TextureAtlas.AtlasRegion>();
		sortedEntities = new ArrayList<Entity>();
	}

	@Override
	protected void inserted(Entity e) {
		XitoCoinInfo c = cm.get(e);
		XitoDimension dim = e.getComponent(XitoDimension.class);
		int i = c.value;
		// The key must match an atlas region's name and index, e.g. name "coin" with value 3 looks
		// up "coin_3".
		TextureAtlas.AtlasRegion region = regions.get(c.name + "_" + i);
		if(region != null) {
			dim.width = Math.abs(region.getRegionWidth());
			dim.height = Math.abs(region.getRegionHeight());
			regionsByEntity.put(e.id, region);
		}
		
		sortedEntities.add(e);
	}
	
	@Override
	protected void removed (Entity e) {
		// Both the map entry and the list entry are dropped so neither keeps a deleted entity.
		regionsByEntity.remove(e.id);
		sortedEntities.remove(e);
	}
}
