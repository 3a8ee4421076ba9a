/*
 * Draws each entity that has both MaubinhPosition and MaubinhCardInfo through a shared
 * SpriteBatch, in ascending z order. initialize allocates 53 region slots and the draw list.
 * assignResource must then fill the regions, and setSpriteBatch must supply the batch, before any
 * card is inserted or drawn. The system never calls begin or end on the batch, so the caller must
 * open it around the world's processing. inserted stores each card's region size in
 * MaubinhDimension and adds the card to the list, and removed drops it. Each frame the list is
 * sorted by z and each card is drawn once its delayRenderer countdown ends.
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
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhCardInfo;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhDimension;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This system which render card on screen.
 */
public class MaubinhCardRenderSystem extends EntitySystem {
    /**
     * This is a separate draw list, so it can be re-sorted by z on every frame. It holds only
     * entities whose clamped card index is not negative.
     */
    private List<Entity> sortedEntities;
    private SpriteBatch batch;
    /**
     * The array is indexed by card value from 0 to 52, and any value above 52 is drawn with index
     * 52.
     */
    private TextureAtlas.AtlasRegion[] cards;
    private TextureRegion strokeCardRegion;

    ComponentMapper<MaubinhPosition> pm;
    ComponentMapper<MaubinhCardInfo> cm;

    @SuppressWarnings("unchecked")
    public MaubinhCardRenderSystem() {
        super(Filter.allComponents(MaubinhPosition.class, MaubinhCardInfo.class));
    }

    public void assignResource(TextureAtlas resource) {
        // cards must already be allocated by initialize, since the loop runs over its length.
        for (int i = 0; i < cards.length; i++) {
            TextureAtlas.AtlasRegion r = resource.findRegion("card", i);
            r.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            // The isFlipY check flips each region vertically at most once, so calling
            // assignResource again does not undo the flip.
            if (!r.isFlipY()) {
                r.flip(false, true);
            }
            cards[i] = r;
        }
        strokeCardRegion = resource.findRegion("stroke_card");
        strokeCardRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        if (!strokeCardRegion.isFlipY()) {
            strokeCardRegion.flip(false, true);
        }
    }

    public void setSpriteBatch(SpriteBatch batch) {
        this.batch = batch;
    }

    /**
     * The array handed in by Artemis is ignored; drawing follows sortedEntities, which holds the
     * same matching entities in z order.
     */
    @SuppressWarnings("unused")
    @Override
    protected void processEntities(Array<Entity> entities) {
        // draw cards ordered by z
        Collections.sort(sortedEntities, comparator);

        for (int i = 0; sortedEntities.size() > i; i++) {
            process(sortedEntities.get(i));
        }
    }

    protected void process(Entity e) {
        if (pm.has(e) && cm.has(e)) {
            MaubinhPosition position = pm.getSafe(e);
            MaubinhCardInfo cardInfo = cm.get(e);

            // delayRenderer falls by the world delta on each frame, and the card is not drawn
            // while it is above 0. For example, with 0.1 and a delta of 0.04, it becomes 0.06,
            // then 0.02, then -0.02, and the card is drawn on the fourth frame.
            if (cardInfo.delayRenderer > 0) {
                cardInfo.delayRenderer -= world.getDelta();
            } else {
                cardInfo.delayRenderer = 0;
                // Values above 52 clamp to 52. Negative values are not clamped here, but inserted
                // never added those entities to the list.
                int renderCard = cardInfo.value <= 52 ? cardInfo.value : 52;
                float width = Math.abs(cards[renderCard].getRegionWidth());
                float height = Math.abs(cards[renderCard].getRegionHeight());
                Color batchColor = batch.getColor();

                // Brightness is applied equally to red, green and blue, so it lightens or darkens
                // the card without changing its hue; alpha comes from cardInfo.
                batch.setColor(cardInfo.brightness, cardInfo.brightness, cardInfo.brightness, cardInfo.alpha);
                // The origin is the region's centre, so cardInfo.scale grows or shrinks the card
                // around its middle while position.x and position.y stay the draw corner.
                batch.draw(cards[renderCard],
                        position.x, position.y,
                        width / 2, height / 2,
                        width, height,
                        cardInfo.scale, cardInfo.scale, 0);
                // The stroke overlay is drawn at scale 1 with the card's unscaled size, so it does
                // not follow cardInfo.scale.
                if (cardInfo.state == MaubinhCardInfo.State.MARK) {
                    // draw stroke card
                    batch.draw(strokeCardRegion,
                            position.x, position.y,
                            width / 2, height / 2,
                            width, height,
                            1, 1, 0);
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
        pm = world.getMapper(MaubinhPosition.class);
        cm = world.getMapper(MaubinhCardInfo.class);
        cards = new TextureAtlas.AtlasRegion[53];
        sortedEntities = new ArrayList<Entity>();
    }

    @Override
    protected void inserted(Entity e) {
        MaubinhCardInfo cardInfo = cm.get(e);
        MaubinhDimension dimension = e.getComponent(MaubinhDimension.class);

        int renderCard = cardInfo.value <= 52 ? cardInfo.value : 52;
        if (renderCard >= 0) {
            dimension.width = Math.abs(cards[renderCard].getRegionWidth());
            dimension.height = Math.abs(cards[renderCard].getRegionHeight());
            sortedEntities.add(e);
        }
    }

    @Override
    protected void removed(Entity e) {
        sortedEntities.remove(e);
    }

    /**
     * Sorts by ascending z, so a card with a higher z is drawn later and appears on top. If either
     * entity lacks a position, the two compare equal. Collections.sort is stable, so cards with
     * equal z keep the order in which they were inserted.
     */
    Comparator<Entity> comparator = new Comparator<Entity>() {

        @Override
        public int compare(Entity e1, Entity e2) {
            int i = 0;
            if (pm.has(e1) && pm.has(e2)) {
                MaubinhPosition p1 = pm.getSafe(e1);
                MaubinhPosition p2 = pm.getSafe(e2);
                if (p1.z > p2.z) {
                    i = 1;
                } else if (p1.z < p2.z) {
                    i = -1;
                }
            }
            return i;
        }
    };

}
