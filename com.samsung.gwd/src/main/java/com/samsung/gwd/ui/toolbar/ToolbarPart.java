/*
 * Builds the editor's top toolbar from two side-by-side strips. The normal-mode strip holds the
 * alignment, distribution, auto and selection tool groups. The common strip holds the in-app
 * purchase, project and ambient tools. Each group sits at a fixed pixel offset, with one-pixel
 * separator images between groups. Events from EventManager drive the toolbar: text editing hides
 * the normal strip, opening or closing a project toggles enablement, and a refresh event repaints
 * the project tools and ambient toggle. refreshChildren places both strips against the right edge
 * whenever it runs.
 */
package com.samsung.gwd.ui.toolbar;

import com.samsung.gwd.action.Action;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.AbstractPart;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.titlebar.AbstractDropdownMenu;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ToolbarPart extends AbstractPart implements PropertyChangeListener {

	public static final int SEPARATOR_WIDTH = 1;
	public static final int SEPARATOR_HEIGHT = 28;
	
	public static final int ALIGN_CENTER_X = 0;
	public static final int ALIGN_CENTER_WIDTH = 40;
	
	/**
	 * Group offsets chain left to right: each X is the previous group's X plus its width plus one
	 * for its separator. For example, 41 + 218 = 259 is the separator, so distribution starts at
	 * 260. Selection ends at 570 + 154 = 724, and its separator fills out the 725-pixel
	 * normal-mode width.
	 */
	public static final int ALIGNMENT_CONTAINER_X = 41;
	public static final int ALIGNMENT_CONTAINER_WIDTH = 218;

	public static final int DISTRIBUTION_CONTAINER_X = 260;
	public static final int DISTRIBUTION_CONTAINER_WIDTH = 218;

	public static final int AUTO_CONTAINER_X = 479;
	public static final int AUTO_CONTAINER_WIDTH = 90;
	
	public static final int SELECTION_CONTAINER_X = 570;
	public static final int SELECTION_CONTAINER_WIDTH = 154;

	public static final int TEXT_CONTAINER_X = 0;
	public static final int TEXT_CONTAINER_WIDTH = 352;
	
	public static final int IAP_CONTAINER_X = 570;
	public static final int IAP_CONTAINER_WIDTH = 58;

	public static final int PROJECT_TOOLS_CONTAINER_WIDTH = 110+16;
	
	/**
	 * Project tools start after the IAP group and its separator at 58 + 1 = 59 and end at 59 + 126
	 * = 185, which is where the ambient toggle is placed.
	 */
	public static final int AMBIENT_TOGGLE_X = 140+45;

	public static final int NORMAL_MODE_CONTAINER_WIDTH = 725;
	public static final int TEXT_MODE_CONTAINER_WIDTH = 353;
	/**
	 * The common strip's width leaves 283 - 185 = 98 pixels for the ambient toggle.
	 */
	public static final int COMMON_TOOLS_CONTAINER_WIDTH = 283;
	
	Composite normalModeToolsContainer;
	Composite textModeToolsContainer;
	
	Composite commonToolsContainer;
	
	ToolbarTools toolbarTools;
	
	ToolbarToolsAlignment toolbarToolsAlignment;
	
	ToolbarToolsDistribution toolbarToolsDistribution;
	
	ToolbarToolsAuto toolbarToolsAuto;
	
	ToolbarToolsSelection toolbarToolsSelection;
	
	ToolbarToolsIap toolbarToolsIap;

	AmbientToggle compAmbientToggle;
	
	/**
	 * A single image instance is shared by every separator label in both strips.
	 */
	final Image imgSeparator = RM.getPluginImage("icn_split.png");
	
	public ToolbarPart(Composite parent, int style) {
		super(parent, style);
		
		// Registered on the shared EventManager instance; propertyChange picks its branch from
		// these four property names.
		EventManager.INSTANCE.addPropertyChangeListener("TEXT_EDITING", this);
		EventManager.INSTANCE.addPropertyChangeListener("REFRESH_TOOLBAR", this);
		EventManager.INSTANCE.addPropertyChangeListener("project.opened", this);
		EventManager.INSTANCE.addPropertyChangeListener("project.closed", this);
		
		setBackground(C.clr.COMMON_HEADER_BG);
		
		normalModeToolsContainer = new Composite(this, SWT.NONE);
		// Align Center
		ToolbarButton lblAlignCenter = new ToolbarButton(normalModeToolsContainer, SWT.CENTER);
		lblAlignCenter.setLocation(ALIGN_CENTER_X, 3);
		lblAlignCenter.setImage(RM.getPluginImage("icn_aline_center_nor.png"), RM.getPluginImage("icn_aline_center_dim.png"));
		lblAlignCenter.setToolTipText("Align Center ("+AbstractDropdownMenu.CTRL+"+E)");
		// The handler comes from the ALIGN_CENTER action, so clicking the button runs that
		// action's behavior.
		lblAlignCenter.setHandler(Action.ALIGN_CENTER.getHandler());
		
		TestBot.INSTANCE.addControl("control.toolbar.align.center", lblAlignCenter);

		
		// This variable is reused for every separator; each assignment creates a new Label, so
		// earlier separators remain children of their container.
		Label lblSeparator = new Label(normalModeToolsContainer, SWT.CENTER);
		lblSeparator.setBounds(ALIGN_CENTER_WIDTH, 0, SEPARATOR_WIDTH, SEPARATOR_HEIGHT);
		lblSeparator.setImage(imgSeparator);
		
		// Toolbar Tools - Alignment
		toolbarToolsAlignment = new ToolbarToolsAlignment(normalModeToolsContainer, SWT.NONE);
		toolbarToolsAlignment.setBounds(ALIGNMENT_CONTAINER_X, 0, ALIGNMENT_CONTAINER_WIDTH, 30);
		
		lblSeparator = new Label(normalModeToolsContainer, SWT.CENTER);
		lblSeparator.setBounds(ALIGNMENT_CONTAINER_X+ALIGNMENT_CONTAINER_WIDTH, 0, SEPARATOR_WIDTH, SEPARATOR_HEIGHT);
		lblSeparator.setImage(imgSeparator);
		
		// Toolbar Tools - Distribution
		toolbarToolsDistribution = new ToolbarToolsDistribution(normalModeToolsContainer, SWT.NONE);
		toolbarToolsDistribution.setBounds(DISTRIBUTION_CONTAINER_X, 0, DISTRIBUTION_CONTAINER_WIDTH, 30);
		
		lblSeparator = new Label(normalModeToolsContainer, SWT.CENTER);
		lblSeparator.setBounds(DISTRIBUTION_CONTAINER_X+DISTRIBUTION_CONTAINER_WIDTH, 0, SEPARATOR_WIDTH, SEPARATOR_HEIGHT);
		lblSeparator.setImage(imgSeparator);
		

		// Toolbar Tools - Auto
		toolbarToolsAuto = new ToolbarToolsAuto(normalModeToolsContainer, SWT.NONE);
		toolbarToolsAuto.setBounds(AUTO_CONTAINER_X, 0, AUTO_CONTAINER_WIDTH, 30);

		lblSeparator = new Label(normalModeToolsContainer, SWT.CENTER);
		lblSeparator.setBounds(AUTO_CONTAINER_X+AUTO_CONTAINER_WIDTH, 0, SEPARATOR_WIDTH, SEPARATOR_HEIGHT);
		lblSeparator.setImage(imgSeparator);
		
		// Toolbar Tools - Selection
		toolbarToolsSelection = new ToolbarToolsSelection(normalModeToolsContainer, SWT.NONE);
		toolbarToolsSelection.setBounds(SELECTION_CONTAINER_X, 0, SELECTION_CONTAINER_WIDTH, 30);

		lblSeparator = new Label(normalModeToolsContainer, SWT.CENTER);
		lblSeparator.setBounds(SELECTION_CONTAINER_X+SELECTION_CONTAINER_WIDTH, 0, SEPARATOR_WIDTH, SEPARATOR_HEIGHT);
		lblSeparator.setImage(imgSeparator);

		
		// Created as a sibling of the normal strip, so hiding the normal strip during text editing
		// leaves these tools visible.
		commonToolsContainer = new Composite(this, SWT.NONE);
		
		toolbarToolsIap = new ToolbarToolsIap(commonToolsContainer, SWT.NONE);
		toolbarToolsIap.setBounds(0, 0, IAP_CONTAINER_WIDTH, 30);

		lblSeparator = new Label(commonToolsContainer, SWT.CENTER);
		lblSeparator.setBounds(IAP_CONTAINER_WIDTH, 0, SEPARATOR_WIDTH, SEPARATOR_HEIGHT);
		lblSeparator.setImage(imgSeparator);

		
		// Toolbar Tools - Project tools
		toolbarTools = new ToolbarTools(commonToolsContainer, SWT.NONE);
		toolbarTools.setBounds(IAP_CONTAINER_WIDTH+SEPARATOR_WIDTH, 0, PROJECT_TOOLS_CONTAINER_WIDTH, 30);

		// Toolbar Tools - Ambient toggle
		compAmbientToggle = new AmbientToggle(commonToolsContainer, SWT.NONE);
		compAmbientToggle.setLocation(AMBIENT_TOGGLE_X, 3);

		
		normalModeToolsContainer.setVisible(true);
		
		// The toolbar starts disabled; a project.opened event enables it, and project.closed
		// disables it again.
		setEnabled(false);
	}

	@Override
	public void propertyChange(PropertyChangeEvent pEvent) {
		if (pEvent.getPropertyName() == "TEXT_EDITING") {
			// Unboxes the new value, so the event must carry a non-null Boolean: true hides the
			// normal strip and false shows it.
			if ((Boolean) pEvent.getNewValue()) {
				normalModeToolsContainer.setVisible(false);
			} else {
				normalModeToolsContainer.setVisible(true);
			}
		} else if (pEvent.getPropertyName() == "REFRESH_TOOLBAR") {
			// Only the ambient toggle and project tools are repainted; the normal-mode groups are
			// left as they are.
			compAmbientToggle.redraw();
			toolbarTools.redraw();
		} else if (pEvent.getPropertyName() == "project.opened") {
			this.setEnabled(true);
			redraw();
		} else if (pEvent.getPropertyName() == "project.closed") {
			this.setEnabled(false);
			redraw();
		}
	}
	
	// Both containers are right-aligned, the common tools at the far right
	@Override
	protected void refreshChildren() {
		// width and height are fields inherited from AbstractPart. For example, with width 1200
		// the normal strip starts at 1200 - 725 - 283 = 192 and the common strip at 917. Widths
		// under 1008 give the normal strip a negative x, which pushes its left end past the left
		// edge.
		normalModeToolsContainer.setBounds(width-NORMAL_MODE_CONTAINER_WIDTH-COMMON_TOOLS_CONTAINER_WIDTH, 0, NORMAL_MODE_CONTAINER_WIDTH, height);
		commonToolsContainer.setBounds(width-COMMON_TOOLS_CONTAINER_WIDTH, 0, COMMON_TOOLS_CONTAINER_WIDTH, height);
	}
}
