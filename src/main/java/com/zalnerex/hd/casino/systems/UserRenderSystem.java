/*
 * Draws each entity that has User and Position as a player seat: background, avatar or default
 * picture, frame, shortened name, money, host and VIP flags, and a countdown bar. initialize
 * registers the "glow" and "gray" shaders, assignResource loads the regions and creates the
 * timebar buffers, and setSpriteBatch supplies both batches; all must run before process. process
 * expects currentBatch to be begun already. It ends and restarts that batch around each
 * framebuffer pass and leaves it begun. VIEWING players are dimmed to 0.7 and their avatar goes
 * through the gray shader; otherwise an optional Brightness component sets the dimming.
 */
package com.zalnerex.hd.casino.systems;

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
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.zalnerex.hd.casino.components.Bound;
import com.zalnerex.hd.casino.components.Brightness;
import com.zalnerex.hd.casino.components.Position;
import com.zalnerex.hd.casino.components.User;
import com.zalnerex.hd.casino.core.CloudTextureStorage;
import com.zalnerex.hd.casino.utils.FontFactory;
import com.zalnerex.hd.utils.NatCubicSpline;
import com.zalnerex.hd.utils.Point;
import com.zalnerex.hd.utils.Utils;
import com.thesecretpie.shader.ShaderManager;

import java.util.ArrayList;

public class UserRenderSystem extends EntityProcessingSystem {

    /**
     * Assigned in initialize, so these are null until the world has initialized this system.
     */
    ComponentMapper<Position> pm;

    ComponentMapper<User> um;

    private TextureRegion avatarDefault;

    private TextureRegion grayAvatarDefault;

    private TextureRegion avatarBack;

    private TextureRegion avatarBound;

    private TextureRegion particle;

    private TextureRegion hostFlag;

    private TextureRegion vipFlag;

    /**
     * Screen batch owned by the caller; process assumes it is between begin and end when called.
     */
    private SpriteBatch currentBatch;

    /**
     * Batch used only for drawing into framebuffers, with timebarProjection or avatarProjection
     * set before each use.
     */
    private SpriteBatch shaderBatch;

    private BitmapFont font15;

    private ShaderManager sm;

    /**
     * Outline points of the frame, built once in assignResource; the count of points is the count
     * of particles in a full countdown bar.
     */
    private ArrayList<Point> shape;

    /**
     * Rectangle written back as the GL viewport after each framebuffer pass, before screen drawing
     * resumes.
     */
    private Rectangle viewport;

    private Matrix4 timebarProjection;

    private Matrix4 avatarProjection;

    /**
     * Names longer than this are cut down by checkLengthOfString.
     */
    private final int MAX_USER_NAME = 8;
    
    /**
     * Only stores the shader manager and viewport; shaders are registered in initialize and
     * resources arrive through assignResource.
     */
    public UserRenderSystem(ShaderManager sm, Rectangle viewport) {
        super(Filter.allComponents(User.class, Position.class));
        this.sm = sm;
        this.viewport = viewport;
    }

    /**
     * Looks up every region, sets linear filtering on most of them and flips each one vertically,
     * then builds the frame outline and the two timebar framebuffers from the frame region's size.
     */
    public void assignResource(TextureAtlas resource) {
        avatarDefault = resource.findRegion("avatar_default");
        avatarDefault.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

        grayAvatarDefault = resource.findRegion("avatar_default_gray");
        grayAvatarDefault.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

        // The isFlipY checks make the flip happen once, so a second call with the same atlas does
        // not turn the regions back over.
        if (!avatarDefault.isFlipY()) {
            avatarDefault.flip(false, true);
        }
        if (!grayAvatarDefault.isFlipY()) {
            grayAvatarDefault.flip(false, true);
        }

        avatarBound = resource.findRegion("normal_bound");
        avatarBound.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        if (!avatarBound.isFlipY()) {
            avatarBound.flip(false, true);
        }

        avatarBack = resource.findRegion("avatar_background");
        avatarBack.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        if (!avatarBack.isFlipY()) {
            avatarBack.flip(false, true);
        }

        particle = resource.findRegion("particle");
        particle.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        if (!particle.isFlipY()) {
            particle.flip(false, true);
        }

        // The host and VIP flags are only flipped; their texture filter is left as the atlas set
        // it.
        hostFlag = resource.findRegion("home");
        if (!hostFlag.isFlipY()) {
            hostFlag.flip(false, true);
        }

        vipFlag = resource.findRegion("vip");
        if (!vipFlag.isFlipY()) {
            vipFlag.flip(false, true);
        }

        font15 = FontFactory.getFont15();

        // The outline is 3 pixels shorter than the frame region and has corner radius 6.
        shape = generateShape(0, 0, Math.abs(avatarBound.getRegionWidth()),
                Math.abs(avatarBound.getRegionHeight()) - 3, 6);

        // Both buffers are 15 pixels wider and 10 taller than the frame so the glow has room
        // around the outline; process draws the result shifted by -7 and -4 to centre it over the
        // frame.
        sm.createFB("timebar1", Math.abs(avatarBound.getRegionWidth()) + 15,
                Math.abs(avatarBound.getRegionHeight()) + 10);
        sm.createFB("timebar2", Math.abs(avatarBound.getRegionWidth()) + 15,
                Math.abs(avatarBound.getRegionHeight()) + 10);
        // timebarProjection maps one unit to one pixel of the timebar buffers. avatarProjection is
        // resized to the avatar each time it is used.
        timebarProjection = new Matrix4();
        timebarProjection.setToOrtho2D(0, 0, Math.abs(avatarBound.getRegionWidth()) + 15,
                Math.abs(avatarBound.getRegionHeight()) + 10);

        avatarProjection = new Matrix4();

    }

