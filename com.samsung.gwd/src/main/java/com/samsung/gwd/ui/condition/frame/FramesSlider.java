/*
 * Shows a horizontal thumb that the user drags to pick a position in the frame range, reported as
 * a fraction from 0 to 1. Dragging the HScrollBar child keeps it inside the strip and fires
 * "frame.slider.moved" with that fraction. An "update.frame.slider" event from EventManager moves
 * the thumb back to a given fraction without firing. updateContentWidth sizes the thumb and hides
 * the strip when there is nothing to scroll. The listener is registered in the constructor and
 * removed on dispose.
 */
package com.samsung.gwd.ui.condition.frame;

import com.samsung.gwd.Project;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Timer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class FramesSlider extends Composite implements PropertyChangeListener, DisposeListener {
  /**
   * Thumb height in pixels; the painted nine-patch uses half of it, which is 4 pixels.
   */
  private static final int SCROLL_BAR_WIDTH = 8;

  CLabel btnNext;
  boolean bPressedNext;
  boolean bHoverNext;
  Timer timer = null;
  /**
   * True between mouseDown and mouseUp on the thumb; mouse moves are ignored at all other times.
   */
  private boolean mouseDown = false;
  /**
   * Grab offset inside the thumb, in thumb-relative x, kept fixed for the whole drag.
   */
  private int mouseDownX;
  /**
   * Treated as a multiple of the visible width. It starts at 1, so the strip stays hidden until a
   * larger value arrives.
   */
  private int contentWidth = 1;

  /**
   * Loaded once when the class is initialised and shared by every slider.
   */
  private static final NinePatch npDefaultHScroll = new NinePatch(
		  RM.getPluginImage("condition_frame_slider.9.png").getImageData(), new Rectangle(3, 2, 7, 2));

  private NinePatch npHScroll = npDefaultHScroll;

  private HScrollBar hScrollBar;

  public FramesSlider(Composite parent, int style)
  {
    super(parent, style);
    EventManager.INSTANCE.addPropertyChangeListener("update.frame.slider", this);
    addDisposeListener(this);

    hScrollBar = new HScrollBar(this, SWT.NONE);
		
		hScrollBar.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				FramesSlider.this.mouseDown = false;
			}
			public void mouseDown(MouseEvent e) {
				FramesSlider.this.mouseDown = true;
				FramesSlider.this.mouseDownX = e.x;
			}
		});
		hScrollBar.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				if (FramesSlider.this.mouseDown) {
					// desired slider position
					int targetX = FramesSlider.this.hScrollBar.getBounds().x + e.x - FramesSlider.this.mouseDownX;
					if (targetX < 0) {
						targetX = 0;
					} else if (targetX > FramesSlider.this.getBounds().width - FramesSlider.this.hScrollBar.getBounds().width) {
						targetX = FramesSlider.this.getBounds().width - FramesSlider.this.hScrollBar.getBounds().width;
					}
					FramesSlider.this.hScrollBar.setLocation(targetX, 0);

					// With a 400-pixel strip and a 70-pixel thumb the track is 330 pixels, so an x
					// of 165 sends 0.5.
					fireSignal((double) targetX / (FramesSlider.this.getBounds().width -
		              FramesSlider.this.hScrollBar.getBounds().width));
				}
			}
		});

    // While the width is still 0 the strip is hidden here.
    updateScollBars();
  }

  private static void fireSignal(final double newValue) {
    if (Project.getCurrent() == null)
    {
      return;
    }
    Display.getDefault().syncExec(new Runnable() {
      @Override
      public void run() {
        EventManager.INSTANCE.firePropertyChange("frame.slider.moved", null, newValue);
      }
    });
  }

  protected void updateScollBars()
  {
    int width = this.getBounds().width;
    // This holds only when width is positive and contentWidth is above 1. A zero width, or a
    // contentWidth of 0 or below, hides the strip, which also keeps the division below from ever
    // seeing zero.
    if (width < contentWidth * width)
    {
      setVisible(true);
      // Integer math: a width of 400 and a contentWidth of 40 give 10*5=50, which is raised to the
      // 70 minimum.
      int sliderSize = width / contentWidth * 5,
        SLIDER_MIN_SIZE = 70;
      if (sliderSize < SLIDER_MIN_SIZE)
      {
        sliderSize = SLIDER_MIN_SIZE;
      }
      hScrollBar.setSize(sliderSize);
    }
    else
    {
      setVisible(false);
    }
  }

  public void updateContentWidth(int contentWidth)
  {
    this.contentWidth = contentWidth;
    updateScollBars();
  }

  private class HScrollBar extends Canvas
  {

    public HScrollBar(Composite parent, int style)
    {
      // The style argument is replaced, so the thumb always paints over a transparent background.
      super(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
      addPaintListener(new PaintListener() {

        @Override
        public void paintControl(PaintEvent e)
        {
          npHScroll.fill(e.gc, new Rectangle(0, 0, getBounds().width, SCROLL_BAR_WIDTH / 2));
        }

      });
    }

    protected void setSize(int width)
    {
      this.setSize(width, SCROLL_BAR_WIDTH);
      redraw();
    }

  }

  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    if (evt.getPropertyName() == "update.frame.slider")
    {
      // The new value must be a Double fraction; the cast fails for any other type.
      double newValue = (Double) evt.getNewValue();

      // Thumb size is recomputed first so the position below uses the current travel range.
      updateScollBars();

      double x = (this.getBounds().width - hScrollBar.getBounds().width) * newValue;
      // Setting the location directly does not trigger mouseMove, so no "frame.slider.moved" event
      // is echoed back.
      hScrollBar.setLocation((int) x, 0);
    }
  }

  @Override
  public void widgetDisposed(DisposeEvent e)
  {
    EventManager.INSTANCE.removePropertyChangeListener("update.frame.slider", this);
  }
}
