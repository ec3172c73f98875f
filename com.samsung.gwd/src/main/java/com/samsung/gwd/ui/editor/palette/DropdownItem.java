/*
 * Draws one 180×48 palette menu row by hand. It shows an optional background image, an icon scaled
 * to fit 36×36, and a label whose color follows the press, hover, enabled and disabled states.
 * When the mouse is released inside the row, its handler runs and focus goes back to the editor.
 * Hover highlighting is shared through the EventManager: on mouse enter an item broadcasts itself,
 * and every listening item selects itself only when it is the sender. All the others go back to
 * normal. A selected item with preview on moves the palette's shared preview panel next to itself.
 */
package com.samsung.gwd.ui.editor.palette;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.editor.EditorPart;
import com.samsung.gwd.utils.EasyExecute;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

class DropdownItem extends Composite implements PaintListener, MouseListener, MouseTrackListener, PropertyChangeListener, DisposeListener
{
	public static final int WIDTH = 180;
	public static final int HEIGHT = 48;
	public static final int ICON_X = 10;
	public static final int ICON_Y = 6;
	public static final int ICON_WIDTH = 36;
	public static final int ICON_HEIGH = 36;	
	
	
	public DropdownItem(Composite parent, int style)
	{
		super(parent, style);
		
		// Registers for the focus broadcast so that hovering any row clears the highlight on the
		// others; widgetDisposed removes this registration.
		EventManager.INSTANCE.addPropertyChangeListener("COMPONENTS_POPUP_ITEM_FOCUSED", this);

		setBounds(0, 0, WIDTH, HEIGHT);
		setBackground(COLOR_BACKGROUND_NORMAL);
		addPaintListener(this);
		addMouseListener(this);
		addMouseTrackListener(this);
		addDisposeListener(this);
	}
	
	/**
	 *  {@inheritDoc}
	 */
	@Override
	public void paintControl(PaintEvent e)
	{
		if(imgBackground != null){
			e.gc.drawImage(imgBackground, ICON_X, ICON_Y);
		}
		
		if(imgIcon != null)
		{
			e.gc.setAntialias(SWT.ON);
			e.gc.setInterpolation(SWT.HIGH);
			
			Rectangle imgRect = imgIcon.getBounds();
			int width = ICON_WIDTH;
			int height = ICON_HEIGH; 
				
			// The longer side is fixed at 36 and the other is scaled with integer math: a 72×36
			// image becomes 36×18 and is drawn at (10, 15).
			if(imgRect.width > imgRect.height)
			{
				height = ICON_HEIGH * imgRect.height/imgRect.width;
			}
			else if(imgRect.width < imgRect.height)			
			{
				width = ICON_WIDTH * imgRect.width/imgRect.height;
			}
			
			
			// Images smaller than 36 in both sides are drawn at their own size and centered: a
			// 20×10 image lands at (18, 19).
			if(imgRect.width < ICON_WIDTH && imgRect.height < ICON_HEIGH)
			{
				e.gc.drawImage(imgIcon, ICON_X  + (ICON_WIDTH - imgRect.width)/2, ICON_Y  + (ICON_HEIGH - imgRect.height)/2); 
			}
			else
			{
				e.gc.drawImage(imgIcon, imgRect.x, imgRect.y, imgRect.width, imgRect.height, ICON_X  + (ICON_WIDTH - width)/2, ICON_Y  + (ICON_HEIGH - height)/2, width, height); 
			}						
		}
			
		if(mouseDown)
		{
			e.gc.setForeground(COLOR_TEXT_PRESS);
		}
		else if(mouseHover)
		{
			e.gc.setForeground(COLOR_TEXT_OVER);
		}
		else if(this.isEnabled())
		{
			e.gc.setForeground(COLOR_TEXT_NORMAL);
		}
		else
		{
			e.gc.setForeground(COLOR_TEXT_DISABLE);
		}
			
		e.gc.setFont(C.font.DEFAULT_11_REGULAR);	
		Point extent = e.gc.stringExtent(text);
		// Only the first ampersand in the label is doubled.
		String temp = text.replaceFirst("&", "&&");
		// A label wider than 105 pixels is cut one character at a time until it is at most 100
		// pixels, then "..." is added.
		if(extent.x > 105)
		{
			// shorten the label until it fits, then add an ellipsis
			while(extent.x > 100)
			{
				temp = temp.substring(0, temp.length()-1);
				extent = e.gc.stringExtent(temp);
			}
			e.gc.drawText(temp+"...", 58, 16, true);
		}
		else
		{
			e.gc.drawText(temp, 58, 16 , true);
		}
	}
	
	/**
	 *  {@inheritDoc}
	 */

	public void mouseDoubleClick(MouseEvent e)
	{
	}

	/**
	 *  {@inheritDoc}
	 */

	public void mouseDown(MouseEvent e)
	{
		mouseDown = true;
		setBackground(COLOR_BACKGROUND_PRESS);
		this.redraw();
	}

	/**
	 *  {@inheritDoc}
	 */

