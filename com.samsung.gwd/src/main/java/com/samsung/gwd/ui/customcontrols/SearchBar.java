/*
 * Builds a search field from a single-line Text child, a small delete label and a background and
 * search icon painted on a transparent canvas. Mouse and focus events on the canvas and the text
 * update the flags mouseOver, isFocused and delMouseOver, and paintControl picks the background
 * and icon from those flags. A press on the bar shows, colours and focuses the text. Losing focus
 * restores the idle colours and hides the delete label. setBounds places both children relative to
 * the bar's size.
 */
package com.samsung.gwd.ui.customcontrols;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SearchBar extends Canvas implements PaintListener, MouseListener,
		MouseTrackListener {
	private Text searchText;
	private Label lblDelete;

	/**
	 * Both the canvas and the text call the same mouseEnter and mouseExit handlers, so this flag
	 * covers the whole bar.
	 */
	boolean mouseOver = false;
	boolean isFocused = false;
	boolean isAutoHide = false;
	boolean delMouseOver = false;
	/**
	 * setHint stores this and also passes the same string to Text.setMessage.
	 */
	String searchHint = "";

	private static final NinePatch nineBgNor = new NinePatch(RM.getPluginImage("bg_search_over.9.png").getImageData(), new Rectangle(11, 9, 2, 2));
	private static final NinePatch nineBgEdit = new NinePatch(RM.getPluginImage("bg_search_pre.9.png").getImageData(), new Rectangle(11, 9, 2, 2));

	public SearchBar(Composite parent, int style) {
		// NO_BACKGROUND stops the canvas from clearing itself, so paintControl must paint
		// everything it shows; areas it skips stay transparent.
		super(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		addPaintListener(this);
		addMouseListener(this);
		addMouseTrackListener(this);

		searchText = new Text(this, SWT.SINGLE);
		searchText.setForeground(C.clr.SCRIPT_WINDOW_SEARCH_FG_HINT);
		searchText.setBackground(C.clr.SCRIPT_WINDOW_SEARCH_BG);
		// With the bar registered on the text too, hovering over or clicking the text runs the
		// same code as hovering over or clicking the canvas.
		searchText.addMouseTrackListener(this);
		searchText.addMouseListener(this);
		searchText.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				isFocused = true;
			}

			@Override
			public void focusLost(FocusEvent e) {
				isFocused = false;

				// In auto-hide mode the text disappears when focus leaves, so only the icon strip
				// painted by paintControl remains.
				if (isAutoHide)
					searchText.setVisible(false);

				lblDelete.setVisible(false);

				// The text is trimmed first, so "  " counts as empty and gets the hint colour.
				if (searchText.getText().trim().isEmpty())
					searchText.setForeground(C.clr.SCRIPT_WINDOW_SEARCH_FG_HINT);
				else
					searchText.setForeground(C.clr.SCRIPT_WINDOW_SEARCH_FG_HOVER);

				searchText.setBackground(C.clr.SCRIPT_WINDOW_SEARCH_BG);
				lblDelete.setBackground(C.clr.SCRIPT_WINDOW_SEARCH_BG);
				// Redrawing lets paintControl drop the focused background now that isFocused is
				// false.
				redraw();
			}
		});

		lblDelete = new Label(this, SWT.NONE);
		lblDelete.setBackground(C.clr.SCRIPT_WINDOW_SEARCH_BG);
		lblDelete.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Text.setText sends a Modify event, so listeners added through addModifyListener
				// see the cleared text.
				searchText.setText("");
			}
		});
		lblDelete.addMouseTrackListener(new MouseTrackListener() {
			@Override
			public void mouseHover(MouseEvent e) {
			}

			@Override
			public void mouseEnter(MouseEvent e) {
				delMouseOver = true;
				lblDelete.redraw();
			}

			@Override
			public void mouseExit(MouseEvent e) {
				delMouseOver = false;
				lblDelete.redraw();
			}
		});
		lblDelete.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				// The delete icon changes while the pointer is over the label, which is tracked by
				// the label's own track listener.
				if (delMouseOver)
					e.gc.drawImage(RM.getPluginImage("icn_namebox_del_nor.png"), 0, 0);
				else
					e.gc.drawImage(RM.getPluginImage("icn_namebox_del_after.png"), 0, 0);
			}
		});

		// The label stays hidden until mouseDown or setDelete shows it.
		lblDelete.setVisible(false);
	}

	public String getText() {
		return searchText.getText();
	}

	/**
	 * Hiding takes effect at once only when the text is not focused; otherwise focusLost hides it
	 * later.
	 */
	public void setAutoHide(boolean hide) {
		isAutoHide = hide;
		if (isAutoHide && !isFocused)
			searchText.setVisible(false);
	}

	public void setDelete(boolean setDelete) {
		lblDelete.setVisible(setDelete);
		lblDelete.setEnabled(setDelete);
	}

	public void setHint(String hint) {
		searchHint = hint;
		searchText.setMessage(hint);
	}

	/**
	 * Key listeners go to the text, so the canvas itself never reports key events to them.
	 */
	public void addKeyListener(KeyListener listener) {
		searchText.addKeyListener(listener);
	}

	public void addModifyListener(ModifyListener listener) {
		searchText.addModifyListener(listener);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// Example with width 200 and height 30: the text sits at (10,2) and is 143 by 26, the
		// delete label sits at (160,9) and is 12 by 12, and the icon drawn by paintControl starts
		// at x 173, y 5.
		searchText.setBounds(10, 2, width - 57, height - 4);
		lblDelete.setBounds(width - 40, (height - 12) / 2, 12, 12);
	}

	@Override
	public void paintControl(PaintEvent e) {
		// The cases are checked in a fixed order: focused, then hovered, then auto-hide, then
		// idle.
		if (isFocused) {
			nineBgEdit.fill(e.gc, new Rectangle(0, 0, getBounds().width, getBounds().height));
			e.gc.drawImage(RM.getPluginImage("icn_search_pre.png"), getBounds().width - 27, (getBounds().height - 20) / 2);
		} else if (mouseOver) {
			nineBgNor.fill(e.gc, new Rectangle(0, 0, getBounds().width, getBounds().height));
			e.gc.drawImage(RM.getPluginImage("icn_search_over.png"), getBounds().width - 27, (getBounds().height - 20) / 2);
		} else if (isAutoHide) {
			// The auto-hide branch hides the text and fills only the right 33 pixels behind the
			// icon, leaving the rest of the bar transparent.
			searchText.setVisible(false);
			nineBgNor.fill(e.gc, new Rectangle(getBounds().width - 33, 0, 33, getBounds().height));
			e.gc.drawImage(RM.getPluginImage("icn_search_nor.png"), getBounds().width - 27, (getBounds().height - 20) / 2);
		} else {
			nineBgNor.fill(e.gc, new Rectangle(0, 0, getBounds().width, getBounds().height));
			e.gc.drawImage(RM.getPluginImage("icn_search_nor.png"), getBounds().width - 27, (getBounds().height - 20) / 2);
		}
		// Repainting the canvas does not repaint the child label, so its icon is redrawn here.
		lblDelete.redraw();
	}

	@Override
	public void mouseUp(MouseEvent e) {
	}

	@Override
	public void mouseDown(MouseEvent e) {
		searchText.setVisible(true);
		searchText.setEnabled(false);

		searchText.setForeground(C.clr.SCRIPT_WINDOW_SEARCH_FG_ACTIVE);
		searchText.setBackground(C.clr.SCRIPT_WINDOW_SEARCH_BG_ACTIVE);
		// The text must be enabled again before setFocus, because SWT does not give focus to a
		// disabled control; the focus listener then sets isFocused.
		searchText.setEnabled(true);
		searchText.setFocus();
		lblDelete.setBackground(C.clr.SCRIPT_WINDOW_SEARCH_BG_ACTIVE);
		lblDelete.setVisible(true);

		searchText.redraw();
		// Redrawing lets paintControl show the focused background once isFocused is set.
		redraw();
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	@Override
	public void mouseHover(MouseEvent e) {
	}

	@Override
	public void mouseExit(MouseEvent e) {
		mouseOver = false;

		// While the text has focus, leaving the bar only clears the flag, so the focused look
		// stays.
		if (!isFocused) {
			if (isAutoHide)
				searchText.setVisible(false);

			if (searchText.getText().trim().isEmpty())
				searchText.setForeground(C.clr.SCRIPT_WINDOW_SEARCH_FG_HINT);
			else
				searchText.setForeground(C.clr.SCRIPT_WINDOW_SEARCH_FG_HOVER);
			redraw();
		}
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		mouseOver = true;

		// On entry with focus held, the active colours set by mouseDown are kept.
		if (!isFocused) {
			searchText.setVisible(true);
			searchText.setForeground(C.clr.SCRIPT_WINDOW_SEARCH_FG_HOVER);
			redraw();
		}
	}
}
