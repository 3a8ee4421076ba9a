/*
 * Draws each Number entity's text as a row of atlas images. assignResource fills a name-to-region
 * map, which exists only after initialize. inserted resolves each character to a region once and
 * caches the array by entity id, so entities inserted before the atlas is assigned keep null
 * entries. Later frames draw from that cache until removed drops it. setSpriteBatch must be called
 * before processing, as process draws straight into that batch.
 */
package com.zalnerex.hd.casino.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntityProcessingSystem;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.zalnerex.hd.casino.components.Number;
import com.zalnerex.hd.casino.components.Position;

import java.util.HashMap;

public class NumbersRenderSystem extends EntityProcessingSystem {
	private SpriteBatch batch;
	ComponentMapper<Number> nm;
	ComponentMapper<Position> pm;
	private HashMap<String, TextureRegion> regionByName;
	private HashMap<Integer, TextureRegion[]> regionsByEntity;
	
	public NumbersRenderSystem() {
		super(Filter.allComponents(Number.class, Position.class));
	}
	
	public void assignResource(TextureAtlas resource) {
		for (TextureAtlas.AtlasRegion r : resource.getRegions()) {
			r.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear); // use linear filtering by default
			if (!r.isFlipY()) r.flip(false, true); // flip image upside down by default
			// Indexed regions are keyed as name_index, so a region named score_number with index 7
			// is found by the digit lookup score_number_7; unindexed regions keep the bare name.
			if (r.index >= 0) {
				regionByName.put(r.name + "_" + r.index, r);
			} else
				regionByName.put(r.name, r);
		}
	}
	
	public void setSpriteBatch(SpriteBatch batch) {
		this.batch = batch;
	}
	
	@Override
	public void initialize() {
		nm = world.getMapper(Number.class);
		pm = world.getMapper(Position.class);
		regionByName = new HashMap<String, TextureRegion>();
		regionsByEntity = new HashMap<Integer, TextureRegion[]>();
	}
	
	@Override
    protected void inserted(Entity e) {
    	if (nm.has(e)) {
    		Number n = nm.get(e);
    		// One entry per character. Symbols look up n.name with "number" replaced, so
    		// score_number becomes score_plus for "+". Any other character maps to null, which
    		// process skips but still counts for digit grouping.
    		String[] chars = n.value.split("");
    		TextureRegion[] regions = new TextureRegion[chars.length];
    		int i = 0;
    		for (String c: chars) {
    			if (c.equals("+")) {
    				regions[i++] = regionByName.get(n.name.replaceAll("number", "plus"));
    			} else if (c.equals("-")) {
    				regions[i++] = regionByName.get(n.name.replaceAll("number", "minus"));
    			} else if (c.equalsIgnoreCase("k")) {
    				regions[i++] = regionByName.get(n.name.replaceAll("number", "k"));
    			} else if (c.equalsIgnoreCase("m")) {
    				regions[i++] = regionByName.get(n.name.replaceAll("number", "m"));
    			} else if (c.equalsIgnoreCase("b")) {
    				regions[i++] = regionByName.get(n.name.replaceAll("number", "b"));
    			} else if (c.equalsIgnoreCase(".")) {
    				regions[i++] = regionByName.get(n.name.replaceAll("number", "."));
    			} else if (c.equals("0")) {
    				regions[i++] = regionByName.get(n.name + "_0");
    			} else if (c.equals("1")) {
    				regions[i++] = regionByName.get(n.name + "_1");
    			} else if (c.equals("2")) {
    				regions[i++] = regionByName.get(n.name + "_2");
    			} else if (c.equals("3")) {
    				regions[i++] = regionByName.get(n.name + "_3");
    			} else if (c.equals("4")) {
    				regions[i++] = regionByName.get(n.name + "_4");
    			} else if (c.equals("5")) {
    				regions[i++] = regionByName.get(n.name + "_5");
    			} else if (c.equals("6")) {
    				regions[i++] = regionByName.get(n.name + "_6");
    			} else if (c.equals("7")) {
    				regions[i++] = regionByName.get(n.name + "_7");
    			} else if (c.equals("8")) {
    				regions[i++] = regionByName.get(n.name + "_8");
    			} else if (c.equals("9")) {
    				regions[i++] = regionByName.get(n.name + "_9");
    			} else {
    				regions[i++] = null;
    			}
    		}

    		regionsByEntity.put(e.id, regions);
    	}
    }

	@Override
	protected void removed(Entity e) {
		regionsByEntity.remove(e.id);
	}
	
	@Override
	protected void process(Entity e) {
		if (nm.has(e) && pm.has(e)) {
			Position p = pm.get(e);
			Number n = nm.get(e);
			
			float x = 0;
			float width = 0;
			TextureRegion[] regions = regionsByEntity.get(e.id);
			if (regions == null) {
				return;
			}
			
			Color batchColor = batch.getColor();
			batch.setColor(batchColor.r, batchColor.g, batchColor.b, n.alpha);
			
			// The total width is summed starting from the rightmost character. Every third
			// non-null character from the right, except the first character, adds a 10 unit gap,
			// so five glyphs 20 wide give 100 plus one gap, 110.
			for (int i = regions.length - 1; i >= 0; i --) {
				if (regions[i] != null) {
					width += regions[i].getRegionWidth();
				} 
				if (i > 0 && regions[i] != null && (regions.length - i) % 3 == 0) {
					width += 10;
				}
			}
			
			// Glyphs are laid right to left, each at l minus the running width. With LEFT and that
			// 110 wide example, l is p.x+110 and the glyphs land at p.x+90, +70, +50, then after
			// the gap at +20 and +0. RIGHT ends the row at p.x, and any other justification
			// centres it.
			for (int i = regions.length - 1; i >= 0; i --) {
				if (regions[i] != null) {
					x += regions[i].getRegionWidth();
					float l;
					if (n.justification == Number.Justification.LEFT) {
						l = p.x + width;
					} else if (n.justification == Number.Justification.RIGHT) {
						l = p.x;
					} else {
						l = p.x + width / 2;
					}
					// Scale is applied about each glyph's centre, while layout uses unscaled
					// widths.
					batch.draw(regions[i], l - x, p.y, regions[i].getRegionWidth() / 2, regions[i].getRegionHeight() / 2, regions[i].getRegionWidth(), regions[i].getRegionHeight(), n.scale, n.scale, 0.0f);
					
					if ((regions.length - i) % 3 == 0) {
						x += 10;
					}
				} 
			}
			
			batch.setColor(batchColor);
		}
	}
}
