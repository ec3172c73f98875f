/*
 * Builds the gyro-effect property panel: an enable toggle, a help icon, and three tabs (XY, X, Y)
 * that switch between three stacked editor sections at the same bounds. Clicking the toggle runs a
 * SetGyroCommand on the current project. The toggle's look is refreshed only in setComponent, from
 * the component's gyro flag. setComponent also hands the component to all three sections. Each
 * tab's mouse handler shows its own section, hides the other two and repaints all three tabs.
 * Their paint listeners draw a bottom shadow under every tab whose section is hidden.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.Project;
import com.samsung.gwd.command.SetGyroCommand;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

public class GyroEffect extends PropertiesSubPart {

	private Label btnEnableGyro;
	private ShadowedLabel lblEnableGyro;

	private Label lblHelp;

	private CLabel lblGyroX;
	private CLabel lblGyroY;
	private CLabel lblGyroXY;

	private GyroEffectX gyroX;
	private GyroEffectY gyroY;
	private GyroEffectXY gyroXY;

	/**
	 * Enable-button images; setComponent picks one from the component's gyro flag, and the
	 * constructor starts with the inactive one.
	 */
	private static final Image shadowActive = RM.getPluginImage("btn_shadow_active.png");
	private static final Image shadowDeactive = RM.getPluginImage("btn_shadow_deactive.png");

	/**
	 * Shadow shared by the three tab paint listeners and drawn along the bottom of each inactive
	 * tab.
	 */
	private static final NinePatch SHADOW_NINEPATCH = new NinePatch(RM.getPluginImage("bg_build_shadow.9.png").getImageData(), new Rectangle(2, 2, 2, 2));

	public GyroEffect(Composite parent, int style) {
		super(parent, style);
		setHeight(593);

		setTitle("Gyro effect");
		// Running layout offset: the enable row sits at 19, the tabs at 19 + 24 + 19 = 62, and the
		// sections at 62 + 28 = 90.
		int nextY = 19;

		int buttonSize = 24;
		btnEnableGyro = new Label(compBody, SWT.NONE);
		btnEnableGyro.setBounds(19, nextY, buttonSize, buttonSize);
		btnEnableGyro.setImage(shadowDeactive);
		btnEnableGyro.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Only the command is run here; the button image and label colour change when
				// setComponent is next called and reads the new flag.
				Project.getCurrent().execute(new SetGyroCommand(obj, !obj.getGyroEnabled()));
			}
		});
		TestBot.INSTANCE.addControl("control.property.gyro.effect.enable.button", btnEnableGyro);

		lblEnableGyro = new ShadowedLabel(compBody, SWT.NONE);
		lblEnableGyro.setText("Apply Gyro Effect:");
		lblEnableGyro.setBounds(19 + buttonSize + 13, nextY, 152, buttonSize);
		lblEnableGyro.setFont(C.font.DEFAULT_10_REGULAR);
		lblEnableGyro.setForeground(RM.getColor(178, 180, 180));
		lblEnableGyro.setShadowLocation(0, 1);

		lblHelp = new Label(compBody, SWT.NONE);
		lblHelp.setImage(RM.getPluginImage("btn_q_nor.png"));
		lblHelp.setBounds(218, nextY + 3, 19, 19);
		lblHelp.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				lblHelp.setImage(RM.getPluginImage("btn_q_sel.png"));
				Program.launch("http://developer.samsung.com/gear/design/watch-designer/gear-watch-dev#gyro");
			}

			@Override
			public void mouseUp(MouseEvent e) {
				lblHelp.setImage(RM.getPluginImage("btn_q_nor.png"));
			}
		});
		lblHelp.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				lblHelp.setImage(RM.getPluginImage("btn_q_over.png"));
			}

			@Override
			public void mouseExit(MouseEvent e) {
				lblHelp.setImage(RM.getPluginImage("btn_q_nor.png"));
			}
		});

		nextY += buttonSize + 19;

		// Sections are created before the tab labels, but their bounds are set only once nextY has
		// moved below the tab row.
		gyroX = new GyroEffectX(compBody, 0);
		gyroY = new GyroEffectY(compBody, 0);
		gyroXY = new GyroEffectXY(compBody, 0);

		lblGyroXY = new CLabel(compBody, SWT.NONE);
		lblGyroXY.setAlignment(SWT.CENTER);
		lblGyroXY.setBounds(0, nextY, 83, 28);
		lblGyroXY.setText("Gyro XY");
		lblGyroXY.setFont(C.font.DEFAULT_11_REGULAR);
		lblGyroXY.setForeground(RM.getColor(178, 180, 180));
		lblGyroXY.setBackground(RM.getColor(67, 74, 76));
		// The handler reads lblGyroX and lblGyroY when clicked, not when it is added, so it works
		// even though those labels are created further down.
		lblGyroXY.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				lblGyroX.setForeground(RM.getColor(175, 176, 176));
				lblGyroX.setBackground(RM.getColor(41, 43, 45));
				gyroX.setVisible(false);

				lblGyroY.setForeground(RM.getColor(175, 176, 176));
				lblGyroY.setBackground(RM.getColor(41, 43, 45));
				gyroY.setVisible(false);

				lblGyroXY.setForeground(RM.getColor(178, 180, 180));
				lblGyroXY.setBackground(RM.getColor(67, 74, 76));
				gyroXY.setVisible(true);

				// All three tabs are repainted because each one's shadow depends on its section's
				// visibility, which has just changed, not on the label's own colours.
				lblGyroX.redraw();
				lblGyroY.redraw();
				lblGyroXY.redraw();
			}
		});
		lblGyroXY.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				// The strip covers y 23 to 28, the bottom 5 pixels of the 28-pixel-high tab, and
				// only while its section is hidden, so the active tab shows no shadow; its 184
				// width is wider than any tab.
				if (!gyroXY.isVisible()) {
					SHADOW_NINEPATCH.fill(e.gc, new Rectangle(0, 23, 184, 5));
				}
			}
		});
		TestBot.INSTANCE.addControl("control.property.gyro.effect.xy.tab", lblGyroXY);

		// Tabs sit side by side with 1-pixel gaps: XY at 0 to 83, X at 84 to 166, Y at 167 to 249,
		// across the 250-wide sections.
		lblGyroX = new CLabel(compBody, SWT.NONE);
		lblGyroX.setAlignment(SWT.CENTER);
		lblGyroX.setBounds(84, nextY, 82, 28);
		lblGyroX.setText("Gyro X");
		lblGyroX.setFont(C.font.DEFAULT_11_REGULAR);
		lblGyroX.setForeground(RM.getColor(178, 180, 180));
		lblGyroX.setBackground(RM.getColor(41, 43, 45));
		lblGyroX.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				lblGyroXY.setForeground(RM.getColor(175, 176, 176));
				lblGyroXY.setBackground(RM.getColor(41, 43, 45));
				gyroXY.setVisible(false);

				lblGyroY.setForeground(RM.getColor(175, 176, 176));
				lblGyroY.setBackground(RM.getColor(41, 43, 45));
				gyroY.setVisible(false);

				lblGyroX.setForeground(RM.getColor(178, 180, 180));
				lblGyroX.setBackground(RM.getColor(67, 74, 76));
				gyroX.setVisible(true);

				lblGyroX.redraw();
				lblGyroY.redraw();
				lblGyroXY.redraw();
			}
		});
		lblGyroX.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				if (!gyroX.isVisible()) {
					SHADOW_NINEPATCH.fill(e.gc, new Rectangle(0, 23, 184, 5));
				}
			}
		});
		TestBot.INSTANCE.addControl("control.property.gyro.effect.x.tab", lblGyroX);

		lblGyroY = new CLabel(compBody, SWT.NONE);
		lblGyroY.setAlignment(SWT.CENTER);
		lblGyroY.setText("Gyro Y");
		lblGyroY.setBounds(167, nextY, 82, 28);
		lblGyroY.setFont(C.font.DEFAULT_11_REGULAR);
		lblGyroY.setForeground(RM.getColor(178, 180, 180));
		lblGyroY.setBackground(RM.getColor(41, 43, 45));
		lblGyroY.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				lblGyroXY.setForeground(RM.getColor(175, 176, 176));
				lblGyroXY.setBackground(RM.getColor(41, 43, 45));
				gyroXY.setVisible(false);

				lblGyroX.setForeground(RM.getColor(175, 176, 176));
				lblGyroX.setBackground(RM.getColor(41, 43, 45));
				gyroX.setVisible(false);

				lblGyroY.setForeground(RM.getColor(178, 180, 180));
				lblGyroY.setBackground(RM.getColor(67, 74, 76));
				gyroY.setVisible(true);

				lblGyroX.redraw();
				lblGyroY.redraw();
				lblGyroXY.redraw();
			}
		});
		lblGyroY.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				if (!gyroY.isVisible()) {
					SHADOW_NINEPATCH.fill(e.gc, new Rectangle(0, 23, 184, 5));
				}
			}
		});
		TestBot.INSTANCE.addControl("control.property.gyro.effect.y.tab", lblGyroY);

		nextY += 28;

		// All three sections share one rectangle starting at y 90 and filling to HEIGHT, so the
		// tab handlers must keep exactly one visible.
		gyroX.setBounds(0, nextY, 250, HEIGHT - nextY);
		gyroY.setBounds(0, nextY, 250, HEIGHT - nextY);
		gyroXY.setBounds(0, nextY, 250, HEIGHT - nextY);

		// XY stays visible at start, matching the active colours the XY tab was given above.
		gyroX.setVisible(false);
		gyroY.setVisible(false);
	}

	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
		// obj must not be null, since its flag is read directly; the inactive gray matches the
		// constructor's default label colour.
		if (obj.getGyroEnabled()) {
			btnEnableGyro.setImage(shadowActive);
			lblEnableGyro.setForeground(RM.getColor(255, 255, 255));
		} else {
			btnEnableGyro.setImage(shadowDeactive);
			lblEnableGyro.setForeground(RM.getColor(178, 180, 180));
		}

		// Hidden sections get the component too, so switching tabs later shows values for the
		// current component.
		gyroX.setComponent(obj);
		gyroY.setComponent(obj);
		gyroXY.setComponent(obj);
	}

	/**
	 * Disposes the previous right-click menu of a gyro section, if it is still there, and builds a
	 * new empty one on shell.
	 */
	static Menu newPopupMenu(Menu previous, Shell shell) {
		// previous is null when no menu has been built yet; a menu that is already disposed is
		// skipped.
		if (previous != null && !previous.isDisposed()) {
			previous.dispose();
		}
		// Callers keep the returned menu and pass it back as previous on the next call, so the old
		// one is disposed first.
		return new Menu(shell, SWT.POP_UP);
	}
}
