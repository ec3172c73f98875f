package com.samsung.gwd;

/**
 * The profile of the device a face is run on. The run-on-device dialogs keep one in a static
 * field; nothing is read from it yet.
 */
public class DeviceProfile {
}
