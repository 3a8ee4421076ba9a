/*
 * Keeps the draw order of card entities by writing MaubinhPosition.z. inserted and removed keep
 * storedEntities in step with the filter and request a full pass. Each frame, processEntities
 * first sums the easing changes whose delays have elapsed, to tell whether cards are moving. While
 * they move, a subset is renumbered from 0; when movement stops, or a pass was requested, every
 * card goes into its group's list, and each list is ordered by y then x and numbered from that
 * group's MaubinhConfig base. initialize must create the lists before inserted or processEntities
 * run.
 */
package com.zalnerex.thangnt.casino.maubinh.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntitySystem;
import com.badlogic.gdx.utils.Array;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhCardInfo;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhEasing;
import com.zalnerex.thangnt.casino.maubinh.components.MaubinhPosition;
import com.zalnerex.thangnt.casino.maubinh.core.MaubinhConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MaubinhZIndexCardHandlerSystem extends EntitySystem {

	ComponentMapper<MaubinhPosition> pm;
	ComponentMapper<MaubinhCardInfo> cm;

	List<Entity> storedEntities;
	List<Entity> defaultCards;
	List<Entity> playerCards;
	List<Entity> handCards;
	List<Entity> tableCards;
	List<Entity> table12hCards;
	List<Entity> topCards;

	/**
	 * tweening stays true while any started easing channel has a non-zero change. On the frame
	 * that sum falls to 0, it is cleared and recalculateZ is set; other code may also set the
	 * public recalculateZ to force a full pass.
	 */
	boolean tweening = false;
	public boolean recalculateZ = false;
	
	public MaubinhZIndexCardHandlerSystem() {
		super(Filter.allComponents(MaubinhCardInfo.class, MaubinhPosition.class));
	}

	@Override
	protected void processEntities(Array<Entity> entities) {
		// delta sums the absolute changes of channels 0 and 1 whose time has reached their delay,
		// over all stored cards.
		float delta = 0;
		
		// defaultCards is reused as scratch space here; the full pass clears it again before
		// refilling it by group.
		if(defaultCards.size() > 0) defaultCards.clear();
		for(int i = 0; i < storedEntities.size(); i++) {
			MaubinhEasing easing = storedEntities.get(i).getComponent(MaubinhEasing.class);
			MaubinhCardInfo card = cm.get(storedEntities.get(i));
			
			if(easing != null && card != null) {
				// Collects only cards outside BAI_NGUOI_CHOI whose channel 0 is still before its
				// delay and whose channel 1 has begun with a non-zero change.
				if(easing.times[0] < easing.delays[0] && card.group != MaubinhCardInfo.Group.BAI_NGUOI_CHOI) {
					if((easing.changes[0] != 0 && easing.times[0] >= easing.delays[0]) ||
							easing.changes[1] != 0 && easing.times[1] >= easing.delays[1]) {
						defaultCards.add(storedEntities.get(i));
					}
				}
				
				if(easing.times[0] >= easing.delays[0]) delta += Math.abs(easing.changes[0]); 
				if(easing.times[1] >= easing.delays[1]) delta += Math.abs(easing.changes[1]);
			}
		}
		
		if(delta !=0) tweening = true;
		if(tweening && delta == 0) {
			tweening = false;
			recalculateZ = true;
		} 
		
		// While moving, the collected cards get z 0, 1, 2 and so on, in y-then-x order; cards not
		// collected keep their z.
		if(tweening) {
			Collections.sort(defaultCards, comparator);
			
			int index = 0; 
			for(int i = 0, size = defaultCards.size(); i < size; i++) {
				MaubinhPosition p = pm.get(defaultCards.get(i));
				p.z = index++;
			}
		} 
		
		// Full pass in bands: DEFAULT from 0, BAI_TREN_TAY from 1000, BAI_NGUOI_CHOI from 2000,
		// BAI_TREN_BAN12H from 3000, BAI_TREN_BAN from 4000 and TOP from 5000. Bands keep their
		// order while each group stays under its gap.
		if(recalculateZ) {
			recalculateZ = false;

			defaultCards.clear();
			playerCards.clear();
			handCards.clear();
			tableCards.clear();
			table12hCards.clear();
			topCards.clear();
			
			for(int i = 0; i < storedEntities.size(); i++) {
				Entity e = storedEntities.get(i);
				MaubinhCardInfo card = cm.get(e);

				if(card != null) {
					if(card.group == MaubinhCardInfo.Group.DEFAULT) {
						defaultCards.add(e);
					} else if(card.group == MaubinhCardInfo.Group.BAI_NGUOI_CHOI) {
						playerCards.add(e);
					} else if(card.group == MaubinhCardInfo.Group.BAI_TREN_TAY) {
						handCards.add(e);
					} else if(card.group == MaubinhCardInfo.Group.BAI_TREN_BAN) {
						tableCards.add(e);
					} else if(card.group == MaubinhCardInfo.Group.BAI_TREN_BAN12H) {
						table12hCards.add(e);
					} else if(card.group == MaubinhCardInfo.Group.TOP) {
						topCards.add(e);
					}
				}
			}
			
			Collections.sort(defaultCards, comparator);
			Collections.sort(playerCards, comparator);
			Collections.sort(handCards, comparator);
			Collections.sort(tableCards, comparator);
			Collections.sort(table12hCards, comparator);
			Collections.sort(topCards, comparator);
			
			int index = MaubinhConfig.DEFAULT;
			for(int i = 0, size = defaultCards.size(); i < size; i++) {
				MaubinhPosition p = pm.getSafe(defaultCards.get(i));
				p.z = index++;
			} 
			
			index = MaubinhConfig.BAI_NGUOI_CHOI;
			for(int i = 0, size = playerCards.size(); i < size; i++) {
				MaubinhPosition p = pm.getSafe(playerCards.get(i));
				p.z = index++;
			}
			
			index = MaubinhConfig.BAI_TREN_TAY;
			for(int i = 0, size = handCards.size(); i < size; i++) {
				MaubinhPosition p = pm.getSafe(handCards.get(i));
				p.z = index++;
			}
			
			index = MaubinhConfig.BAI_TREN_BAN;
			for(int i = 0, size = tableCards.size(); i < size; i++) {
				MaubinhPosition p = pm.getSafe(tableCards.get(i));
				p.z = index++;
			}
			
			index = MaubinhConfig.BAI_TREN_BAN_12H;
			for(int i = 0, size = table12hCards.size(); i < size; i++) {
				MaubinhPosition p = pm.getSafe(table12hCards.get(i));
				p.z = index++;
			}
			
			index = MaubinhConfig.TOP;
			for(int i = 0, size = topCards.size(); i < size; i++) {
				MaubinhPosition p = pm.getSafe(topCards.get(i));
				p.z = index++;
			}
		}
	}
	
	/**
	 * Orders by y ascending, then x ascending. Equal positions, or an entity without
	 * MaubinhPosition, compare as equal, and because Collections.sort is stable those keep their
	 * list order. For example, (x 10, y 5) sorts before (x 0, y 6), and (x 0, y 5) before (x 10, y
	 * 5).
	 */
	Comparator<Entity> comparator = new Comparator<Entity>() {
		@Override
		public int compare(Entity e1, Entity e2) {
			if(pm.has(e1) && pm.has(e2)) {
				MaubinhPosition p1 = pm.getSafe(e1);
				MaubinhPosition p2 = pm.getSafe(e2);
				
				if(p1.y > p2.y) return 1;
				else if(p1.y < p2.y) return -1;
				
				else {
					if(p1.x > p2.x) return 1;
					else if(p1.x < p2.x) return -1;
				}
			}
			return 0;
		}
	};

	/**
	 * Returning true makes this system run on every world step.
	 */
	@Override
	protected boolean checkProcessing() {
		return true;
	}

	@Override
	public void initialize() {
		pm = world.getMapper(MaubinhPosition.class);
		cm = world.getMapper(MaubinhCardInfo.class);
		
		storedEntities = new ArrayList<Entity>();
		defaultCards = new ArrayList<Entity>();
		playerCards = new ArrayList<Entity>();
		handCards = new ArrayList<Entity>();
		tableCards = new ArrayList<Entity>();
		table12hCards = new ArrayList<Entity>();
		topCards = new ArrayList<Entity>();
	}

	/**
	 * Storing the entity and requesting a full pass lets a new card take its banded z on the next
	 * frame.
	 */
	@Override
	protected void inserted(Entity e) {
		storedEntities.add(e);
		recalculateZ = true;
	}

	/**
	 * Dropping the entity and requesting a full pass renumbers the rest of its group with no gap.
	 */
	@Override
	protected void removed(Entity e) {
		storedEntities.remove(e);
		recalculateZ = true;
	}
}
