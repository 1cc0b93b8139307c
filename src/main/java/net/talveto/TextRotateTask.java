package net.talveto;

import java.util.TimerTask;

/**
 * Asks the handler to show the next text, for text ads and image-and-text ads alike; it runs on
 * the Timer thread, so it must not touch views directly.
 */
final class TextRotateTask extends TimerTask {
	//Work area
	private AdDisplay adDisplay;

	TextRotateTask(AdDisplay adDisplay) {
		this.adDisplay = adDisplay;
	}

	@Override
	public void run() {
		adDisplay.handler.sendEmptyMessage(0);
	}
}