    public void setSpriteBatch(SpriteBatch batch, SpriteBatch sb2) {
        currentBatch = batch;
        shaderBatch = sb2;
    }

    @Override
    protected void process(Entity e) {
        // The filter already requires both components; this check only skips entities that lack
        // one.
        if (pm.has(e) && um.has(e)) {

            Position position = pm.getSafe(e);
            User user = um.get(e);
            Brightness brightness = e.getComponent(Brightness.class);
            Bound bo = e.getComponent(Bound.class);

            float viewBrightness = 0.7f;

            Color originalColor = currentBatch.getColor();

            // VIEWING takes precedence over Brightness; with neither, the batch keeps whatever
            // tint it had.
            if (user.state == User.State.VIEWING) {

                currentBatch.setColor(viewBrightness, viewBrightness, viewBrightness, originalColor.a);
            } else if (brightness != null) {
                currentBatch.setColor(brightness.value, brightness.value, brightness.value, originalColor.a);
            }

            // Keeps the optional Bound rectangle equal to the frame's area at the current position
            // each frame.
            if (bo != null) {
                bo.value.x = position.x;
                bo.value.y = position.y;
                bo.value.width = Math.abs(avatarBound.getRegionWidth());
                bo.value.height = Math.abs(avatarBound.getRegionHeight());
            }

            // Centre of the frame; the region sizes are ints, so an odd width such as 75 gives an
            // offset of 37.
            float x = position.x + Math.abs(avatarBound.getRegionWidth()) / 2;
            float y = position.y + Math.abs(avatarBound.getRegionHeight()) / 2;

            // A missing entry for user.avatar falls back to the default picture.
            Texture avatar = CloudTextureStorage.storage.get(user.avatar);
           
            // Background and avatar both fill a 70 by 70 square centred on the frame, hence the
            // offsets of 35.
            currentBatch.draw(avatarBack, x - 35, y - 35);
            
            if (avatar == null) {
                if (user.state == User.State.VIEWING) {
                    currentBatch.draw(grayAvatarDefault, x - 35, y - 35);
                } else {
                    currentBatch.draw(avatarDefault, x - 35, y - 35);
                }
            } else {

                // Gray pass: the avatar is copied into avatar1, avatar1 is rendered through the
                // gray shader into avatar2, and avatar2 is drawn to the screen. Both buffers are
                // created at the avatar's own size.
                if (user.state == User.State.VIEWING) {

                    sm.createFB("avatar1", avatar.getWidth(), avatar.getHeight());
                    sm.createFB("avatar2", avatar.getWidth(), avatar.getHeight());
                    // The screen batch must be ended before switching render target, and restarted
                    // afterwards.
                    currentBatch.end();

                    sm.beginFB("avatar1");
                    Gdx.gl.glClearColor(0, 0, 0, 0);
                    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

                    avatarProjection.setToOrtho2D(0, 0, avatar.getWidth(), avatar.getHeight());
                    shaderBatch.setProjectionMatrix(avatarProjection);

                    shaderBatch.begin();
                    // The copy is flipped in Y here and flipped again when avatar2 is drawn to the
                    // screen.
                    shaderBatch.draw(avatar, 0, 0, avatar.getWidth(), avatar.getHeight(), 0, 0, avatar.getWidth(),
                            avatar.getHeight(), false, true);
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
                    // The framebuffer passes may have left the GL viewport at a buffer's size, so
                    // the screen viewport is set back before drawing resumes.
                    Gdx.gl.glViewport((int) viewport.x, (int) viewport.y, (int) viewport.width, (int) viewport.height);
                    currentBatch.draw(sm.getFBTexture("avatar2"), x - 35, y - 35, 70, 70, 0, 0, avatar.getWidth(),
                            avatar.getHeight(), false, true);
                } else {
                    // A color avatar is drawn straight to the screen, scaled to 70 by 70 and
                    // flipped in Y like the gray copy.
                    currentBatch.draw(avatar, x - 35, y - 35, 70, 70, 0, 0, avatar.getWidth(), avatar.getHeight(), false,
                            true);
                }
            }

            // The frame is drawn at the entity's position, its top-left corner, not centred like
            // the avatar.
            currentBatch.draw(avatarBound, position.x, position.y);

            String name = checkLengthOfString(user.name);
            BitmapFont.TextBounds bound = font15.getBounds(name);
            // font15 is shared, so its color is set before every string; the white or yellow base
            // is scaled by the same dimming factor as the sprites.
            Color fontColor = Color.WHITE;

            if (user.state == User.State.VIEWING) {
                font15.setColor(fontColor.r * viewBrightness, fontColor.g * viewBrightness, fontColor.b
                        * viewBrightness, originalColor.a);
            } else if (brightness != null) {
                font15.setColor(fontColor.r * brightness.value, fontColor.g * brightness.value, fontColor.b
                        * brightness.value, originalColor.a);
            } else {
                font15.setColor(fontColor);
            }

            // Name centred horizontally on x, 32 pixels on the minus-y side of the centre; the
            // money line goes 36 pixels on the other side.
            font15.draw(currentBatch, name, x - bound.width / 2, y - 32 - font15.getCapHeight() / 2);

            // A negative amount hides the money line.
            if (user.money >= 0) {
                String money = checkDisplayMoney(user.money);
                fontColor = Color.YELLOW;
                if (user.state == User.State.VIEWING) {
                    font15.setColor(fontColor.r * viewBrightness, fontColor.g * viewBrightness, fontColor.b
                            * viewBrightness, originalColor.a);
                } else if (brightness != null) {
                    font15.setColor(fontColor.r * brightness.value, fontColor.g * brightness.value, fontColor.b
                            * brightness.value, originalColor.a);
                } else {
                    font15.setColor(fontColor);
                }
                bound = font15.getBounds(money);
                font15.draw(currentBatch, money, x - bound.width / 2, y + 36 - font15.getCapHeight() / 2);
            }

            if (user.isHost) {
                // The host flag sticks out 9 pixels past the frame's left edge, and its far edge
                // lines up with the frame's far y edge.
                currentBatch.draw(hostFlag, position.x - 9, position.y + avatarBound.getRegionHeight()
                        - hostFlag.getRegionHeight());
            }

            if (user.isVIP) {
                // The VIP flag's right edge sits at position.x + 75.
                currentBatch.draw(vipFlag, position.x + 75 - vipFlag.getRegionWidth(), position.y);
            }

            // Countdown: time grows by the world delta while duration is positive. Once time
            // passes duration, duration is zeroed, and on the next frame the else branch resets
            // time, so the bar stops until a new duration is set.
            if (user.duration > 0) {
                user.time += world.getDelta();

                if (user.time <= user.duration) {

                    currentBatch.end();

                    sm.beginFB("timebar1");
                    Gdx.gl.glClearColor(0, 0, 0, 0);
                    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

                    // Example: 200 outline points, duration 10 and time 2.5 give vChange 20 and
                    // index 50, and color 63.75. The tint is then 0.25 red and 0.75 green, moving
                    // from green to red as time runs out.
                    float vChange = shape.size() * 1.f / user.duration;
                    float vColor = 255.f / user.duration;
                    int index = (int) (user.time * vChange);
                    float color = vColor * user.time;

                    shaderBatch.setProjectionMatrix(timebarProjection);
                    shaderBatch.begin();

                    if (user.state == User.State.VIEWING) {
                        shaderBatch.setColor(1.f * color * 1f / 255f * viewBrightness, (1f - 1.f * color / 255f)
                                * viewBrightness, 0f, 1f);
                    } else if (brightness != null) {
                        shaderBatch.setColor(1.f * color * 1f / 255f * brightness.value, (1f - 1.f * color / 255f)
                                * brightness.value, 0f, 1f);
                    } else {
                        shaderBatch.setColor(1.f * color / 255f, 1f - 1.f * color / 255f, 0f, 1f);
                    }

                    // Only points from index onward get a particle, so the drawn bar shortens as
                    // time advances and is empty at time equal to duration.
                    for (int i = 0; i < shape.size(); i++) {

                        if (i >= index) {
                            // The +3 shift keeps particles off the buffer's edge.
                            shaderBatch.draw(particle, shape.get(i).x + 3, shape.get(i).y + 3);
                        }
                    }

                    shaderBatch.end();
                    // The shader batch is shared with the avatar copies, which must not take the tint.
                    shaderBatch.setColor(Color.WHITE);
                    sm.endFB();

                    sm.beginFB("timebar2");
                    Gdx.gl.glClearColor(0, 0, 0, 0);
                    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

                    // The glow shader samples timebar1 both as its input and through the
                    // glowTexture uniform and writes the result into timebar2.
                    sm.begin("glow");

                    sm.setUniformTexture("glowTexture", sm.getFBTexture("timebar1"));
                    sm.setUniformf("brightness", 5.f);
                    sm.setUniformf("blurScale", .03f);
                    sm.renderFB("timebar1");

                    sm.end();
                    sm.endFB();

                    currentBatch.begin();
                    Gdx.gl.glViewport((int) viewport.x, (int) viewport.y, (int) viewport.width, (int) viewport.height);

                    int width = sm.getFBTexture("timebar2").getWidth();
                    int height = sm.getFBTexture("timebar2").getHeight();
                    // Drawn flipped in Y at the full buffer size, offset to centre the 15 by 10
                    // larger buffer over the frame.
                    currentBatch.draw(sm.getFBTexture("timebar2"), position.x - 7, position.y - 4, width, height, 0, 0,
                            width, height, false, true);

                } else {
                    user.duration = 0;
                }
            } else {
                user.time = 0;
            }

            // Restores the batch tint read at the start, so the next entity does not inherit this
            // one's dimming.
            currentBatch.setColor(originalColor);
        }
    }

