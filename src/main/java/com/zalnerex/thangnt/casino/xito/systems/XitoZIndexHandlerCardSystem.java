/*
 * Assigns draw order (the z of XitoPosition) to card entities by group, giving each group a run of
 * consecutive values from its own XitoConfig base. The work happens only after the set of tracked
 * cards changes: inserted and removed update storedEntities and raise recalculateZ, and the next
 * processEntities rebuilds the per-group lists and rewrites z. A card whose group changes without
 * being inserted or removed does not trigger a new pass.
 */
package com.zalnerex.thangnt.casino.xito.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntitySystem;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.thangnt.casino.xito.components.XitoCardInfo;
import com.zalnerex.thangnt.casino.xito.components.XitoPosition;
import com.zalnerex.thangnt.casino.xito.core.XitoConfig;

import java.util.ArrayList;
import java.util.List;

public class XitoZIndexHandlerCardSystem extends EntitySystem {
    public XitoZIndexHandlerCardSystem() {
        super(Filter.allComponents(XitoCardInfo.class, XitoPosition.class));
    }

    ComponentMapper<XitoPosition> pm;
    ComponentMapper<XitoCardInfo> cardMapper;
    /**
     * Every card currently matched by the filter, in the order it was inserted; this order sets
     * the z order within a group.
     */
    List<Entity> storedEntities;
    List<Entity> firstCards;
    List<Entity> secondCards;
    List<Entity> thirdCards;
    List<Entity> fourthCards;
    List<Entity> fifthCards;
    List<Entity> flyingCards;
    List<Entity> chosenCards;

    @Override
    protected boolean checkProcessing() {
        return true;
    }

    /**
     * Set by inserted and removed, and cleared at the start of the next recalculation pass.
     */
    boolean recalculateZ = false;

    @Override
    protected void processEntities(Array<Entity> entities) {
        if (recalculateZ) {
            recalculateZ = false;

            // The group lists are rebuilt from scratch each pass, so removed cards and cards that
            // changed group do not linger in their old list.
            firstCards.clear();
            secondCards.clear();
            thirdCards.clear();
            fourthCards.clear();
            fifthCards.clear();
            flyingCards.clear();
            chosenCards.clear();

            for (int i = 0; i < storedEntities.size(); i++) {
                Entity e = storedEntities.get(i);
                XitoCardInfo card = cardMapper.get(e);
                // A card whose group matches none of the seven groups below keeps its current z.
                if (card != null) {
                    if (card.group == XitoCardInfo.Group.CARD_1) {
                        firstCards.add(e);
                    } else if (card.group == XitoCardInfo.Group.CARD_2) {
                        secondCards.add(e);
                    } else if (card.group == XitoCardInfo.Group.CARD_3) {
                        thirdCards.add(e);
                    } else if (card.group == XitoCardInfo.Group.CARD_4) {
                        fourthCards.add(e);
                    } else if (card.group == XitoCardInfo.Group.CARD_5) {
                        fifthCards.add(e);
                    } else if (card.group == XitoCardInfo.Group.FLY) {
                        flyingCards.add(e);
                    } else if (card.group == XitoCardInfo.Group.CARD_CHOOSE) {
                        chosenCards.add(e);
                    }
                }
            }
            // Example: three CARD_1 cards get Z_CARD_1, Z_CARD_1 + 1 and Z_CARD_1 + 2 in insertion
            // order.
            int index = XitoConfig.Z_CARD_1;
            for (Entity e : firstCards) {
                XitoPosition p = pm.getSafe(e);
                p.z = index++;
            }

            index = XitoConfig.Z_CARD_2;
            for (Entity e : secondCards) {
                XitoPosition p = pm.getSafe(e);
                p.z = index++;
            }

            index = XitoConfig.Z_CARD_3;
            for (Entity e : thirdCards) {
                XitoPosition p = pm.getSafe(e);
                p.z = index++;
            }

            index = XitoConfig.Z_CARD_4;
            for (Entity e : fourthCards) {
                XitoPosition p = pm.getSafe(e);
                p.z = index++;
            }

            index = XitoConfig.Z_CARD_5;
            for (Entity e : fifthCards) {
                XitoPosition p = pm.getSafe(e);
                p.z = index++;
            }

            index = XitoConfig.Z_CARD_FLY;
            for (Entity e : flyingCards) {
                XitoPosition p = pm.getSafe(e);
                p.z = index++;
            }

            index = XitoConfig.Z_CARD_CHOOSE;
            for (Entity e : chosenCards) {
                XitoPosition p = pm.getSafe(e);
                p.z = index++;
            }
        }
    }

    @Override
    public void initialize() {
        pm = world.getMapper(XitoPosition.class);
        cardMapper = world.getMapper(XitoCardInfo.class);
        // All lists are created here, so inserted and removed rely on initialize having run first.
        storedEntities = new ArrayList<Entity>();
        firstCards = new ArrayList<Entity>();
        secondCards = new ArrayList<Entity>();
        thirdCards = new ArrayList<Entity>();
        fourthCards = new ArrayList<Entity>();
        fifthCards = new ArrayList<Entity>();
        flyingCards = new ArrayList<Entity>();
        chosenCards = new ArrayList<Entity>();
    }

    @Override
    protected void inserted(Entity e) {
        storedEntities.add(e);
        recalculateZ = true;
    }

    @Override
    protected void removed(Entity e) {
        // Removal also flags recalculation, so the remaining cards in the group close the gap and
        // are numbered again from the group's base.
        storedEntities.remove(e);
        recalculateZ = true;
    }
}
