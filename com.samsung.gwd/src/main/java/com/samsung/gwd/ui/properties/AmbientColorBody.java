/*
 * Builds a colour picker of eight swatches in two rows of four, each a CLabel that paints itself
 * with one fixed RGB fill and a dark border. Pressing a swatch builds a ChangeAmbientColorCommand
 * from the inherited obj and that swatch's colour, and runs it through the current Project's
 * execute. The constructor does all the work. The swatches never read the component, so they look
 * the same whatever is selected. The nextX/nextY cursor places each swatch as it is created.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.Project;
import com.samsung.gwd.command.ChangeAmbientColorCommand;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

/**
 * Fixed-size body: 290 by 112 pixels, with a right-aligned "Color:" caption at the left and the
 * swatch grid starting at x=103.
 */
class AmbientColorBody extends PropertiesBody {
	/**
	 * One field per swatch, so each paint listener can read its own label's current bounds.
	 */
	CLabel lblColorWhite, lblColorRed, lblColorGreen, lblColorBlue, lblColorSkyBlue, lblColorPink, lblColorYellow, lblColorBlack;
	/**
	 * Layout cursor used only during construction: nextX steps 42 pixels per swatch (36 wide plus
	 * a 6-pixel gap), and nextY moves down one row.
	 */
	int nextX, nextY;
	
