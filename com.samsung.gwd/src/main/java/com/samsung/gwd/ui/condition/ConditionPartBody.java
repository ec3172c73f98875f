/*
 * Scrolls the layers list and the frames grid together as one content area. The left and right
 * frame buttons and the frame slider are created on the parent, so they stay fixed and are laid
 * over the body by setBounds. Events change the layout: "LAYERS_REDRAWN" resizes the content or
 * scrolls a layer into view. A mode change or project open enables or hides the frame controls and
 * sets the slider's content width. Ctrl with the wheel zooms through ConditionPart's scale methods
 * instead of scrolling.
 */
package com.samsung.gwd.ui.condition;

import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.condition.frame.Frames;
import com.samsung.gwd.ui.condition.frame.FramesLeftButton;
import com.samsung.gwd.ui.condition.frame.FramesRightButton;
import com.samsung.gwd.ui.condition.frame.FramesSlider;
import com.samsung.gwd.ui.condition.layer.Layers;
import com.samsung.gwd.ui.customcontrols.ScrollableComposite;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.Key;

import java.beans.PropertyChangeEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

public class ConditionPartBody extends ScrollableComposite implements DisposeListener{

	public static Layers layers;
	public static Frames frames;
	FramesLeftButton framesLeft;
	FramesRightButton framesRight;
	FramesSlider frameSlider;

	public ConditionPartBody(Composite parent, int style){
		super(parent, style);
		EventManager.INSTANCE.addPropertyChangeListener("LAYERS_REDRAWN", this);
		EventManager.INSTANCE.addPropertyChangeListener("condition.mode.changed", this);
		EventManager.INSTANCE.addPropertyChangeListener("project.opened", this);
		setBackground(C.clr.CONDITION_PART_BG);
		getContent().setBackground(C.clr.CONDITION_PART_BG);
		layers = new Layers(getContent(), SWT.NONE);
		frames = new Frames(getContent(), SWT.NONE);
		TestBot.INSTANCE.addControl("control.condition.body.layers", layers);
		TestBot.INSTANCE.addControl("control.condition.body.frames", frames);
		// Parented to the outer part rather than the scrolled content, so these controls do not
		// move when the body scrolls.
		framesLeft = new FramesLeftButton(parent, SWT.NONE);
		framesRight = new FramesRightButton(parent, SWT.NONE);
		frameSlider = new FramesSlider(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		// Called after the buttons and slider exist, because the override below touches them.
		setVisible(false);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event){
		super.propertyChange(event);
		if (event.getPropertyName() == "LAYERS_REDRAWN"){
			// A null old value only means the layer count changed, so re-applying the current
			// bounds recomputes the content height.
			if (event.getOldValue() == null)
				setBounds(getBounds());
			else {
				// scroll so that the redrawn layer at itemY becomes visible
				int itemY = (int)event.getOldValue();
				// Example: winY 100, winHeight 200. itemY 50 lies above the window, so the view
				// scrolls to 50. itemY 350 lies below, so it scrolls to 350 - 200 + 28 = 178,
				// making y 378 the window's bottom edge.
				int winY = -getContent().getLocation().y;
				int winHeight = getBounds().height;
				Rectangle rect = new Rectangle(0, winY, 1, winHeight);
				if (!rect.contains(new Point(0, itemY + 14))){
					if (winY - itemY > 0)
						scrollY(itemY);
					else
						scrollY(itemY - winHeight + 28);
				}
			}
		} else if (event.getPropertyName() == "condition.mode.changed" || event.getPropertyName() == "project.opened"){
			// Frame, minute and second modes enable the arrows and slider with content widths 12,
			// 24 and 1440. Every other mode disables them and sets width 1.
			if (ConditionPart.getMode() == ConditionalLineMode.TIMELINE_FRAME){
				framesLeft.setEnabled(true);
				framesRight.setEnabled(true);
				frameSlider.setVisible(true);
				frameSlider.updateContentWidth(12);
			} else if (ConditionPart.getMode() == ConditionalLineMode.TIMELINE_MINUTE){
				framesLeft.setEnabled(true);
				framesRight.setEnabled(true);
				frameSlider.setVisible(true);
				frameSlider.updateContentWidth(24);
			} else if (ConditionPart.getMode() == ConditionalLineMode.TIMELINE_SECOND){
				framesLeft.setEnabled(true);
				framesRight.setEnabled(true);
				frameSlider.setVisible(true);
				frameSlider.updateContentWidth(1440);
			} else{
				framesLeft.setEnabled(false);
				framesRight.setEnabled(false);
				frameSlider.setVisible(false);
				frameSlider.updateContentWidth(1);
			}
			// Redrawn explicitly so the new enabled state shows at once.
			framesLeft.redraw();
			framesRight.redraw();
		}
	}

	@Override
	protected boolean interceptScrollEvent(Event event){
		// Returning true consumes the wheel event, so the body does not scroll while Ctrl is held.
		// A zero count is consumed with no zoom.
		if (Key.ctrl){
			if (event.count > 0)
				ConditionPart.scaleUp();
			else if (event.count < 0)
				ConditionPart.scaleDown();
			return true;
		}
		return false;
	}

	@Override
	public void setVisible(boolean visible){
		super.setVisible(visible);
		// The sibling controls on the parent follow the body's visibility, since they would not be
		// hidden with it.
		framesLeft.setEnabled(visible);
		framesLeft.setVisible(visible);
		framesRight.setEnabled(visible);
		framesRight.setVisible(visible);
		frameSlider.setVisible(visible);
	}

	@Override
	public void setBounds(int x, int y, int width, int height){
		super.setBounds(x, y, width, height);
		// Content height depends only on the row count and row height, not on the viewport; the
		// width matches the viewport.
		int contentHeight = Layers.layerNum * Layers.ROW_HEIGHT;
		setContentSize(width, contentHeight);
		layers.setBounds(0, 0, 281, contentHeight);
		// At width 800 the frames area starts at 299 and is 483 wide, ending at 782, where the
		// right button begins.
		frames.setBounds(299, 0, width - 281 - 36, contentHeight);
		// The left button fills the 18-pixel gap between the layers column at 281 and the frames
		// area at 299. It uses the body's y because it lives in the parent's coordinates.
		framesLeft.setBounds(281, y, 18, height);
		framesRight.setBounds(width - 18, y, 18, height);
		// Raises the overlays above the body in z-order so they are not hidden beneath it.
		framesLeft.moveAbove(this);
		framesRight.moveAbove(this);
		// A 10-pixel strip along the body's bottom edge, aligned with the frames area.
		frameSlider.setBounds(299, y + height - 10, width - 317, 10);
		frameSlider.moveAbove(this);
	}

	@Override
	public void setBounds(Rectangle rect){
		// Routes the Rectangle overload through the int version, so both apply the same overlay
		// layout.
		setBounds(rect.x, rect.y, rect.width, rect.height);
	}

	@Override
	public void widgetDisposed(DisposeEvent e){
		super.widgetDisposed(e);
		// Unregisters the listeners added in the constructor, so EventManager stops delivering
		// events to a disposed widget.
		EventManager.INSTANCE.removePropertyChangeListener("LAYERS_REDRAWN", this);
		EventManager.INSTANCE.removePropertyChangeListener("condition.mode.changed", this);
		EventManager.INSTANCE.removePropertyChangeListener("project.opened", this);
	}
}
