/*
 * Draws each entity that has Animation and Position as the first atlas frame of its animation,
 * turning it by 3 degrees on every processed frame. The setup mirrors the render system:
 * assignResource fills a name-keyed region index, inserted() resolves each entity's frames from it
 * and adds the entity to a list sorted by layer, and processEntities draws from that list in
 * order. The rotation is written back into the Animation component, so it carries over and
 * accumulates from frame to frame.
 */
package com.zalnerex.hd.casino.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntitySystem;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.hd.casino.components.Animation;
import com.zalnerex.hd.casino.components.Position;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AnimationRotationSystem extends EntitySystem {

	ComponentMapper<Animation> animationMapper;
	ComponentMapper<Position> positionMapper;

	private HashMap<String, TextureAtlas.AtlasRegion> regions;
	private HashMap<Integer, TextureAtlas.AtlasRegion[]> regionsByEntity;

	private SpriteBatch batch;

	@SuppressWarnings("unchecked")
	public AnimationRotationSystem() {
		super(Filter.allComponents(Animation.class, Position.class));
	}

	@Override
	public void initialize() {
		animationMapper = world.getMapper(Animation.class);
		positionMapper = world.getMapper(Position.class);
		sortedEntities = new ArrayList<Entity>();
		regions = new HashMap<String, TextureAtlas.AtlasRegion>();
		regionsByEntity = new HashMap<Integer, TextureAtlas.AtlasRegion[]>();
	}

	public void setSpriteBatch(SpriteBatch batch) {
		this.batch = batch;
	}

	/**
	 * Entities ordered by Animation.layer, ascending; processEntities draws only from this list.
	 */
	private List<Entity> sortedEntities;

	@Override
	protected void inserted(Entity e) {
		Animation animation = animationMapper.get(e);
		TextureAtlas.AtlasRegion[] frames = new TextureAtlas.AtlasRegion[animation.numberFrames];

		if (animation.numberFrames > 1) {
			for (int i = 0; i < animation.numberFrames; i++) {
				frames[i] = regions.get(animation.name + "_" + i);
			}
		} else {
			frames[0] = regions.get(animation.name);
		}

		regionsByEntity.put(e.id, frames);
		sortedEntities.add(e);
		// Sorted after every insertion; the stable sort keeps insertion order among entities on
		// equal layers.
		Collections.sort(sortedEntities,
				new Comparator<Entity>() {
					@Override
					public int compare(Entity e1, Entity e2) {
						Animation a1 = animationMapper.get(e1);
						Animation a2 = animationMapper.get(e2);
						return a1.layer.compareTo(a2.layer);
					}
				});
	}

	/**
	 * Must run before entities are inserted, because frames are resolved only in inserted(); a
	 * region already flipped on Y is not flipped again.
	 */
	public void assignResource(TextureAtlas resource) {
		for (TextureAtlas.AtlasRegion r : resource.getRegions()) {
			r.getTexture().setFilter(Texture.TextureFilter.Linear,
					Texture.TextureFilter.Linear);
			if (!r.isFlipY())
				r.flip(false, true);
			if (r.index >= 0) {
				regions.put(r.name + "_" + r.index, r);
			} else {
				regions.put(r.name, r);
			}
		}
	}

	@Override
	protected boolean checkProcessing() {
		return true;
	}

	protected void process(Entity e) {
		if (positionMapper.has(e) && animationMapper.has(e)) {
			Animation animation = animationMapper.get(e);
			Position position = positionMapper.getSafe(e);

			// A fixed step per processed frame that is not scaled by delta, so the turning speed
			// follows the frame rate.
			animation.rotation += 3;

			TextureAtlas.AtlasRegion[] frames = regionsByEntity.get(e.id);

			// Assign time
			animation.time += world.getDelta();

			// Always frame 0, whatever numberFrames or the animation type.
			int index = 0;

			if (frames[index] != null) {
				float width = Math.abs(frames[index].getRegionWidth());
				float height = Math.abs(frames[index].getRegionHeight());

				batch.draw(frames[index], position.x, position.y, width / 2,
						height / 2, width, height, animation.scale,
						animation.scale, animation.rotation);
			}
		}
	}

	@Override
	protected void processEntities(Array<Entity> entities) {
		// Iterates the sorted list rather than the framework's array, so layer order decides what
		// is drawn on top.
		for (int i = 0; sortedEntities.size() > i; i++) {
			process(sortedEntities.get(i));
		}
	}

	@Override
	protected void removed(Entity e) {
		sortedEntities.remove(e);
		regionsByEntity.remove(e.id);
	}
}
