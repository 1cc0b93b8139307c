package net.talveto;

import java.util.TimerTask;

/**
 * Used for image-and-text ads; it sends the same message as TextRotateTask.
 */
final class TextRotateTaskAlt extends TimerTask {
	//Work area
	private AdDisplay adDisplay;

	TextRotateTaskAlt(AdDisplay adDisplay) {
		this.adDisplay = adDisplay;
	}

	@Override
	public void run() {
		adDisplay.handler.sendEmptyMessage(0);
	}
}
