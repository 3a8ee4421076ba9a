/*
 * Draws text for each entity with a position and text info, in insertion order, once that entity's
 * render delay has counted down. From then on, every frame lowers position.y by velocity before
 * drawing. The batch must be set through setSpriteBatch before processing.
 */
package com.zalnerex.thangnt.casino.poker.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntitySystem;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.thangnt.casino.poker.components.PokerPosition;
import com.zalnerex.thangnt.casino.poker.components.PokerTextInfo;

import java.util.ArrayList;
import java.util.List;

public class PokerTextRenderSystem extends EntitySystem{

	ComponentMapper<PokerPosition> pm;
	ComponentMapper<PokerTextInfo> tm;
	private SpriteBatch batch;
	private List<Entity> sortedEntities;

	public PokerTextRenderSystem() {
		super(Filter.allComponents(PokerPosition.class, PokerTextInfo.class));
	}

	@Override
	protected void processEntities(Array<Entity> entities) {
		for (int i = 0; sortedEntities.size() > i; i++) {
			process(sortedEntities.get(i));
		}
	}

	protected void process(Entity e) {
		if (pm.has(e) && tm.has(e)) {
			PokerPosition position = pm.getSafe(e);
			PokerTextInfo textInfo = tm.getSafe(e);
			
			// The delay is reduced by world delta; text is first drawn on the frame after
			// delayRenderer falls to zero or below, and it is then set to exactly 0.
			if (textInfo.delayRenderer > 0) {
				textInfo.delayRenderer -= world.getDelta();
			} else {
				// velocity is applied once per frame and is not scaled by delta.
				position.y -= textInfo.velocity;
				textInfo.delayRenderer = 0;
				
				// The font colour is set to half-transparent white on every draw, replacing
				// whatever colour the font had before.
				textInfo.font.setColor(1f, 1f, 1f, 0.5f);
				textInfo.font.drawMultiLine(batch, textInfo.text, position.x, position.y);
			}
		}
	}

	public void setSpriteBatch(SpriteBatch batch) {
		this.batch = batch;
	}

	@Override
	public void initialize() {
		pm = world.getMapper(PokerPosition.class);
		tm = world.getMapper(PokerTextInfo.class);
		sortedEntities = new ArrayList<Entity>();
	}

	@Override
	protected void inserted(Entity e) {
		sortedEntities.add(e);
	}

	@Override
	protected void removed(Entity e) {
		sortedEntities.remove(e);
	}
}
