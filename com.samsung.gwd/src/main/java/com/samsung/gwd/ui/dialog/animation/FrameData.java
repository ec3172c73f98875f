package com.samsung.gwd.ui.dialog.animation;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * An image sequence to play: the frame files, their images and the size they are shown at.
 * Listeners hear "frames" whenever the sequence changes.
 */
class FrameData {
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	private final List<File> frames = new ArrayList<File>();
	private final List<Image> images = new ArrayList<Image>();
	private Dimension size;

	FrameData(List<File> frames, Dimension size) {
		this.size = size;
		setFrames(frames);
	}

	/**
	 * Replaces the sequence; the images of the old one are disposed.
	 */
	void setFrames(List<File> files) {
		for (Image image : images)
			image.dispose();
		images.clear();
		frames.clear();
		for (File file : files) {
			frames.add(file);
			images.add(new Image(Display.getDefault(), file.getPath()));
		}
		listeners.firePropertyChange("frames", null, frames);
	}

	List<File> getFrames() {
		return frames;
	}

	/**
	 * A copy, so a player may clear its list.
	 */
	List<Image> getImages() {
		return new ArrayList<Image>(images);
	}

	int size() {
		return frames.size();
	}

	Dimension getSize() {
		return size;
	}

	void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}
}
