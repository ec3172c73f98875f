package com.samsung.gwd.ui.customcontrols;

import com.samsung.gwd.Application;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * Tooltip drawn on a nine-patch background with a Link inside. The static tooltip field keeps at
 * most one open across all targets.
 */
@SuppressWarnings("restriction")
public class CToolTip extends Composite implements PaintListener, PropertyChangeListener, DisposeListener {

	/** There are two modes: close by mouse click or close by mouse exit */
	public static final int CLOSE_BY_EXIT = 1 << 1;
	public static final int CLOSE_BY_CLICK = 1 << 2;

	private static final int VERTICAL_PADDING = 8;
	private static final int HORIZONTAL_PADDING = 10;
	/** The NinePatch Image of the Background of the tooltip */
	private static final NinePatch BG_NINEPATCH;

	private static final int DEFAULT_WIDTH = 400;

	static {
		Image image = RM.getPluginImage("bg_tooltip.9.png");
		Rectangle rect = image.getBounds();
		// The inner rectangle is inset 4 px on every side. For example, a 20x20 image gives
		// Rectangle(4, 4, 12, 12).
		BG_NINEPATCH = new NinePatch(image.getImageData(), new Rectangle(4, 4, rect.width - 8, rect.height - 8));
	}

	/** The color of the backgroud of the tool tip */
	private static final Color BG_COLOR = RM.getColor(255, 249, 206);

	/** The link that the tool tip shows */
	private Link link;

	/**
	 * Constructor of tooptip
	 * 
	 * @param parent
	 *            The shell which contains the tooltip
	 * @param style
	 *            Currently, there are two style: CLOSE_BY_EXIT and CLOSE_BY_CLICK
	 */
	private CToolTip(Composite parent, int style) {
		super(parent, SWT.NONE);

		// Click-closing tooltips listen for the global MOUSE_CLICKED event. widgetDisposed removes
		// this listener again.
		if ((style & CLOSE_BY_CLICK) != 0) {
			EventManager.INSTANCE.addPropertyChangeListener("MOUSE_CLICKED", this);
		}
		// The tooltip has only one instance. So you have to close the previous
		// one when creating a new instance.

		// The background of the tooltip is using ninepatch image;
		// Add a paint listener to draw the background
		addPaintListener(this);
		addDisposeListener(this);

		// Create the link in the tooltip
		link = new Link(this, SWT.NONE);

		// Set the color of the link's background
		link.setBackground(BG_COLOR);
	}

	/**
	 * Draw the backgroud with ninepatch image
	 * 
	 * @see org.eclipse.swt.events.PaintListener#paintControl(org.eclipse.swt.events.PaintEvent)
	 */
	@Override
	public void paintControl(PaintEvent e) {
		BG_NINEPATCH.fill(e.gc, new Rectangle(0, 0, getBounds().width, getBounds().height));
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// The link fills the tooltip minus the padding. For example, a 300x50 tooltip puts the
		// link at (10, 8) with size 280x34.
		link.setBounds(HORIZONTAL_PADDING, VERTICAL_PADDING, width - HORIZONTAL_PADDING * 2, height - VERTICAL_PADDING
				* 2);
	};

	/**
	 * Calculate the bounds of text area
	 * 
	 * @param text
	 * @param font
	 * @param maxWidth
	 * @return A Dimension represents the size of the text
	 */
	private static Dimension calculateTextArea(String text, Font font, int maxWidth) {
		TextLayout layout = new TextLayout(Application.getDisplay());
		layout.setFont(font);
		layout.setText(text);

		// Wrapping is applied only when the unwrapped text is wider than maxWidth, so short text
		// keeps its natural width.
		if (layout.getBounds().width > maxWidth) {
			layout.setWidth(maxWidth);
		}

		// Adds 4 px of slack to the measured width. The layout is disposed because it holds native
		// resources.
		int width = layout.getBounds().width + 4;
		int height = layout.getBounds().height;

		layout.dispose();

		return new Dimension(width, height);
	}

