/*
 * Draws the draggable playhead marker above the frames area, plus a one-pixel vertical line that
 * follows it down across the rows. A press or drag on the marker clamps the pointer to the tick
 * range and stores the result in the static playheadX. It then moves the line, redraws and fires
 * PLAYHEAD_MOVED through EventManager. In the other direction, CURRENT_VALUE_CHANGED events turn
 * the current value back into a pixel position. The line is a sibling in the parent, so visibility
 * and size changes are passed on to it by hand.
 */
package com.samsung.gwd.ui.condition;

import com.samsung.gwd.Project;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.condition.frame.Frames;
import com.samsung.gwd.ui.condition.frame.FramesFooter;
import com.samsung.gwd.ui.condition.frame.FramesHeader;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;

public class Playhead extends Composite implements PropertyChangeListener, DisposeListener {

	public static final int PLAY_HEAD_TIME_MODE_WIDTH = 9;
	public static int PLAYHEAD_WIDTH = 9;
	public static final int PLAYHEAD_HEIGHT = 28;

	Canvas playhead;
	Label playheadLine;
	/**
	 * Left edge of the marker in canvas pixels. Because it is static, every instance and any
	 * outside reader see the same value.
	 */
	public static int playheadX = 0;
	/**
	 * True between press and release on the canvas; mouse moves drag the marker only while it is
	 * set.
	 */
	boolean mouseDown = false;
	NinePatch npPlayhead;
	

	public static final NinePatch PLAYHEAD_IMAGE = new NinePatch(RM.getPluginImage("icn_playhead.9.png").getImageData(), new Rectangle(2, 26, 9, 2));
			
