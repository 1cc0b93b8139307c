package net.talveto;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	//Work area
	private AdDisplay adDisplay;

	CloseClickListener(AdDisplay adDisplay) {
		this.adDisplay = adDisplay;
	}

	@Override
	public void onClick(View v) {
		// After 4 seconds the label is hidden, but only if it is still showing. The hide goes
		// through the handler so the view is changed on the handler's thread.
		adDisplay.closeButton.showLabel();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(4000);
					if (adDisplay.closeButton != null && adDisplay.closeButton.getLabelVisible()) {
						adDisplay.handler.sendEmptyMessage(1);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
