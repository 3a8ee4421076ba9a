/*
 * Draws card entities with a SpriteBatch in ascending z order, so cards with higher z appear on
 * top. assignResource fills the 53 card faces, a mark overlay and the effect animation frames from
 * an atlas. It must run after initialize, which allocates the face array, and before cards are
 * inserted, because inserted copies each face's size into the entity's Dimension. Each frame the
 * list is re-sorted by z, and every card is drawn tinted by its brightness and scaled about its
 * centre, with the mark or an animated effect over it depending on its state.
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
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.hd.casino.components.Card;
import com.zalnerex.hd.casino.components.Dimension;
import com.zalnerex.hd.casino.components.Position;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CardRenderSystem extends EntitySystem {

    private TextureAtlas.AtlasRegion[] cards;
    private TextureAtlas.AtlasRegion[] effects;
    private TextureRegion markRegion;

    private SpriteBatch batch;

    ComponentMapper<Position> pm;
    ComponentMapper<Card> cm;

    private List<Entity> sortedEntities;
    Comparator<Entity> comparator = new Comparator<Entity>() {
        @Override
        public int compare(Entity e1, Entity e2) {
            int i = 0;
            if (pm.has(e1) && pm.has(e2)) {
                Position p1 = pm.getSafe(e1);
                Position p2 = pm.getSafe(e2);
                if (p1.z > p2.z) {
                    i = 1;
                } else if (p1.z < p2.z) {
                    i = -1;
                }
            }
            return i;
        }
    };

    /**
     * Seconds accumulated from world deltas, shared by all cards, so every EFFECT card shows the
     * same frame; duration is the seconds per effect frame.
     */
    private float time;
    private float duration = 0.1f;

    public CardRenderSystem() {
        super(Filter.allComponents(Position.class, Card.class));
    }

    public void assignResource(TextureAtlas resource) {
        for (int i = 0; i < cards.length; i++) {
            // Face i comes from indexed region "card" i and ends up flipped vertically whatever
            // its state in the atlas, with linear filtering on its texture.
            TextureAtlas.AtlasRegion r = resource.findRegion("card", i);
            r.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            if(!r.isFlipY())
                r.flip(false,true);

            cards[i] = r;
        }

        markRegion = resource.findRegion("card_mark");
        markRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        if(!markRegion.isFlipY())
            markRegion.flip(false,true);

        // Effect frames keep the order findRegions returns them in.
        Array<TextureAtlas.AtlasRegion> array = resource.findRegions("card_effect");
        effects = new TextureAtlas.AtlasRegion[array.size];
        for(int i = 0; i < array.size; i++){
            effects[i] = array.get(i);
        }
    }

    public void setSpriteBatch(SpriteBatch batch) {
        this.batch = batch;
    }

    @Override
    protected void processEntities(Array<Entity> entities) {
        // No begin or end is called here, so the batch must be between begin and end while the
        // world processes. Collections.sort is stable, so cards with equal z keep their insertion
        // order.
        time += world.getDelta();

        Collections.sort(sortedEntities, comparator);
        for(int i = 0; sortedEntities.size() > i; i++){
            process(sortedEntities.get(i));
        }
    }

    protected void process(Entity e){
        Position position;
        Card card;
        if(pm.has(e) && cm.has(e)) {
            position = pm.getSafe(e);
            card = cm.get(e);

            // Values above 52 are drawn with the last region
            int value;
            if(card.value <= 52)
                value = card.value;
            else {
                value = 52;
            }

            float width = Math.abs(cards[value].getRegionWidth());
            float height = Math.abs(cards[value].getRegionHeight());

            // Brightness scales red, green and blue equally, while the batch's alpha read before
            // the change is kept.
            Color batchColor = batch.getColor();
            batch.setColor(card.brightness, card.brightness, card.brightness, batchColor.a);
            // An origin at half the region size makes card.scale grow or shrink the card about its
            // centre.
            batch.draw(cards[value], position.x, position.y,
                    width / 2f, height / 2f, width, height, card.scale, card.scale, 0);

            if(card.state == Card.State.MARK)
                batch.draw(markRegion, position.x, position.y,
                        width / 2f, height / 2f, width, height, card.scale, card.scale, 0);
            else if(card.state == Card.State.EFFECT){
                // Frames advance every 0.1 s and wrap around: with four frames, time 0.35 gives
                // index 3 and time 0.45 gives 0.
                int i = (int)(time / duration) % effects.length;

                // The frame is centred on the face by offsetting it by half the size difference.
                batch.draw(effects[i], position.x + (width - effects[i].getRegionWidth()) / 2f, position.y + (height - effects[i].getRegionHeight()) / 2f,
                        effects[i].getRegionWidth()/2, effects[i].getRegionHeight()/2,
                        effects[i].getRegionWidth(), effects[i].getRegionHeight(), card.scale, card.scale, 0);
            }

            batch.setColor(batchColor);
        }
    }

    @Override
    protected boolean checkProcessing() {
        return true;
    }

    @Override
    public void initialize() {
        pm = world.getMapper(Position.class);
        cm = world.getMapper(Card.class);
        cards = new TextureAtlas.AtlasRegion[53];
        sortedEntities = new ArrayList<>();
    }

    @Override
    protected void inserted(Entity e) {
        // The entity must carry a Dimension at this point, and the faces must already be assigned;
        // values above 52 are clamped as in process.
        Card card = cm.get(e);
        Dimension dimension = e.getComponent(Dimension.class);

        int value;
        if(card.value <= 52)
            value = card.value;
        else {
            value = 52;
        }
        // Negative values are never added to the draw list, so process only ever indexes faces 0
        // to 52.
        if(value >= 0) {
            // Dimension receives the unscaled face size, which the drag hit test in
            // BacayCardHandlerSystem reads.
            dimension.width = Math.abs(cards[value].getRegionWidth());
            dimension.height = Math.abs(cards[value].getRegionHeight());

            sortedEntities.add(e);
        }
    }

    @Override
    protected void removed(Entity e) {
        sortedEntities.remove(e);
    }
}
