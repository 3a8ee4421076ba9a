/*
 * Draws winning-coin entities (XitoCoinWin) from atlas regions chosen by name and value, in
 * ascending z order. Every atlas region is indexed under "name_index" by assignResource, and each
 * entity's region is resolved once in inserted, which also sizes its XitoDimension and adds it to
 * a draw list. Each frame that list is sorted by z, and every entity whose render delay has run
 * out is drawn unscaled, centred on its origin. removed clears the entity from both the region map
 * and the list.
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
import com.zalnerex.thangnt.casino.xito.components.XitoCoinWin;
import com.zalnerex.thangnt.casino.xito.components.XitoDimension;
import com.zalnerex.thangnt.casino.xito.components.XitoExpires;
import com.zalnerex.thangnt.casino.xito.components.XitoPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class XitoCoinWinRenderSystem extends EntitySystem {
	ComponentMapper<XitoPosition> pm;
	ComponentMapper<XitoCoinWin> cm;
	ComponentMapper<XitoExpires> em;
	private SpriteBatch batch;
	/**
	 * Region "chip" with index 2 is stored under "chip_2".
	 */
	private HashMap<String, TextureAtlas.AtlasRegion> regions;
	/**
	 * Holds the region picked for each entity id at insertion, so process only does a lookup.
	 */
	private HashMap<Integer, TextureAtlas.AtlasRegion> regionsByEntity;
	private List<Entity> sortedEntities;
	
	@SuppressWarnings("unchecked")
	public XitoCoinWinRenderSystem() {
		super(Filter.allComponents(XitoPosition.class, XitoCoinWin.class));
	}
	
	/**
	 * Call before any win entity is inserted, because inserted needs the regions to be present.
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
		// The stable sort by ascending z means higher-z entities are drawn last and so on top;
		// equal z keeps insertion order.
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
		XitoCoinWin c = cm.getSafe(e);
		
		TextureAtlas.AtlasRegion region = regionsByEntity.get(e.id);
		// Entities with no matching region are not drawn.
		if(region == null) return;
		float w = Math.abs(region.getRegionWidth());
		float h = Math.abs(region.getRegionHeight());
		
		// Each frame subtracts the world delta until the delay is no longer positive; drawing
		// starts on the first frame after that.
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
		cm = world.getMapper(XitoCoinWin.class);
		regions = new HashMap<String, TextureAtlas.AtlasRegion>();
		regionsByEntity = new HashMap<Integer, TextureAtlas.AtlasRegion>();
		sortedEntities = new ArrayList<Entity>();
	}

	@Override
	protected void inserted(Entity e) {
		XitoCoinWin c = cm.get(e);
		XitoDimension dim = e.getComponent(XitoDimension.class);
		int i = c.value;
		// Looks up the name and value joined by an underscore; a missing key leaves the dimension
		// untouched and the entity undrawn.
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
		// Clearing both structures keeps the draw list and map limited to live entities.
		regionsByEntity.remove(e.id);
		sortedEntities.remove(e);
	}
}
