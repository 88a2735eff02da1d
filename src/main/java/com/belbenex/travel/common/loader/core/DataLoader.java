package com.belbenex.travel.common.loader.core;

// Loads a screen's data in the background; stop() ends the loading when the screen goes away
public class DataLoader {
	private volatile boolean stopped;

	public void stop() {
		stopped = true;
	}
}
