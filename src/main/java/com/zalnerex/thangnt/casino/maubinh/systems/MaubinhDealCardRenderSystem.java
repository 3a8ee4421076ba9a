/*
 * Draws deal-card entities from a 53-slot table of atlas regions, back to front by position z.
 * assignResource fills the table after initialize has created it, and it must be filled before
 * matching entities are added, because inserted reads region sizes into each entity's dimension
 * and queues the entity in sortedEntities. Each frame processEntities sorts that list, and process
 * waits out each card's render delay, then draws it tinted and scaled about its centre with the
 * SpriteBatch given through setSpriteBatch.
 */
package com.zalnerex.thangnt.casino.maubinh.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntitySystem;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhDealCard;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhDimension;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MaubinhDealCardRenderSystem extends EntitySystem {
	/**
	 * Indexed by card value 0 to 52; values above 52 are drawn with slot 52.
	 */
	private TextureAtlas.AtlasRegion[] cards;
	ComponentMapper<MaubinhDealCard> cm;
	ComponentMapper<MaubinhPosition> pm;
	private SpriteBatch batch;
	/**
	 * Entities added by inserted; this list, not the entity bag passed to processEntities, decides
	 * what is drawn.
	 */
	private List<Entity> sortedEntities;

	/**
	 * Orders by z ascending so higher z is drawn later, on top; equal z or a missing position
	 * compares as 0, and Collections.sort is stable, so such cards keep their list order. Example:
	 * z 3, 1, 2 draw as 1, 2, 3.
	 */
	Comparator<Entity> comparator = new Comparator<Entity>() {
		@Override
		public int compare(Entity e1, Entity e2) {
			int i = 0;
			if (pm.has(e1) && pm.has(e2)) {
				MaubinhPosition p1 = pm.getSafe(e1);
				MaubinhPosition p2 = pm.getSafe(e2);
				if(p1.z > p2.z)
					i = 1;
				else if (p1.z < p2.z)
					i = -1;
			}
			return i;
		}
	};

	public MaubinhDealCardRenderSystem() {
		super(Filter.allComponents(MaubinhPosition.class, MaubinhDealCard.class));
	}

	@SuppressWarnings("deprecation")
	public void assignResource(TextureAtlas resource) {
		for (int i = 0; i < cards.length; i++) {
			// Looks up the region named card with atlas index i, for i from 0 to 52.
			TextureAtlas.AtlasRegion r = resource.findRegion("card", i);
			r.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			// The isFlipY check keeps a repeated call from flipping a region back.
			if(!r.isFlipY()) r.flip(false, true);
			cards[i] = r;
		}
	}

	public void setSpriteBatch(SpriteBatch batch) {
		this.batch = batch;
	}

	@Override
	protected void processEntities(Array<Entity> entities) {
		// Sorting every frame picks up z changes made since the last frame.
		Collections.sort(sortedEntities, comparator);
		for (int i = 0; sortedEntities.size() > i; i++) {
			process(sortedEntities.get(i));
		}
	}

	protected void process(Entity e) {
		if (pm.has(e) && cm.has(e)) {
			MaubinhPosition position = pm.getSafe(e);
			MaubinhDealCard cardInfo = cm.get(e);
			// A pending delay hides the card: it shrinks by the frame time and the card is
			// skipped, so with 0.05 and 0.02-second frames the card stays hidden for three frames
			// and draws on the fourth.
			if(cardInfo.delayRenderer > 0) cardInfo.delayRenderer -= world.getDelta();
			else {
				// Clamps the overshoot to zero.
				cardInfo.delayRenderer = 0;
				float width = Math.abs(cards[Math.min(cardInfo.value, 52)].getRegionWidth());
				float height = Math.abs(cards[Math.min(cardInfo.value, 52)].getRegionHeight());
				
				// Same clamp as the size lookup above: value 60 draws slot 52.
				int i = (cardInfo.value <= 52) ? cardInfo.value : 52;
				// Saving and restoring the batch colour keeps this card's tint off later draws.
				Color batchColor = batch.getColor();
				// Brightness scales all three colour channels equally, so 0.5 halves them, while
				// alpha sets transparency.
				batch.setColor(cardInfo.brightness, cardInfo.brightness, cardInfo.brightness, cardInfo.alpha);
				
				// An origin at half width and height makes scale act about the card's centre, with
				// no rotation.
				batch.draw(cards[i],
						position.x,
						position.y, 
						width / 2, 
						height / 2, 
						width, 
						height, 
						cardInfo.scale, 
						cardInfo.scale, 
						0);
				batch.setColor(batchColor);
			}
		}
	}

	@Override
	protected boolean checkProcessing() {
		// Always true, so the system runs every frame.
		return true;
	}

	@Override
	public void initialize() {
		pm = world.getMapper(MaubinhPosition.class);
		cm = world.getMapper(MaubinhDealCard.class);
		cards = new TextureAtlas.AtlasRegion[53];
		sortedEntities = new ArrayList<Entity>();
	}

	@Override
	protected void inserted(Entity e) {
		MaubinhDealCard cardInfo = cm.get(e);
		MaubinhDimension dimension = e.getComponent(MaubinhDimension.class);
		// Same clamp as in process: values above 52 take their size from slot 52.
		int value = 52;
		if(cardInfo.value <= 52)
			value = cardInfo.value;
		// Negative card values are neither sized nor rendered
		if(value >= 0) {
			dimension.width = Math.abs(cards[value].getRegionWidth());
			dimension.height = Math.abs(cards[value].getRegionHeight());
			// Only cards sized here are later sorted and drawn.
			sortedEntities.add(e);
		}
	}

	@Override
	protected void removed(Entity e) {
		// Keeps the draw list in step with the world when the entity is deleted or stops matching
		// the filter.
		sortedEntities.remove(e);
	}
}
