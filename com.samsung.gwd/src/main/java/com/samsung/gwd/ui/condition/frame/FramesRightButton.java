/*
 * Draws a "next" arrow button for stepping forward and turns mouse input into "frame.next" events
 * sent through EventManager. A full-size CLabel shows one of four icons, chosen from the enabled
 * state and the hover and press flags set by the listeners. Holding the button repeats the event
 * from a Timer, and each tick is checked again on the display thread before it fires. mouseUp
 * stops the repeat and sends one final event.
 */
package com.samsung.gwd.ui.condition.frame;

import com.samsung.gwd.Project;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class FramesRightButton extends Composite
{
	CLabel				btnNext;
	boolean         	bPressedNext;
	boolean         	bHoverNext;
	/**
	 * Timer for the press now held. It is replaced on each mouseDown and set to null on mouseUp,
	 * which lets a queued tick see that its own timer is no longer current.
	 */
	Timer 				timer 		= null;
	
	public FramesRightButton(Composite parent, int style) 
	{
		super(parent, style);
		
		btnNext = new CLabel(this, SWT.NONE);
		btnNext.setBackground(RM.getColor(52, 53, 56));
		
		btnNext.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				e.gc.setAntialias(SWT.ON);
				e.gc.setInterpolation(SWT.HIGH);
				
				Image iconImage = null;
				// Disabled wins over pressed and hover, and pressed wins over hover while the
				// pointer is still over the button.
				if (!isEnabled())
				{
					iconImage = RM.getPluginImage("btn_frame_next_dim.png");
				}
				else if (bPressedNext)
				{
					iconImage = RM.getPluginImage("btn_frame_next_pre.png");
				}
				else if (bHoverNext)
				{
					iconImage = RM.getPluginImage("btn_frame_next_over.png");
				}
				else
				{
					iconImage = RM.getPluginImage("btn_frame_next_nor.png");
				}
				
				// icon is 18x40, centered in the label
				e.gc.drawImage(iconImage, (btnNext.getBounds().width - 18) / 2, (btnNext.getBounds().height - 40) / 2);
			}
		});

		btnNext.addMouseTrackListener(new MouseTrackListener() {
			@Override
			public void mouseHover(MouseEvent e) {
			}
			
			@Override
			public void mouseExit(MouseEvent e) {
				bHoverNext = false;
				btnNext.redraw();
			}
			
			@Override
			public void mouseEnter(MouseEvent e) {
				bHoverNext = true;
				btnNext.redraw();
			}
		});
		
		btnNext.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				bPressedNext = true;
				// This re-applies the same background colour set in the constructor before the
				// pressed icon is drawn.
				btnNext.setBackground(RM.getColor(52, 53, 56));
				btnNext.redraw();
		
				// Cancelling an earlier timer keeps a missed mouseUp from leaving two repeat
				// streams running.
				if (timer != null)
				{
					timer.cancel();
					timer = null;
				}
				
				// repeat the signal while the button is held down
				timer = new Timer();
				final Timer repeatTimer = timer;
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						// Runs on the Timer thread. The check is made on the display thread, so a
						// tick that lands after release or after its timer was replaced is skipped.
						Display.getDefault().syncExec(new Runnable() {
							@Override
							public void run() {
								if (bPressedNext && timer == repeatTimer)
								{
									fireSignal();
								}
							}
						});
					}
				};
				
				// Holding for one second yields about eleven ticks, at 500, 550 and so on up to
				// 1000 ms, plus the release event.
				timer.scheduleAtFixedRate(task, 500, 50);
			}
			
			@Override
			public void mouseUp(MouseEvent e) {
				// The flag is cleared before the final event, so a tick already waiting in
				// syncExec sees it as false and skips.
				bPressedNext = false;
				btnNext.redraw();
				if (timer != null)
				{
					timer.cancel();
					timer = null;
				}
				fireSignal();
			}
		});

	}

	private static void fireSignal() {
		// No event is sent at all when no project is open.
		if (Project.getCurrent() == null)
		{
			return;
		}
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				EventManager.INSTANCE.firePropertyChange("frame.next", null, null);
			}
		});
	}

	@Override
	public void setBounds(int x, int y, int width, int height) 
	{
		super.setBounds(x, y, width, height);

		// Stretching the label makes the whole composite clickable and centres the 18x40 icon; an
		// area 40 pixels high gives a vertical offset of 0.
		btnNext.setBounds(0, 0, width, height);

		redraw();
	}

}
