/*
 * Holds an entity's animation playback: name, index, elapsed time, duration, frame count, scale,
 * rotation, play mode and drawing layer. reset restores the declared defaults of every field but
 * index.
 */
package com.zalnerex.hd.casino.components;

import com.artemis.Component;

public class Animation implements Component {

	public int index;
	public String name = "";
	public float time = 0;
	public float duration = 0;
	public int numberFrames;
	public float scale = 1;
	public float rotation = 0;
	public Type type = Type.NORMAL;
	public Layer layer = Layer.ACTOR_1;
	public enum Layer {
		ACTOR_1,
		ACTOR_2,
		ACTOR_3;
		/**
		 * The layer id is the enum ordinal, so ACTOR_1 is 0 and ACTOR_3 is 2.
		 */
		public int getLayerId() {
			return ordinal();
		}
	}
	public enum Type {
		NORMAL,
		REVERSED,
		LOOP_NORMAL,
		LOOP_REVERSED,
		LOOP_RANDOM,
		LOOP_PINGPONG
	}
	
	@Override
	public void reset() {
		name = "";
		numberFrames = 0;
		time = 0;
		duration = 0;
		scale = 1;
		rotation = 0;
		type = Type.NORMAL;
		layer = Layer.ACTOR_1;
	}

}
