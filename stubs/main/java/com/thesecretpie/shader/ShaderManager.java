// Replacement for the outside library class com.thesecretpie.shader.ShaderManager (no registry
// serves it): only the members this program calls, on libGDX's ShaderProgram and FrameBuffer.
package com.thesecretpie.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Named shader programs and named framebuffers. Programs are loaded from data/shaders/. renderFB
 * draws a framebuffer's colour texture over the whole target with the current program: the quad
 * gives a_position (x, y in -1..1) and a_texCoord0, and the texture is bound to unit 0 and handed
 * to the sampler u_texture when the program has one. Textures given to setUniformTexture take
 * units 1, 2, ... in the order they are set after begin. Needs a GL context when constructed.
 */
public class ShaderManager {

	private final ObjectMap<String, ShaderProgram> shaders = new ObjectMap<String, ShaderProgram>();

	private final ObjectMap<String, FrameBuffer> frameBuffers = new ObjectMap<String, FrameBuffer>();

	private final Mesh quad;

	private ShaderProgram current;

	private FrameBuffer currentFB;

	private int nextUnit;

	public ShaderManager() {
		quad = new Mesh(true, 4, 0, new VertexAttribute(Usage.Position, 2, ShaderProgram.POSITION_ATTRIBUTE),
				VertexAttribute.TexCoords(0));
		quad.setVertices(new float[] {-1, -1, 0, 0, 1, -1, 1, 0, 1, 1, 1, 1, -1, 1, 0, 1});
	}

	/** Compiles the program from data/shaders/vertFile and fragFile under key, replacing any program of that key. */
	public void add(String key, String vertFile, String fragFile) {
		ShaderProgram program = new ShaderProgram(Gdx.files.internal("data/shaders/" + vertFile),
				Gdx.files.internal("data/shaders/" + fragFile));
		if (!program.isCompiled()) {
			throw new GdxRuntimeException("Shader " + key + " failed: " + program.getLog());
		}
		ShaderProgram old = shaders.put(key, program);
		if (old != null) old.dispose();
	}

	/** Makes an RGBA framebuffer of that size under name; one that already has the size is kept. */
	public void createFB(String name, int width, int height) {
		FrameBuffer fb = frameBuffers.get(name);
		if (fb != null && fb.getWidth() == width && fb.getHeight() == height) return;
		if (fb != null) fb.dispose();
		frameBuffers.put(name, new FrameBuffer(Format.RGBA8888, width, height, false));
	}

	public void beginFB(String name) {
		currentFB = frameBuffers.get(name);
		currentFB.begin();
	}

	public void endFB() {
		currentFB.end();
		currentFB = null;
	}

	public void begin(String key) {
		current = shaders.get(key);
		current.begin();
		nextUnit = 1;
	}

	public void end() {
		current.end();
		current = null;
	}

	public void renderFB(String name) {
		frameBuffers.get(name).getColorBufferTexture().bind(0);
		if (current.hasUniform("u_texture")) current.setUniformi("u_texture", 0);
		quad.render(current, GL20.GL_TRIANGLE_FAN);
	}

	public Texture getFBTexture(String name) {
		return frameBuffers.get(name).getColorBufferTexture();
	}

	public void setUniformf(String name, float value) {
		current.setUniformf(name, value);
	}

	/** Binds the texture to the next free unit and points the sampler at it; unit 0 stays the active one. */
	public void setUniformTexture(String name, Texture texture) {
		texture.bind(nextUnit);
		Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
		current.setUniformi(name, nextUnit++);
	}
}
