/*
 * Lays out three device tiles below a shadow strip and keeps the selection single. A clicked tile
 * fires NEW_PROJECT_ITEM_SELECTED on the shared EventManager with itself as the old value, and
 * propertyChange deselects the other two tiles. getSelected maps the selected tile to its
 * DeviceSpec. The circle tile starts selected, and the listener is removed on disposal.
 */
package com.samsung.gwd.ui.dialog.newproject;

import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;
import com.samsung.gwd.utils.ThreePatch;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class NewProjectMiddlePartNewShop extends Composite implements PropertyChangeListener, DisposeListener {

	public static final int ITEM_GAP = 30;
	public static final int ITEM_COUNT = 3;

	public static final String TXT_CIRCLE = "Gear S2";
	public static final String TXT_RECTANGLE = "Gear Fit 2";

	NewProjectMiddlePartNewShopItem circleItem;
	NewProjectMiddlePartNewShopItem bandItem;
	NewProjectMiddlePartNewShopItem rectItem;

	ThreePatch threeShadow;

	/**
	 * Create the composite.
	 */
	public NewProjectMiddlePartNewShop(Composite parent, int style) {
		super(parent, style);

		addDisposeListener(this);

		setBackground(NewProject.COLOR_MID_PART);

		// The listener is registered on the shared EventManager. widgetDisposed() removes it, so a
		// closed dialog stops receiving selection events.
		EventManager.INSTANCE.addPropertyChangeListener("NEW_PROJECT_ITEM_SELECTED", this);

		Label lblShadow = new Label(this, SWT.NONE);
		lblShadow.setFont(C.font.DEFAULT_11_REGULAR);
		lblShadow.setBounds(0, 0, 620, 4);
		Image imageShadow = RM.getPluginImage("icn_shadow.9.png");
		// The shadow three-patch is built once and reused by every repaint of the label;
		// widgetDisposed frees it.
		threeShadow = new ThreePatch(imageShadow.getImageData(), new Rectangle(2, 1, 2, 4));

		lblShadow.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				threeShadow.fill(e.gc, new Rectangle(0, 0, 620, 4));
			}
		});

		// The tiles sit in one row at y=32, spaced by WIDTH plus ITEM_GAP: x=124, then
		// 124+104+30=258, then 124+208+60=392.
		int x = 124;

		circleItem = new NewProjectMiddlePartNewShopItem(this, SWT.NONE);
		circleItem.setImage(RM.getPluginImage("btn_start_new_c_nor.png"), RM.getPluginImage("btn_start_new_c_sel.png"));
		circleItem.setType(DeviceSpec.GEAR_S2.name);
		circleItem.setResolution(DeviceSpec.GEAR_S2.screenWidth + "x" + DeviceSpec.GEAR_S2.screenHeight);
		circleItem.setLocation(x, 32);
		// The circle tile starts selected, so getSelected has a result before any click.
		circleItem.setSelected(true);

		bandItem = new NewProjectMiddlePartNewShopItem(this, SWT.NONE);
		bandItem.setImage(RM.getPluginImage("btn_start_new_volt_nor.png"), RM.getPluginImage("btn_start_new_volt_sel.png"));
		bandItem.setType(DeviceSpec.GEAR_FIT2.name);
		bandItem.setResolution(DeviceSpec.GEAR_FIT2.screenWidth + "x" + DeviceSpec.GEAR_FIT2.screenHeight);
		bandItem.setLocation(x + NewProjectMiddlePartNewShopItem.WIDTH + ITEM_GAP, 32);
		// The band and rect tiles are registered with TestBot under fixed names; the circle tile
		// is not registered.
		TestBot.INSTANCE.addControl("control.new.project.fit2", bandItem);

		rectItem = new NewProjectMiddlePartNewShopItem(this, SWT.NONE);
		rectItem.setImage(RM.getPluginImage("btn_start_new_gear_2_nor.png"), RM.getPluginImage("btn_start_new_gear_2_sel.png"));
		rectItem.setType(DeviceSpec.GEAR_S.name);
		rectItem.setResolution(DeviceSpec.GEAR_S.screenWidth + "x" + DeviceSpec.GEAR_S.screenHeight);
		rectItem.setLocation(x + NewProjectMiddlePartNewShopItem.WIDTH * 2 + ITEM_GAP * 2, 32);
		TestBot.INSTANCE.addControl("control.new.project.rect", rectItem);
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName() == "NEW_PROJECT_ITEM_SELECTED") {
			// The clicked tile arrives as the old value. Any tile that is neither the circle tile
			// nor the band tile takes the last branch.
			NewProjectMiddlePartNewShopItem item = (NewProjectMiddlePartNewShopItem) evt.getOldValue();

			if (item == circleItem) {
				bandItem.setSelected(false);
				rectItem.setSelected(false);
			} else if (item == bandItem) {
				circleItem.setSelected(false);
				rectItem.setSelected(false);
			} else {
				circleItem.setSelected(false);
				bandItem.setSelected(false);
			}
		}
	}

	public DeviceSpec getSelected() {
		// Checks the circle, band and rect tiles in that order, and returns null only when none of
		// them is selected.
		if (circleItem.getSelected())
			return DeviceSpec.GEAR_S2;
		else if (bandItem.getSelected())
			return DeviceSpec.GEAR_FIT2;
		else if (rectItem.getSelected())
			return DeviceSpec.GEAR_S;
		else
			return null;
	}

	@Override
	public void dispose() {
		EventManager.INSTANCE.removePropertyChangeListener("NEW_PROJECT_ITEM_SELECTED", this);

		super.dispose();
	}

	/**
	 * The shadow patch is freed and the selection listener removed here. Each item disposes its
	 * own images.
	 */
	public void widgetDisposed(DisposeEvent e) {
		EventManager.INSTANCE.removePropertyChangeListener("NEW_PROJECT_ITEM_SELECTED", this);
		threeShadow.dispose();
	}
}
