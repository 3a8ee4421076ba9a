/*
 * Sets the z of card entities (Card plus Position) so they draw in a stable order. Cards are
 * tracked in storedEntities by inserted and removed. Each frame, processEntities sums the active
 * easing changes. While that sum is non-zero, the moving cards are ordered by y then x and stacked
 * from Constants.BAI_BAY upward. When a tween ends, or a card is added or removed, recalculateZ
 * sorts every card into a band by its group and numbers each band from its constant. The
 * comparator is shared by both passes.
 */
package com.zalnerex.hd.casino.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntitySystem;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.hd.casino.components.Card;
import com.zalnerex.hd.casino.components.Card.Group;
import com.zalnerex.hd.casino.components.Easing;
import com.zalnerex.hd.casino.components.Position;
import com.zalnerex.hd.casino.core.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ZIndexCardHandlerSystem extends EntitySystem {

    ComponentMapper<Position> pm;

    ComponentMapper<Card> cm;

    /**
     * processEntities walks this list, kept by inserted and removed, rather than the array it is
     * given.
     */
    List<Entity> storedEntities;

    /**
     * Per-group lists rebuilt on each recalculation; defaultCards is also reused every frame as
     * the list of moving cards.
     */
    List<Entity> defaultCards;
    List<Entity> baiDanhCards;
    List<Entity> baiPhomCards;
    List<Entity> baiAnCards;
    List<Entity> baiTrenTayCards;
    List<Entity> baiNguoiChoiCards;

    /**
     * True from the first frame with a non-zero easing sum until the first frame it is zero again;
     * that drop triggers a recalculation.
     */
    boolean tweening = false;

    boolean recalculateZ = false;

    public ZIndexCardHandlerSystem() {
        super(Filter.allComponents(Card.class, Position.class));
    }

    @Override
    protected void processEntities(Array<Entity> entities) {
        float delta = 0f;

        // defaultCards doubles as the list of moving cards, so it starts each frame empty.
        if (defaultCards.size() > 0) {
            defaultCards.clear();
        }

        for (int i = 0; i < storedEntities.size(); ++i) {

            Easing easing = storedEntities.get(i).getComponent(Easing.class);
            Card card = cm.get(storedEntities.get(i));

            if (easing != null && card != null) {

                // A card counts as moving when it is not BAI_NGUOI_CHOI and either easing channel
                // has a non-zero change whose delay has passed.
                if (card.group != Card.Group.BAI_NGUOI_CHOI && ((easing.changes[0] != 0f && easing.times[0] >= easing.delays[0]) || (easing.changes[1] != 0f && easing.times[1] >= easing.delays[1]))) {
                    defaultCards.add(storedEntities.get(i));
                }

                // Unlike the moving test, this sum includes BAI_NGUOI_CHOI cards, so their tweens
                // also keep tweening true.
                if (easing.times[0] >= easing.delays[0]) {
                    delta += Math.abs(easing.changes[0]);
                }
                if (easing.times[1] >= easing.delays[1]) {
                    delta += Math.abs(easing.changes[1]);
                }
            }
        }

        if (delta != 0f) {
            tweening = true;
        }

        // Example: sums of 3.2, then 1.5, then 0 over three frames keep tweening true for two
        // frames; the third frame clears it and sets recalculateZ.
        if (tweening && delta == 0f) {
            tweening = false;
            recalculateZ = true;
        }

        if (tweening) {
            Collections.sort(defaultCards, comparator);

            // During a tween, moving cards are renumbered every frame in comparator order, so
            // their stacking follows their current positions.
            int index = Constants.BAI_BAY;
            int size = defaultCards.size();

            for (int i = 0; i < size; ++i) {
                Position p = pm.get(defaultCards.get(i));
                p.z = index++;
            }
        }

        // Runs after an insert, a removal or the end of a tween. Bands start at 0 for DEFAULT and
        // unknown groups, 100 for BAI_DANH, 200 for BAI_PHOM, 300 for BAI_AN and 400 for
        // BAI_TREN_TAY. A band holding more than 100 cards runs into the next band. BAI_NGUOI_CHOI
        // cards are collected in baiNguoiChoiCards, but their z is not changed here.
        if (recalculateZ) {
            recalculateZ = false;

            defaultCards.clear();
            baiDanhCards.clear();
            baiPhomCards.clear();
            baiAnCards.clear();
            baiTrenTayCards.clear();
            baiNguoiChoiCards.clear();

            for (int i = 0; i < storedEntities.size(); ++i) {
                Entity e = storedEntities.get(i);
                Card card = cm.get(e);

                if (card != null) {
                    if (card.group == Group.DEFAULT) {
                        defaultCards.add(e);
                    }
                    else if (card.group == Group.BAI_DANH) {
                        baiDanhCards.add(e);
                    }
                    else if (card.group == Group.BAI_PHOM) {
                        baiPhomCards.add(e);
                    }
                    else if (card.group == Group.BAI_AN) {
                        baiAnCards.add(e);
                    }
                    else if (card.group == Group.BAI_TREN_TAY) {
                        baiTrenTayCards.add(e);
                    }
                    else if (card.group == Group.BAI_NGUOI_CHOI) {
                        baiNguoiChoiCards.add(e);
                    }
                    else {
                        defaultCards.add(e);
                    }
                }
            }

            // BAI_NGUOI_CHOI cards are neither sorted nor renumbered, so their z stays as it was.
            Collections.sort(defaultCards, comparator);
            Collections.sort(baiDanhCards, comparator);
            Collections.sort(baiPhomCards, comparator);
            Collections.sort(baiAnCards, comparator);
            Collections.sort(baiTrenTayCards, comparator);

            int index = 0;
            int size = defaultCards.size();

            for (int i = 0; i < size; ++i) {
                Position p = pm.getSafe(defaultCards.get(i));
                p.z = index++;
            }

            index = Constants.BAI_DANH;
            size = baiDanhCards.size();
            for (int i = 0; i < size; ++i) {
                Position p = pm.getSafe(baiDanhCards.get(i));
                p.z = index++;
            }

            index = Constants.BAI_PHOM;
            size = baiPhomCards.size();
            for (int i = 0; i < size; ++i) {
                Position p = pm.getSafe(baiPhomCards.get(i));
                p.z = index++;
            }

            index = Constants.BAI_AN;
            size = baiAnCards.size();
            for (int i = 0; i < size; ++i) {
                Position p = pm.getSafe(baiAnCards.get(i));
                p.z = index++;
            }

            // Bài trên tay có độ pháp tuyến cao nhất, luôn nằm trên các loại
            // bài khác
            index = Constants.BAI_TREN_TAY;
            size = baiTrenTayCards.size();
            for (int i = 0; i < size; ++i) {
                Position p = pm.getSafe(baiTrenTayCards.get(i));
                p.z = index++;
            }
        }
    }

    @Override
    public void initialize() {
        pm = world.getMapper(Position.class);
        cm = world.getMapper(Card.class);
        storedEntities = new ArrayList<Entity>();

        defaultCards = new ArrayList<Entity>();
        baiDanhCards = new ArrayList<Entity>();
        baiPhomCards = new ArrayList<Entity>();
        baiAnCards = new ArrayList<Entity>();
        baiTrenTayCards = new ArrayList<Entity>();
        baiNguoiChoiCards = new ArrayList<Entity>();
    }

    @Override
    protected void inserted(Entity e) {
        storedEntities.add(e);
        recalculateZ = true;
    }

    @Override
    protected void removed(Entity e) {
        // The card is removed from this system's list; the recalculation it triggers renumbers the
        // cards that remain.
        storedEntities.remove(e);
        recalculateZ = true;
    }

    @Override
    protected boolean checkProcessing() {
        return true;
    }

    /**
     * Orders cards by y, then by x, both ascending, and lower positions in the order get lower z.
     * Example: a card at (10, 5) comes before one at (3, 7); at equal y, x 2 comes before x 8. If
     * either entity lacks a Position, the pair compares as equal.
     */
    Comparator<Entity> comparator = new Comparator<Entity>() {

        @Override
        public int compare(Entity e1, Entity e2) {
            if (pm.has(e1) && pm.has(e2)) {
                Position p1 = pm.getSafe(e1), p2 = pm.getSafe(e2);
                if (p1.y > p2.y) {
                    return 1;
                }
                else if (p1.y < p2.y) {
                    return -1;
                }
                else {
                    if (p1.x > p2.x) {
                        return 1;
                    }
                    else if (p1.x < p2.x) {
                        return -1;
                    }
                    else {
                        return 0;
                    }
                }
            }

            return 0;
        }
    };
}
