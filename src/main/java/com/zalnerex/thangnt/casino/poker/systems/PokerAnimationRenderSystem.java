/*
 * Renders PokerAnimation entities at their PokerPosition in ascending layer order. Regions come
 * from a TextureAtlas given to assignResource, and each entity's frame list is fixed when it is
 * inserted. Each world pass advances the entity's time, waits out any render delay, then chooses a
 * frame with getKeyFrameIndex and draws it scaled and rotated about its centre. The SpriteBatch
 * from setSpriteBatch is used directly and is never opened or closed here.
 * PokerAnimationTweeningSystem writes the scale that is read here.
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
import com.zalnerex.thangnt.casino.poker.components.PokerAnimation;
import com.zalnerex.thangnt.casino.poker.components.PokerPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class PokerAnimationRenderSystem extends EntitySystem {
    private HashMap<String, TextureAtlas.AtlasRegion> regions;
    /**
     * Frame arrays per entity id, built once in inserted and dropped in removed.
     */
    private HashMap<Integer, TextureAtlas.AtlasRegion[]> regionsByEntity;

    /**
     * Sorted by layer on each insertion; processEntities draws from this list.
     */
    private List<Entity> sortedEntities;

    ComponentMapper<PokerPosition> pm;
    ComponentMapper<PokerAnimation> am;

    private SpriteBatch batch;

    @SuppressWarnings("unchecked")
    public PokerAnimationRenderSystem() {
        super(Filter.allComponents(PokerAnimation.class,
                PokerPosition.class));
    }

    @Override
    public void initialize() {
        am = world.getMapper(PokerAnimation.class);
        pm = world.getMapper(PokerPosition.class);
        sortedEntities = new ArrayList<>();
        regions = new HashMap<>();
        regionsByEntity = new HashMap<>();
    }

    public void assignResource(TextureAtlas resource) {

        // Each region is flipped vertically only once, since the isFlipY check stops a repeated
        // call from undoing it. Regions with an index (0 or more) are keyed "name_index" and others by bare
        // name, so a duplicate key overwrites the earlier region.
        for (TextureAtlas.AtlasRegion r : resource.getRegions()) {
            r.getTexture().setFilter(Texture.TextureFilter.Linear,
                    Texture.TextureFilter.Linear);
            if (!r.isFlipY()) {
                r.flip(false, true);
            }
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

    @Override
    protected void inserted(Entity e) {
        PokerAnimation animation = am.get(e);
        // Frame keys follow the names built in assignResource: "name_0" up to
        // "name_(numberFrames-1)" when there are several frames, and the plain name otherwise; an
        // absent key leaves null.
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

        // Re-sorting after each add keeps the list ordered; the stable sort keeps equal layers in
        // the order they arrived.
        Collections.sort(sortedEntities, new Comparator<Entity>() {
            @Override
            public int compare(Entity e1, Entity e2) {
                PokerAnimation a1 = am.get(e1);
                PokerAnimation a2 = am.get(e2);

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
        // Entities missing either component are skipped without touching time or delay.
        if (pm.has(e) && am.has(e)) {
            PokerAnimation animation = am.get(e);
            PokerPosition position = pm.getSafe(e);
            TextureAtlas.AtlasRegion[] frames = regionsByEntity.get(e.id);

            // Time is added before the delay check, so frame timing includes the delay period.
            animation.time += world.getDelta();

            // While delayRenderer is positive, the entity only counts down and draws nothing.
            if (animation.delayRenderer > 0) {
                animation.delayRenderer -= world.getDelta();
            } else {

                int index = getKeyFrameIndex(animation);

                if (animation.hasRotation) {
                    // A fixed 7 units per drawn pass, independent of delta.
                    animation.rotation += 7;
                }

                // A null frame, from a name missing in the atlas, is skipped rather than drawn.
                if (frames[index] != null) {
                    float width = Math.abs(frames[index].getRegionWidth());
                    float height = Math.abs(frames[index].getRegionHeight());

                    // position gives the draw corner; the half-size origin makes the scale and
                    // rotation centre on the region.
                    batch.draw(frames[index], position.x, position.y,
                            width / 2f, height / 2f, width, height,
                            animation.scale, animation.scale, animation.rotation);
                }
            }
        }
    }

    @Override
    protected boolean checkProcessing() {
        // The system runs on every world pass.
        return true;
    }

    private int getKeyFrameIndex(PokerAnimation animation) {
        if (animation.numberFrames == 1) {
            return 0;
        }

        // Whole frame steps since start: for example, time 0.25 with duration 0.1 is 2.
        int frameNumber = (int) (animation.time / animation.duration);
        switch (animation.type) {
            case NORMAL:
                frameNumber = Math
                        .min(animation.numberFrames - 1, frameNumber);
                break;
            case REVERSED:
                // Steps past the first frame clamp at 0 instead of going negative.
                frameNumber = Math.max(animation.numberFrames - frameNumber - 1,
                        0);
                break;
            case LOOP_NORMAL:
                frameNumber = frameNumber % animation.numberFrames;
                break;
            case LOOP_REVERSED:
                frameNumber = frameNumber % animation.numberFrames;
                // Loops backward: with 4 frames, step 5 becomes 5 % 4 = 1, then 4 - 1 - 1 = 2.
                frameNumber = animation.numberFrames - frameNumber - 1;
                break;
            case LOOP_RANDOM:
                frameNumber = MathUtils.random(animation.numberFrames - 1);
                break;
            case LOOP_PINGPONG:
                // The cycle runs 2n-2 steps; with 4 frames it spans 6 steps and plays 0,1,2,3,2,1,
                // since step 4 gives 4-2-0 = 2 and step 5 gives 1.
                frameNumber = frameNumber % (animation.numberFrames * 2 - 2);
                if (frameNumber >= animation.numberFrames)
                    frameNumber = animation.numberFrames - 2
                            - (frameNumber - animation.numberFrames);
                break;
            default:
                // Any other type behaves like NORMAL, holding on the last frame.
                frameNumber = Math
                        .min(animation.numberFrames - 1, frameNumber);
        }

        return frameNumber;
    }

    @Override
    protected void processEntities(Array<Entity> entities) {
        // The entities argument is ignored so that drawing follows layer order.
        for (int i = 0; sortedEntities.size() > i; i++) {
            process(sortedEntities.get(i));
        }
    }

}
