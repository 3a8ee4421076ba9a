/*
 * Keeps the draw order of dealt cards consistent by rebuilding z for every stored card in the
 * first processing pass after a card entity with a dealing component and a position joins or
 * leaves. Cards are bucketed by their dealing group and numbered consecutively within each bucket:
 * the default bucket from 0, and groups ONE, TWO and THREE from their own base values in
 * PokerConfig. The inserted and removed callbacks only update the stored list and set a flag, so
 * several membership changes before the next tick cause a single rebuild.
 */
package com.zalnerex.thangnt.casino.poker.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntitySystem;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.thangnt.casino.poker.components.PokerCardDealing;
import com.zalnerex.thangnt.casino.poker.components.PokerPosition;
import com.zalnerex.thangnt.casino.poker.core.PokerConfig;

import java.util.ArrayList;
import java.util.List;

public class PokerZIndexHandlerCardealingSystem extends EntitySystem
{

    ComponentMapper<PokerPosition> pm;
    ComponentMapper<PokerCardDealing> cm;

    /**
     * Cards in the order the world reported them, and that order becomes the z order inside each
     * group.
     */
    List<Entity> storedEntities;
    List<Entity> defaultCards;
    List<Entity> groupOneCards;
    List<Entity> groupTwoCards;
    List<Entity> groupThreeCards;

    /**
     * Set by inserted and removed, and cleared when the pass below consumes it.
     */
    boolean recalculateZ = false;

    public PokerZIndexHandlerCardealingSystem() {
        super(Filter.allComponents(PokerCardDealing.class, PokerPosition.class));
    }

    @Override
    protected boolean checkProcessing()
    {
        // Processing is always on so the dirty flag is checked every tick, and the pass does
        // nothing while the flag is false.
        return true;
    }

    @Override
    protected void processEntities(Array<Entity> entities)
    {
        if (recalculateZ)
        {
            recalculateZ = false;

            // The bucket lists are reused between passes, so they must be emptied, or earlier
            // cards would be numbered twice.
            defaultCards.clear();
            groupOneCards.clear();
            groupTwoCards.clear();
            groupThreeCards.clear();

            for (int i = 0; i < storedEntities.size(); i++)
            {
                Entity entity = storedEntities.get(i);
                PokerCardDealing cardInfo = cm.getSafe(entity);

                // A card whose group matches none of the four branches is left out and keeps its
                // previous z.
                if (cardInfo != null)
                {
                    if (cardInfo.group == PokerCardDealing.Group.DEFAULT)
                    {
                        defaultCards.add(entity);
                    }
                    else if (cardInfo.group == PokerCardDealing.Group.ONE)
                    {
                        groupOneCards.add(entity);
                    }
                    else if (cardInfo.group == PokerCardDealing.Group.TWO)
                    {
                        groupTwoCards.add(entity);
                    }
                    else if (cardInfo.group == PokerCardDealing.Group.THREE)
                    {
                        groupThreeCards.add(entity);
                    }
                }
            }

            // Example: with three default cards and two in group ONE, the defaults get z 0, 1 and
            // 2, and the others get DEALING_CARD_ONE and DEALING_CARD_ONE + 1, in stored order.
            int index = 0;
            for (Entity e : defaultCards)
            {
                PokerPosition p = pm.getSafe(e);
                p.z = index++;
            }

            index = PokerConfig.DEALING_CARD_ONE;
            for (Entity e : groupOneCards)
            {
                PokerPosition p = pm.getSafe(e);
                p.z = index++;
            }

            index = PokerConfig.DEALING_CARD_TWO;
            for (Entity e : groupTwoCards)
            {
                PokerPosition p = pm.getSafe(e);
                p.z = index++;
            }

            index = PokerConfig.DEALING_CARD_THREE;
            for (Entity e : groupThreeCards)
            {
                PokerPosition p = pm.getSafe(e);
                p.z = index++;
            }

        }
    }

    @Override
    public void initialize()
    {
        // Mappers and lists are created here, so neither processing nor the callbacks can run
        // before initialize.
        pm = world.getMapper(PokerPosition.class);
        cm = world.getMapper(PokerCardDealing.class);
        storedEntities = new ArrayList<Entity>();
        defaultCards = new ArrayList<Entity>();
        groupOneCards = new ArrayList<Entity>();
        groupTwoCards = new ArrayList<Entity>();
        groupThreeCards = new ArrayList<Entity>();
    }

    @Override
    protected void inserted(Entity e)
    {
        storedEntities.add(e);
        recalculateZ = true;
    }

    @Override
    protected void removed(Entity e)
    {
        // The remaining cards close up in the list, so the next pass renumbers them without gaps.
        storedEntities.remove(e);
        recalculateZ = true;
    }
}
