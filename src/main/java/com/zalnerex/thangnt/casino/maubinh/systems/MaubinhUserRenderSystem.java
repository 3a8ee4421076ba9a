/*
 * Draws each player seat that has User and Position: background, avatar, border frame, name or
 * action label, shortened money, host flag and a countdown bar that traces the frame.
 * assignResource must run before the first frame, because it loads the regions, builds the frame
 * outline and creates the timebar framebuffers and projection; setSpriteBatch must supply both
 * batches. initialize registers the gray and glow shaders that process begins by name. process
 * expects currentBatch to be already begun by the caller: the grayscale avatar and timer steps end
 * it, render through framebuffers with shaderBatch, then begin it again. Seats in VIEWING state
 * are dimmed to 0.7, otherwise an optional Brightness scales the tint.
 */
package com.zalnerex.thangnt.casino.maubinh.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntityProcessingSystem;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.zalnerex.hd.casino.components.Bound;
import com.zalnerex.hd.casino.components.Brightness;
import com.zalnerex.hd.casino.components.Position;
import com.zalnerex.hd.casino.components.User;
import com.zalnerex.hd.casino.components.User.Action;
import com.zalnerex.hd.casino.components.User.State;
import com.zalnerex.hd.casino.core.CloudTextureStorage;
import com.zalnerex.hd.casino.utils.FontFactory;
import com.zalnerex.hd.utils.NatCubicSpline;
import com.zalnerex.hd.utils.Point;
import com.thesecretpie.shader.ShaderManager;

import java.util.ArrayList;

public class MaubinhUserRenderSystem extends EntityProcessingSystem {

	ComponentMapper<Position> pm;
	ComponentMapper<User> um;

	private SpriteBatch currentBatch, shaderBatch;
	private TextureRegion avatarDefault, grayAvatarDefault, avatarBound, avatarBack, particle, hostFlag;
	private BitmapFont font15;
	private ArrayList<Point> shape;

	private Rectangle viewport;
	
	private Matrix4 timebarProjection, avatarProjection;
	
	/**
	 * Names longer than this are cut by checkLengthOfString to exactly this many characters, the
	 * three-dot suffix included.
	 */
	private final int MAX_USER_NAME = 8;
	private ShaderManager sm;

	public MaubinhUserRenderSystem(ShaderManager sm, Rectangle viewport) {
		super(Filter.allComponents(User.class, Position.class));
		
		this.sm = sm;
		this.viewport = viewport;
	}

	/**
	 * Each isFlipY check flips a region only once, so calling this again on the same atlas does
	 * not flip it back; all drawing here assumes y-flipped regions. The outline passed to
	 * generateShape is 3 pixels shorter than the frame. The timebar framebuffers and their
	 * projection are 15 by 10 pixels larger than the frame, leaving room for the glow around the
	 * particles.
	 */
	public void assignResource(TextureAtlas resource) {
		avatarDefault = resource.findRegion("avatar_default");
		avatarDefault.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		grayAvatarDefault = resource.findRegion("avatar_default_gray");
		grayAvatarDefault.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

		if(!avatarDefault.isFlipY()) avatarDefault.flip(false, true);
		if(!grayAvatarDefault.isFlipY()) grayAvatarDefault.flip(false, true);

		avatarBound = resource.findRegion("normal_bound");
		avatarBound.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		if(!avatarBound.isFlipY()) {
			avatarBound.flip(false, true);
		}
		
		avatarBack = resource.findRegion("avatar_background");
		avatarBack.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		if(!avatarBack.isFlipY()) {
			avatarBack.flip(false, true);
		}
		
		particle = resource.findRegion("particle");
		particle.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		if(!particle.isFlipY()) particle.flip(false, true);
		
		hostFlag = resource.findRegion("home");
		if(!hostFlag.isFlipY()) hostFlag.flip(false, true);
		
		font15 = FontFactory.getFont15();
		shape = generateShape(0, 0, Math.abs(avatarBound.getRegionWidth()), Math.abs(avatarBound.getRegionHeight()) - 3, 6);
		
		sm.createFB("timebar1", Math.abs(avatarBound.getRegionWidth()) + 15, Math.abs(avatarBound.getRegionHeight()) + 10);
		sm.createFB("timebar2", Math.abs(avatarBound.getRegionWidth()) + 15, Math.abs(avatarBound.getRegionHeight()) + 10);
		
		timebarProjection = new Matrix4();
		timebarProjection.setToOrtho2D(0, 0, Math.abs(avatarBound.getRegionWidth()) + 15, Math.abs(avatarBound.getRegionHeight()) + 10);
		
		avatarProjection = new Matrix4();
	}

