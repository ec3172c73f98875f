/*
 * Holds playback settings for a media item on the canvas, reusing the image model to draw a
 * thumbnail of the media in its place. The path-and-name constructor has RM produce a thumbnail
 * for the media file. It gives the image base that thumbnail's name, relative to the same
 * directory, and keeps the media name separately. The copy constructor, used by createClone,
 * carries every playback setting and the media name over.
 */
package com.samsung.gwd.gef.models;

import com.samsung.gwd.utils.RM;

import java.io.File;

/**
 * Class for media model drawn to canvas
 */
public class ModelMedia extends ModelImage {
	/**
	 * Auto start, repeat and background play start at 1, while rewind and delay repeat start at 0.
	 */
	private int mAutoStartMode = 1;
	private int mRewindMode;
	private int mRepeatMode = 1;
	private int mDelayRepeat;
	private int mBackgroundPlayMode = 1;
	private String mDisplayMode = "origin";

	private String mMediaName;

	public ModelMedia(ModelComponent parent, ModelMedia old) {
		super(parent, old);

		mMediaName = old.getMediaName();
		mAutoStartMode = old.getAutoStartMode();
		mRewindMode = old.getRewindMode();
		mRepeatMode = old.getRepeatMode();
		mDelayRepeat = old.getDelayRepeat();
		mBackgroundPlayMode = old.getBackgroundPlayMode();
		mDisplayMode = old.getDisplayMode();
	}

	public ModelMedia(ModelComponent parent, String path, String name) {
		// getThumbnailName is static so it can run inside the super call, before any field of this
		// object is set.
		super(parent, path, getThumbnailName(path, name));

		mMediaName = name;
	}

	public int getAutoStartMode() {
		return mAutoStartMode;
	}

	public void setAutoStartMode(int autoStartMode) {
		this.mAutoStartMode = autoStartMode;
	}

	public int getRewindMode() {
		return mRewindMode;
	}

	public void setRewindMode(int rewindMode) {
		this.mRewindMode = rewindMode;
	}

	public int getRepeatMode() {
		return mRepeatMode;
	}

	public void setRepeatMode(int repeatMode) {
		this.mRepeatMode = repeatMode;
	}

	public int getDelayRepeat() {
		return mDelayRepeat;
	}

	public void setDelayRepeat(int delayRepeat) {
		this.mDelayRepeat = delayRepeat;
	}

	public int getBackgroundPlayMode() {
		return mBackgroundPlayMode;
	}

	public void setBackgroundPlayMode(int backgroundPlayMode) {
		this.mBackgroundPlayMode = backgroundPlayMode;
	}

	public String getDisplayMode() {
		return mDisplayMode;
	}

	public void setDisplayMode(String displayMode) {
		this.mDisplayMode = displayMode;
	}

	public String getMediaName() {
		return mMediaName;
	}

	/**
	 * Joins path and name, asks RM for the thumbnail path, then removes every occurrence of path
	 * plus separator. For example, with path /p and name a.mp4, a returned /p/t/a.png becomes
	 * t/a.png, which the image base resolves against the same path.
	 */
	private static String getThumbnailName(String path, String name) {
		String fullPathName = path + File.separator + name;
		String thumbnailPath = RM.getVideoThumbnail(fullPathName);

		return thumbnailPath.replace(path + File.separator, "");
	}

	@Override
	public ModelMedia createClone(ModelComponent parent) {
		return new ModelMedia(parent, this);
	}

}
