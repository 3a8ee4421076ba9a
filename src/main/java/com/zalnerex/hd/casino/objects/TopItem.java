/*
 * A group sized to its background. It places the avatar, svip image and name in a left-to-right
 * chain, each vertically centred, and puts the money label 100 px from the right edge.
 */
package com.zalnerex.hd.casino.objects;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class TopItem extends Group {

	
	public TopItem(Image background, Image avatar, Image svip, Label name,
			Label money) {
		addActor(background);
		setWidth(background.getWidth());
		setHeight(background.getHeight());
		avatar.setPosition(20, getHeight()/2 - avatar.getHeight()/2);
		addActor(avatar);
		// Positions come from the previous actor's x and width, so every actor must already have
		// its size when it is passed in.
		svip.setPosition(30 + avatar.getWidth() + avatar.getX(), (getHeight() - svip.getHeight()) /2 );
		addActor(svip);
		name.setPosition(svip.getWidth() + svip.getX() + 20,(getHeight() - name.getHeight()) /2);
		addActor(name);
		
		money.setPosition(getWidth() - money.getWidth() - 100, (getHeight() - money.getHeight()) /2);
		addActor(money);
	}

}
