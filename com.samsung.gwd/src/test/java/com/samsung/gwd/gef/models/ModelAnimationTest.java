package com.samsung.gwd.gef.models;

import static org.junit.Assert.assertSame;

import com.samsung.gwd.source.EditorDataSet;
import com.samsung.gwd.source.PreviewDataSet;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/**
 * An animation as the palette's Animation import builds it: frame i (from 0) gets its own timeline
 * section [i, i+1) and goes below the frames added before it. The editor draws getImage() at the
 * timeline's current value (FramesFooter.setCurrentValue sets it in EditorDataSet), the preview
 * draws getPreviewImage() at the preview's time, and the exports walk getCurruntImage(i).
 */
public class ModelAnimationTest {

	private static ModelImage[] importFrames(ModelAnimation animation, int count) {
		ModelImage[] frames = new ModelImage[count];
		for (int i = 0; i < count; i++) {
			frames[i] = new ModelImage(animation);
			frames[i].setImage(new Image(Display.getDefault(), 1, 1));
			frames[i].getCondition().deleteAll();
			frames[i].getCondition().addItem(i, i + 1);
			frames[i].moveBelow(null);
		}
		return frames;
	}

	@Test
	public void framesPlayAndExportInTheOrderAdded() {
		ModelAnimation animation = new ModelAnimation(new ModelRoot(ModelRoot.NORMAL));
		ModelImage[] frames = importFrames(animation, 4);
		for (int i = 0; i < frames.length; i++) {
			assertSame(frames[i], animation.getCurruntImage(i));
			EditorDataSet.getInstance().setTime(i);
			assertSame(frames[i].getImage(), animation.getImage());
			// played repeatedly: the preview's clock at 00:00:04 and i frames, 15 loops on
			PreviewDataSet.getInstance().setTime(4 * 15 + i);
			assertSame(frames[i].getImage(), animation.getPreviewImage());
		}
		// a round watch's looping export lists the frames again until there are 300
		assertSame(frames[1], animation.getCurruntImage(frames.length + 1));
	}

	@Test
	public void theRepeatSettingBringsTheTimeIntoTheFrames() {
		ModelAnimation animation = new ModelAnimation(new ModelRoot(ModelRoot.NORMAL));
		ModelImage[] frames = importFrames(animation, 4);
		EditorDataSet editor = EditorDataSet.getInstance();

		// played once: past its frames it rests on the first; the preview plays it from the run's start
		animation.setRepeat(1);
		editor.setTime(6);
		assertSame(frames[0].getImage(), animation.getImage());
		PreviewDataSet preview = PreviewDataSet.getInstance();
		preview.setTime(1, 0, 0);
		preview.setTime(preview.getStartTime() + 2);
		assertSame(frames[2].getImage(), animation.getPreviewImage());

		// restarted on every second, then on every hour
		animation.setRepeat(2);
		editor.setTime(7 * 15 + 3);
		assertSame(frames[3].getImage(), animation.getImage());
		editor.setTime(7 * 15 + 9);
		assertSame(frames[0].getImage(), animation.getImage());
		animation.setRepeat(4);
		editor.setTime(2 * 15 * 60 * 60 + 1);
		assertSame(frames[1].getImage(), animation.getImage());
	}
}
