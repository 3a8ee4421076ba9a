// Host stand-in: plays the parts of an Android device that Robolectric lacks for a libGDX app: the
// GL thread (GLSurfaceView's renderer calls, in real time at about 60 frames a second), the touch
// screen and keys, and a text description of what the screen shows. Plain Java, no natives.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Start with {@link #start(Class)} from the Robolectric test thread (the main thread) and call every
 * method from that thread. Robolectric's main looper is paused: what is posted to it runs only while
 * this class idles it, which every waiting method does, advancing its clock in step with real time.
 */
public class GdxHost {

	public static final int WIDTH = 800, HEIGHT = 480;

	private static final long FRAME_NANOS = 1000000000L / 60;

	private static final long TIMEOUT_MS = 30000;

	private final ActivityController<? extends AndroidApplication> controller;

	private final AndroidGraphics graphics;

	/**
	 * Every call on this GL10 does nothing, where GLSurfaceView hands the renderer a GL10 bound to
	 * the device's EGL context.
	 */
	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
			(proxy, method, args) -> null);

	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<Runnable>();

	private final AtomicLong frames = new AtomicLong();

	private final Thread thread = new Thread(this::draw, "GL host");

	private volatile boolean drawing = true;

	private volatile Throwable failure;

	private long lastIdle = System.nanoTime();

	/** Builds and resumes the activity, starts the GL thread and returns after the first frame. */
	public static GdxHost start(Class<? extends AndroidApplication> activityClass) {
		GdxNativesLoader.disableNativesLoading = true;
		return new GdxHost(Robolectric.buildActivity(activityClass).setup());
	}

	private GdxHost(ActivityController<? extends AndroidApplication> controller) {
		this.controller = controller;
		graphics = (AndroidGraphics) controller.get().getGraphics();
		thread.setDaemon(true);
		thread.start();
		frames(1);
	}

	public AndroidApplication activity() {
		return controller.get();
	}

	private void draw() {
		try {
			// An empty EGLConfig with no attributes behind it, where GLSurfaceView passes the
			// config its chooser picked for the display.
			graphics.onSurfaceCreated(gl, new EGLConfig() {
			});
			// Called once with the fixed 800x480 size, whatever the view's own layout measures; a
			// real surface reports its actual size and calls this again when that size changes, as
			// on rotation.
			graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
			long next = System.nanoTime();
			while (drawing) {
				for (Runnable task; (task = tasks.poll()) != null;) task.run();
				graphics.onDrawFrame(gl);
				frames.incrementAndGet();
				next += FRAME_NANOS;
				long sleep = next - System.nanoTime();
				// Frames are paced by sleeping on a fixed 60 Hz schedule rather than by
				// eglSwapBuffers waiting for vsync; after an overrun the schedule restarts from
				// now, so late frames are not made up in a burst.
				if (sleep > 0) Thread.sleep(sleep / 1000000, (int) (sleep % 1000000));
				else next = System.nanoTime();
			}
		} catch (Throwable t) {
			failure = t;
		}
	}

	private void check() {
		if (failure != null) throw new IllegalStateException("the GL thread failed", failure);
	}

	/** Runs what is due on the main looper, its clock moved on by the real time since the last idle. */
	private void idle() {
		long now = System.nanoTime();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - lastIdle));
		lastIdle = now;
	}

	/** Idles the main looper until the condition holds (true) or the time is up (false). */
	public boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			idle();
			check();
			if (condition.getAsBoolean()) return true;
			if (System.currentTimeMillis() >= end) return false;
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Waits for n more frames. */
	public void frames(int n) {
		long target = frames.get() + n;
		if (!waitUntil(() -> frames.get() >= target, TIMEOUT_MS)) throw new IllegalStateException("no frames drawn");
	}

	/** Runs the task on the GL thread between two frames and returns its result. */
	public <T> T onGl(Callable<T> task) {
		FutureTask<T> future = new FutureTask<T>(task);
		tasks.add(future);
		if (!waitUntil(future::isDone, TIMEOUT_MS)) throw new IllegalStateException("the GL thread did not run the task");
		try {
			return future.get();
		} catch (ExecutionException e) {
			if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
			if (e.getCause() instanceof Error) throw (Error) e.getCause();
			throw new IllegalStateException(e.getCause());
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	private View view() {
		return graphics.getView();
	}

	/** A finger down and up at (x, y) of the 800x480 view, with frames between. */
	public void tap(int x, int y) {
		long down = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
		view().dispatchTouchEvent(event);
		event.recycle();
		frames(2);
		event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
		view().dispatchTouchEvent(event);
		event.recycle();
		frames(2);
	}

	private void key(int keyCode) {
		long time = SystemClock.uptimeMillis();
		view().dispatchKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, keyCode, 0));
		// Down and up carry the same time with no frame between them, where a real key press has a
		// gap and may repeat.
		view().dispatchKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_UP, keyCode, 0));
		frames(2);
	}

	public void back() {
		key(KeyEvent.KEYCODE_BACK);
	}

	/** The text as the soft keyboard commits it (each char reaches keyTyped), then Enter. */
	public void type(String text) {
		// The whole string goes in one ACTION_MULTIPLE event with KEYCODE_UNKNOWN, where a real
		// soft keyboard usually commits text through the view's InputConnection.
		view().dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), text, KeyCharacterMap.VIRTUAL_KEYBOARD, 0));
		frames(2);
		key(KeyEvent.KEYCODE_ENTER);
	}

	/**
	 * What the screen shows: each stage reached from the input processor, and in it each visible
	 * actor, one a line: kind, x,y and width x height in stage coordinates, a label's or text
	 * button's text in quotes, an image's atlas region name in brackets; children indented.
	 */
	public String look() {
		return onGl(() -> {
			StringBuilder out = new StringBuilder();
			describe(Gdx.input.getInputProcessor(), out);
			return out.toString();
		});
	}

	private static void describe(InputProcessor processor, StringBuilder out) {
		if (processor instanceof InputMultiplexer) {
			Array<InputProcessor> processors = ((InputMultiplexer) processor).getProcessors();
			for (int i = 0; i < processors.size; i++) describe(processors.get(i), out);
		} else if (processor instanceof Stage) {
			out.append("Stage\n");
			Array<Actor> actors = ((Stage) processor).getActors();
			for (int i = 0; i < actors.size; i++) describe(actors.get(i), "  ", out);
		}
	}

	private static void describe(Actor actor, String indent, StringBuilder out) {
		if (!actor.isVisible()) return;
		Class<?> kind = actor.getClass();
		while (kind.getSimpleName().isEmpty()) kind = kind.getSuperclass();
		Vector2 a = actor.localToStageCoordinates(new Vector2(0, 0));
		Vector2 b = actor.localToStageCoordinates(new Vector2(actor.getWidth(), actor.getHeight()));
		out.append(indent).append(kind.getSimpleName()).append(' ').append(Math.round(Math.min(a.x, b.x))).append(',')
				.append(Math.round(Math.min(a.y, b.y))).append(' ').append(Math.round(Math.abs(b.x - a.x))).append('x')
				.append(Math.round(Math.abs(b.y - a.y)));
		if (actor instanceof Label) out.append(" \"").append(((Label) actor).getText()).append('"');
		if (actor instanceof TextButton) out.append(" \"").append(((TextButton) actor).getText()).append('"');
		if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
				&& ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion() instanceof AtlasRegion) {
			out.append(" [").append(((AtlasRegion) ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion()).name)
					.append(']');
		}
		out.append('\n');
		if (actor instanceof Group && !(actor instanceof TextButton)) {
			Array<Actor> children = ((Group) actor).getChildren();
			for (int i = 0; i < children.size; i++) describe(children.get(i), indent + "  ", out);
		}
	}

	/** Finishes the activity through pause, stop and destroy with frames still drawn, then ends the GL thread. */
	public void stop() {
		check();
		controller.get().finish();
		controller.pause().stop().destroy();
		// Only this ends the loop: a real GLSurfaceView stops calling the renderer when paused,
		// while here onDrawFrame keeps running through pause, stop and destroy.
		drawing = false;
		try {
			thread.join(TIMEOUT_MS);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		check();
	}

	/**
	 * The touch screen on a text stream, a command a line: tap X Y, back, type TEXT, look (prints
	 * look()), wait MS, quit (stops the app, as does the end of the stream).
	 */
	public void console(InputStream in, PrintStream out) {
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
				for (String line; (line = r.readLine()) != null;) lines.add(line);
			} catch (IOException e) {
				out.println(e);
			}
			lines.add("quit");
		}, "console");
		reader.setDaemon(true);
		reader.start();
		while (true) {
			while (lines.isEmpty()) waitUntil(() -> !lines.isEmpty(), 1000);
			String[] words = lines.poll().trim().split("\\s+", 2);
			try {
				switch (words[0]) {
				case "tap":
					String[] xy = words[1].split("\\s+");
					tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
					break;
				case "back":
					back();
					break;
				case "type":
					type(words.length > 1 ? words[1] : "");
					break;
				case "look":
					out.print(look());
					break;
				case "wait":
					waitUntil(() -> false, Long.parseLong(words[1]));
					break;
				case "quit":
					stop();
					return;
				case "":
					break;
				default:
					out.println("commands: tap X Y | back | type TEXT | look | wait MS | quit");
				}
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
				out.println("commands: tap X Y | back | type TEXT | look | wait MS | quit");
			}
			out.flush();
		}
	}
}
