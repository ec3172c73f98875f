/*
 * Draws a search field with three looks. When idle, only a small patch at the right end with the
 * search icon is painted. While the pointer is over it, the full-width background is filled. Once
 * clicked, a single-line text editor is shown over it with a delete icon. Mouse events flip
 * mouseOver or the editor's visibility and request a repaint, and paintControl chooses the look
 * from those two states, checking editor visibility first. Losing focus empties and hides the
 * editor, so the bar returns to its idle or hover look; setBounds must run before the delete hit
 * box and the editor have any size.
 */
package com.samsung.gwd.ui.resource;

import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

class ResourceSearchBar extends Canvas implements PaintListener,
		MouseListener, MouseTrackListener {

	/**
	 * Set by mouseEnter and cleared by mouseExit; paintControl consults it only while the editor
	 * is hidden.
	 */
	boolean mouseOver = false;
	/**
	 * Hit box of the delete icon in bar-local coordinates; it stays empty until setBounds places
	 * it, so clicks before then always open the editor.
	 */
	Rectangle deleteRect = new Rectangle(0, 0, 0, 0);
	StyledText searchText;

	/**
	 * Both backgrounds are built once when the class loads and are shared by every instance.
	 */
	private static final NinePatch nineBgNor = new NinePatch(RM.getPluginImage(
			"bg_resoure_over.9.png").getImageData(), new Rectangle(11, 9, 2, 2));
	private static final NinePatch nineBgEdit = new NinePatch(RM
			.getPluginImage("bg_resoure_press.9.png").getImageData(),
			new Rectangle(11, 9, 2, 2));

	public ResourceSearchBar(final Composite parent, int style) {
		super(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		addPaintListener(this);
		addMouseListener(this);
		addMouseTrackListener(this);
		searchText = new StyledText(this, SWT.SINGLE);
		searchText.setForeground(RM.getColor(0x2D, 0x2E, 0x30));
		searchText.setBackground(RM.getColor(0xFF, 0xFF, 0xFF));
		// Hidden until mouseDown shows it; its visibility is the state paintControl treats as
		// editing.
		searchText.setVisible(false);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// Keeps the hit box aligned with the delete icon drawn at width - 47 in paintControl; for
		// a 200-wide bar it covers x 153 to 172 and y 0 to 19.
		deleteRect.x = width - 47;
		deleteRect.y = 0;
		deleteRect.width = 20;
		deleteRect.height = 20;
		// The editor is inset 10 on the left and 2 at top and bottom, leaving 50 pixels on the
		// right for the two icons; a 200x20 bar gets a 140x16 editor at (10, 2).
		searchText.setBounds(10, 2, width - 60, height - 4);
		searchText.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {
				// Clearing before hiding means each new edit session starts with empty text.
				searchText.setText("");
				searchText.setVisible(false);
				redraw();
			}
		});
	}

	@Override
	public void paintControl(PaintEvent e) {
		if (searchText.isVisible()) {
			// Edit look: a full-width background 20 pixels high, the delete icon at width - 47 and
			// the search icon at width - 27, both on the top edge.
			nineBgEdit.fill(e.gc, new Rectangle(0, 0, getBounds().width, 20));
			e.gc.drawImage(RM.getPluginImage("icn_resources_delete.png"),
					getBounds().width - 47, 0);
			e.gc.drawImage(RM.getPluginImage("icn_search_pre.png"), getBounds().width - 27,
					0);
		} else if (mouseOver) {
			nineBgNor.fill(e.gc, new Rectangle(0, 0, getBounds().width, 20));
			e.gc.drawImage(RM.getPluginImage("icn_search_over.png"), getBounds().width - 27,
					0);
		} else {
			// The idle look fills only the rightmost 33 pixels, so on a 200-wide bar just x 167 to
			// 199 is painted, behind the icon.
			nineBgNor.fill(e.gc, new Rectangle(getBounds().width - 33, 0, 33,
					20));
			e.gc.drawImage(RM.getPluginImage("icn_search_nor.png"), getBounds().width - 27,
					0);
		}
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// A click on the delete icon empties the text and sends a KeyDown notification to the
		// editor's listeners, so anything reacting to typing sees the cleared text. Any other
		// click shows and focuses the editor.
		if(deleteRect.contains(e.x, e.y)){
			searchText.setText("");
			searchText.notifyListeners(SWT.KeyDown, null);
		}else{
		searchText.setVisible(true);
		searchText.setFocus();
		redraw();
		}
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		mouseOver = true;
		redraw();
	}

	@Override
	public void mouseExit(MouseEvent e) {
		mouseOver = false;
		redraw();
	}

	@Override
	public void mouseHover(MouseEvent e) {

	}

	public void mouseUp(MouseEvent e) {
	}
}
