// Host stand-in: a Robolectric shadow for libGDX 1.5.5's AndroidGL20, which stands in for the GPU
// behind it. Its static init (which loads libgdx) does nothing; object names come fresh from a
// counter; shaders compile, programs link and framebuffers are complete; size queries answer 4096;
// info logs are empty. Every other native draws nothing and answers 0 (Robolectric's default).
package host;

import com.badlogic.gdx.graphics.GL20;

import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.badlogic.gdx.backends.android.AndroidGL20", isInAndroidSdk = false)
public class ShadowAndroidGL20 {

	private static final AtomicInteger names = new AtomicInteger();

	@Implementation
	protected static void __staticInitializer__() {
	}

	private static void fill(int n, IntBuffer ids) {
		for (int i = 0; i < n; i++) ids.put(ids.position() + i, names.incrementAndGet());
	}

	@Implementation
	protected int glCreateShader(int type) {
		return names.incrementAndGet();
	}

	@Implementation
	protected int glCreateProgram() {
		return names.incrementAndGet();
	}

	@Implementation
	protected int glGenBuffer() {
		return names.incrementAndGet();
	}

	@Implementation
	protected int glGenFramebuffer() {
		return names.incrementAndGet();
	}

	@Implementation
	protected int glGenRenderbuffer() {
		return names.incrementAndGet();
	}

	@Implementation
	protected int glGenTexture() {
		return names.incrementAndGet();
	}

	@Implementation
	protected void glGenBuffers(int n, IntBuffer buffers) {
		fill(n, buffers);
	}

	@Implementation
	protected void glGenFramebuffers(int n, IntBuffer framebuffers) {
		fill(n, framebuffers);
	}

	@Implementation
	protected void glGenRenderbuffers(int n, IntBuffer renderbuffers) {
		fill(n, renderbuffers);
	}

	@Implementation
	protected void glGenTextures(int n, IntBuffer textures) {
		fill(n, textures);
	}

	@Implementation
	protected void glGetShaderiv(int shader, int pname, IntBuffer params) {
		params.put(params.position(), pname == GL20.GL_COMPILE_STATUS ? 1 : 0);
	}

	@Implementation
	protected void glGetProgramiv(int program, int pname, IntBuffer params) {
		params.put(params.position(), pname == GL20.GL_LINK_STATUS ? 1 : 0);
	}

	@Implementation
	protected void glGetIntegerv(int pname, IntBuffer params) {
		// Only the first int is written, and any other pname gets 0, where a real driver reports
		// the device's value (and GL_VIEWPORT, for one, fills four ints).
		boolean size = pname == GL20.GL_MAX_TEXTURE_SIZE || pname == GL20.GL_MAX_RENDERBUFFER_SIZE
				|| pname == GL20.GL_MAX_CUBE_MAP_TEXTURE_SIZE;
		params.put(params.position(), size ? 4096 : 0);
	}

	@Implementation
	protected int glCheckFramebufferStatus(int target) {
		return GL20.GL_FRAMEBUFFER_COMPLETE;
	}

	@Implementation
	protected String glGetShaderInfoLog(int shader) {
		return "";
	}

	@Implementation
	protected String glGetProgramInfoLog(int program) {
		return "";
	}

	/**
	 * Answers an empty string for GL_VERSION, GL_VENDOR and every other name, where a real driver
	 * names its version, vendor and extensions.
	 */
	@Implementation
	protected String glGetString(int name) {
		return "";
	}
}
