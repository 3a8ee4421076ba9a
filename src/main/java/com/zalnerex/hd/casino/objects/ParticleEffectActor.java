/*
 * Puts a ParticleEffect into scene2d: act advances it with the stage's delta, and draw renders it
 * in the stage's batch at the actor's x and y.
 */
package com.zalnerex.hd.casino.objects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * An actor that runs a particle effect at its own position.
 */
public class ParticleEffectActor extends Actor {

	ParticleEffect effect;

	public ParticleEffectActor(ParticleEffect effect) {
		this.effect = effect;
	}

	public void start() {
		effect.start();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		effect.update(delta);
	}

	/**
	 * The position is taken at draw time, when it is in the batch's coordinates.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		effect.setPosition(getX(), getY());
		// parentAlpha and the actor's colour are not passed on, so fading the actor leaves the
		// effect as it is.
		effect.draw(batch);
	}
}
