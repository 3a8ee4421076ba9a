/*
 * Draws a coin sprite for each entity that has a position and coin info, with the lowest z drawn
 * first. assignResource fills an atlas lookup. inserted picks each entity's region once from its
 * coin name and value and copies the region's size into its PokerDimension. processEntities
 * re-sorts the tracked entities by z every frame and draws each one once its render delay has run
 * out. initialize must run before assignResource, assignResource before entities arrive, and
 * setSpriteBatch before the first frame; the batch is only drawn to here, never begun or ended.
 */
package com.zalnerex.thangnt.casino.poker.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntitySystem;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.thangnt.casino.poker.components.PokerCoinInfo;
import com.zalnerex.thangnt.casino.poker.components.PokerDimension;
import com.zalnerex.thangnt.casino.poker.components.PokerExpires;
import com.zalnerex.thangnt.casino.poker.components.PokerPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class PokerCoinRenderSystem extends EntitySystem {

	private SpriteBatch batch;

	ComponentMapper<PokerCoinInfo> cm;	
	ComponentMapper<PokerExpires> em;	
	ComponentMapper<PokerPosition> pm;
	
	/**
	 * Keyed by region name, "_" and atlas index, so "coin" at index 5 becomes "coin_5"; a later
	 * region with the same key replaces the earlier one.
	 */
	private HashMap<String, TextureAtlas.AtlasRegion> regions;
	private HashMap<Integer, TextureAtlas.AtlasRegion> regionsByEntity;
	
	/**
	 * Tracked entities in insertion order; processEntities draws from this list, not from the
	 * array it is handed.
	 */
	private List<Entity> sortedEntities;
	
	/**
	 * Ascending z, so higher z is drawn later and lands on top; entities without a position
	 * compare equal, and the stable sort keeps their previous order.
	 */
	Comparator<Entity> comparator = new Comparator<Entity>() {
        @Override
        public int compare(Entity e1, Entity e2) {
        	if( pm.has(e1) && pm.has(e2) ){
	        	PokerPosition p1 = pm.getSafe(e1);
	        	PokerPosition p2 = pm.getSafe(e2);
	            return p1.z > p2.z ? 1 : (p1.z < p2.z ? -1 : 0);
        	}else{
        		return 0;
        	}
        }
	};

	
	@SuppressWarnings("unchecked")
	public PokerCoinRenderSystem() {
		super(Filter.allComponents(PokerPosition.class, PokerCoinInfo.class));
	}

	public void assignResource( TextureAtlas resource){
		for( TextureAtlas.AtlasRegion r : resource.getRegions() ){
			r.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			// Flipping only regions not yet flipped lets a second call with the same atlas leave
			// them flipped rather than turning them back.
			if ( !r.isFlipY() ){
				r.flip(false, true);
			}
			regions.put(r.name+"_"+r.index, r);
		}
	}
	public void setSpriteBatch(SpriteBatch batch) {
		this.batch = batch;
	}

	@Override
	protected void processEntities(Array<Entity> entities) {	
		Collections.sort(sortedEntities, comparator);
		
		for ( int i =0; sortedEntities.size() > i; i++ ){
			process(sortedEntities.get(i));
		}
	}

	protected void process(Entity e) {
		if (!pm.has(e) || !cm.has(e) ) {
			return;
		}
		PokerPosition position = pm.getSafe(e);
		PokerCoinInfo coinInfo = cm.getSafe(e);
		TextureAtlas.AtlasRegion spriteRegion = regionsByEntity.get(e.id);
		if (spriteRegion == null) return;
		
		float width = Math.abs(spriteRegion.getRegionWidth());
		float height = Math.abs(spriteRegion.getRegionHeight());
		
		// A positive delayRenderer is reduced by the frame delta and nothing is drawn; 0.05 with
		// deltas of 0.02 skips three frames and draws on the fourth.
		if( coinInfo.delayRenderer > 0 ){
			coinInfo.delayRenderer -= world.getDelta();
		}else{
			batch.draw(spriteRegion, position.x, position.y, width/2, height/2, width, height, 1, 1, 0 );	
		}
		
	}
	@Override
	protected boolean checkProcessing() {
		return true;
	}
	@Override
	public void initialize() {
		pm = world.getMapper(PokerPosition.class);
		cm = world.getMapper(PokerCoinInfo.class);
		regions = new HashMap<String, TextureAtlas.AtlasRegion>();
		regionsByEntity = new HashMap<Integer, TextureAtlas.AtlasRegion>();
		sortedEntities = new ArrayList<Entity>();
	}
	@Override
	protected void inserted(Entity e) {
		// Without a region keyed by name and value, the entity gets none and process skips it
		// every frame; when one is found, the entity must also carry a PokerDimension.
		PokerCoinInfo coinInfo = cm.get(e);
		PokerDimension dimension = e.getComponent(PokerDimension.class);
		int value = coinInfo.value;
		TextureAtlas.AtlasRegion region = regions.get(coinInfo.name+"_"+value);
		if( region != null ){
			dimension.width = Math.abs(region.getRegionWidth());
			dimension.height = Math.abs(region.getRegionHeight());
			
			regionsByEntity.put(e.id, region);
		}	
		sortedEntities.add(e);
	}
	@Override
	protected void removed(Entity e) {
		regionsByEntity.remove(e.id);
		sortedEntities.remove(e);
	}
}
