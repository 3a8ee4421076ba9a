/*
 * Draws each player seat of a Xito table for every entity that has user info and a position:
 * avatar background, the remote avatar or a default one, the frame, a status line, the money
 * amount, a VIP flag and an optional countdown bar around the frame. setSpriteBatch and
 * assignResource must both be called before processing, because process draws only with the
 * batches and atlas regions they store, and currentBatch must already be begun by the caller. Tint
 * and font colour follow a shared rule: VIEW state or FOLD action dims to 0.7, otherwise
 * XitoBrightness.value is used when present. The countdown bar is drawn off-screen: particles
 * along a precomputed outline go into framebuffer "timebar1", a glow pass copies it into
 * "timebar2", and that texture is drawn back onto the main batch. Timer and action fields of
 * XitoUserInfo are advanced and reset here every frame.
 */
package com.zalnerex.thangnt.casino.xito.systems;

import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.Filter;
import com.artemis.systems.EntityProcessingSystem;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.zalnerex.hd.casino.core.CloudTextureStorage;
import com.zalnerex.hd.casino.utils.FontFactory;
import com.zalnerex.hd.utils.NatCubicSpline;
import com.zalnerex.hd.utils.Point;
import com.zalnerex.thangnt.casino.xito.components.XitoBound;
import com.zalnerex.thangnt.casino.xito.components.XitoBrightness;
import com.zalnerex.thangnt.casino.xito.components.XitoPosition;
import com.zalnerex.thangnt.casino.xito.components.XitoUserInfo;
import com.thesecretpie.shader.ShaderManager;

import java.util.ArrayList;
import java.util.List;

public class XitoUserRenderSystem extends EntityProcessingSystem {
    /**
     * The filter admits only entities with both XitoUserInfo and XitoPosition; viewport is kept so
     * the GL viewport can be restored after the framebuffer passes.
     */
    public XitoUserRenderSystem(ShaderManager shaderManager, Rectangle viewport) {
        super(Filter.allComponents(XitoUserInfo.class, XitoPosition.class));
        this.shaderManager = shaderManager;
        this.viewport = viewport;
    }

    /**
     * Main scene batch, expected to be between begin and end when process runs; process ends and
     * re-begins it around the countdown bar.
     */
    private SpriteBatch currentBatch;
    /**
     * Separate batch used only to draw particles into the "timebar1" framebuffer with
     * timebarProjection.
     */
    private SpriteBatch shaderBatch;

    private TextureRegion avatarDefault;
    private TextureRegion grayAvatarDefault;
    private TextureRegion avatarBound;
    private TextureRegion avatarBack;
    private TextureRegion vipFlag;
    private TextureRegion particle;

    private BitmapFont font15;
    ComponentMapper<XitoPosition> positionMapper;
    ComponentMapper<XitoUserInfo> userInfoMapper;
    /**
     * Names longer than this are cut to 5 characters plus "...", so a shortened name is exactly 8
     * characters long.
     */
    private final int MAX_USER_NAME = 8;
    /**
     * Outline points of the frame in frame-local coordinates, built once in assignResource; the
     * countdown bar draws one particle per point, so its length sets the bar's resolution.
     */
    private ArrayList<Point> shape;
    private ShaderManager shaderManager;
    private Matrix4 timebarProjection;

    private Matrix4 avatarProjection;
    private Rectangle viewport;

    public void setSpriteBatch(SpriteBatch batch, SpriteBatch shaderBatch) {
        this.currentBatch = batch;
        this.shaderBatch = shaderBatch;
    }

