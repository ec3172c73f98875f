package com.samsung.gwd.ui.preview;

/**
 * Told about a phone that relays a watch over Bluetooth: the watch name it reports, status
 * message codes, and its Bluetooth manager stopping.
 */
interface OverBtInfoListener {
	void getGearName(String name, AndroidOverBtInfo info);

	void onStatusMessage(int code);

	void onConnectManager(int code);
}
