/*
 * Draws a number string as a row of glyph sprites. assignResource stores atlas regions by name.
 * inserted turns PokerNumber.value into one region per character: "+" and "-" replace "number" in
 * the name with "plus" or "minus", and digits use name_digit. process sums the row's scaled width,
 * then draws glyphs right to left with a gap after every third slot from the right, placed by
 * justification and drawn at the number's alpha and scale. Call initialize before assignResource,
 * assignResource before entities arrive, and setSpriteBatch before processing.
 */
package com.zalnerex.thangnt.casino.poker.systems;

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
import com.zalnerex.thangnt.casino.poker.components.PokerNumber;
import com.zalnerex.thangnt.casino.poker.components.PokerPosition;

import java.util.HashMap;

public class PokerNumbersRenderSystem extends EntitySystem {

	private SpriteBatch batch;
	ComponentMapper<PokerNumber> nm;
	ComponentMapper<PokerPosition> pm;
	
	/**
	 * Regions with an index of zero or more are stored as name_index, like "number_3"; those with
	 * a negative index are stored by plain name, which is how the plus and minus glyphs are found.
	 */
	private HashMap<String, TextureRegion> regionByName;
	/**
	 * One slot per character of the value, fixed at insertion; a later change to PokerNumber.value
	 * is not picked up.
	 */
	private HashMap<Integer, TextureRegion[]> regionsByEntity;
	
	@SuppressWarnings("unchecked")
	public PokerNumbersRenderSystem() {
		super(Filter.allComponents(PokerNumber.class, PokerPosition.class));
	}

	public void assignResource( TextureAtlas resource){
		for( TextureAtlas.AtlasRegion r : resource.getRegions() ){
			r.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);			
			if ( !r.isFlipY() ){
				r.flip(false, true);
			}
			if ( r.index >= 0 ){
				regionByName.put(r.name+"_"+r.index, r);
			}else{
				regionByName.put(r.name, r);
			}
			
		}
	}
	
	public void setSpriteBatch(SpriteBatch batch) {
		this.batch = batch;
	}
	
	@Override
	public void initialize() {
		nm = world.getMapper(PokerNumber.class);
		pm = world.getMapper(PokerPosition.class);
		regionByName = new HashMap<String, TextureRegion>();
		regionsByEntity = new HashMap<Integer, TextureRegion[]>();
	}
	
	@Override
	protected void inserted(Entity e) {
		if( nm.has(e) ){
			int index = 0;
			PokerNumber number = nm.get(e);
							
			// Gives one string per character, so "1200" yields four slots; an empty value yields
			// one empty string and thus one null slot.
			String[] characters = number.value.split("");
			TextureRegion[] regions = new TextureRegion[characters.length];
			
			for( String character : characters ){
				if( character.equals("+") ){
					// A name of "numberGold" looks up "plusGold"; the result is null if no
					// unindexed region has that name.
					String name = number.name.replaceAll("number", "plus");					
					regions[index++] = regionByName.get(name);
				}else if( character.equals("-") ){
					String name = number.name.replaceAll("number", "minus");
					regions[index++] = regionByName.get(name);
				}else if( character.equals("0") ){
					regions[index++] = regionByName.get(number.name+"_0");
				}else if( character.equals("1") ){
					regions[index++] = regionByName.get(number.name+"_1");
				}else if( character.equals("2") ){
					regions[index++] = regionByName.get(number.name+"_2");
				}else if( character.equals("3") ){
					regions[index++] = regionByName.get(number.name+"_3");
				}else if( character.equals("4") ){
					regions[index++] = regionByName.get(number.name+"_4");
				}else if( character.equals("5") ){
					regions[index++] = regionByName.get(number.name+"_5");
				}else if( character.equals("6") ){
					regions[index++] = regionByName.get(number.name+"_6");
				}else if( character.equals("7") ){
					regions[index++] = regionByName.get(number.name+"_7");
				}else if( character.equals("8") ){
					regions[index++] = regionByName.get(number.name+"_8");
				}else if( character.equals("9") ){
					regions[index++] = regionByName.get(number.name+"_9");
				}else{	
					regions[index++] = null;
				}
			}
			
			regionsByEntity.put(e.id, regions);
		}
		
	}
	
	@Override
	protected void removed(Entity e) {		
		regionsByEntity.remove(e.id);
	}
	
	protected void process( Entity e) {
		if ( !nm.has(e) || ! pm.has(e) ){
			return;
		}else{			
			PokerPosition p = pm.get(e);
			PokerNumber n = nm.get(e);
			float offset = 0;
			float width = 0;			
			TextureRegion[] r = regionsByEntity.get(e.id);			
			if ( r!=null ){
				Color color = batch.getColor();
				batch.setColor(color.r, color.g, color.b, n.alpha);
				int groupGap = 10;
				// With four 20-pixel glyphs at scale 1, "1200" gives 80 plus one 10 gap at i=1,
				// since (4-1)%3 is 0, so width is 90; i=0 is excluded, so no gap is added before
				// the leftmost glyph.
				for( int i = r.length-1 ; i >= 0; i-- ){					
					if ( r[i] != null ){
						width += (r[i].getRegionWidth() * n.scale);
					}
					if ( i > 0 && r[i] != null && (r.length - i )%3 == 0 ){
						width += (groupGap * n.scale) ;
					}
				}				
				// The width is still measured while the delay runs, but nothing is drawn until
				// delayRender falls to zero or below.
				if ( n.delayRender > 0 ){
					n.delayRender -= world.getDelta();
				}else{
					for( int i = r.length-1 ; i >= 0; i-- ){					
						if ( r[i] != null ){
							offset += (r[i].getRegionWidth() * n.scale);
							float position_x = 0;
							// position_x is the right end from which glyphs run leftward. LEFT
							// starts the number at p.x, RIGHT ends it there and the default
							// centres it on p.x.
							if ( n.justification == PokerNumber.Justification.LEFT ){
								position_x = p.x + width;
							}else if ( n.justification == PokerNumber.Justification.RIGHT ){
								position_x =  p.x;
							}else{
								position_x = p.x + (width/2);							
							}							
							
							// For "1200" with LEFT, glyphs land at p.x+70, +50, +30 and then p.x,
							// spanning exactly the 90 measured; each glyph is scaled about its
							// centre within its unscaled box at that x.
							batch.draw(r[i], position_x - offset, p.y, r[i].getRegionWidth()/2, r[i].getRegionHeight()/2, r[i].getRegionWidth(), r[i].getRegionHeight(), n.scale, n.scale, 0);
							
							// Groups are spaced by 10 * scale, as the width sum above counts them.
							if ( (r.length - i )%3 == 0 ){
								offset += (groupGap * n.scale) ;
							}
						}
					}
				}
				batch.setColor(color);
			}
		}
	}
	
	@Override
	protected void processEntities(Array<Entity> entities) {
		// Entities are drawn in the array's order, with no sorting by z.
		for ( int i =0; entities.size > i; i++ ){
			process(entities.get(i));
		}
	}
}