	public void setSpriteBatch(SpriteBatch batch, SpriteBatch shaderBatch) {
		this.currentBatch = batch;
		this.shaderBatch = shaderBatch;
	}

	/**
	 * The tint chosen below is applied to every currentBatch draw for this seat, and the batch's
	 * original color is restored at the end, so one seat's dimming does not carry over to the next
	 * entity.
	 */
	@Override
	protected void process(Entity e) {
		if (pm.has(e) && um.has(e)) {
			Position position = pm.getSafe(e);
			User user = um.get(e);
			Brightness brightness = e.getComponent(Brightness.class);
			
			Bound bo = e.getComponent(Bound.class);

			final float viewBrightness = 0.7f;
			
			Color originalColor = currentBatch.getColor();
			if(user.state == State.VIEWING) {
				currentBatch.setColor(viewBrightness, viewBrightness, viewBrightness, originalColor.a);
			} else if(brightness != null) {
				currentBatch.setColor(brightness.value, brightness.value, brightness.value, originalColor.a);
			}
			
			// Keeps the entity's Bound rectangle equal to the frame drawn at position, sized from
			// the border region.
			if(bo != null) {
				bo.value.x = position.x;
				bo.value.y = position.y;
				bo.value.width = Math.abs(avatarBound.getRegionWidth());
				bo.value.height = Math.abs(avatarBound.getRegionHeight());
			}
			
			// x and y are the frame centre; the 70 by 70 avatar and its background are drawn 35
			// pixels back from it on both axes, and the text lines are placed relative to it.
			float x = position.x + Math.abs(avatarBound.getRegionWidth()) / 2;
			float y = position.y + Math.abs(avatarBound.getRegionHeight()) / 2;

			// A null lookup means no texture is available for user.avatar, so the default region
			// is drawn instead, or its gray variant for viewers.
			Texture avatar = CloudTextureStorage.storage.get(user.avatar);
			currentBatch.draw(avatarBack, x - 35, y - 35);
			if(avatar == null) {
				if(user.state == State.VIEWING)
					currentBatch.draw(grayAvatarDefault, x - 35, y - 35);
				else 
					currentBatch.draw(avatarDefault, x - 35, y - 35);

			} else {
				// Grayscale path: copy the avatar into framebuffer avatar1 with a projection
				// matching its size, run the gray shader from avatar1 into avatar2, then draw
				// avatar2 scaled to 70 by 70. currentBatch must be ended before the render target
				// changes and begun again afterwards.
				if(user.state == State.VIEWING) {
					
					sm.createFB("avatar1", avatar.getWidth(), avatar.getHeight());
					sm.createFB("avatar2", avatar.getWidth(), avatar.getHeight());
					currentBatch.end();
					sm.beginFB("avatar1");
					Gdx.gl.glClearColor(0, 0, 0, 0);
					Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
					avatarProjection.setToOrtho2D(0, 0, avatar.getWidth(), avatar.getHeight());
					shaderBatch.setProjectionMatrix(avatarProjection);
					shaderBatch.begin();
					shaderBatch.draw(avatar, 0, 0, avatar.getWidth(), avatar.getHeight(), 0, 0, avatar.getWidth(), avatar.getHeight(), false, true);
					shaderBatch.end();
					sm.endFB();
					
					sm.beginFB("avatar2");
					Gdx.gl.glClearColor(0, 0, 0, 0);
					Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
					sm.begin("gray");
					sm.renderFB("avatar1");
					sm.end();
					sm.endFB();
					currentBatch.begin();
					// The screen viewport is set back to the viewport rectangle after framebuffer
					// rendering, so later draws land where the rest of the scene is.
					Gdx.gl.glViewport((int)viewport.x, (int)viewport.y, (int)viewport.width, (int)viewport.height);
					currentBatch.draw(sm.getFBTexture("avatar2"), x - 35, y - 35, 70, 70, 0, 0, avatar.getWidth(), avatar.getHeight(), false, true);
				}
				else
					currentBatch.draw(avatar, x - 35, y - 35, 70, 70, 0, 0, avatar.getWidth(), avatar.getHeight(), false, true);
			}
			currentBatch.draw(avatarBound, position.x, position.y);

			// For VIEWING seats only the name is drawn. For the others, SORTING, SORT_DONE and
			// SORT_AGAIN replace the name with a fixed label, and an action that matches no branch
			// draws no text.
			String name = checkLengthOfString(user.name);
			TextBounds bound = font15.getBounds(name);

			Color fontColor = Color.WHITE;
			if(user.state == State.VIEWING) {
				font15.setColor(fontColor.r*viewBrightness, fontColor.g*viewBrightness, fontColor.b*viewBrightness, originalColor.a);
				font15.draw(currentBatch, name, x - bound.width / 2,
						y + (-32 - font15.getCapHeight() / 2));
			} else {
				if(brightness != null) 
					font15.setColor(fontColor.r*brightness.value, fontColor.g*brightness.value, fontColor.b*brightness.value, originalColor.a);
				else
					font15.setColor(fontColor);

				if(user.action == Action.DEFAULT) {
					TextBounds textBound = font15.getBounds(name);
					font15.draw(currentBatch, name, x - textBound.width / 2,
							y + (-32 - font15.getCapHeight() / 2));
				} else if(user.action == Action.SORTING) {
					TextBounds textBound = font15.getBounds("Đang xếp");
					font15.draw(currentBatch, "Đang xếp", x - textBound.width / 2,
							y + (-32 - font15.getCapHeight() / 2));
				} else if(user.action == Action.SORT_DONE) {
					TextBounds textBound = font15.getBounds("Xếp xong");
					font15.draw(currentBatch, "Xếp xong", x - textBound.width / 2,
							y + (-32 - font15.getCapHeight() / 2));
				} else if(user.action == Action.SORT_AGAIN) {
					TextBounds textBound = font15.getBounds("Xếp lại");
					font15.draw(currentBatch, "Xếp lại", x - textBound.width / 2,
							y + (-32 - font15.getCapHeight() / 2));
				}
			}

			// Negative money hides the amount line. It is drawn in yellow 36 pixels from the
			// centre, on the opposite side from the name, with the same dimming rules.
			if(user.money>= 0) {
				String money = checkDisplayMoney(user.money);
				fontColor = Color.YELLOW;
				if(user.state == State.VIEWING) {
					font15.setColor(fontColor.r*viewBrightness, fontColor.g*viewBrightness, fontColor.b*viewBrightness, originalColor.a);
				}else if(brightness != null) 
					font15.setColor(fontColor.r*brightness.value, fontColor.g*brightness.value, fontColor.b*brightness.value, originalColor.a);
				else
					font15.setColor(fontColor);

				bound = font15.getBounds(money);
				font15.draw(currentBatch, money, x - bound.width / 2,
						36 + y + (-font15.getCapHeight() / 2));
				
			}

			// The host flag sits 9 pixels left of the frame, and its far edge lines up with the
			// frame's at position.y plus the frame height.
			if(user.isHost)
				currentBatch.draw(hostFlag, position.x - 9, position.y + avatarBound.getRegionHeight() - hostFlag.getRegionHeight());

			// user.time advances by the world delta while duration is positive. Once time passes
			// duration, duration is set to 0 and the next frame resets time to 0, so a new
			// countdown starts by setting duration again.
			if(user.duration > 0) {
				user.time += world.getDelta();

				if(user.time <= user.duration) {
					currentBatch.end();
					sm.beginFB("timebar1");
					Gdx.gl.glClearColor(0, 0, 0, 0);
					Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

					// Particles at or above index time times shape.size()/duration are drawn, so
					// the outline empties as time runs. color rises from 0 to 255 over the same
					// span, moving the tint from green to red. For example, 200 points and a 10 s
					// duration at time 2.5 give index 50 (points 50 to 199 drawn) and color 63.75,
					// so red 0.25 and green 0.75 before any dimming.
					float vChange = (shape.size() * 1f / user.duration); 
					float vColor = (255f / user.duration);

					int index = (int) (user.time * vChange);
					float color = vColor * user.time;

					shaderBatch.setProjectionMatrix(timebarProjection);
					shaderBatch.begin();
					
					if(user.state == State.VIEWING)
						shaderBatch.setColor(1f * viewBrightness * color/255, (1 - 1f * color / 255) * viewBrightness, 0, 1);
					else if(brightness != null) 
						shaderBatch.setColor(brightness.value * color * 1.0f/255, (1 - 1.0f * color / 255) * brightness.value, 0, 1);
					else 
						shaderBatch.setColor(1.0f*color/255, 1 - 1.0f * color / 255, 0, 1);

					for (int i = 0; i < shape.size(); i++) {
						if(i >= index) 
							shaderBatch.draw(particle, shape.get(i).x + 3, shape.get(i).y + 3);
					}
					shaderBatch.end();
					// The shader batch is shared with the avatar copies, which must not take the tint.
					shaderBatch.setColor(Color.WHITE);
					sm.endFB();

					// Second pass: the glow shader reads timebar1 as a texture and renders into
					// timebar2. timebar2 is then drawn 7 and 4 pixels back from position, which
					// roughly centres the larger buffer over the frame.
					sm.beginFB("timebar2");
					Gdx.gl.glClearColor(0, 0, 0, 0);
					Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
					sm.begin("glow");
					sm.setUniformTexture("glowTexture", sm.getFBTexture("timebar1"));
					sm.setUniformf("brightness", 5f);
					sm.setUniformf("blurScale", .03f);
					sm.renderFB("timebar1");
					sm.end();
					sm.endFB();

					currentBatch.begin();
					Gdx.gl.glViewport((int)viewport.x, (int)viewport.y, (int)viewport.width, (int)viewport.height);
					int width = sm.getFBTexture("timebar2").getWidth();
					int height = sm.getFBTexture("timebar2").getHeight();
					currentBatch.draw(sm.getFBTexture("timebar2"), position.x - 7, position.y - 4, width, height, 0, 0, width, height, false, true);
				} else user.duration = 0;
			} else user.time = 0;
			currentBatch.setColor(originalColor);
		}
	}

