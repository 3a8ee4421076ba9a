/*
 * Draws each entity with a Position and a Sprite through a shared SpriteBatch, in ascending Sprite
 * layer order. assignResource loads atlas regions by name. inserted looks up each new entity's
 * region by its Sprite name, caches it by entity id and re-sorts the draw list. processEntities
 * walks that sorted list instead of the framework's array, and removed drops both entries for an
 * entity.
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
import com.badlogic.gdx.utils.Array;
import com.zalnerex.hd.casino.components.Position;
import com.zalnerex.hd.casino.components.Sprite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SceneRenderSystem extends EntitySystem {

    /**
     * inserted resolves names against this map only once, so an entity added before its atlas is
     * assigned keeps no region and is never drawn.
     */
    private HashMap<String, TextureAtlas.AtlasRegion> regions;
    private HashMap<Integer, TextureAtlas.AtlasRegion> regionsByEntity;
    private SpriteBatch batch;

    ComponentMapper<Position> pm;
    ComponentMapper<Sprite> sm;

    /**
     * This list is kept sorted by layer on each insertion, and it, not the framework's entity
     * array, sets the draw order.
     */
    private List<Entity> sortedEntities;


    /**
     * Requires initialize to have run, because regions is created there. A later region with a
     * name already stored replaces the earlier one.
     */
    public void assignResource(TextureAtlas resource) {

        for (TextureAtlas.AtlasRegion r : resource.getRegions()) {
            r.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            // Checking isFlipY first means calling this twice on the same atlas does not flip the
            // regions back.
            if (!r.isFlipY())
                r.flip(false, true);

            regions.put(r.name, r);
        }
    }

    public void setSpriteBatch(SpriteBatch batch) {
        this.batch = batch;

    }

    public SceneRenderSystem() {
        super(Filter.allComponents(Position.class, Sprite.class));

    }

    @Override
    public void initialize() {
        pm = world.getMapper(Position.class);
        sm = world.getMapper(Sprite.class);

        regions = new HashMap<>();
        regionsByEntity = new HashMap<>();
        sortedEntities = new ArrayList<>();
    }

    @Override
    protected void inserted(Entity e) {
        final Sprite sprite = sm.get(e);

        TextureAtlas.AtlasRegion region = regions.get(sprite.name);
        if (region != null) {
            regionsByEntity.put(e.id, region);
        }

        // keep entities ordered by sprite layer for drawing
        sortedEntities.add(e);
        // Collections.sort is stable, so sprites on the same layer keep their insertion order. The
        // whole list is re-sorted on every insertion.
        Collections.sort(sortedEntities, new Comparator<Entity>() {
            @Override
            public int compare(Entity e1, Entity e2) {
                Sprite s1 = sm.get(e1);
                Sprite s2 = sm.get(e2);
                return s1.layer.compareTo(s2.layer);
            }
        });

    }

    protected void process(Entity e) {

        if (pm.has(e) && sm.has(e)) {
            Position position = pm.getSafe(e);
            Sprite sprite = sm.get(e);

            TextureAtlas.AtlasRegion spriteRegion = regionsByEntity.get(e.id);

            if (spriteRegion != null) {
                // The batch colour is saved and restored so one sprite's tint does not carry over
                // to the next draw.
                Color color = batch.getColor();
                batch.setColor(sprite.r, sprite.g, sprite.b, sprite.a);

                float width = Math.abs(spriteRegion.getRegionWidth());
                float height = Math.abs(spriteRegion.getRegionHeight());

                // Placing the origin at half the width and height makes scale and rotation pivot
                // on the region's centre, while position gives its corner.
                batch.draw(spriteRegion, position.x, position.y, width / 2f, height / 2f, width, height, sprite.scaleX, sprite.scaleY, sprite.rotation);
                batch.setColor(color);
            }
        }
    }

    @Override
    protected boolean checkProcessing() {
        // Always returning true makes processEntities run every frame, even with no matching
        // entities.
        return true;
    }

    @Override
    protected void processEntities(Array<Entity> entities) {
        // Lower layers are drawn first, so higher layers appear on top. The batch must have been
        // set through setSpriteBatch and begun by the caller.
        for (int i = 0; sortedEntities.size() > i; i++) {
            process(sortedEntities.get(i));
        }
    }

    @Override
    protected void removed(Entity e) {
        // Dropping the cached region and the list entry together stops the next frame from drawing
        // the removed entity.
        regionsByEntity.remove(e.id);
        sortedEntities.remove(e);
    }
}
