package com.zalnerex.thangnt.casino.xito.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntitySystem;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.thangnt.casino.xito.components.XitoCardInfo;
import com.zalnerex.thangnt.casino.xito.components.XitoPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * Assigns card draw order (z) by group. Each group gets its own band: CARD_1 from 0, CARD_2 from
 * 100, up to CARD_5 from 400, FLY from 500 and CARD_CHOOSE from 1000.
 */
public class XitoZIndexHandlerCardSystem extends EntitySystem {
    public XitoZIndexHandlerCardSystem() {
        super(Filter.allComponents(XitoCardInfo.class, XitoPosition.class));
    }

    ComponentMapper<XitoPosition> pm;
    ComponentMapper<XitoCardInfo> cardMapper;
    List<Entity> storedEntities;
    List<Entity> temp1;
    List<Entity> temp2;
    List<Entity> temp3;
    List<Entity> temp4;
    List<Entity> temp5;
    List<Entity> temp6;
    List<Entity> temp7;

    /**
     * Runs every frame, but processEntities does work only after a membership change.
     */
    @Override
    protected boolean checkProcessing() {
        return true;
    }

    boolean recalculateZ = false;

    /**
     * Recalculates only when a card was inserted or removed. A card changing group alone does not
     * trigger recalculation. Within a group, order follows insertion order in storedEntities.
     */
    @Override
    protected void processEntities(Array<Entity> entities) {
        if (recalculateZ) {
            recalculateZ = false;

            temp1.clear();
            temp2.clear();
            temp3.clear();
            temp4.clear();
            temp5.clear();
            temp6.clear();
            temp7.clear();

            // Cards whose group is not listed keep their current z.
            for (int i = 0; i < storedEntities.size(); i++) {
                Entity e = storedEntities.get(i);
                XitoCardInfo card = cardMapper.get(e);
                if (card != null) {
                    if (card.group == XitoCardInfo.Group.CARD_1) {
                        temp1.add(e);
                    } else if (card.group == XitoCardInfo.Group.CARD_2) {
                        temp2.add(e);
                    } else if (card.group == XitoCardInfo.Group.CARD_3) {
                        temp3.add(e);
                    } else if (card.group == XitoCardInfo.Group.CARD_4) {
                        temp4.add(e);
                    } else if (card.group == XitoCardInfo.Group.CARD_5) {
                        temp5.add(e);
                    } else if (card.group == XitoCardInfo.Group.FLY) {
                        temp6.add(e);
                    } else if (card.group == XitoCardInfo.Group.CARD_CHOOSE) {
                        temp7.add(e);
                    }
                }
            }
            // Bands are 100 wide, so more than 100 cards in one group would run into the next
            // band.
            int index = 0;
            for (Entity e : temp1) {
                XitoPosition p = pm.getSafe(e);
                p.z = index++;
            }

            index = 100;
            for (Entity e : temp2) {
                XitoPosition p = pm.getSafe(e);
                p.z = index++;
            }

            index = 200;
            for (Entity e : temp3) {
                XitoPosition p = pm.getSafe(e);
                p.z = index++;
            }

            index = 300;
            for (Entity e : temp4) {
                XitoPosition p = pm.getSafe(e);
                p.z = index++;
            }

            index = 400;
            for (Entity e : temp5) {
                XitoPosition p = pm.getSafe(e);
                p.z = index++;
            }

            index = 500;
            for (Entity e : temp6) {
                XitoPosition p = pm.getSafe(e);
                p.z = index++;
            }

            index = 1000;
            for (Entity e : temp7) {
                XitoPosition p = pm.getSafe(e);
                p.z = index++;
            }
        }
    }

    @Override
    public void initialize() {
        pm = world.getMapper(XitoPosition.class);
        cardMapper = world.getMapper(XitoCardInfo.class);
        storedEntities = new ArrayList<Entity>();
        temp1 = new ArrayList<Entity>();
        temp2 = new ArrayList<Entity>();
        temp3 = new ArrayList<Entity>();
        temp4 = new ArrayList<Entity>();
        temp5 = new ArrayList<Entity>();
        temp6 = new ArrayList<Entity>();
        temp7 = new ArrayList<Entity>();
    }

    /**
     * The system's own list keeps insertion order, which decides the z order inside a group.
     */
    @Override
    protected void inserted(Entity e) {
        storedEntities.add(e);
        recalculateZ = true;
    }

    @Override
    protected void removed(Entity e) {
        storedEntities.remove(e);
        recalculateZ = true;
    }
}