	/**
	 * Create a tooltip object
	 * 
	 * @param target
	 *            The target control that the tooltip shows above.
	 * @param text
	 *            The text of the tooltip
	 * @param style
	 *            Currently, there are two style: CLOSE_BY_EXIT and CLOSE_BY_CLICK
	 * @param maxWidth
	 *            The maximum width of the text area. The width of the tooltip equals the width of the text area plus
	 *            horizontal padding.
	 */
	private static CToolTip create(final Control target, String text, int style, int maxWidth) {
		// Create the tooltip object
		CToolTip tooltip = new CToolTip(target.getShell(), style);

		// Set the text of the tooltip
		tooltip.link.setText(text);

		// Add selection listener to the link
		tooltip.link.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Application.LOGGER.debug(e.text);
				// e.text holds the clicked link's target, which is opened with the system's
				// associated program before the tooltip closes.
				Program.launch(e.text);

				// Close the tooltip
				tooltip.dispose();
			}
		});

		// Calculate the bounds of the text area
		Dimension size = calculateTextArea(removeHyperTextTag(text), tooltip.link.getFont(), maxWidth);
		// Set the bounds of the tooltip
		tooltip.setBounds(0, 0, size.width + HORIZONTAL_PADDING * 2, size.height + VERTICAL_PADDING * 2);

		return tooltip;
	}

	/**
	 * Install tooltip on the target control
	 * 
	 * @param target
	 * @param text
	 *            The text of the tooltip
	 * @param style
	 *            Currently, there are two style: CLOSE_BY_EXIT and CLOSE_BY_CLICK
	 * @param maxWidth
	 *            The maximum width of the text area. The width of the tooltip equals the width of the text area plus
	 *            horizontal padding.
	 */
	public static void install(final Control target, final String text, final int style, final int maxWidth) {
		target.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseHover(MouseEvent e) {
				// Each hover builds a new tooltip, so the previous one is disposed first to keep
				// only one alive.
				if (tooltip != null && !tooltip.isDisposed()) {
					tooltip.dispose();
				}

				// Craete the tooltip
				tooltip = create(target, text, style, maxWidth);

				// 确定好左上
				Shell shell = target.getShell();
				Point abs = target.toDisplay(0, 0);
				Point shellLoc = shell.toDisplay(0, 0);
				int x;
				// 如果右边没地方，就放外套的左边
				if (shell.getBounds().width - (abs.x - shellLoc.x) + 4 < tooltip.getBounds().width) {
					// The tooltip is right-aligned 4 px inside the shell. For example, a shell 800
					// wide, a target at x=700 and a tooltip 300 wide give 800-700+4=104 < 300, so
					// x = 800-300-4 = 496.
					x = shell.getBounds().width - tooltip.getBounds().width - 4;
				} else {
					x = abs.x - shellLoc.x;
				}
				// Positions are in shell coordinates because the tooltip's parent is the shell. It
				// sits 4 px below the target's bottom edge.
				int y = abs.y - shellLoc.y + target.getBounds().height + 4;
				tooltip.setLocation(x, y);
				// Raises the tooltip above its sibling controls so it is not hidden behind them.
				tooltip.moveAbove(null);
			}

			@Override
			public void mouseExit(MouseEvent e) {
				// Only CLOSE_BY_EXIT tooltips close on exit. Click-mode tooltips stay open until a
				// click lands elsewhere.
				if ((style & CLOSE_BY_EXIT) != 0) {
					if (tooltip != null && !tooltip.isDisposed()) {
						tooltip.dispose();
					}
				}
			}
		});
	}

	/**
	 * Install tooltip on the target control
	 * 
	 * @param target
	 * @param text
	 *            The text of the tooltip
	 * @param style
	 *            Currently, there are two style: CLOSE_BY_EXIT and CLOSE_BY_CLICK
	 */
	public static void install(Control target, String text, int style) {
		install(target, text, style, DEFAULT_WIDTH);
	}

	public static void install(Control target, String text) {
		install(target, text, CLOSE_BY_EXIT, DEFAULT_WIDTH);
	}

	/**
	 * One instance shared by every installed target.
	 */
	private static CToolTip tooltip;

	private static String removeHyperTextTag(String text) {
		// Strips anchor tags so only the visible text is measured for sizing.
		return text.replaceAll("</a>", "").replaceAll("<a href=\".*?\">", "");
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName() == "MOUSE_CLICKED") {
			// A click whose old value is this tooltip or its link leaves it open. Any other click
			// disposes it.
			if (!evt.getOldValue().equals(this) && !evt.getOldValue().equals(link)) {
				this.dispose();
			}
		}
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		EventManager.INSTANCE.removePropertyChangeListener("MOUSE_CLICKED", this);
	}
}