    /**
     * Must run once before processing, and after initialize because it creates framebuffers
     * through shaderManager. Every region is flipped vertically so it draws upright in the y-down
     * scene.
     */
    public void assignResource(TextureAtlas resource) {
        avatarDefault = resource.findRegion("avatar_default");
        avatarDefault.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        grayAvatarDefault = resource.findRegion("avatar_default_gray");
        grayAvatarDefault.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The isFlipY check keeps the flip from toggling back if assignResource is called a second
        // time.
        if (!avatarDefault.isFlipY()) {
            avatarDefault.flip(false, true);
        }
        if (!grayAvatarDefault.isFlipY()) {
            grayAvatarDefault.flip(false, true);
        }
        avatarBound = resource.findRegion("normal_bound");
        avatarBound.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        if (!avatarBound.isFlipY()) {
            avatarBound.flip(false, true);
        }
        avatarBack = resource.findRegion("avatar_background");
        avatarBack.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        if (!avatarBack.isFlipY()) {
            avatarBack.flip(false, true);
        }
        particle = resource.findRegion("particle");
        particle.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        if (!particle.isFlipY()) {
            particle.flip(false, true);
        }

        vipFlag = resource.findRegion("vip");
        if (!vipFlag.isFlipY()) {
            vipFlag.flip(false, true);
        }
        font15 = FontFactory.getFont15();

        // The outline uses the frame width, the frame height minus 3 and a corner radius of 6.
        shape = generateShape(0, 0, Math.abs(avatarBound.getRegionWidth()), Math.abs(avatarBound.getRegionHeight()) - 3,
                6);
        // Both framebuffers are 15 pixels wider and 10 pixels taller than the frame, leaving room
        // for the particles, which are drawn 3 pixels in from the outline, and for the glow;
        // process draws the result back 7 left and 4 up from the frame.
        shaderManager.createFB("timebar1", Math.abs(avatarBound.getRegionWidth()) + 15,
                Math.abs(avatarBound.getRegionHeight()) + 10);
        shaderManager.createFB("timebar2", Math.abs(avatarBound.getRegionWidth()) + 15,
                Math.abs(avatarBound.getRegionHeight()) + 10);
        timebarProjection = new Matrix4();
        avatarProjection = new Matrix4();
        // Only timebarProjection is set up. It maps framebuffer pixels 1:1 for the particle pass.
        timebarProjection.setToOrtho2D(0, 0, Math.abs(avatarBound.getRegionWidth()) + 15,
                Math.abs(avatarBound.getRegionHeight()) + 10);
    }

