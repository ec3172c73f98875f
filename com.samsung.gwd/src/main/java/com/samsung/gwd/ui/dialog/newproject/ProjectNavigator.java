/*
 * A paged carousel that shows project entries four at a time, with previous/next arrow buttons at
 * the sides and a row of page dots below. setContents and setFilter store the list or filter,
 * rebuild the dot row and call goPage, which places the four item slots, fills them from the
 * filtered list, enables or disables the arrows, and selects the first slot when the selected
 * project is not in the list. The arrows, the dots and selectItem all share currPage, currItem and
 * currProject. A listener must be set before a non-empty list is shown, because goPage may call
 * selectItem, which notifies it.
 */
package com.samsung.gwd.ui.dialog.newproject;

import com.samsung.gwd.ProjectInfo;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ProjectNavigator extends Composite implements PaintListener
{
	/**
	 * Filter value that turns filtering off; any other value is compared with ProjectInfo.type.
	 */
	public static final int DEVICE_ALL = 3;

	List<ProjectInfo> contents;

	/**
	 * Zero-based page index; page p shows filtered entries p*4 through p*4+3.
	 */
	int currPage;
	ProjectItem[] items;

	ProjectItem currItem;
	/**
	 * Kept apart from currItem because slots are reused across pages, so the selected project can
	 * stay selected while the user pages away and back.
	 */
	ProjectInfo currProject;

	NavigateButton btnPrev;
	NavigateButton btnNext;
	PageNavigator pageNavigator;
	Composite compNoWatchface;
	ProjectSelectionChangeListener listener;
	int deviceFilter = DEVICE_ALL;

	public ProjectNavigator(Composite parent)
	{
		super(parent, SWT.NONE);

		setBackground(RM.getColor(62, 66, 68));
		setBackgroundMode(SWT.INHERIT_FORCE);
		addPaintListener(this);

		// Four reusable slots; several computations below hard-code 4, so this length must stay 4.
		items = new ProjectItem[4];
		for (int i = 0; i < items.length; i++)
		{
			items[i] = new ProjectItem(this);
		}

		btnPrev = new NavigateButton(this);
		btnPrev.setBounds(12, 77, 20, 20);
		btnPrev.setImage(RM.getPluginImage("btn_stl_left_nor.png"), RM.getPluginImage("btn_stl_left_over.png"), RM.getPluginImage("btn_stl_left_pre.png"));
		btnPrev.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e)
			{
				if (currPage > 0)
				{
					goPage(--currPage);
				}
			}
		});

		btnNext = new NavigateButton(this);
		btnNext.setBounds(588, 77, 20, 20);
		btnNext.setImage(RM.getPluginImage("btn_stl_right_nor.png"), RM.getPluginImage("btn_stl_right_over.png"), RM.getPluginImage("btn_stl_right_pre.png"));
		btnNext.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e)
			{
				// Last page index is (n-1)/4: with 9 entries it is 2. With 0 entries Java
				// truncates -1/4 to 0, so no further page is offered.
				if (currPage < (getFilteredContents().size() - 1) / items.length)
				{
					goPage(++currPage);
				}
			}
		});

		pageNavigator = new PageNavigator(this);
		pageNavigator.setBounds(0, 200, 620, 8);
		pageNavigator.setPageChangeListener(new PageChangeListener() {
			@Override
			public void changed(int page)
			{
				goPage(page);
			}
		});

		compNoWatchface = new Composite(this, SWT.NONE);
		compNoWatchface.setBounds(258, 32, 104, 132);

		Label iconNoWatchface = new Label(compNoWatchface, SWT.NONE);
		iconNoWatchface.setBounds(0, 0, 104, 104);
		iconNoWatchface.setImage(RM.getPluginImage("icn_no_watches.png"));

		CLabel textNoWatchface = new CLabel(compNoWatchface, SWT.NONE);
		textNoWatchface.setBounds(0, 112, 104, 20);
		textNoWatchface.setAlignment(SWT.CENTER);
		textNoWatchface.setForeground(RM.getColor(100, 103, 105));
		textNoWatchface.setFont(C.font.DEFAULT_11_REGULAR);
		textNoWatchface.setText("No Watchface");
	}

	public void setContents(List<ProjectInfo> contents)
	{
		this.contents = contents;
		currItem = null;
		currProject = null;
		// Page count (n-1)/4+1: 8 entries give 2 pages; an empty list still gives 1 dot, since
		// -1/4 truncates to 0.
		pageNavigator.setPageNum((getFilteredContents().size() - 1) / 4 + 1);
		goPage(0);
	}

	public void goPage(int page)
	{
		currPage = page;
		List<ProjectInfo> filteredContents = getFilteredContents();
		// Reset first so the placeholder only shows while the filtered list is empty.
		compNoWatchface.setVisible(false);
		if (filteredContents.size() == 0)
		{
			compNoWatchface.setVisible(true);
		}

		if (filteredContents.size() < 4)
		{
			// Centers n slots that are 104 wide at a pitch of 142 in the 620-wide strip. For n=2:
			// (620-284+38)/2 = 187, so the slots sit at 187 and 329, and the last ends at 433,
			// leaving 187 on the right. Unused slots keep their old bounds but get null contents
			// below.
			int startX = (620 - 142 * filteredContents.size() + 38) / 2;
			int offset = 0;
			for (int i = 0; i < filteredContents.size(); i++)
			{
				items[i].setBounds(startX + offset, 32, 104, 147);
				offset += 142;
			}
		}
		else
		{
			int offset = 0;
			for (int i = 0; i < items.length; i++)
			{
				// A full row starts at 45, and the fourth slot ends at 45+426+104 = 575, leaving
				// the same 45 margin.
				items[i].setBounds(45 + offset, 32, 104, 147);
				offset += 142;
			}
		}

		for (int i = 0; i < 4; i++)
		{
			// Slot i shows entry page*4+i; slots past the end of the list are cleared with null.
			if (page * items.length + i < filteredContents.size())
			{
				items[i].setContents(filteredContents.get(currPage * items.length + i));
				// A null currProject matches no slot, so nothing is highlighted until a selection
				// is made.
				items[i].setSelected(items[i].contents.equals(currProject));
			}
			else
			{
				items[i].setContents(null);
			}
		}

		pageNavigator.setPage(currPage);

		if (currPage == 0)
		{
			btnPrev.setEnabled(false);
		}
		else
		{
			btnPrev.setEnabled(true);
		}

		// Also true for an empty list, where both values are 0, so both arrows end up disabled.
		if (currPage == (filteredContents.size() - 1) / items.length)
		{
			btnNext.setEnabled(false);
		}
		else
		{
			btnNext.setEnabled(true);
		}

		// This covers no selection yet and a selection removed by the filter; in both cases the
		// first visible slot is selected, and the listener is notified.
		if (!filteredContents.contains(currProject))
		{
			if (filteredContents.size() > 0)
				selectItem(items[0]);
		}
	}

	/**
	 * Nine-patch with 2-pixel insets, stretched into a 5-pixel shadow strip across the top edge.
	 */
	private final static NinePatch SHADOW = new NinePatch(RM.getPluginImage("bg_shadow.9.png").getImageData(), new Rectangle(2, 2, 2, 2));

	@Override
	public void paintControl(PaintEvent e)
	{
		SHADOW.fill(e.gc, new Rectangle(0, 0, 620, 5));
	}

	private class NavigateButton extends Composite implements PaintListener, MouseListener, MouseTrackListener
	{
		Image imgNor;
		Image imgOver;
		Image imgPress;

		boolean mouseDown = false;
		boolean mouseOver = false;

		public NavigateButton(Composite parent)
		{
			super(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);

			addPaintListener(this);
			addMouseListener(this);
			addMouseTrackListener(this);
		}

		public void setImage(Image imgNor, Image imgOver, Image imgPress)
		{
			this.imgNor = imgNor;
			this.imgOver = imgOver;
			this.imgPress = imgPress;
			redraw();
		}

		@Override
		public void paintControl(PaintEvent e)
		{
			// Disabled wins over pressed and hover; alpha 0x66 draws the normal image at about 40%
			// opacity.
			if (!isEnabled() && imgNor != null)
			{
				// disabled: normal image drawn semi-transparent
				e.gc.setAlpha(0x66);
				e.gc.drawImage(imgNor, 0, 0);
			}
			else if (mouseDown && imgPress != null)
			{
				e.gc.drawImage(imgPress, 0, 0);
			}
			else if (mouseOver && imgOver != null)
			{
				e.gc.drawImage(imgOver, 0, 0);
			}
			else if (imgNor != null)
			{
				e.gc.drawImage(imgNor, 0, 0);
			}
		}

		@Override
		public void setEnabled(boolean enabled)
		{
			super.setEnabled(enabled);
			// Clears the pressed and hover flags so a button disabled mid-press does not come back
			// drawn as pressed.
			mouseDown = false;
			mouseOver = false;
			redraw();
		}

		@Override
		public void mouseDoubleClick(MouseEvent e)
		{
		}

		@Override
		public void mouseDown(MouseEvent e)
		{
			mouseDown = true;
			redraw();
		}

		@Override
		public void mouseUp(MouseEvent e)
		{
			mouseDown = false;
			redraw();
		}

		@Override
		public void mouseEnter(MouseEvent e)
		{
			mouseOver = true;
			redraw();
		}

		@Override
		public void mouseExit(MouseEvent e)
		{
			mouseOver = false;
			redraw();
		}

		@Override
		public void mouseHover(MouseEvent e)
		{
		}
	}

	private interface PageChangeListener
	{
		public void changed(int page);
	}

	private class PageNavigator extends Composite
	{

		PageChangeListener pageChangeListener;
		List<PageIndicator> indicators = new ArrayList<PageIndicator>();
		PageIndicator curr;

		public PageNavigator(Composite parent)
		{
			super(parent, SWT.NONE);
		}

		public void setPageNum(int size)
		{
			// Adds dots or disposes dots from the front until the count matches; the dots are
			// interchangeable, and setPage(0) below resets the highlight.
			if (size > indicators.size())
			{
				while (indicators.size() < size)
				{
					indicators.add(new PageIndicator(this));
				}
			}
			else if (size < indicators.size())
			{
				while (indicators.size() > size)
				{
					indicators.get(0).dispose();
					indicators.remove(0);
				}
			}

			if (indicators.size() > 0)
			{
				setPage(0);
			}

			// Centers the dots, 8 wide at a pitch of 16. For 3 dots: (620-48+8)/2 = 290, so they
			// sit at 290, 306 and 322, and the last ends at 330, leaving 290 on the right.
			int startX = (620 - indicators.size() * 16 + 8) / 2;
			for (int i = 0; i < indicators.size(); i++)
			{
				indicators.get(i).setBounds(startX + 16 * i, 0, 8, 8);
			}
		}

		public void setPage(int page)
		{
			// curr may be a dot already disposed by setPageNum; setSelected skips redrawing in
			// that case.
			if (curr != null)
			{
				curr.setSelected(false);
			}
			// page must lie within 0 to the dot count minus 1, or get throws
			// IndexOutOfBoundsException.
			curr = indicators.get(page);
			curr.setSelected(true);
		}

		public void select(PageIndicator indicator)
		{
			// The dot's position in the list is its page number, which is handed to goPage through
			// the listener.
			pageChangeListener.changed(indicators.indexOf(indicator));
		}

		public void setPageChangeListener(PageChangeListener pageChangeListener)
		{
			this.pageChangeListener = pageChangeListener;
		}

		private class PageIndicator extends Composite implements PaintListener, MouseListener, MouseTrackListener, DisposeListener
		{
			PageNavigator parent;
			boolean selected = false;

			boolean mouseDown = false;
			boolean mouseOver = false;

			public PageIndicator(Composite parent)
			{
				super(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);

				this.parent = (PageNavigator) parent;
				addPaintListener(this);
				addMouseListener(this);
				addMouseTrackListener(this);
				addDisposeListener(this);
			}

			public void setSelected(boolean selected)
			{
				this.selected = selected;
				if (!isDisposed())
					redraw();
			}

			@Override
			public void paintControl(PaintEvent e)
			{
				if (mouseDown)
				{
					e.gc.drawImage(IMAGE_PRESS, 0, 0);
				}
				else if (mouseOver)
				{
					e.gc.drawImage(IMAGE_OVER, 0, 0);
				}
				else if (selected)
				{
					e.gc.drawImage(IMAGE_SELECTED, 0, 0);
				}
				else
				{
					e.gc.drawImage(IMAGE_UNSELECTED, 0, 0);
				}
			}

			@Override
			public void mouseDoubleClick(MouseEvent e)
			{
			}

			@Override
			public void mouseDown(MouseEvent e)
			{
				mouseDown = true;
				redraw();
			}

			@Override
			public void mouseUp(MouseEvent e)
			{
				// Page change fires before the pressed look is cleared, and the dot is then
				// redrawn.
				parent.select(this);
				mouseDown = false;
				redraw();
			}

			@Override
			public void mouseEnter(MouseEvent e)
			{
				mouseOver = true;
				redraw();
			}

			@Override
			public void mouseExit(MouseEvent e)
			{
				mouseOver = false;
				redraw();
			}

			@Override
			public void mouseHover(MouseEvent e)
			{
			}

			@Override
			public void widgetDisposed(DisposeEvent e)
			{
				removePaintListener(this);
				removeMouseListener(this);
				removeMouseTrackListener(this);
			}
		}
	}

	/**
	 * Loaded once when the class is initialized and shared by every page dot.
	 */
	private final static Image IMAGE_UNSELECTED = RM.getPluginImage("icn_page_navi_unsel.png");

	private final static Image IMAGE_SELECTED = RM.getPluginImage("icn_page_navi_sel.png");

	private final static Image IMAGE_OVER = RM.getPluginImage("icn_page_navi_over.png");

	private final static Image IMAGE_PRESS = RM.getPluginImage("icn_page_navi_press.png");

	/**
	 * Clears the old highlight, records both the slot and its project, and then notifies the
	 * listener on every call, even when the same slot is chosen again.
	 */
	public void selectItem(ProjectItem item)
	{
		if (currItem != null)
			currItem.setSelected(false);
		currItem = item;
		currProject = currItem.contents;
		currItem.setSelected(true);
		listener.selectionChanged(currProject);

	}

	public void setProjectSelectionChangeListener(ProjectSelectionChangeListener listener)
	{
		this.listener = listener;
	}

	/**
	 * With DEVICE_ALL this returns the stored list itself, otherwise a new list of the entries
	 * whose type equals the filter. In both cases contents must already be set.
	 */
	private List<ProjectInfo> getFilteredContents()
	{
		if (deviceFilter == DEVICE_ALL)
		{
			return contents;
		}
		else
		{
			ArrayList<ProjectInfo> filteredContents = new ArrayList<ProjectInfo>();
			for (ProjectInfo project : contents)
			{
				if (project.type == deviceFilter)
				{
					filteredContents.add(project);
				}
			}

			return filteredContents;
		}
	}

	public void setFilter(int deviceFilter)
	{
		this.deviceFilter = deviceFilter;
		// Rebuilds the dots and returns to the first page, since the old page may not exist under
		// the new filter.
		pageNavigator.setPageNum((getFilteredContents().size() - 1) / 4 + 1);
		goPage(0);
	}

	/**
	 * Searches only the four slots of the current page, skipping empty ones, and returns the first
	 * one whose name matches, or null.
	 */
	public ProjectItem getItem(String name)
	{
		for (ProjectItem item : items)
		{
			if (item.contents != null && item.name.equals(name))
			{
				return item;
			}
		}
		return null;
	}
}
