/*
 * Draws face cards from the atlas regions "card" 0 to 52, in ascending z order. Each card waits
 * until delayRenderer runs out, then widens by 0.15 of scaleX per frame up to MAX_SCALE. It is
 * tinted by brightness, and in MARK state the "card_mark" overlay is drawn on top. inserted sizes
 * each card's PokerDimension from its region, so assignResource must fill cards before card
 * entities are added.
 */
package com.zalnerex.thangnt.casino.poker.systems;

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
import com.zalnerex.thangnt.casino.poker.components.PokerCardInfo;
import com.zalnerex.thangnt.casino.poker.components.PokerDimension;
import com.zalnerex.thangnt.casino.poker.components.PokerPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PokerCardRenderSystem extends EntitySystem {
	ComponentMapper<PokerCardInfo> cm;
	ComponentMapper<PokerPosition> pm;
	private SpriteBatch batch;
	/**
	 * Holds 53 regions indexed by card value; any value above 52 uses index 52.
	 */
	private TextureAtlas.AtlasRegion[] cards;
	private TextureRegion markRegion;

	/**
	 * Ascending z, so cards with a higher z are drawn on top; entities without a position compare
	 * equal.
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

	public PokerCardRenderSystem() {
		super(Filter.allComponents(PokerPosition.class, PokerCardInfo.class));
	}

	public void assignResource(TextureAtlas resource) {
		for (int i = 0; i < cards.length; i++) {
			// Looks up the atlas region named "card" with index i; each region gets linear
			// filtering and is flipped vertically only once.
			TextureAtlas.AtlasRegion r = resource.findRegion("card", i);
			r.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			if (!r.isFlipY()) {
				r.flip(false, true);
			}
			cards[i] = r;
			markRegion = resource.findRegion("card_mark");
			markRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			if (!markRegion.isFlipY()) {
				markRegion.flip(false, true);
			}
		}
	}

	public void setSpriteBatch(SpriteBatch batch) {
		this.batch = batch;
	}

	@Override
	protected void processEntities(Array<Entity> entities) {
		// Re-sorted every frame because z may change between frames.
		Collections.sort(sortedEntities, comparator);
		for (int i = 0, s = sortedEntities.size(); s > i; i++) {
			process(sortedEntities.get(i));
		}
	}

	protected void process(Entity e) {
		if (pm.has(e) && cm.has(e)) {
			PokerPosition position = pm.getSafe(e);
			PokerCardInfo cardInfo = cm.getSafe(e);
			float width = Math.abs(cards[Math.min(cardInfo.value, 52)].getRegionWidth());
			float height = Math.abs(cards[Math.min(cardInfo.value, 52)].getRegionHeight());
			// Nothing is drawn while the delay lasts; the countdown uses the world's frame delta.
			if (cardInfo.delayRenderer > 0) {
				cardInfo.delayRenderer -= world.getDelta();
			} else {
				// Pinned to 0 so a negative remainder does not linger and later frames go straight
				// to drawing.
				cardInfo.delayRenderer = 0;
				// Example: going from scaleX 0 toward a MAX_SCALE of 1, scaleX is 0.9 after six
				// frames and passes 1 on the seventh; the next frame sets it to exactly MAX_SCALE.
				if (cardInfo.scaleX < cardInfo.MAX_SCALE) {
					cardInfo.scaleX += 0.15f;
				} else
					cardInfo.scaleX = cardInfo.MAX_SCALE;
				// values above 52 use the last region
				int i = cardInfo.value <= 52 ? cardInfo.value : 52;

				Color batchColor = batch.getColor();
				// Brightness scales the red, green and blue tint equally and keeps the batch's
				// current alpha.
				batch.setColor(cardInfo.brightness, cardInfo.brightness, cardInfo.brightness, batchColor.a);
				batch.draw(cards[i], position.x, position.y, width / 2, height / 2, width, height, cardInfo.scaleX,
						cardInfo.scaleY, 0);
				if (cardInfo.state == PokerCardInfo.State.MARK) {
					// The mark shares the card's pivot and scale and is offset by 2 units in x and
					// -2 in y.
					batch.draw(markRegion, position.x + 2, position.y - 2, width / 2, height / 2, width, height,
							cardInfo.scaleX, cardInfo.scaleY, 0);
				}
				batch.setColor(batchColor);
			}
		}
	}

	@Override
	protected boolean checkProcessing() {
		return true;
	}

	@Override
	public void initialize() {
		pm = world.getMapper(PokerPosition.class);
		cm = world.getMapper(PokerCardInfo.class);
		cards = new TextureAtlas.AtlasRegion[53];
		sortedEntities = new ArrayList<Entity>();
	}

	@Override
	protected void inserted(Entity e) {
		if (cm.has(e)) {
			PokerCardInfo card = cm.getSafe(e);
			PokerDimension dimension = e.getComponent(PokerDimension.class);
			// Uses the same clamp as process, so the stored size matches the region that is drawn.
			int i = card.value <= 52 ? card.value : 52;
			dimension.width = Math.abs(cards[i].getRegionWidth());
			dimension.height = Math.abs(cards[i].getRegionHeight());
			sortedEntities.add(e);
		}
	}

	@Override
	protected void removed(Entity e) {
		sortedEntities.remove(e);
	}
}
