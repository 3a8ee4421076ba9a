/*
 * A pop-up table that shows a level as digit images over a background, with a particle effect
 * behind it. setLevel() fills the digit row. show() scales the whole table up from zero, starts
 * the particles, waits five seconds, fades out and then hides the table.
 */
package com.zalnerex.hd.casino.objects;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class LevelUp extends Table {
	TextureRegionDrawable[] numbers;
	Image background;
	ParticleEffectActor particle;
	Table level;
	Image[] nImages;

	public LevelUp(TextureRegion texture, FileHandle particlelFile,
			FileHandle particleDir, TextureRegion[] digit) {
		// Transform is enabled so the scale action in show() also applies to the children.
		setTransform(true);
		background = new Image(texture);

		ParticleEffect p = new ParticleEffect();
		p.load(particlelFile, particleDir);
		particle = new ParticleEffectActor(p);

		// Digits are looked up by their value, so the array needs entries 0 to 9.
		numbers = new TextureRegionDrawable[digit.length];

		for (int i = 0; i < digit.length; i++) {
			numbers[i] = new TextureRegionDrawable(digit[i]);
		}
		level = new Table();
		// center alignment
		level.align(Align.center);
		level.setBounds(0, 18, background.getWidth(), 86);
		// Three reused images cover every level up to 999.
		nImages = new Image[3];
		for (int i = 0; i < nImages.length; i++) {
			nImages[i] = new Image();
		}

		// Setting the origin at the centre makes the scale action grow from the middle.
		setOrigin(background.getWidth() / 2, background.getHeight() / 2);
		setSize(background.getWidth(), background.getHeight());
		particle.setPosition(background.getWidth() / 2,
				background.getHeight() / 2);

		// The order in which actors are added is the draw order: particles behind the background,
		// digits on top.
		addActor(particle);
		addActor(background);
		addActor(level);

	}

	/**
	 * A level outside 0 to 999 leaves the previous digits on screen. For 305, a = 3, b = (305 -
	 * 300) / 10 = 0 and c = 5.
	 */
	public void setLevel(int lvl) {
		if (lvl >= 0 && lvl < 10) {
			int a = lvl;
			level.clear();
			nImages[0].setDrawable(numbers[a]);
			level.add(nImages[0]);
		} else if (lvl >= 10 && lvl < 100) {
			int a = lvl / 10;
			int b = lvl % 10;
			level.clear();
			nImages[0].setDrawable(numbers[a]);
			nImages[1].setDrawable(numbers[b]);
			level.add(nImages[0]);
			level.add(nImages[1]).padLeft(1);
		} else if (lvl >= 100 && lvl < 1000) {
			int a = lvl / 100;
			int b = (lvl - (a * 100)) / 10;
			int c = lvl % 10;
			level.clear();
			nImages[0].setDrawable(numbers[a]);
			nImages[1].setDrawable(numbers[b]);
			nImages[2].setDrawable(numbers[c]);
			level.add(nImages[0]);
			level.add(nImages[1]);
			level.add(nImages[2]);
		}
	}

	public void show() {
		// Alpha is restored because the previous show() ended at 0, and clearActions() cancels any
		// sequence that is still running.
		getColor().a = 1;
		setVisible(true);
		clearActions();
		setScale(0);
		addAction(Actions.sequence(
				Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut),
				Actions.run(new Runnable() {

					@Override
					public void run() {
						particle.start();

					}
				}), Actions.delay(5f),
				Actions.alpha(0, 0.5f, Interpolation.fade), Actions
						.run(new Runnable() {
							@Override
							public void run() {
								setVisible(false);
							}
						})));
	}
}
