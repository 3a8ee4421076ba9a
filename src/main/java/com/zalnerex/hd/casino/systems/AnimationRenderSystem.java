/*
 * Draws every entity that has both Animation and Position as one frame from a texture atlas, in
 * ascending layer order. assignResource builds a name-keyed index of atlas regions. inserted()
 * uses that index to resolve each new entity's frame array, stores it by entity id, and adds the
 * entity to a list that is re-sorted by layer. Each frame, processEntities walks that sorted list,
 * advances the animation clock and picks the frame index from the playback type. The sprite batch
 * must be set and already begun before processing.
 */
package com.zalnerex.hd.casino.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntitySystem;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.hd.casino.components.Animation;
import com.zalnerex.hd.casino.components.Position;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AnimationRenderSystem extends EntitySystem {

	ComponentMapper<Animation> animationMapper;
	ComponentMapper<Position> positionMapper;

	/**
	 * Atlas regions keyed by name, or by name + "_" + index for indexed regions; assignResource
	 * fills this map.
	 */
	private HashMap<String, TextureAtlas.AtlasRegion> regions;
	/**
	 * Frame arrays by entity id, built once in inserted() so that process() does no string
	 * lookups; a slot is null when the atlas had no matching region.
	 */
	private HashMap<Integer, TextureAtlas.AtlasRegion[]> regionsByEntity;

	private SpriteBatch batch;

	@SuppressWarnings("unchecked")
	public AnimationRenderSystem() {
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

	/**
	 * Frame regions are looked up only in inserted(), so the atlas must be assigned before
	 * entities arrive. The key is the region name, plus "_" and the index when it has one (0 or
	 * more). Regions are flipped on Y only when not already flipped, so repeated calls leave
	 * each region flipped once.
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

	public void setSpriteBatch(SpriteBatch batch) {
		this.batch = batch;
	}

    /**
     * The entities this system draws, ordered by Animation.layer so that lower layers are drawn
     * first and later ones on top of them.
     */
    private List<Entity> sortedEntities;

	@Override
	protected void inserted(Entity e) {
		Animation animation = animationMapper.get(e);

		TextureAtlas.AtlasRegion[] frames = new TextureAtlas.AtlasRegion[animation.numberFrames];

		// Multi-frame animations read the keys name_0 to name_{n-1}; a single frame uses the bare
		// name, which matches how assignResource keys unindexed regions.
		if (animation.numberFrames > 1) {
			for (int i = 0; i < animation.numberFrames; i++) {
				frames[i] = regions.get(animation.name + "_" + i);
			}
		} else {
			frames[0] = regions.get(animation.name);
		}

		regionsByEntity.put(e.id, frames);

        sortedEntities.add(e);
        // The list is re-sorted on every insert to keep the draw order; Collections.sort is
        // stable, so entities on equal layers keep their insertion order.
        Collections.sort(sortedEntities, new Comparator<Entity>(){
            @Override
            public int compare(Entity e1, Entity e2) {
				Animation a1 = animationMapper.get(e1);
				Animation a2 = animationMapper.get(e2);

				return a1.layer.compareTo(a2.layer);
            }
        });
	}

	@Override
	protected void removed(Entity e) {

        regionsByEntity.remove(e.id);
        sortedEntities.remove(e);
	}

	protected void process(Entity e) {
		if (positionMapper.has(e) && animationMapper.has(e)) {
			Animation animation = animationMapper.get(e);
			Position position = positionMapper.getSafe(e);

			TextureAtlas.AtlasRegion[] frames = regionsByEntity.get(e.id);

			// Assign time
			animation.time += world.getDelta();

			int index = getKeyFrameIndex(animation);

			// A frame whose atlas region was not found is skipped rather than drawn.
			if (frames[index] != null) {
				float width = Math.abs(frames[index].getRegionWidth());
				float height = Math.abs(frames[index].getRegionHeight());

				// TextureRegion region, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation
				batch.draw(frames[index], position.x, position.y,
						width / 2, height / 2, width, height, animation.scale,
						animation.scale, animation.rotation);
			}
		}
	}

	@Override
	protected boolean checkProcessing() {
		return true;
	}

	/**
	 * Turns elapsed time into a frame index, where steps is the number of whole durations elapsed.
	 * NORMAL holds on the last frame and REVERSED holds on frame 0; the loop types wrap with
	 * modulo; LOOP_RANDOM ignores time and picks any frame on each call. Ping-pong with 4 frames
	 * has a period of 6, so steps 0 to 5 give frames 0,1,2,3,2,1. REVERSED with 4 frames gives
	 * frame 2 at step 1.
	 */
	private int getKeyFrameIndex(Animation animation) {
		int frameNumber = 0;

        if (animation.numberFrames == 1) {
            frameNumber = 0;
        } else {
		int steps = (int) (animation.time / animation.duration);
		
		switch (animation.type) {
            case NORMAL:
                frameNumber = Math.min(animation.numberFrames - 1, steps);
                break;
            case REVERSED:
                frameNumber = Math.max(animation.numberFrames - steps - 1, 0);
                break;
            case LOOP_NORMAL:
                frameNumber = steps % animation.numberFrames;
                break;
            case LOOP_REVERSED:
                steps = steps % animation.numberFrames;
                frameNumber = animation.numberFrames - steps - 1;
                break;
            case LOOP_RANDOM:
                frameNumber = MathUtils.random(animation.numberFrames - 1);
                break;
            case LOOP_PINGPONG:
                frameNumber = steps % (animation.numberFrames * 2 - 2);
                if (frameNumber >= animation.numberFrames)
                    frameNumber = animation.numberFrames - 2 - (frameNumber - animation.numberFrames);
                break;
            default:
                frameNumber = Math.min(animation.numberFrames - 1, steps);
                break;
		}
        }
		return frameNumber;
	}

    /**
     * Ignores the array passed in and draws from the layer-sorted list, so the draw order comes
     * from inserted().
     */
    @Override
    protected void processEntities(Array<Entity> entities) {
		for (int i = 0; sortedEntities.size() > i; i++) {
			process(sortedEntities.get(i));
		}
	}
}