	public Playhead(Composite parent, int style) {
		super(parent, style);
		
		EventManager.INSTANCE.addPropertyChangeListener("CURRENT_VALUE_CHANGED", this);
		addDisposeListener(this);
		npPlayhead = PLAYHEAD_IMAGE;
		
		playhead = new Canvas(this, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		playhead.addPaintListener(new PaintListener() {
			
			@Override
			public void paintControl(PaintEvent e) {
				// GTK shows no sibling through this canvas, so there it paints the frames header below first.
				ConditionPart part = UI.getInstance().condtionalLine;
				ConditionPartHeader header = part == null ? null : part.header;
				if ("gtk".equals(SWT.getPlatform()) && header != null) {
					// The mapped offset puts the frames header's origin into canvas coordinates.
					// The header's own paint listeners, fed a synthetic Paint event, then draw
					// into this GC at the right place. The transform is reset and disposed before
					// the marker is drawn untransformed.
					Point offset = getDisplay().map(header.framesHeader, playhead, 0, 0);
					Transform transform = new Transform(getDisplay());
					transform.translate(offset.x, offset.y);
					e.gc.setTransform(transform);
					e.gc.setBackground(FramesHeader.COLOR_BACKGROUND);
					e.gc.fillRectangle(header.framesHeader.getClientArea());
					Event event = new Event();
					event.gc = e.gc;
					event.setBounds(header.framesHeader.getClientArea());
					header.framesHeader.notifyListeners(SWT.Paint, event);
					e.gc.setTransform(null);
					transform.dispose();
				}
				// The marker is drawn last so it sits on top. It starts one pixel down and is one
				// pixel shorter than PLAYHEAD_HEIGHT.
				npPlayhead.fill(e.gc, new Rectangle(playheadX, 1, PLAYHEAD_WIDTH, PLAYHEAD_HEIGHT -1));
			}
		});
		
		playhead.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseUp(MouseEvent e) {
				mouseDown = false;
			}
			
			@Override
			public void mouseDown(MouseEvent e) {
				mouseDown = true;
				
				// Outside the TIMELINE modes, positions run from half a tick interval up to half
				// an interval short of the last tick. With ticInterval 20 and ticNum 10, a press
				// at x 5 gives 10, at x 195 gives 190, and at x 100 gives 96, since half of
				// PLAYHEAD_WIDTH is 4 in integer division.
				if(!ConditionPart.getMode().toString().startsWith("TIMELINE"))
				{
					if(e.x < PLAYHEAD_WIDTH/2 + FramesHeader.ticInterval/2)
					{
						playheadX = FramesHeader.ticInterval/2;
					}
					else if(e.x > FramesHeader.ticInterval * (FramesHeader.ticNum) - FramesHeader.ticInterval/2){
						playheadX = FramesHeader.ticInterval * (FramesHeader.ticNum) - FramesHeader.ticInterval/2;
					}
					else
					{
						playheadX = e.x - PLAYHEAD_WIDTH/2;
					}
				}
				else
				{
					// In TIMELINE modes the range is 0 to ticInterval times ticNum, so with the
					// same numbers x 2 gives 0 and x 250 gives 200.
					if(e.x < PLAYHEAD_WIDTH/2)
					{
						playheadX = 0;
					}
					else if(e.x > FramesHeader.ticInterval * (FramesHeader.ticNum)){
						playheadX = FramesHeader.ticInterval * (FramesHeader.ticNum);
					}
					else
					{
						playheadX = e.x - PLAYHEAD_WIDTH/2;
					}
				}
				
				updatePhayHeadLine();
				playhead.redraw();
				EventManager.INSTANCE.firePropertyChange("PLAYHEAD_MOVED", null, playheadX);
			}
			
			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}
		});
		playhead.addMouseMoveListener(new MouseMoveListener() {
			
			@Override
			public void mouseMove(MouseEvent e) {
				if(mouseDown)
				{
					// Same clamping as on press, except that the right limit while dragging lies
					// 36 pixels further out.
					if(!ConditionPart.getMode().toString().startsWith("TIMELINE"))
					{
						if(e.x < PLAYHEAD_WIDTH/2  + FramesHeader.ticInterval/2)
						{
							playheadX = FramesHeader.ticInterval/2 ;
						}
						else if(e.x > FramesHeader.ticInterval * (FramesHeader.ticNum) + 36  - FramesHeader.ticInterval/2){
							playheadX = FramesHeader.ticInterval * (FramesHeader.ticNum) + 36 - FramesHeader.ticInterval/2;
						}
						else
						{
							playheadX = e.x - PLAYHEAD_WIDTH/2  ;
						}
					}
					else
					{
						if(e.x < PLAYHEAD_WIDTH/2)
						{
							playheadX = 0;
						}
						else if(e.x > FramesHeader.ticInterval * (FramesHeader.ticNum) + 36){
							playheadX = FramesHeader.ticInterval * (FramesHeader.ticNum) + 36;
						}
						else
						{
							playheadX = e.x - PLAYHEAD_WIDTH/2;
						}
					}
					
					updatePhayHeadLine();
					playhead.redraw();
					EventManager.INSTANCE.firePropertyChange("PLAYHEAD_MOVED", null, playheadX);
				}
			}
		});
		
		// Created on the parent rather than on this composite, so the line is not clipped to the
		// playhead's own bounds.
		playheadLine = new Label(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		playheadLine.addPaintListener(new PaintListener() {
			
			@Override
			public void paintControl(PaintEvent e) {
				e.gc.setForeground(RM.getColor(68, 176, 206));
				e.gc.drawLine(0, 0, 0, playheadLine.getBounds().height);
			}
		});
		
		// Hides both marker and line until shown; playheadLine must already exist here, because
		// the overridden setVisible touches it.
		this.setVisible(false);
	}
	
	public void movePlayhead(int x)
	{
		// When ticks count downwards the position is mirrored: with ticInterval 20 and ticNum 10,
		// x 30 becomes 170.
		if(FramesHeader.increase)
		{
			playheadX = x;
		}
		else
		{
			playheadX = FramesHeader.ticInterval * FramesHeader.ticNum - x;
		}
		updatePhayHeadLine();
		playhead.redraw();
	}
	
	public void updatePhayHeadLine()
	{
		// The line is shown only while the marker lies within the canvas width and a project is
		// open, but it is moved in every case.
		if(playheadX >= 0 && playheadX <= playhead.getBounds().width && Project.getCurrent() != null ){
			playheadLine.setVisible(true);
		}
		else
		{
			playheadLine.setVisible(false);
		}
		
		playheadLine.setLocation(299 + playheadX, 55 );
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getPropertyName() == "CURRENT_VALUE_CHANGED") {
			if(ConditionPart.getMode().toString().startsWith("TIMELINE"))
			{
				// Integer math multiplies before dividing, so the offset from the window start
				// keeps its precision until the final division.
				movePlayhead((FramesFooter.getCurrentValue() - Frames.currentWindowX) * FramesHeader.ticInterval / Frames.SCALE_ADJUSTMENT);
			}
			else
			{
				// Places the marker half an interval into the value's cell: value 3 with
				// ticInterval 20 gives 70.
				movePlayhead(FramesFooter.getCurrentValue()  * FramesHeader.ticInterval + FramesHeader.ticInterval / 2);
			}
		}
	}
	
	@Override
	public void setVisible(boolean visible) {
		
		super.setVisible(visible);
		playheadLine.setVisible(visible);
	}

	@Override
	public void setBounds(Rectangle rect) {
		setBounds(rect.x, rect.y, rect.width, rect.height);
	}
	
	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		playhead.setBounds(0, 0, width, PLAYHEAD_HEIGHT);
		// The line's height is the condition part's height minus this composite's height and two
		// fixed margins.
		playheadLine.setSize(1, UI.getInstance().condtionalLine.height - height - 27 - 26);
		playhead.redraw();
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Unregisters from EventManager so events no longer reach a disposed widget.
		EventManager.INSTANCE.removePropertyChangeListener("CURRENT_VALUE_CHANGED", this);
	}
}