	public void mouseUp(MouseEvent e)
	{
		mouseDown = false;
		// The bounds test is strict, so a release outside the row, or on its left or top edge,
		// runs nothing.
		if(e.x > 0 && e.y > 0 && e.x < this.getBounds().width && e.y < this.getBounds().height)
		{
			if(handler != null)
			{
				EasyExecute.execute(handler);
				// After the handler runs, the palette's component items are reset and keyboard
				// focus returns to the editor.
				EditorPart.paletteActive.resetComponentsItems();
				UI.getInstance().editor.forceFocus();
			}
		}
		// The press color is replaced by the hover or normal color, depending on whether the
		// pointer is still over the row.
		if(mouseHover)
			setBackground(COLOR_BACKGROUND_OVER);
		else
			setBackground(COLOR_BACKGROUND_NORMAL);
		this.redraw();
	}

	/**
	 *  {@inheritDoc}
	 */

	public void mouseEnter(MouseEvent e)
	{
		// This item is sent as the old value, and each listener's propertyChange compares it with
		// itself to decide on selection.
		EventManager.INSTANCE.firePropertyChange("COMPONENTS_POPUP_ITEM_FOCUSED", this, null);		
	}
	
	public void setIcon(Image image)
	{
		imgIcon = image;
		this.redraw();
	}
	
	public void setText(String text)
	{
		this.text = text;
		this.redraw();
	}
	
	public void setHandler(AbstractHandler handler)
	{
		this.handler = handler;
	}
	
	public void setShowPreview(boolean showPreview)
	{
		this.showPreview = showPreview;
	}
	
	/**
	 *  {@inheritDoc}
	 */

	public void mouseExit(MouseEvent e)
	{
	}

	/**
	 *  {@inheritDoc}
	 */

	public void mouseHover(MouseEvent e)
	{

	}

	/**
	 *  {@inheritDoc}
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		if(evt.getPropertyName() == "COMPONENTS_POPUP_ITEM_FOCUSED")
		{
			// Selects only the item that sent the broadcast and clears every other item, so at
			// most one row per broadcast stays highlighted.
			setSelected(evt.getOldValue() == this);
		}
	}

	public void setIconBg(Image iconBg) {
		imgBackground = iconBg;
	}

	/**
	 *  {@inheritDoc}
	 */

	public void widgetDisposed(DisposeEvent e)
	{
		EventManager.INSTANCE.removePropertyChangeListener("COMPONENTS_POPUP_ITEM_FOCUSED", this);
	}
	
	public void setSelected(boolean selected)
	{
		if(selected)
		{
			mouseHover = true;
			setBackground(COLOR_BACKGROUND_OVER);
			this.redraw();
			
			if(showPreview)
			{
				// The preview is raised to the top and placed one pixel short of this row's right
				// edge. Its y position is the sum of the grandparent's, the parent's and this
				// row's offsets, so it lines up with the row.
				EditorPart.paletteActive.compPreview.moveAbove(null);
				EditorPart.paletteActive.compPreview.setLocation(getParent().getParent().getParent().getBounds().x + WIDTH - 1, getParent().getParent().getParent().getBounds().y + getParent().getBounds().y + getBounds().y);
				EditorPart.paletteActive.compPreview.setImage(imgIcon);
				EditorPart.paletteActive.compPreview.setVisible(true);
			}
			else
			{
				// Rows without a preview hide the shared panel, so a preview left by a row hovered
				// earlier does not stay on screen.
				EditorPart.paletteActive.compPreview.setVisible(false);
			}
		}
		else
		{
			mouseHover = false;
			setBackground(COLOR_BACKGROUND_NORMAL);
			this.redraw();
		}
	}
	
	/**
	 *  {@inheritDoc}
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (enabled)
		{
			this.setForeground(COLOR_TEXT_NORMAL);
			this.setBackground(COLOR_BACKGROUND_NORMAL);
		}
		else
		{
			this.setForeground(COLOR_TEXT_DISABLE);
			this.setBackground(COLOR_BACKGROUND_DISABLE);
		}
		// The colors are set before super.setEnabled. paintControl still chooses the text color
		// itself through isEnabled.
		super.setEnabled(enabled);
		this.redraw();
	}

	/**
	 * The over and press backgrounds share one color, and the disabled background differs from the
	 * normal one by a single red step.
	 */
	static final Color COLOR_BACKGROUND_NORMAL = RM.getColor(193, 196, 196);
	static final Color COLOR_BACKGROUND_OVER = RM.getColor(100, 173, 204);
	static final Color COLOR_BACKGROUND_PRESS = RM.getColor(100, 173, 204);
	static final Color COLOR_BACKGROUND_DISABLE = RM.getColor(194, 196, 196);
	
	static final Color COLOR_TEXT_NORMAL = RM.getColor(44, 46, 46);
	static final Color COLOR_TEXT_OVER = RM.getColor(255, 255, 255);
	static final Color COLOR_TEXT_PRESS = RM.getColor(44, 46, 46);
	static final Color COLOR_TEXT_DISABLE = RM.getColor(148, 150, 150);
	
	CLabel lblText;
	
	boolean showPreview = false;
	
	Image imgIcon = null;
	Image imgBackground = null;	
	String text;
	AbstractHandler handler = null;
	
	boolean mouseDown = false;
	boolean mouseHover = false;
}
