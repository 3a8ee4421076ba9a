/*
 * Draws card entities from a 53-slot table of "card" atlas regions, with the draw order following
 * each entity's z value. inserted sizes an entity's XitoDimension from its card region and adds
 * the entity to a private list, and removed drops it again. Each frame processEntities sorts that
 * list by z and draws each card after its render delay has run out. While drawing, a card's
 * horizontal scale grows toward MAX_SCALE, its colour is tinted by its brightness, and a mark
 * overlay is drawn on top when its state is MARK.
 */
package com.zalnerex.thangnt.casino.xito.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntitySystem;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.thangnt.casino.xito.components.XitoCardInfo;
import com.zalnerex.thangnt.casino.xito.components.XitoDimension;
import com.zalnerex.thangnt.casino.xito.components.XitoPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class XitoCardRenderSystem extends EntitySystem {
	ComponentMapper<XitoPosition> pm;
	ComponentMapper<XitoCardInfo> cm;
	private SpriteBatch batch;
	/**
	 * Slots 0 to 52; card values above 52 are clamped to slot 52, so a value of 60 draws region
	 * 52.
	 */
	private TextureAtlas.AtlasRegion[] cards;
	private TextureRegion markRegion;
	private List<Entity> sortedEntities;
	
	@SuppressWarnings("unchecked")
	public XitoCardRenderSystem() {
		super(Filter.allComponents(XitoPosition.class, XitoCardInfo.class));
	}
	
	/**
	 * Must run after initialize, which allocates the array, and before card entities are inserted,
	 * since inserted reads region sizes. Each region is flipped vertically only if it isn't
	 * already, so a second call does not flip it back.
	 */
	public void assignResource(TextureAtlas resource) {
		for(int i = 0; i < cards.length; i++) {
			TextureAtlas.AtlasRegion r = resource.findRegion("card",i);
			r.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			if(!r.isFlipY()) r.flip(false, true);
			cards[i] = r;
			markRegion = resource.findRegion("card_mark");
			markRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			if(!markRegion.isFlipY()) markRegion.flip(false, true);
		}
		
	}
	
	public void setSpriteBatch(SpriteBatch batch) {
		this.batch = batch;
	}
	
	
	@Override
	protected void processEntities(Array<Entity> entities) {
		// The entities argument is not used; the list kept by inserted and removed is sorted
		// instead. Collections.sort is stable, so cards with equal z keep their insertion order,
		// and later cards are drawn on top.
		Collections.sort(sortedEntities, comparator);
		for(int i = 0; sortedEntities.size() > i; i++) {
			process(sortedEntities.get(i));
		}
	}
	
	Comparator<Entity> comparator = new Comparator<Entity>() {
		@Override
		public int compare(Entity e1, Entity e2) {
			// Orders by ascending z; when either entity lacks a position they compare as equal.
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
		XitoCardInfo c = cm.getSafe(e);
		
		float w = Math.abs(cards[c.value > 52 ? 52 : c.value].getRegionWidth());
		float h = Math.abs(cards[c.value > 52 ? 52 : c.value].getRegionHeight());
		
		// While the delay is positive the card is neither drawn nor scaled, so the scale-up starts
		// only once it becomes visible.
		if(c.delayRenderer > 0) {
			c.delayRenderer -= world.getDelta();
			return;
		} else c.delayRenderer = 0;
		
		// Adds 0.1 per drawn frame, so going from 0 to a MAX_SCALE of 1 takes about ten frames;
		// the origin at w/2, h/2 makes the card grow from its centre.
		if(c.scaleX < c.MAX_SCALE) c.scaleX += 0.1f;
		else c.scaleX = c.MAX_SCALE;
		
		int i = c.value > 52 ? 52 : c.value;
		Color batchColor = batch.getColor();
		// Brightness scales the three colour channels while the batch's alpha is kept; the
		// original colour is put back afterwards so later draws are not tinted.
		batch.setColor(c.brightness, c.brightness, c.brightness, batchColor.a);
		batch.draw(cards[i], p.x , p.y, w/2f,h/2f, w, h, c.scaleX, c.scaleY, 0);
		// The mark is drawn over the card, shifted 2 units in x and -2 in y, with the same scale.
		if(c.state == XitoCardInfo.State.MARK) batch.draw(markRegion, (p.x+2) , (p.y-2), w/2f,h/2f, w, h, c.scaleX, c.scaleY, 0);
		batch.setColor(batchColor);

	}

	@Override
	protected boolean checkProcessing() {
		return true;
	}

	@Override
	public void initialize() {
		pm = world.getMapper(XitoPosition.class);
		cm = world.getMapper(XitoCardInfo.class);
		cards = new TextureAtlas.AtlasRegion[53];
		sortedEntities = new ArrayList<Entity>();
	}

	@Override
	protected void inserted(Entity e) {
		if(!cm.has(e)) return;
		XitoCardInfo c = cm.getSafe(e);
		XitoDimension dim = e.getComponent(XitoDimension.class);
		int i = c.value > 52 ? 52 : c.value;
		// The entity must carry a XitoDimension, which is given the card region's size.
		dim.width = Math.abs(cards[i].getRegionWidth());
		dim.height = Math.abs(cards[i].getRegionHeight());
		
		sortedEntities.add(e);
	}
	
	@Override
	protected void removed (Entity e) {
		sortedEntities.remove(e);
	}
	
}
