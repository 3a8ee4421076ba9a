/*
 * Draws the "carddealing" sprite for every dealing entity in ascending z order and animates it
 * through three phases driven by delayRender. While delayRender is at least
 * PokerGameState.DISTANCE_BETWEEN_DEALCARD, the card is invisible and counts down. Below that and
 * above 0.1, it is drawn half transparent and spun. At 0.1 or less, it is opaque, pivots at its
 * full height and gets a one-time random angle chosen by group. Entities are tracked in
 * sortedEntities through inserted and removed rather than through the array passed to
 * processEntities. initialize must run before assignResource, which fills the regions map, and
 * setSpriteBatch must be called before the first frame.
 */
package com.zalnerex.thangnt.casino.poker.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntitySystem;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.hd.casino.states.games.PokerGameState;
import com.zalnerex.thangnt.casino.poker.components.PokerCardDealing;
import com.zalnerex.thangnt.casino.poker.components.PokerDimension;
import com.zalnerex.thangnt.casino.poker.components.PokerPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class PokerCardDealingRenderSystem extends EntitySystem {
	ComponentMapper<PokerCardDealing> cm;
	ComponentMapper<PokerPosition> pm;
	private SpriteBatch batch;
	private TextureAtlas.AtlasRegion dealingRegion;
	private HashMap<String, TextureAtlas.AtlasRegion> regions;

	/**
	 * Orders by PokerPosition.z ascending, so a higher z is drawn later and appears on top;
	 * entities without a position compare equal.
	 */
	Comparator<Entity> comparator = new Comparator<Entity>() {
		@Override
		public int compare(Entity obj1, Entity obj2) {
			if (pm.has(obj1) && pm.has(obj2)) {
				PokerPosition p1 = pm.getSafe(obj1);
				PokerPosition p2 = pm.getSafe(obj2);
				return p1.z > p2.z ? 1 : (p1.z < p2.z ? -1 : 0);
			}
			return 0;
		}
	};
	private List<Entity> sortedEntities;

	public PokerCardDealingRenderSystem() {
		super(Filter.allComponents(PokerPosition.class, PokerCardDealing.class));
	}

	public void assignResource(TextureAtlas resource) {
		dealingRegion = resource.findRegion("carddealing");
		dealingRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// The isFlipY check means repeated calls leave the region flipped once instead of toggling
		// it back.
		if (!dealingRegion.isFlipY()) {
			dealingRegion.flip(false, true);
		}
		regions.put(dealingRegion.name, dealingRegion);
	}

	public void setSpriteBatch(SpriteBatch batch) {
		this.batch = batch;
	}

	@Override
	protected void processEntities(Array<Entity> entities) {
		// Sorted each frame because z can change; Collections.sort is stable, so entities with
		// equal z keep their insertion order.
		Collections.sort(sortedEntities, comparator);
		for (int i = 0, s = sortedEntities.size(); s > i; i++) {
			process(sortedEntities.get(i));
		}
	}

	protected void process(Entity e) {
		if (pm.has(e) && cm.has(e)) {
			PokerPosition position = pm.getSafe(e);
			PokerCardDealing cardInfo = cm.getSafe(e);
			float width = Math.abs(dealingRegion.getRegionWidth());
			float height = Math.abs(dealingRegion.getRegionHeight());
			// Example: when delayRender equals DISTANCE_BETWEEN_DEALCARD, the first frame hides
			// the card and subtracts delta; once it drops below, the spin phase adds 5 to 10
			// degrees per frame until it reaches 0.1.
			if (cardInfo.delayRender >= PokerGameState.DISTANCE_BETWEEN_DEALCARD) {
				cardInfo.delayRender -= world.getDelta();
				cardInfo.rotation = 0;
				cardInfo.originY = height / 2;
				cardInfo.alpha = 0;
			} else if (cardInfo.delayRender > 0.1f) {
				cardInfo.delayRender -= world.getDelta();
				cardInfo.alpha = 0.5f;
				cardInfo.rotation += MathUtils.random(1f, 2f) * 5;
				cardInfo.originY = height / 2;
			} else {
				// delayRender is no longer decremented in this branch, so the card stays in this
				// phase.
				cardInfo.alpha = 1f;
				cardInfo.originY = height;
				// setRotation makes the angle random only once; ONE picks -15..-5, TWO picks
				// 5..15, THREE picks 25..30, and any other group keeps the angle left by the spin
				// phase.
				if (cardInfo.setRotation) {
					cardInfo.setRotation = false;
					if (cardInfo.group == PokerCardDealing.Group.ONE) {
						cardInfo.rotation = MathUtils.random(-15, -5);
					} else if (cardInfo.group == PokerCardDealing.Group.TWO) {
						cardInfo.rotation = MathUtils.random(5, 15);
					} else if (cardInfo.group == PokerCardDealing.Group.THREE) {
						cardInfo.rotation = MathUtils.random(25, 30);
					}
				}
			}
			// Tints with the phase alpha, then resets to opaque white so later draws in the batch
			// are not faded.
			batch.setColor(1, 1, 1, cardInfo.alpha);
			batch.draw(dealingRegion, position.x, position.y, width / 2, cardInfo.originY, width, height, 1, 1, cardInfo.rotation);
			batch.setColor(1, 1, 1, 1);
		}
	}

	@Override
	protected boolean checkProcessing() {
		return true;
	}

	@Override
	public void initialize() {
		pm = world.getMapper(PokerPosition.class);
		cm = world.getMapper(PokerCardDealing.class);
		regions = new HashMap<String, TextureAtlas.AtlasRegion>();
		sortedEntities = new ArrayList<Entity>();
	}

	@Override
	protected void inserted(Entity e) {
		if (cm.has(e)) {
			PokerCardDealing card = e.getComponent(PokerCardDealing.class);
			PokerDimension dimension = e.getComponent(PokerDimension.class);
			// regions holds only the dealing region under its atlas name, so dimension is sized
			// only when card.name matches it; the entity is tracked either way.
			TextureAtlas.AtlasRegion region = regions.get(card.name);
			if (region != null) {
				dimension.width = Math.abs(region.getRegionWidth());
				dimension.height = Math.abs(region.getRegionHeight());
			}
			sortedEntities.add(e);
		}
	}

	@Override
	protected void removed(Entity e) {
		sortedEntities.remove(e);
	}
}
