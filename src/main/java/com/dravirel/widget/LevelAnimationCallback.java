/*
 * Drives a level animation on CustomUrlImageView: each message's arg1 is the level to apply, and
 * the next message carries that level plus 270.
 */
package com.dravirel.widget;

import android.os.Handler;
import android.os.Message;

class LevelAnimationCallback implements Handler.Callback {

	final CustomUrlImageView owner;

	// Applies the current image level and schedules the next step.
	@Override
	public boolean handleMessage(Message message) {
		int level = message.arg1;
		owner.setImageLevel(level);
		// For example 0, 270, 540, one step per FRAME_DELAY.
		int nextLevel = level + 270;
		owner.handler.sendMessageDelayed(Message.obtain(owner.handler,
				CustomUrlImageView.MSG_RESET, nextLevel, 0), CustomUrlImageView.FRAME_DELAY);
		return true;
	}

	LevelAnimationCallback(CustomUrlImageView view) {
		owner = view;
	}

}
