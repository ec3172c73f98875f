/*
 * Paints one project-list tile: either a stock image for starting a new project of a device type,
 * or a saved project's thumbnail. setContents copies path, name, type and resolution from a
 * ProjectInfo and, when path is set, loads the thumbnail and lock state; a null ProjectInfo hides
 * the tile. A press asks the parent navigator to select the tile, and a double-click reports the
 * contents to the navigator's listener.
 */
package com.samsung.gwd.ui.dialog.newproject;

import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Project;
import com.samsung.gwd.ProjectInfo;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.RM;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class ProjectItem extends Composite implements PaintListener, MouseListener{
	private static final int IMAGE_WIDTH = 100;
	private static final int IMAGE_HEIGHT = 100;
	ProjectNavigator parent;
	Image image;
	String name;
	int type;
	Dimension resolution;
	String path;
	boolean selected = false;
	boolean locked = false;
	
	private static final Image IMAGE_NEW_CIRCLE_NORMAL		= RM.getPluginImage("btn_start_new_c_nor.png");
	private static final Image IMAGE_NEW_CIRCLE_PRESS	= RM.getPluginImage("btn_start_new_c_sel.png");
	private static final Image IMAGE_NEW_BAND_NORMAL	= RM.getPluginImage("btn_start_new_volt_nor.png");
	private static final Image IMAGE_NEW_BAND_PRESS		= RM.getPluginImage("btn_start_new_volt_sel.png");
	private static final Image IMAGE_NEW_RECT_NORMAL	= RM.getPluginImage("btn_start_new_gear_2_nor.png");
	private static final Image IMAGE_NEW_RECT_PRESS		= RM.getPluginImage("btn_start_new_gear_2_sel.png");
	
	private static final Image IMAGE_LOCK		= RM.getPluginImage("icn_locked_nor.png");
	
	ProjectInfo contents;
	
	public ProjectItem(Composite parent) {
		super(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		// The parent must be a ProjectNavigator, because any other Composite fails this cast with
		// a ClassCastException. The stored reference is used for selection and for reporting
		// double-clicks.
		this.parent = (ProjectNavigator)parent;
		addPaintListener(this);
		addMouseListener(this);
		
	}
	public void paintControl(PaintEvent e) {
		e.gc.setInterpolation(SWT.HIGH);
		e.gc.setAntialias(SWT.ON);
		if( path == null )
		{
			// Any type value other than 0, 1 or 2 draws no image in this branch.
			switch(type){
			case 1: // circle
				if( selected ) 	e.gc.drawImage(IMAGE_NEW_CIRCLE_PRESS, 0, 0);
				else 			e.gc.drawImage(IMAGE_NEW_CIRCLE_NORMAL, 0, 0);
				break;
			case 0: // band
				if( selected )  e.gc.drawImage(IMAGE_NEW_BAND_PRESS, 0, 0);
				else 			e.gc.drawImage(IMAGE_NEW_BAND_NORMAL, 0, 0);
				break;
			case 2: // rectangle
				if( selected )  e.gc.drawImage(IMAGE_NEW_RECT_PRESS, 0, 0);
				else 			e.gc.drawImage(IMAGE_NEW_RECT_NORMAL, 0, 0);
				break;
			}
		}
		else
		{
			int width = IMAGE_WIDTH;
			int height = IMAGE_HEIGHT;
			// Fits the resolution's aspect ratio into the 100x100 box by shrinking the shorter
			// side; e.g. 360x480 gives width 100*360/480 = 75 and height 100. Equal sides keep
			// 100x100.
			if( resolution != null )
			{
				if( resolution.width > resolution.height )
				{
					height = IMAGE_HEIGHT*resolution.height/resolution.width;
				}
				else
				{
					width = IMAGE_WIDTH*resolution.width/resolution.height;
				}
			}
			if( image != null )
			{
				if(locked){
					e.gc.setAlpha(153);
				}
				// The box is centred with a 2-pixel offset that matches the outline drawn below;
				// for width 75 it starts at x = (100-75)/2+2 = 14.
				e.gc.drawImage(
						image, 0, 0, image.getBounds().width, image.getBounds().height, 
						(100-width)/2+2, (100-height)/2+2, width, height);
				e.gc.setAlpha(255);
			}

			if(locked){
				e.gc.drawImage(IMAGE_LOCK, 0, 0, IMAGE_LOCK.getBounds().width, IMAGE_LOCK.getBounds().height, 27, 27, 50, 50);
			}

			if(selected)
				e.gc.setForeground(RM.getColor(45,189,225));
			else
				e.gc.setForeground(RM.getColor(94, 100, 102));
			
			e.gc.setLineAttributes(new LineAttributes(2));
			// Only type 1 gets an oval; every other type, band included, gets a rectangle.
			if( type == 1 ) e.gc.drawOval((100-width)/2+2, (100-height)/2+2, width, height);
			else e.gc.drawRectangle((100-width)/2+2, (100-height)/2+2, width, height);
		}
		
		if(name != null)
		{
			e.gc.setFont(C.font.DEFAULT_11_REGULAR);
			Point extent = e.gc.stringExtent(name);
			String label = name;
			// Names wider than 95 pixels lose one character at a time, with "..." added, until
			// they fit. The shortened text is drawn in place of name. If nothing fits, name is drawn whole.
			if( extent.x > IMAGE_WIDTH-5 )
			{
				for( int i=0; i<name.length(); i++ )
				{
					String reducedStr = name.substring(0, name.length()-i)+"...";
					if( e.gc.stringExtent(reducedStr).x < IMAGE_WIDTH-5 )
					{
						label = reducedStr;
						extent = e.gc.stringExtent(reducedStr);
						break;
					}
				}
			}
			
			// A selected name sits on a rounded blue pill 10 pixels wider than the text, while an
			// unselected name is drawn in white at 102 of 255 opacity.
			if(selected)
			{
				e.gc.setForeground(RM.getColor(0,0,0));
				e.gc.setBackground(RM.getColor(45,189,225));
				e.gc.fillRoundRectangle((104-extent.x)/2-5, 116, extent.x+10, 16,16,16);
			}
			else
			{
				e.gc.setForeground(RM.getColor(255,255,255));
				e.gc.setAlpha(102);
			}
			// (104-x)/2 equals (100-x)/2+2, so the text centres on the same x as the offset
			// thumbnail.
			e.gc.drawText(label, (104-extent.x)/2, 116+(16-extent.y)/2, true);
			e.gc.setAlpha(255);
		}
		
		if( resolution != null )
		{
			e.gc.setFont(C.font.DEFAULT_10_REGULAR);
			// The resolution text sits in a 10-pixel line at y=137 under the name and is brighter
			// when selected.
			Point extent = e.gc.stringExtent(resolution.width+"x"+resolution.height);
			if(selected)
			{
				e.gc.setForeground(RM.getColor(45,189,225));
				e.gc.setAlpha(229);
			}
			else
			{
				e.gc.setForeground(RM.getColor(255,255,255));
				e.gc.setAlpha(51);
			}
			e.gc.drawText(resolution.width+"x"+resolution.height, (104-extent.x)/2, 137+(10-extent.y)/2, true);
		}
	}
	public void setContents(ProjectInfo contents)
	{
		this.contents = contents;
		
		if( contents == null )
		{
			setVisible(false);
		}
		else
		{
			setVisible(true);
			this.path = contents.path;
			this.name = contents.name;
			this.type = contents.type;
			this.resolution = DeviceSpec.getResolution(contents.type);
			if(this.path != null)
			{
				this.image =  contents.getThumbnail();
				// Lock state is read through Project.getProjectInfo by path and name, not from
				// contents.
				locked = Project.getProjectInfo(this.path, this.name).locked;
			}
		}
		// SWT hides a single & in tooltips, so doubling each & keeps it visible in the project
		// name.
		if( contents != null) setToolTipText(contents.name.replaceAll("&", "&&"));
		redraw();
	}
	public void setSelected(boolean selected)
	{
		this.selected = selected;
		redraw();
	}
	@Override
	public void mouseDoubleClick(MouseEvent e) {
		parent.listener.doubleClicked(contents);
	}
	@Override
	public void mouseDown(MouseEvent e) {
		
		parent.selectItem(this);
	}
	@Override
	public void mouseUp(MouseEvent e) {
		
	}
}
