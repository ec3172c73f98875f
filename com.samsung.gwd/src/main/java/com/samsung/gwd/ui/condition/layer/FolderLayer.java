/*
 * Layer list row for a ModelGroup that adds an open/close arrow before the folder icon. Clicking
 * the arrow flips the model's folderOpen flag, and the arrow image is picked from open/closed by
 * normal/pressed variants using that flag and the row's selection, both on click and in
 * setSelected.
 */
package com.samsung.gwd.ui.condition.layer;

import com.samsung.gwd.ui.customcontrols.TransparentLabel;
import com.samsung.gwd.gef.models.ModelGroup;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class FolderLayer extends LayerItem {

	public TransparentLabel lblArrow;

	private final Image imgArrowOpenNor = RM.getPluginImage("icn_arrow_depth_open_nor.png");
	private final Image imgArrowOpenPress = RM.getPluginImage("icn_arrow_depth_open_press.png");
	private final Image imgArrowCloseNor = RM.getPluginImage("icn_arrow_depth_close_nor.png");
	private final Image imgArrowClosePress = RM.getPluginImage("icn_arrow_depth_close_press.png");
	private final Image imgLayerIconNor = RM.getPluginImage("icn_list_folder_nor.png");
	private final Image imgLayerIconSelected = RM.getPluginImage("icn_list_folder_press.png");

	public FolderLayer(Composite parent, int style, final ModelGroup model) {
		super(parent, style, model);

		this.lblArrow = new TransparentLabel(this, SWT.NONE);
		// The arrow covers x 4 to 24, which is why the folder icon is placed at x 24.
		this.lblArrow.setBounds(4, 4, 20, 20);

		if (model.folderOpen) {
			this.lblArrow.setImage(imgArrowOpenNor);
		} else {
			this.lblArrow.setImage(imgArrowCloseNor);
		}

		this.lblArrow.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// The flag lives on the model, so the open state outlives this row and decides the
				// arrow image when a new row is built.
				model.folderOpen = !model.folderOpen;

				if (model.folderOpen) {
					if (selected)
						FolderLayer.this.lblArrow.setImage(imgArrowOpenPress);
					else
						FolderLayer.this.lblArrow.setImage(imgArrowOpenNor);
				} else {
					if (selected)
						FolderLayer.this.lblArrow.setImage(imgArrowClosePress);
					else
						FolderLayer.this.lblArrow.setImage(imgArrowCloseNor);
				}
			}
		});

		this.setIconLocation(24, 4);
		this.setIcon(imgLayerIconNor);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);

		if (selected) {
			setIcon(imgLayerIconSelected);
		} else {
			setIcon(imgLayerIconNor);
		}

		// Same four-way choice as the click handler, redone because a selection change swaps
		// normal and pressed images.
		if (((ModelGroup)model).folderOpen) {
			if (selected)
				this.lblArrow.setImage(imgArrowOpenPress);
			else
				this.lblArrow.setImage(imgArrowOpenNor);
		} else {
			if (selected)
				this.lblArrow.setImage(imgArrowClosePress);
			else
				this.lblArrow.setImage(imgArrowCloseNor);
		}

		this.redraw();
	}

}
