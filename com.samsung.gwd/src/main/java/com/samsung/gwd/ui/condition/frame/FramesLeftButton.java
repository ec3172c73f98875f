/*
 * Draws a "previous" arrow button and turns clicks and holds into "frame.previous" property-change
 * events on EventManager. A CLabel fills the composite. Its paint listener picks one of four icons
 * from the enabled state and from the pressed and hover flags that the mouse listeners set.
 * Pressing starts a Timer that, after 500 ms, fires the event again every 50 ms on the display
 * thread while the press lasts. Releasing cancels the timer and fires once more, so a quick click
 * yields exactly one event.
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

public class FramesLeftButton extends Composite
{
	CLabel				btnPrevious;
	boolean         	bPressedPrev;
	boolean         	bHoverPrev;
	/**
	 * Repeat timer for the current press, created and cancelled only on the UI thread; it is null
	 * while no press is active.
	 */
	Timer 				timer 		= null;
	
	public FramesLeftButton(Composite parent, int style) 
	{
		super(parent, style);
		
		btnPrevious = new CLabel(this, SWT.NONE);
		btnPrevious.setBackground(RM.getColor(52, 53, 56));
		
		btnPrevious.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				e.gc.setAntialias(SWT.ON);
				e.gc.setInterpolation(SWT.HIGH);
				
				Image iconImage = null;
				// Precedence is disabled, then pressed, then hover, then normal, so a disabled
				// button never shows the pressed icon.
				if (!isEnabled())
				{
					iconImage = RM.getPluginImage("btn_frame_previous_dim.png");
				}
				else if (bPressedPrev)
				{
					iconImage = RM.getPluginImage("btn_frame_previous_pre.png");
				}
				else if (bHoverPrev)
				{
					iconImage = RM.getPluginImage("btn_frame_previous_over.png");
				}
				else
				{
					iconImage = RM.getPluginImage("btn_frame_previous_nor.png");
				}
				
				// icon is 18x40, centered in the label
				e.gc.drawImage(iconImage, (btnPrevious.getBounds().width - 18) / 2, (btnPrevious.getBounds().height - 40) / 2);
			}
		});

		btnPrevious.addMouseTrackListener(new MouseTrackListener() {
			@Override
			public void mouseHover(MouseEvent e) {
			}
			
			@Override
			public void mouseExit(MouseEvent e) {
				bHoverPrev = false;
				btnPrevious.redraw();
			}
			
			@Override
			public void mouseEnter(MouseEvent e) {
				bHoverPrev = true;
				btnPrevious.redraw();
			}
		});
		
		btnPrevious.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				bPressedPrev = true;
				btnPrevious.redraw();
		
				// A second mouseDown without a mouseUp stops the old timer first, so only one
				// repeat stream runs at a time.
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
						// Runs on the Timer thread. The flag and timer are checked on the UI thread,
						// so a tick that lands after release or from an earlier press is skipped.
						Display.getDefault().syncExec(new Runnable() {
							@Override
							public void run() {
								if (bPressedPrev && timer == repeatTimer)
								{
									fireSignal();
								}
							}
						});
					}
				};
				
				// The first tick comes 500 ms after the press, then one every 50 ms, which is
				// about 20 events a second while held.
				timer.scheduleAtFixedRate(task, 500, 50);
			}
			
			@Override
			public void mouseUp(MouseEvent e) {
				bPressedPrev = false;
				btnPrevious.redraw();
				if (timer != null)
				{
					timer.cancel();
					timer = null;
				}
				// This fires even when the timer never ticked, so a click shorter than 500 ms
				// still steps one frame.
				fireSignal();
			}
		});

	}

	private static void fireSignal() {
		// Without a current project no event is sent, which also makes ticks from a held button do
		// nothing.
		if (Project.getCurrent() == null)
		{
			return;
		}
		// Callers are already on the UI thread, where SWT runs syncExec immediately, so the event
		// goes out before fireSignal returns.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				EventManager.INSTANCE.firePropertyChange("frame.previous", null, null);
			}
		});
	}

	@Override
	public void setBounds(int x, int y, int width, int height) 
	{
		super.setBounds(x, y, width, height);

		// The label always covers the whole composite, so the icon is centred on the composite's
		// size; a 30x50 area gives an offset of (6, 5).
		btnPrevious.setBounds(0, 0, width, height);

		redraw();
	}

}