    @Override
    public void initialize() {
        pm = world.getMapper(Position.class);
        um = world.getMapper(User.class);
        sm.add("glow", "default.vert", "glow.frag");
        sm.add("gray", "default.vert", "gray.frag");
    }

    /**
     * Builds the outline of a rounded rectangle from spline segments: it starts at the middle of
     * the y edge and goes around through straight edges and three-point corners back to the start.
     * The result depends on the points NatCubicSpline generates for each segment.
     */
    private ArrayList<Point> generateShape(float x, float y, float w, float h, float r) {
        ArrayList<Point> shape = new ArrayList<Point>();
        NatCubicSpline spline = new NatCubicSpline();
        // a is the inset of the 45 degree point on a corner arc of radius r; for r = 6 it is about
        // 1.76, which the int casts make 1.
        double a = r * (1.0 - 1.0 / Math.sqrt(2));

        spline.addPoint((int) (w / 2 + x), (int) y);
        spline.addPoint((int) (x + w - r), (int) y);
        for (Point point : spline.generatePoints()) {
            shape.add(point);
        }
        spline.reset();

        spline.addPoint((int) (x + w - r), (int) y);
        spline.addPoint((int) (x + w - a), (int) (y + a));
        spline.addPoint((int) (x + w), (int) (y + r));
        for (Point point : spline.generatePoints()) {
            shape.add(point);
        }
        spline.reset();

        spline.addPoint((int) (x + w), (int) (y + r));
        spline.addPoint((int) (x + w), (int) (y + h - r));
        for (Point point : spline.generatePoints()) {
            shape.add(point);
        }
        spline.reset();

        spline.addPoint((int) (x + w), (int) (y + h - r));
        spline.addPoint((int) (x + w - a), (int) (y + h - a));
        spline.addPoint((int) (x + w - r), (int) (y + h));
        for (Point point : spline.generatePoints()) {
            shape.add(point);
        }
        spline.reset();

        spline.addPoint((int) (x + w - r), (int) (y + h));
        spline.addPoint((int) (x + r), (int) (y + h));
        for (Point point : spline.generatePoints()) {
            shape.add(point);
        }
        spline.reset();

        spline.addPoint((int) (x + r), (int) (y + h));
        spline.addPoint((int) (x + a), (int) (y + h - a));
        spline.addPoint((int) (x), (int) (y + h - r));
        for (Point point : spline.generatePoints()) {
            shape.add(point);
        }
        spline.reset();

        spline.addPoint((int) (x), (int) (y + h - r));
        spline.addPoint((int) (x), (int) (y + r));
        for (Point point : spline.generatePoints()) {
            shape.add(point);
        }
        spline.reset();

        spline.addPoint((int) (x), (int) (y + r));
        spline.addPoint((int) (x + a), (int) (y + a));
        spline.addPoint((int) (x + r), (int) (y));
        for (Point point : spline.generatePoints()) {
            shape.add(point);
        }
        spline.reset();

        spline.addPoint((int) (x + r), (int) (y));
        spline.addPoint((int) (w / 2 + x), (int) y);
        for (Point point : spline.generatePoints()) {
            shape.add(point);
        }

        return shape;
    }

    /**
     * Example: a 10-character name such as "Alexandria" becomes "Alexa..."; names of 8 characters
     * or fewer are returned unchanged.
     */
    private String checkLengthOfString(String userName) {
        if (userName.length() > MAX_USER_NAME) {
            return userName.substring(0, 5) + "...";
        }
        return userName;
    }

    private String checkDisplayMoney(long money) {
    	return Utils.checkDisplayMoney(money);
    }
}