	public AmbientColorBody(Composite parent, int style) {
		super(parent, style);
		// The widest row ends at 229+36=265, and the second row ends at 44+19=63, so both rows fit
		// inside this size.
		setSize(290, 112);
		
		// Caption aligned with the first row (y=19, height 18), with a 1-pixel drop shadow below.
		ShadowedLabel lblSyncWith = new ShadowedLabel(this, SWT.NONE);
		lblSyncWith.setAlignment(SWT.RIGHT);
		lblSyncWith.setBounds(23, 19, 73, 18);
		lblSyncWith.setText("Color:");
		lblSyncWith.setFont(C.font.DEFAULT_10_REGULAR);
		lblSyncWith.setForeground(RM.getColor(178, 180, 180));
		lblSyncWith.setShadowLocation(0, 1);
		
		// The first row starts at x=103, just right of the caption (23+73=96), so the swatches sit
		// at x=103, 145, 187 and 229.
		nextX = 103;
		nextY = 19;
		
		lblColorWhite = new CLabel(this, SWT.NONE);
		lblColorWhite.setBounds(nextX, nextY, 36, 19);
		// obj is read when the press happens, not when the listener is made, so each click acts on
		// whatever component the body holds at that moment.
		lblColorWhite.addMouseListener(new MouseAdapter() {		
			@Override
			public void mouseDown(MouseEvent e) {
				Project.getCurrent().execute(new ChangeAmbientColorCommand(obj, RM.getColor(255, 255, 255)));
			}
		});
		// Each swatch is drawn by hand rather than through a CLabel background, so the same fill
		// and border code repeats for all eight swatches.
		lblColorWhite.addPaintListener(new PaintListener() {
			
			@Override
			public void paintControl(PaintEvent e) {
				Color color = RM.getColor(255, 255, 255);
				e.gc.setBackground(color);
				// Fills the whole client area, from the label's current bounds, with the swatch
				// colour.
				e.gc.fillRectangle(0, 0, lblColorWhite.getBounds().width, lblColorWhite.getBounds().height);
				e.gc.setForeground(RM.getColor(45, 46, 48));
				// SWT's drawRectangle covers width+1 by height+1 pixels, so subtracting 1 keeps
				// the 1-pixel border inside the label.
				e.gc.drawRectangle(0, 0, lblColorWhite.getBounds().width-1, lblColorWhite.getBounds().height-1);
			}
		});
		
		// Step 42 = 36-pixel swatch + 6-pixel gap.
		nextX += 42;
		
		lblColorRed = new CLabel(this, SWT.NONE);
		lblColorRed.setBounds(nextX, nextY, 36, 19);
		lblColorRed.addMouseListener(new MouseAdapter() {		
			@Override
			public void mouseDown(MouseEvent e) {
				Project.getCurrent().execute(new ChangeAmbientColorCommand(obj, RM.getColor(255, 0, 0)));
			}
		});
		lblColorRed.addPaintListener(new PaintListener() {
			
			@Override
			public void paintControl(PaintEvent e) {
				Color color = RM.getColor(255, 0, 0);
				e.gc.setBackground(color);
				e.gc.fillRectangle(0, 0, lblColorRed.getBounds().width, lblColorRed.getBounds().height);
				e.gc.setForeground(RM.getColor(45, 46, 48));
				e.gc.drawRectangle(0, 0, lblColorRed.getBounds().width-1, lblColorRed.getBounds().height-1);
			}
		});
		
		nextX += 42;
		
		lblColorGreen = new CLabel(this, SWT.NONE);
		lblColorGreen.setBounds(nextX, nextY, 36, 19);
		lblColorGreen.addMouseListener(new MouseAdapter() {		
			@Override
			public void mouseDown(MouseEvent e) {
				Project.getCurrent().execute(new ChangeAmbientColorCommand(obj, RM.getColor(0, 255, 0)));
			}
		});
		lblColorGreen.addPaintListener(new PaintListener() {
			
			@Override
			public void paintControl(PaintEvent e) {
				Color color = RM.getColor(0, 255, 0);
				e.gc.setBackground(color);
				e.gc.fillRectangle(0, 0, lblColorGreen.getBounds().width, lblColorGreen.getBounds().height);
				e.gc.setForeground(RM.getColor(45, 46, 48));
				e.gc.drawRectangle(0, 0, lblColorGreen.getBounds().width-1, lblColorGreen.getBounds().height-1);
			}
		});
		
		nextX += 42;

		lblColorBlue = new CLabel(this, SWT.NONE);
		lblColorBlue.setBounds(nextX, nextY, 36, 19);
		lblColorBlue.addMouseListener(new MouseAdapter() {		
			@Override
			public void mouseDown(MouseEvent e) {
				Project.getCurrent().execute(new ChangeAmbientColorCommand(obj, RM.getColor(0, 0, 255)));
			}
		});
		lblColorBlue.addPaintListener(new PaintListener() {
			
			@Override
			public void paintControl(PaintEvent e) {
				Color color = RM.getColor(0, 0, 255);
				e.gc.setBackground(color);
				e.gc.fillRectangle(0, 0, lblColorBlue.getBounds().width, lblColorBlue.getBounds().height);
				e.gc.setForeground(RM.getColor(45, 46, 48));
				e.gc.drawRectangle(0, 0, lblColorBlue.getBounds().width-1, lblColorBlue.getBounds().height-1);
			}
		});
		
		//Row 2
		nextX = 103;
		// The second row resets x to 103 and drops 25 pixels (19 tall + 6 gap), so its y is 44.
		nextY += 25;
		
		lblColorSkyBlue = new CLabel(this, SWT.NONE);
		lblColorSkyBlue.setBounds(nextX, nextY, 36, 19);
		lblColorSkyBlue.addMouseListener(new MouseAdapter() {		
			@Override
			public void mouseDown(MouseEvent e) {
				Project.getCurrent().execute(new ChangeAmbientColorCommand(obj, RM.getColor(0, 255, 255)));
			}
		});
		lblColorSkyBlue.addPaintListener(new PaintListener() {
			
			@Override
			public void paintControl(PaintEvent e) {
				Color color = RM.getColor(0, 255, 255);
				e.gc.setBackground(color);
				e.gc.fillRectangle(0, 0, lblColorSkyBlue.getBounds().width, lblColorSkyBlue.getBounds().height);
				e.gc.setForeground(RM.getColor(45, 46, 48));
				e.gc.drawRectangle(0, 0, lblColorSkyBlue.getBounds().width-1, lblColorSkyBlue.getBounds().height-1);
			}
		});
		
		// The second row's x positions repeat the first: 145, then 187, then 229.
		nextX += 42;
		
		lblColorPink = new CLabel(this, SWT.NONE);
		lblColorPink.setBounds(nextX, nextY, 36, 19);
		lblColorPink.addMouseListener(new MouseAdapter() {		
			@Override
			public void mouseDown(MouseEvent e) {
				Project.getCurrent().execute(new ChangeAmbientColorCommand(obj, RM.getColor(255, 0, 255)));
			}
		});
		lblColorPink.addPaintListener(new PaintListener() {
			
			@Override
			public void paintControl(PaintEvent e) {
				Color color = RM.getColor(255, 0, 255);
				e.gc.setBackground(color);
				e.gc.fillRectangle(0, 0, lblColorPink.getBounds().width, lblColorPink.getBounds().height);
				e.gc.setForeground(RM.getColor(45, 46, 48));
				e.gc.drawRectangle(0, 0, lblColorPink.getBounds().width-1, lblColorPink.getBounds().height-1);
			}
		});
		
		nextX += 42;
				
		lblColorYellow = new CLabel(this, SWT.NONE);
		lblColorYellow.setBounds(nextX, nextY, 36, 19);
		lblColorYellow.addMouseListener(new MouseAdapter() {		
			@Override
			public void mouseDown(MouseEvent e) {
				Project.getCurrent().execute(new ChangeAmbientColorCommand(obj, RM.getColor(255, 255, 0)));
			}
		});
		lblColorYellow.addPaintListener(new PaintListener() {
			
			@Override
			public void paintControl(PaintEvent e) {
				Color color = RM.getColor(255, 255, 0);
				e.gc.setBackground(color);
				e.gc.fillRectangle(0, 0, lblColorYellow.getBounds().width, lblColorYellow.getBounds().height);
				e.gc.setForeground(RM.getColor(45, 46, 48));
				e.gc.drawRectangle(0, 0, lblColorYellow.getBounds().width-1, lblColorYellow.getBounds().height-1);
			}
		});
		
		nextX += 42;
				
		// The last swatch, at x=229 and y=44, ends the grid; nothing is placed after it.
		lblColorBlack = new CLabel(this, SWT.NONE);
		lblColorBlack.setBounds(nextX, nextY, 36, 19);
		lblColorBlack.addMouseListener(new MouseAdapter() {		
			@Override
			public void mouseDown(MouseEvent e) {
				// Black is sent as the command's colour; like the others, this value matches the
				// swatch's painted fill.
				Project.getCurrent().execute(new ChangeAmbientColorCommand(obj, RM.getColor(0, 0, 0)));
			}
		});
		lblColorBlack.addPaintListener(new PaintListener() {
			
			@Override
			public void paintControl(PaintEvent e) {
				Color color = RM.getColor(0, 0, 0);
				e.gc.setBackground(color);
				e.gc.fillRectangle(0, 0, lblColorBlack.getBounds().width, lblColorBlack.getBounds().height);
				e.gc.setForeground(RM.getColor(45, 46, 48));
				e.gc.drawRectangle(0, 0, lblColorBlack.getBounds().width-1, lblColorBlack.getBounds().height-1);
			}
		});
		

	}
	
	/**
	 * Only delegates; the swatches need no refresh because they don't show the component's current
	 * colour.
	 */
	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
	}
}