    @Override
    protected void process(Entity e) {
        // Repeats the filter check, so an entity missing either component draws nothing and leaves
        // the batch colour untouched.
        if (positionMapper.has(e) && userInfoMapper.has(e)) {
            XitoPosition position = positionMapper.getSafe(e);
            XitoUserInfo userInfo = userInfoMapper.get(e);
            XitoBrightness brightness = e.getComponent(XitoBrightness.class);
            XitoBound bound = e.getComponent(XitoBound.class);

            float viewBrightness = .7f;
            // The batch tint is changed for this seat only and set back to originalColor at the
            // end of process.
            Color originalColor = currentBatch.getColor();
            // With no XitoBrightness component and no VIEW state, the batch tint is left as it is,
            // so a folded player without that component is not dimmed here.
            if (userInfo.state == XitoUserInfo.State.VIEW) {
                currentBatch.setColor(viewBrightness, viewBrightness, viewBrightness, originalColor.a);
            } else {
                if (brightness != null) {
                    if (userInfo.action == XitoUserInfo.Action.FOLD) {
                        currentBatch.setColor(viewBrightness, viewBrightness, viewBrightness, originalColor.a);
                    } else {
                        currentBatch.setColor(brightness.value, brightness.value, brightness.value, originalColor.a);
                    }
                }
            }

            // Keeps XitoBound equal to the frame's rectangle at its current position on every
            // frame.
            if (bound != null) {
                bound.value.x = position.x;
                bound.value.y = position.y;
                bound.value.width = Math.abs(avatarBound.getRegionWidth());
                bound.value.height = Math.abs(avatarBound.getRegionHeight());
            }

            // Centre of the frame; the region sizes are ints, so the halving truncates, e.g. a
            // width of 75 gives an offset of 37.
            float x = (position.x + Math.abs(avatarBound.getRegionWidth()) / 2);
            float y = (position.y + Math.abs(avatarBound.getRegionHeight()) / 2);

            // A null texture means no loaded texture for this avatar key, so a default avatar is
            // drawn instead: the gray one for VIEW or FOLD, the normal one otherwise.
            Texture avatar = CloudTextureStorage.storage.get(userInfo.avatar);
            // Every avatar is placed in a 70x70 square centred on the frame, hence the 35 offsets.
            currentBatch.draw(avatarBack, x - 35, y - 35);
            if (avatar == null) {
                if (userInfo.state == XitoUserInfo.State.VIEW || userInfo.action == XitoUserInfo.Action.FOLD) {
                    currentBatch.draw(grayAvatarDefault, x - 35, y - 35);
                } else {
                    currentBatch.draw(avatarDefault, x - 35, y - 35);
                }
            } else {

                // Remote textures are plain textures, not flipped atlas regions, so they are
                // flipped in the draw call and scaled to 70x70 whatever their own size.
                currentBatch.draw(avatar, x - 35, y - 35, 70, 70, 0, 0, avatar.getWidth(), avatar.getHeight(), false,
                        true);
            }

            currentBatch.draw(avatarBound, position.x, position.y);

            // Follows the same dimming rule as the batch tint, but with no brightness component
            // the font is set back to plain white, because font15 is a shared font that keeps its
            // last colour.
            Color fontColor = Color.WHITE;
            if (userInfo.state == XitoUserInfo.State.VIEW) {
                font15.setColor(fontColor.r * viewBrightness, fontColor.g * viewBrightness, fontColor.b * viewBrightness,
                        originalColor.a);
            } else {
                if (brightness != null) {
                    if (userInfo.action == XitoUserInfo.Action.FOLD) {
                        font15.setColor(fontColor.r * viewBrightness, fontColor.g * viewBrightness,
                                fontColor.b * viewBrightness, originalColor.a);
                    } else {
                        font15.setColor(fontColor.r * brightness.value, fontColor.g * brightness.value,
                                fontColor.b * brightness.value, originalColor.a);
                    }
                } else {
                    font15.setColor(fontColor);
                }

            }

            // While timeRendererAfterAction is positive the last action's label replaces the name.
            // It counts down by the frame delta except during FOLD, so the fold label stays as
            // long as the value stays positive. A DEFAULT action with a positive timer matches no
            // branch and leaves the line empty.
            if (userInfo.timeRendererAfterAction > 0) {
                if (userInfo.action != XitoUserInfo.Action.FOLD) {
                    userInfo.timeRendererAfterAction -= world.getDelta();
                }
                if (userInfo.action == XitoUserInfo.Action.FOLD) {
                    // Labels and the name share one line, centred on x and 32 pixels above the
                    // frame centre.
                    BitmapFont.TextBounds textBound = font15.getBounds("Úp bài");
                    font15.draw(currentBatch, "Úp bài", x - textBound.width / 2, y - 32 - font15.getCapHeight() / 2);
                } else if (userInfo.action == XitoUserInfo.Action.CHECK) {
                    BitmapFont.TextBounds textBound = font15.getBounds("Xem bài");
                    font15.draw(currentBatch, "Xem bài", x - textBound.width / 2, y - 32 - font15.getCapHeight() / 2);
                } else if (userInfo.action == XitoUserInfo.Action.CALL) {
                    BitmapFont.TextBounds textBound = font15.getBounds("Theo");
                    font15.draw(currentBatch, "Theo", x - textBound.width / 2, y - 32 - font15.getCapHeight() / 2);
                } else if (userInfo.action == XitoUserInfo.Action.RAISE) {
                    BitmapFont.TextBounds textBound = font15.getBounds("Tố");
                    font15.draw(currentBatch, "Tố", x - textBound.width / 2, y - 32 - font15.getCapHeight() / 2);
                } else if (userInfo.action == XitoUserInfo.Action.ALL_IN) {
                    BitmapFont.TextBounds textBound = font15.getBounds("Xả láng");
                    font15.draw(currentBatch, "Xả láng", x - textBound.width / 2, y - 32 - font15.getCapHeight() / 2);
                }
            } else {
                // Once the timer has run out, the action goes back to DEFAULT and the timer is
                // zeroed; the label is still drawn on the frame in which the timer first drops to
                // zero or below, and the name appears from the next frame.
                userInfo.action = XitoUserInfo.Action.DEFAULT;
                userInfo.timeRendererAfterAction = 0;
                // username
                String name = checkLengthOfString(userInfo.name);
                BitmapFont.TextBounds textBound = font15.getBounds(name);
                font15.draw(currentBatch, name, x - textBound.width / 2, y - 32 - font15.getCapHeight() / 2);
            }
            // money
            if (userInfo.money >= 0) {
                String money = checkDisplayMoney(userInfo.money);
                fontColor = Color.YELLOW;
                if (userInfo.state == XitoUserInfo.State.VIEW) {
                    font15.setColor(fontColor.r * viewBrightness, fontColor.g * viewBrightness,
                            fontColor.b * viewBrightness, originalColor.a);
                } else {
                    if (brightness != null) {
                        font15.setColor(fontColor.r * brightness.value, fontColor.g * brightness.value,
                                fontColor.b * brightness.value, originalColor.a);
                    } else {
                        font15.setColor(fontColor);
                    }
                }

                BitmapFont.TextBounds textBound = font15.getBounds(money);
                // The money line sits 36 pixels below the frame centre.
                font15.draw(currentBatch, money, x - textBound.width / 2, y + 36 - font15.getCapHeight() / 2);
            }

            if (userInfo.isVIP) {
                // Right-aligns the flag to 75 pixels from the frame's left edge, along its top.
                currentBatch.draw(vipFlag, position.x + 75 - vipFlag.getRegionWidth(), position.y);
            }

            // A positive duration starts the countdown; time grows by the frame delta, and once it
            // passes duration, duration is set to 0 and on the next frame time is reset to 0 as
            // well.
            if (userInfo.duration > 0) {
                userInfo.time += world.getDelta();

                if (userInfo.time <= userInfo.duration) {
                    // The main batch has to end before framebuffer rendering and begins again once
                    // both passes are done.
                    currentBatch.end();
                    shaderManager.beginFB("timebar1");
                    Gdx.gl.glClearColor(0, 0, 0, 0);
                    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

                    // vChange is outline points used up per second and color rises from 0 to 255
                    // over the duration. Example: 200 points and a duration of 10 give vChange 20;
                    // at time 2.5, index is 50 and color is 63.75, so points 50 to 199 are drawn.
                    float vChange = shape.size() * 1f / userInfo.duration;
                    float vColor = 255f / userInfo.duration;
                    int index = (int) (userInfo.time * vChange);
                    float color = vColor * userInfo.time;

                    shaderBatch.setProjectionMatrix(timebarProjection);
                    shaderBatch.begin();
                    // Red is color/255 and green is 1 - color/255, so the bar moves from green to
                    // red; at color 63.75 that is red 0.25 and green 0.75, scaled by 0.7 or
                    // brightness.value.
                    if (userInfo.state == XitoUserInfo.State.VIEW) {
                        shaderBatch.setColor((color * viewBrightness) * 1f / 255f,
                                (1 - ((1f * color) / 255f)) * viewBrightness, 0, 1);
                    } else {
                        if (brightness != null) {
                            shaderBatch.setColor((brightness.value * color) * 1f / 255f,
                                    (1 - ((1f * color) / 255f)) * brightness.value, 0, 1);
                        } else {
                            shaderBatch.setColor((color) * 1f / 255f, (1 - ((1f * color) / 255f)), 0, 1);
                        }
                    }
                    for (int i = 0; i < shape.size(); i++) {
                        // Points before index are skipped, so the bar shrinks from its starting
                        // point at the middle of the top edge.
                        if (i >= index) {
                            shaderBatch.draw(particle, shape.get(i).x + 3, shape.get(i).y + 3);
                        }
                    }
                    shaderBatch.end();

                    shaderManager.endFB();
                    shaderManager.beginFB("timebar2");
                    Gdx.gl.glClearColor(0, 0, 0, 0);
                    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
                    // Renders the particle image through the "glow" shader into the second
                    // framebuffer, sampling the first one as glowTexture.
                    shaderManager.begin("glow");
                    shaderManager.setUniformf("brightness", 5);
                    shaderManager.setUniformf("blurScale", 0.03f);
                    shaderManager.setUniformTexture("glowTexture", shaderManager.getFBTexture("timebar1"));
                    shaderManager.renderFB("timebar1");
                    shaderManager.end();
                    shaderManager.endFB();

                    currentBatch.begin();
                    // Restores the scene viewport once the framebuffer passes are done, before
                    // drawing back onto the main batch.
                    Gdx.gl.glViewport((int) viewport.x, (int) viewport.y, (int) viewport.width, (int) viewport.height);

                    int width = shaderManager.getFBTexture("timebar2").getWidth();
                    int height = shaderManager.getFBTexture("timebar2").getHeight();
                    // Drawn with flipY true because framebuffer textures have their origin at the
                    // bottom left, while the scene here is y-down.
                    currentBatch.draw(shaderManager.getFBTexture("timebar2"), position.x - 7, position.y - 4, width, height, 0, 0, width,
                            height, false, true);
                } else {
                    userInfo.duration = 0;
                }
            } else {
                userInfo.time = 0;
            }

            currentBatch.setColor(originalColor);
        }
    }

