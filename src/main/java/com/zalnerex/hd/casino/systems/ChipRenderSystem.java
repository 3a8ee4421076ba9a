/*
 * Draws every entity that has both a Position and a Chip component through a shared SpriteBatch,
 * ordered by ascending z, scaled and faded by the chip's own values. assignResource fills a
 * name-to-region table, and inserted uses it to bind each new entity to the region named by its
 * chip. So initialize must run before assignResource, since it creates the tables, and the atlas
 * must be loaded before chips are inserted. The batch comes from setSpriteBatch, and begin/end are
 * not called here.
 */
package com.zalnerex.hd.casino.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntitySystem;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.hd.casino.components.Chip;
import com.zalnerex.hd.casino.components.Position;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ChipRenderSystem extends EntitySystem {
	/**
	 * Must be set through setSpriteBatch before the first frame, or process fails on a null batch.
	 */
	private SpriteBatch batch;
	private HashMap<String, AtlasRegion> regions;
	ComponentMapper<Position> pm;
	ComponentMapper<Chip> cm;
	/**
	 * Keyed by entity id; the region is fixed at insertion, so a later change to the chip's name
	 * does not change its sprite.
	 */
	private HashMap<Integer,AtlasRegion> regionsByEntity;
	
	/**
	 * Kept in step by inserted and removed, and sorted again every frame.
	 */
	private List<Entity> sortedEntities;
	
	public ChipRenderSystem() {
		super(Filter.allComponents(Position.class, Chip.class));
	}
	
	@Override
	protected void processEntities(Array<Entity> entities) {
		// The entities argument is ignored; the system's own list is sorted in place.
		// Collections.sort is stable, so chips with equal z keep their insertion order.
		Collections.sort(sortedEntities, comparator);

		for (int i = 0; sortedEntities.size() > i; i++) {
			process(sortedEntities.get(i));
		}
	}
	
	// Orders entities by ascending z so higher chips are drawn last
	Comparator<Entity> comparator = new Comparator<Entity>() {
		@Override
		public int compare(Entity e1, Entity e2) {

			int i = 0;
			// An entity without a Position compares equal to everything.
			if (pm.has(e1) && pm.has(e2)) {
				Position p1 = pm.getSafe(e1);
				Position p2 = pm.getSafe(e2);

				if (p1.z > p2.z) {
					i = 1;
				} else if (p1.z < p2.z) {
					i = -1;
				}
			}
			return i;
		}
	};
	
	public void assignResource(TextureAtlas resource) {
		for(AtlasRegion r : resource.getRegions()){ 
			r.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            // Only unflipped regions are flipped, because a second flip would undo the first, so
            // every stored region ends up flipped on Y.
            if (! r.isFlipY())  r.flip(false, true);
            regions.put(r.name, r);
		}
	}
	
	protected void process(Entity e) {

		if(pm.has(e) && cm.has(e)) {
			Position position = pm.getSafe(e);
			Chip chip = cm.get(e);
			
			
			 // Chips whose name had no region at insertion have no entry and are skipped here,
			 // though they stay in the sorted list.
			 AtlasRegion spriteRegion = regionsByEntity.get(e.id);
		        
		     if (spriteRegion != null) {
		    	 float width = Math.abs(spriteRegion.getRegionWidth());
		    	 float height = Math.abs(spriteRegion.getRegionHeight());
		
		    	 Color batchColor = batch.getColor();
		    	 // Only alpha comes from the chip; the red, green and blue tint of the batch is
		    	 // kept.
		    	 batch.setColor(batchColor.r, batchColor.g, batchColor.b, chip.alpha);
		    	 // The origin is the region's centre, so scaling happens about the middle: a 64×64
		    	 // region at scale 0.5 draws 32×32 around (x+32, y+32).
		    	 batch.draw(spriteRegion, position.x, position.y, width / 2, height / 2, width, height, chip.scale, chip.scale, 0.0f);
		    	 
		    	 
		    	  batch.setColor(batchColor);
		     }
	        
		}	
	}
	
	public void setSpriteBatch(SpriteBatch batch) {
		this.batch = batch;
	}

	@Override
	public void initialize() {
		pm = world.getMapper(Position.class);
		cm = world.getMapper(Chip.class);
		regions = new HashMap<String, TextureAtlas.AtlasRegion>();
		regionsByEntity = new HashMap<Integer, TextureAtlas.AtlasRegion>();
		sortedEntities = new ArrayList<Entity>();
	}
	
	@Override
	protected void inserted(Entity e) {
		AtlasRegion texture = regions.get(cm.get(e).name);
		if(texture != null) {
			regionsByEntity.put(e.id, texture);
		}
		sortedEntities.add(e);
	}

	@Override
	protected void removed(Entity e) {
		regionsByEntity.remove(e.id);
		sortedEntities.remove(e);
	}
}
