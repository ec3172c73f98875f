/*
 * Checks the capture path from end to end. A test project is opened through LoadedProject and one
 * text component is placed in its normal root. Capture renders that root into an image, and the
 * test then reads its pixels. The project is closed in a finally block, so later tests do not
 * inherit it.
 */
package com.samsung.gwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.gwd.gef.editparts.RunEditPartFactory;
import com.samsung.gwd.gef.models.ModelText;

import java.lang.reflect.Field;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

public class CaptureTest {

	/** The capture that the build's icon and on-pixel ratio take: white text on the black screen. */
	@Test
	public void aVisibleTextIsCapturedOnTheBlackScreen() throws Exception {
		// Application.display is private and static, so it is set by reflection, with null as the
		// owner, because no Application is started here.
		Field display = Application.class.getDeclaredField("display");
		display.setAccessible(true);
		display.set(null, Display.getDefault());
		Project project = LoadedProject.open(DeviceSpec.GEAR_S, true);
		try {
			new ModelText(project.getNormalRoot()).setRect(0, 0, 200, 100);
			ImageData data = Capture.captureAndSave(project.getNormalRoot(), DeviceSpec.GEAR_S, null, new RunEditPartFactory()).getImageData();
			// (300, 400) lies outside the 200x100 text box, so it samples the bare screen.
			assertEquals(new RGB(0, 0, 0), data.palette.getRGB(data.getPixel(300, 400)));
			int lit = 0;
			for (int y = 0; y < 100; y++)
				for (int x = 0; x < 200; x++)
					if (data.palette.getRGB(data.getPixel(x, y)).equals(new RGB(255, 255, 255)))
						lit++;
			// Only pixels inside the text's rectangle are counted, and more than 50 white ones
			// show that the text was drawn.
			assertTrue("text pixels: " + lit, lit > 50);
		} finally {
			LoadedProject.close(project);
		}
	}
}
