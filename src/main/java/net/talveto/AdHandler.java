package net.talveto;

import android.os.Handler;
import android.os.Message;

/**
 * Runs view updates posted from the timer and close-button threads. Message 0 rotates the text and
 * message 1 hides the close label.
 */
final class AdHandler extends Handler {

	//Work area
	private AdDisplay adDisplay;

	AdHandler(AdDisplay adDisplay) {
		this.adDisplay = adDisplay;
	}




	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			if (adDisplay.rotatingText != null && adDisplay.ad != null && adDisplay.ad.getTexts() != null && adDisplay.ad.getTexts().size() > 0) {
				// The modulo wraps the index around the list. With 3 texts, indexes 0,1,2,3 show
				// texts 0,1,2,0.
				adDisplay.rotatingText.setText(adDisplay.ad.getTexts().get(adDisplay.textIndex % adDisplay.ad.getTexts().size()));
				adDisplay.textIndex++;
			}
		} else if (msg.what == 1) {
			if (adDisplay.closeButton != null) {
				adDisplay.closeButton.hideLabel();
			}
		}
	}
}
