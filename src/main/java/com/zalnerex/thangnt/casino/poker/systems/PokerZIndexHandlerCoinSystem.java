/*
 * Assigns z to coin entities that carry coin info and a position, rebuilding the order in the
 * first processing pass after any coin joins or leaves. Coins are split into default, fly and
 * stand groups, and each group is sorted so that coins higher in y come first. Each group is then
 * numbered consecutively from its base, which is 0 for default and a PokerConfig value for fly and
 * for stand. A lower coin therefore ends up with a larger z than a higher coin in the same group.
 * The inserted and removed callbacks only keep the stored list and the dirty flag up to date.
 */
package com.zalnerex.thangnt.casino.poker.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntitySystem;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.thangnt.casino.poker.components.PokerCoinInfo;
import com.zalnerex.thangnt.casino.poker.components.PokerPosition;
import com.zalnerex.thangnt.casino.poker.core.PokerConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PokerZIndexHandlerCoinSystem extends EntitySystem
{

    ComponentMapper<PokerCoinInfo> cm;
    ComponentMapper<PokerPosition> pm;

    List<Entity> storedEntities;
    List<Entity> defaultCoins;
    List<Entity> flyCoins;
    List<Entity> standCoins;

    boolean tweening = false;
    boolean recalculateZ = false;

    /**
     * Orders by descending y: compare returns 1 when a is lower than b, so a sorts after b. If
     * either entity lacks a position, the pair compares equal, and because Collections.sort is
     * stable such pairs keep their stored order.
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

    public PokerZIndexHandlerCoinSystem() {
        super(Filter.allComponents(PokerCoinInfo.class, PokerPosition.class));
    }

    @Override
    protected void processEntities(Array<Entity> entities)
    {
        if (recalculateZ)
        {
            // Cleared before the rebuild, so only a later insert or removal triggers another one.
            recalculateZ = false;

            defaultCoins.clear();
            flyCoins.clear();
            standCoins.clear();

            for (int i = 0; i < storedEntities.size(); i++)
            {
                Entity e = storedEntities.get(i);
                PokerCoinInfo coinInfo = cm.get(e);

                // Coins in any other group are left out of every list and keep their z.
                if (coinInfo != null)
                {
                    if (coinInfo.group == PokerCoinInfo.Group.DEFAULT)
                    {
                        defaultCoins.add(e);
                    }
                    else if (coinInfo.group == PokerCoinInfo.Group.FLY)
                    {
                        flyCoins.add(e);
                    }
                    else if (coinInfo.group == PokerCoinInfo.Group.STAND)
                    {
                        standCoins.add(e);
                    }
                }
            }

            // Sort by y.
            Collections.sort(defaultCoins, comparator);
            Collections.sort(flyCoins, comparator);
            Collections.sort(standCoins, comparator);

            // Example: default coins at y 100, 50 and 75 sort to 100, 75, 50 and receive z 0, 1
            // and 2.
            int index = 0;
            for (Entity e : defaultCoins)
            {
                PokerPosition p = pm.getSafe(e);
                p.z = index++;
            }

            // Fly coins start at COIN_FLY, so each one gets COIN_FLY plus its index in the sorted
            // list, above every default coin as long as COIN_FLY exceeds the default count.
            index = PokerConfig.COIN_FLY;
            for (Entity e : flyCoins)
            {
                PokerPosition p = pm.getSafe(e);
                p.z = index++;
            }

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
        pm = world.getMapper(PokerPosition.class);
        cm = world.getMapper(PokerCoinInfo.class);
        storedEntities = new ArrayList<Entity>();
        defaultCoins = new ArrayList<Entity>();
        flyCoins = new ArrayList<Entity>();
        standCoins = new ArrayList<Entity>();
    }

    @Override
    protected void inserted(Entity e)
    {
        // Every membership change marks the whole set dirty, and all groups are rebuilt, not only
        // the group this coin belongs to.
        storedEntities.add(e);
        recalculateZ = true;
    }

    @Override
    protected void removed(Entity e)
    {
        storedEntities.remove(e);
        recalculateZ = true;
    }

    @Override
    protected boolean checkProcessing()
    {
        // Always true, so the dirty flag is checked every tick.
        return true;
    }
}
