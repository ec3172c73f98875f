/*
 * Lays out six toolbar buttons, each carrying an AlignHandler with one SWT alignment constant. On
 * execute, the handler gathers the selected components whose parent is not a group and takes the
 * union of their rectangles. It moves a copy of each rectangle to the matching edge or centre of
 * that union and runs all the moves as one compound command on the current project.
 */
package com.samsung.gwd.ui.toolbar;

import com.samsung.gwd.Project;
import com.samsung.gwd.command.SetRectangleCommand;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelGroup;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Alignment buttons: line the selected components up on the left edge, horizontal centre or right
 * edge, top edge, vertical centre or bottom edge of the box around them, in one undoable step.
 */
class ToolbarToolsAlignment extends Composite {

	public ToolbarToolsAlignment(Composite parent, int style) {
		super(parent, style);

		int[] aligns = { SWT.LEFT, SWT.CENTER, SWT.RIGHT, SWT.TOP, SWT.VERTICAL, SWT.BOTTOM };
		String[] icons = { "icn_align_left", "icn_align_horizontal", "icn_align_right", "icn_align_top", "icn_align_vertical",
				"icn_align_bottom" };
		String[] tooltips = { "Align Left", "Align Horizontal Center", "Align Right", "Align Top", "Align Vertical Center",
				"Align Bottom" };

		// Buttons start 18 pixels in and sit 32 pixels apart, so the sixth lands at x 178.
		int nextX = 18;
		for (int i = 0; i < aligns.length; i++) {
			ToolbarButton button = new ToolbarButton(this, RM.getPluginImage(icons[i] + "_nor.png"), RM.getPluginImage(icons[i] + "_dim.png"),
					tooltips[i], new AlignHandler(aligns[i]));
			button.setLocation(nextX, 3);
			nextX += 32;
		}
	}

	/**
	 * Aligns the selected top-level components; components inside a group keep their places, and
	 * fewer than two leave nothing to align.
	 */
	static class AlignHandler extends AbstractHandler {
		/**
		 * SWT constant choosing the edge or centre; any value other than the five named cases
		 * aligns to the bottom.
		 */
		final int align;

		AlignHandler(int align) {
			this.align = align;
		}

		@Override
		public Object execute(ExecutionEvent event) throws ExecutionException {
			List<ModelComponent> selectList = new ArrayList<ModelComponent>();
			for (ModelComponent model : Project.getCurrent().getSelectedChildren()) {
				if (!(model.getParent() instanceof ModelGroup)) {
					selectList.add(model);
				}
			}
			if (selectList.size() < 2) {
				return null;
			}

			// Starts from a copy because draw2d's union changes the rectangle it is called on.
			// Uniting with the first component again leaves the box unchanged.
			Rectangle box = selectList.get(0).getRect().getCopy();
			for (ModelComponent model : selectList) {
				box.union(model.getRect());
			}

			CompoundCommand compoundCommand = new CompoundCommand();
			for (ModelComponent model : selectList) {
				Rectangle rect = model.getRect().getCopy();
				switch (align) {
				case SWT.LEFT:
					rect.x = box.x;
					break;
				case SWT.CENTER:
					// Integer division rounds the offset down: a box width of 100 and a component
					// width of 35 give x = box.x + 32.
					rect.x = box.x + (box.width - rect.width) / 2;
					break;
				case SWT.RIGHT:
					rect.x = box.right() - rect.width;
					break;
				case SWT.TOP:
					rect.y = box.y;
					break;
				case SWT.VERTICAL:
					rect.y = box.y + (box.height - rect.height) / 2;
					break;
				default:
					// Bottom edge: box.bottom() minus the component's height, e.g. box y 0 and
					// height 200 with a component height of 50 give y 150.
					rect.y = box.bottom() - rect.height;
					break;
				}
				compoundCommand.add(new SetRectangleCommand(model, rect));
			}
			Project.getCurrent().execute(compoundCommand);
			return null;
		}
	}
}