    @Override
    public void initialize() {
        // Registers the shader programs by name; the "glow" program must exist before process
        // draws a countdown bar.
        positionMapper = world.getMapper(XitoPosition.class);
        userInfoMapper = world.getMapper(XitoUserInfo.class);
        shaderManager.add("glow", "default.vert", "glow.frag");
        shaderManager.add("gray", "default.vert", "gray.frag");
    }

    /**
     * Builds the rounded-rectangle outline from nine spline pieces: the right half of the top
     * edge, the top-right corner, the right edge, the bottom-right corner, the bottom edge, the
     * bottom-left corner, the left edge, the top-left corner and the left half of the top edge.
     * Straight edges use two control points and corners use three; all coordinates are cut to
     * ints.
     */
    private ArrayList<Point> generateShape(float x, float y, float w, float h, float r) {
        ArrayList<Point> shape = new ArrayList<>();
        NatCubicSpline spline = new NatCubicSpline();
        // Inset of the 45-degree point on a corner arc of radius r; for r = 6 it is about 1.76,
        // which the int casts reduce to 1.
        double cornerOffset = r * (1 - (1 / Math.sqrt(2)));
        // top
        spline.addPoint((int) (w / 2 + x), (int) (y));
        spline.addPoint((int) (x + w - r), (int) (y));
        List<Point> temp = spline.generatePoints();

        for (Point point : temp) {
            shape.add(point);
        }

        // rightTop
        spline.reset();
        spline.addPoint((int) (x + w - r), (int) (y));
        spline.addPoint((int) (x + w - cornerOffset), (int) (y + cornerOffset));
        spline.addPoint((int) (x + w), (int) (y + r));

        temp = spline.generatePoints();
        for (Point point : temp) {
            shape.add(point);
        }

        // right
        spline.reset();
        spline.addPoint((int) (x + w), (int) (y + r));
        spline.addPoint((int) (x + w), (int) (y + h - r));

        temp = spline.generatePoints();
        for (Point point : temp) {
            shape.add(point);
        }

        // rightBottom
        spline.reset();
        spline.addPoint((int) (x + w), (int) (y + h - r));
        spline.addPoint((int) (x + w - cornerOffset), (int) (y + h - cornerOffset));
        spline.addPoint((int) (x + w - r), (int) (y + h));

        temp = spline.generatePoints();
        for (Point point : temp) {
            shape.add(point);
        }

        // bottom
        spline.reset();
        spline.addPoint((int) (x + w - r), (int) (y + h));
        spline.addPoint((int) (x + r), (int) (y + h));

        temp = spline.generatePoints();
        for (Point point : temp) {
            shape.add(point);
        }

        // bottomLeft
        spline.reset();
        spline.addPoint((int) (x + r), (int) (y + h));
        spline.addPoint((int) (x + cornerOffset), (int) (y + h - cornerOffset));
        spline.addPoint((int) (x), (int) (y + h - r));

        temp = spline.generatePoints();
        for (Point point : temp) {
            shape.add(point);
        }

        // left
        spline.reset();
        spline.addPoint((int) (x), (int) (y + h - r));
        spline.addPoint((int) (x), (int) (y + r));

        temp = spline.generatePoints();
        for (Point point : temp) {
            shape.add(point);
        }

        // topLeft
        spline.reset();
        spline.addPoint((int) (x), (int) (y + r));
        spline.addPoint((int) (x + cornerOffset), (int) (y + cornerOffset));
        spline.addPoint((int) (x + r), (int) (y));

        temp = spline.generatePoints();
        for (Point point : temp) {
            shape.add(point);
        }

        // top
        spline.reset();
        spline.addPoint((int) (x + r), (int) (y));
        spline.addPoint((int) (w / 2 + x), (int) (y));

        temp = spline.generatePoints();
        for (Point point : temp) {
            shape.add(point);
        }

        return shape;
    }