	/**
	 * The two shader programs are registered once here, by name, and process begins them by those
	 * names each frame.
	 */
	@Override
	public void initialize() {
		pm = world.getMapper(Position.class);
		um = world.getMapper(User.class);

		// only one time generate
		sm.add("glow", "default.vert", "glow.frag");
		sm.add("gray", "default.vert", "gray.frag");
	}

	// Visual Box
	private ArrayList<Point> generateShape(float x, float y, float w, float h, float r) {
		// Traces the rounded-rectangle outline in nine spline segments, starting at the middle of
		// the y edge and moving toward x + w, round the whole frame and back to the start.
		// Straight edges use two points; each corner of radius r passes through a middle point
		// inset by a = r(1 - 1/√2) on both axes, the 45-degree point of the arc. With r = 6, a is
		// about 1.76 and casts to 1, since every coordinate is truncated to int before reaching
		// the spline.
		ArrayList<Point> shape = new ArrayList<Point>();

		NatCubicSpline spline = new NatCubicSpline();
		double a = r * (1 - 1/Math.sqrt(2));

		spline.addPoint((int)(x + w / 2), (int)y);
		spline.addPoint((int)(x + w - r), (int)y);
		for(Point point:spline.generatePoints()) shape.add(point);

		spline.reset();
		spline.addPoint((int)(x + w - r), (int)y);
		spline.addPoint((int)(x + w - a), (int)(y + a));
		spline.addPoint((int)(x + w), (int)(y + r));
		for(Point point:spline.generatePoints()) shape.add(point);

		spline.reset();
		spline.addPoint((int)(x + w), (int)(y + r));
		spline.addPoint((int)(x + w), (int)(y + h - r));
		for(Point point:spline.generatePoints()) shape.add(point);

		spline.reset();
		spline.addPoint((int)(x + w), (int)(y + h - r));
		spline.addPoint((int)(x + w - a), (int)(y + h - a));
		spline.addPoint((int)(x + w - r), (int)(y + h));
		for(Point point:spline.generatePoints()) shape.add(point);

		spline.reset();
		spline.addPoint((int)(x + w - r), (int)(y + h));
		spline.addPoint((int)(x + r), (int)(y + h));
		for(Point point:spline.generatePoints()) shape.add(point);

		spline.reset();
		spline.addPoint((int)(x + r), (int)(y + h));
		spline.addPoint((int)(x + a), (int)(y + h - a));
		spline.addPoint((int)(x), (int)(y + h - r));
		for(Point point:spline.generatePoints()) shape.add(point);

		spline.reset();
		spline.addPoint((int)(x), (int)(y + h - r));
		spline.addPoint((int)(x), (int)(y + r));
		for(Point point:spline.generatePoints()) shape.add(point);

		spline.reset();
		spline.addPoint((int)(x), (int)(y + r));
		spline.addPoint((int)(x + a), (int)(y + a));
		spline.addPoint((int)(x + r), (int)y);
		for(Point point:spline.generatePoints()) shape.add(point);

		spline.reset();
		spline.addPoint((int)(x + r), (int)y);
		spline.addPoint((int)(x + w / 2), (int)y);
		for(Point point:spline.generatePoints()) shape.add(point);

		return shape;
	}
	
