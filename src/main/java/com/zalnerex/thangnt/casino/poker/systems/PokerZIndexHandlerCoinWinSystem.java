/*
 * Orders winning-coin entities in depth, with a special case for coins that are moving. Every tick
 * it scans the stored coins, lifts any coin with a nonzero easing change to z 2000 and above in
 * stored order, and sums the absolute changes. When that sum returns to zero after having been
 * nonzero, or when a coin joins or leaves, the coins are regrouped into default, fly and stand.
 * Each group is sorted with higher y first and numbered from its base, just as for ordinary coins.
 * The tweening flag carries the moving state from one tick to the next, so the end of motion is
 * detected once.
 */
package com.zalnerex.thangnt.casino.poker.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntitySystem;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.thangnt.casino.poker.components.PokerCoinWin;
import com.zalnerex.thangnt.casino.poker.components.PokerEasing;
import com.zalnerex.thangnt.casino.poker.components.PokerPosition;
import com.zalnerex.thangnt.casino.poker.core.PokerConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PokerZIndexHandlerCoinWinSystem extends EntitySystem
{

    ComponentMapper<PokerCoinWin> cm;
    ComponentMapper<PokerPosition> pm;

    List<Entity> storedEntities;
    List<Entity> defaultCoins;
    List<Entity> flyCoins;
    List<Entity> standCoins;

    boolean tweening = false;
    boolean recalculateZ = false;

    /**
     * Descending-y order: higher y sorts first and gets the smaller z, and a pair where either
     * entity lacks a position compares equal and keeps its stored order.
     */
    Comparator<Entity> comparator = new Comparator<Entity>()
    {
        @Override
        public int compare(Entity a, Entity b)
        {
            if (pm.has(a) && pm.has(b))
            {
                PokerPosition p1 = pm.getSafe(a);
                PokerPosition p2 = pm.getSafe(b);

                if (p1.y < p2.y) return 1;
                else if (p1.y > p2.y) return -1;
            }
            return 0;

        }
    };

    public PokerZIndexHandlerCoinWinSystem() {
        super(Filter.allComponents(PokerCoinWin.class, PokerPosition.class));
    }

    @Override
    protected void processEntities(Array<Entity> entities)
    {
        // Check if any tweens are active.

        float delta = 0;
        // This is the base for moving coins, and each moving coin in this tick takes the next
        // value, so two moving coins get 2000 and 2001.
        int zTweening = 2000;

        for (int i = 0; i < storedEntities.size(); i++)
        {
            // Easing is read straight from the entity because it is not part of the filter, and
            // coins without it never count as moving.
            PokerEasing easing = storedEntities.get(i).getComponent(PokerEasing.class);

            PokerCoinWin coin = cm.get(storedEntities.get(i));

            if (easing != null && coin != null)
            {
                if (easing.changes[0] != 0 || easing.changes[1] != 0)
                {
                    PokerPosition p = pm.getSafe(storedEntities.get(i));
                    p.z = zTweening++;
                }
                // The total absolute change across all coins, so a single nonzero change anywhere
                // makes it nonzero.
                delta += Math.abs(easing.changes[0]) + Math.abs(easing.changes[1]);
            }

        }

        // A tick with movement sets tweening, and the first later tick with none clears it and
        // requests a regroup that replaces the 2000-range values. Example: deltas of 3, 1 and 0
        // over three ticks trigger exactly one regroup, on the third.
        if (delta != 0)
            tweening = true;

        if (tweening && delta == 0)
        {
            tweening = false;
            recalculateZ = true;
        }

        // If a coin joined or left during a tween, this pass runs in the same tick and overwrites
        // the 2000-range z values just set. The next tick with motion raises them again.
        if (recalculateZ)
        {
            recalculateZ = false;

            defaultCoins.clear();
            flyCoins.clear();
            standCoins.clear();

            for (int i = 0; i < storedEntities.size(); i++)
            {
                Entity e = storedEntities.get(i);
                PokerCoinWin coinInfo = cm.get(e);

                if (coinInfo != null)
                {
                    if (coinInfo.group == PokerCoinWin.Group.DEFAULT)
                    {
                        defaultCoins.add(e);
                    }
                    else if (coinInfo.group == PokerCoinWin.Group.FLY)
                    {
                        flyCoins.add(e);
                    }
                    else if (coinInfo.group == PokerCoinWin.Group.STAND)
                    {
                        standCoins.add(e);
                    }
                }
            }

            // Sort by y.
            Collections.sort(defaultCoins, comparator);
            Collections.sort(flyCoins, comparator);
            Collections.sort(standCoins, comparator);

            // Default coins are numbered from 0 in sorted order, so the highest coin gets 0.
            int index = 0;
            for (Entity e : defaultCoins)
            {
                PokerPosition p = pm.getSafe(e);
                p.z = index++;
            }

            index = PokerConfig.COIN_FLY;
            for (Entity e : flyCoins)
            {
                PokerPosition p = pm.getSafe(e);
                p.z = index++;
            }

            // Stand coins start at COIN_STAND and count upward in the same sorted order.
            index = PokerConfig.COIN_STAND;
            for (Entity e : standCoins)
            {
                PokerPosition p = pm.getSafe(e);
                p.z = index++;
            }
        }
    }

    @Override
    public void initialize()
    {
        // Mappers and lists exist only after initialize, and processEntities and the callbacks
        // depend on them.
        pm = world.getMapper(PokerPosition.class);
        cm = world.getMapper(PokerCoinWin.class);
        storedEntities = new ArrayList<Entity>();
        defaultCoins = new ArrayList<Entity>();
        flyCoins = new ArrayList<Entity>();
        standCoins = new ArrayList<Entity>();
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
        // Removal also forces a regroup, so the numbering of the remaining coins closes any gap.
        storedEntities.remove(e);
        recalculateZ = true;
    }

    @Override
    protected boolean checkProcessing()
    {
        return true;
    }
}