    /**
     * Example: a 10-character name "Alexander1" becomes "Alexa..."; names of 8 characters or fewer
     * come back unchanged.
     */
    private String checkLengthOfString(String userName) {
        if (userName.length() > MAX_USER_NAME) {
            userName = userName.substring(0, 5);
            userName = userName + "...";
        }

        return userName;
    }

    /**
     * Amounts below 1000 are shown as they are. Larger amounts are divided by 1000 until below
     * 1000, moving through K, M and B and stopping at B even if still 1000 or more. Example:
     * 1234567 gives 1234.567 with K, then 1.234567 with M, which prints as "1.23M".
     */
    private String checkDisplayMoney(long money) {
        if (money >= 1000) {
            double temp = money;
            String returnString = "";
            String unit = null;
            do {
                temp = temp / 1000;

                if (unit == null)
                    unit = "K";
                else if (unit.equals("K"))
                    unit = "M";
                else if (unit.equals("M"))
                    unit = "B";
            } while (temp >= 1000 && !unit.equals("B"));

            // Uses two decimals in the default locale, so the decimal separator follows the device
            // settings.
            String result = String.format("%.2f", temp);

            // Trims trailing zeros: "1.50" becomes "1.5" and "2.00" becomes "2", dropping the
            // separator along with the two zeros.
            if (result.endsWith("00")) {
                result = result.substring(0, result.length() - 3);
            } else if (result.endsWith("0")) {
                result = result.substring(0, result.length() - 1);
            }

            returnString = result + unit;
            return returnString;
        } else {
            return Long.toString(money);
        }
    }
}
