/*
 * Hosts the condition timeline panel. It stacks tabs, a header with a playhead overlay, a
 * scrolling body and a footer, and swaps in an animation editor when an animation model is being
 * edited. The zoom mode is a static shared by the whole panel; setMode records it on the active
 * tab and broadcasts "condition.mode.changed", which the body uses to reconfigure its frame
 * controls. Mouse clicks relayed through EventManager are routed to give keyboard focus to the
 * layers list, the frames area or the part itself.
 */
package com.samsung.gwd.ui.condition;

import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.ui.AbstractPart;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.condition.animation.AnimationEditor;
import com.samsung.gwd.ui.condition.tab.ConditionTabs;
import com.samsung.gwd.utils.EventManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;

public class ConditionPart extends AbstractPart implements PropertyChangeListener{

	/**
	 * Static so that scaleUp, scaleDown and other classes can read the zoom without an instance
	 * reference.
	 */
	public static ConditionalLineMode MODE = ConditionalLineMode.TIMELINE_HOUR;
	public static ConditionTabs conditionTabs;
	public static Playhead playHead;
	ConditionPartHeader header;
	ConditionPartBody body;
	ConditionPartFooter footer;
	public AnimationEditor animationEditor;

	public ConditionPart(Composite parent, int style){
		super(parent, style);
		setBackground(C.clr.COMMON_PART_BG);
		EventManager.INSTANCE.addPropertyChangeListener("MOUSE_CLICKED", this);
		EventManager.INSTANCE.addPropertyChangeListener("editing.model.changed", this);
		EventManager.INSTANCE.addPropertyChangeListener("project.opened", this);
		EventManager.INSTANCE.addPropertyChangeListener("project.closed", this);
		animationEditor= new AnimationEditor(this);
		animationEditor.setVisible(false);
		conditionTabs = new ConditionTabs(this, SWT.NONE);
		playHead = new Playhead(this, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		header = new ConditionPartHeader(this, SWT.NONE);
		body = new ConditionPartBody(this, SWT.V_SCROLL);
		footer = new ConditionPartFooter(this, SWT.NONE);
	}

	public static ConditionalLineMode getMode(){
		return MODE;
	}

	public static void setMode(ConditionalLineMode value){
		// A NONE result from scaleUp or scaleDown leaves the mode unchanged, so zooming past
		// either end does nothing.
		if (value == ConditionalLineMode.NONE)
			return;
		ConditionalLineMode oldValue = MODE;
		MODE = value;
		// Assumes a tab is already active; a null ConditionTabs.activeTab would fail here.
		ConditionTabs.activeTab.lastMode = MODE;
		EventManager.INSTANCE.firePropertyChange("condition.mode.changed", oldValue, MODE);
	}

	public static void scaleUp(){
		// Zooming in steps to the mode with the next lower value, and zooming out to the next
		// higher one.
		setMode(ConditionalLineMode.get(MODE.getValue() - 1));
	}

	public static void scaleDown(){
		setMode(ConditionalLineMode.get(MODE.getValue() + 1));
	}

	@Override
	protected void refreshChildren(){
		// Rows stack as tabs 27, header 28 and footer 26 pixels high, with the body taking the
		// rest. At height 400 the body is 319 pixels tall and the footer starts at y 374.
		conditionTabs.setBounds(0, 0, width, 27);
		// Centred on x 299, where the body places the frames column, so the playhead lines up with
		// frame positions.
		playHead.setBounds(299 - Playhead.PLAYHEAD_WIDTH / 2, 27,
			width - 281 - 36 + Playhead.PLAYHEAD_WIDTH / 2, 28);
		header.setBounds(0, 27, width, 28);
		body.setBounds(0, 55, width, height - 27 - 28 - 26);
		footer.setBounds(0, height - 26, width, 26);
		// Covers everything except the footer, which keeps showing whichever view is active.
		animationEditor.setBounds(0, 0, width, height - 26);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt){
		if (evt.getPropertyName() == "MOUSE_CLICKED"){
			// The clicked control arrives as the old value. A StyledText is skipped so the text
			// field keeps its own focus.
			if (evt.getOldValue() instanceof Composite){
				Composite composite = (Composite)evt.getOldValue();
				if (composite instanceof StyledText)
					return;
				AbstractPart part = getPart(composite);
				// Clicks that land inside another AbstractPart are ignored.
				if (!this.equals(part))
					return;
				if (isDescendantOf(composite, ConditionPartBody.layers)
					|| isDescendantOf(composite, UI.getInstance().condtionalLine.header.layersHeader)
					|| isDescendantOf(composite, UI.getInstance().condtionalLine.footer.layersFooter)){
					ConditionPartBody.layers.forceFocus();
				} else if (isDescendantOf(composite, ConditionPartBody.frames)
					|| isDescendantOf(composite, playHead)
					|| isDescendantOf(composite, ConditionPartFooter.framesFooter)){
					ConditionPartBody.frames.forceFocus();
				} else{
					this.forceFocus();
				}
			}
		} else if (evt.getPropertyName() == "editing.model.changed" || evt.getPropertyName() == "project.opened"){
			// Any new value that is not a ModelAnimation, including null, restores the timeline
			// view.
			boolean isAnimation = evt.getNewValue() instanceof ModelAnimation;
			animationEditor.setVisible(isAnimation);
			conditionTabs.setVisible(!isAnimation);
			playHead.setVisible(!isAnimation);
			header.setVisible(!isAnimation);
			body.setVisible(!isAnimation);
		} else if (evt.getPropertyName() == "project.closed"){
			// With no project loaded, only the tabs and header remain visible.
			animationEditor.setVisible(false);
			conditionTabs.setVisible(true);
			playHead.setVisible(false);
			header.setVisible(true);
			body.setVisible(false);
		}
	}

	/**
	 * Walks up the parent chain to the nearest AbstractPart, returning null if none is found.
	 */
	private AbstractPart getPart(Composite composite){
		if (composite == null)
			return null;
		if (composite instanceof AbstractPart)
			return (AbstractPart)composite;
		return getPart(composite.getParent());
	}

	/**
	 * True when composite is ancestor itself or has ancestor among its parents.
	 */
	private boolean isDescendantOf(Composite composite, Composite ancestor){
		// Reaching the top of the tree without meeting the ancestor ends the walk with false.
		if (composite == null || ancestor == null)
			return false;
		if (ancestor.equals(composite))
			return true;
		return isDescendantOf(composite.getParent(), ancestor);
	}
}
