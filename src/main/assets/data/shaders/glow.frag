#ifdef GL_ES
precision mediump float;
#endif

varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform sampler2D glowTexture;
uniform float brightness;
uniform float blurScale;

// The texture as it is, over a blurred copy of glowTexture (the mean of its eight neighbours
// blurScale apart, in texture coordinates) scaled by brightness.
void main() {
	vec4 glow = texture2D(glowTexture, v_texCoords + vec2(-blurScale, -blurScale))
			+ texture2D(glowTexture, v_texCoords + vec2(0.0, -blurScale))
			+ texture2D(glowTexture, v_texCoords + vec2(blurScale, -blurScale))
			+ texture2D(glowTexture, v_texCoords + vec2(-blurScale, 0.0))
			+ texture2D(glowTexture, v_texCoords + vec2(blurScale, 0.0))
			+ texture2D(glowTexture, v_texCoords + vec2(-blurScale, blurScale))
			+ texture2D(glowTexture, v_texCoords + vec2(0.0, blurScale))
			+ texture2D(glowTexture, v_texCoords + vec2(blurScale, blurScale));
	vec4 base = texture2D(u_texture, v_texCoords);
	gl_FragColor = clamp(base + glow / 8.0 * brightness * (1.0 - base.a), 0.0, 1.0);
}