	/**
	 * With the limit 8, a nine-character name keeps its first 5 characters plus three dots, 8
	 * characters in all; names of 8 or fewer characters pass unchanged.
	 */
	private String checkLengthOfString(String userName) {
		return userName.length() > MAX_USER_NAME? (userName.substring(0, MAX_USER_NAME - 3) + "..."): userName;
	}
	
	/**
	 * Divides by 1000 until the value is under 1000 or the unit B is reached, formats two decimals
	 * and drops trailing zeros. 1500 gives 1.50 then 1.5K; 2000 gives 2.00 then 2K; 1234567 goes
	 * to 1234.567 K, then 1.234567 M, shown as 1.23M. Values under 1000 print as whole numbers,
	 * and amounts in B keep growing past 1000.
	 */
	private String checkDisplayMoney(long money) {
		if(money < 1000) {
			return Long.toString(money);
		} else {
			String unit = null;
			double temp = money;
			do {
				temp /= 1000; 
				unit = unit == null? "K": (unit.equals("K")? "M": (unit.equals("M")? "B" : unit));
			}
			while(temp >= 1000 && !unit.equals("B")); 
			
			String result = String.format("%.2f", temp); 
			// Cutting 3 characters removes the decimal separator along with the two zeros;
			// String.format picks that separator from the default locale.
			if(result.endsWith("00")) result = result.substring(0, result.length() - 3);
			else if(result.endsWith("0")) result = result.substring(0, result.length() - 1);
			
			result += unit;
			return result;
		}
	} 
}
