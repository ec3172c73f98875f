/*
 * Builds a properties panel for picking a sequence of change images for an action. A scrolling
 * ChangeImageTable lays out ChangeImageItem slots three per row. Clicking an empty slot copies a
 * chosen file into the project and loads it. The slot's handler then writes the image and path
 * into actionConf and appends a fresh empty slot. setAction must run before any slot changes,
 * because the handlers and the Clear button read actionConf. It rebuilds the slots from the
 * config's set images, plus one trailing empty slot while there is room.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.Application;
import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ActionConfig;
import com.samsung.gwd.ui.customcontrols.ImageButton;
import com.samsung.gwd.ui.customcontrols.ScrollableComposite;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.EasyExecute;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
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
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

public class ImageActionUIControlSubPart extends Composite {
	/**
	 * Grid of image slots to the right of a 43-pixel label column; items holds the slots in order,
	 * and the last one is normally an empty placeholder that extends the list once it is filled.
	 */
	class ChangeImageTable extends Composite implements PaintListener {
		public static final int LEFT_DUMMY_WIDTH = 43;
		public static final int ROW_COUNT_MAX = 4;
		public static final int COL_COUNT = 3;
		/**
		 * 194 + 43 = 237 pixels: three slot columns plus the label column.
		 */
		public static final int WIDTH = ChangeImageOneRow.WIDTH + LEFT_DUMMY_WIDTH;
		public static final int DEFAULT_HEIGHT = 128;

		List<ChangeImageItem> items = new ArrayList<ChangeImageItem>();
		CLabel[] lblNext = new CLabel[ROW_COUNT_MAX * COL_COUNT];
		Image imageNext = RM.getPluginImage("icn_next.png");
		String dummyText = "A";
		/**
		 * Rows shown; deployItems keeps it at the ceiling of items.size() / 3, and resizeHeight
		 * sizes the table from it.
		 */
		int rowCount = 1;
		ChangeImageTable(Composite parent, int style) {
			super(parent, style);
			addPaintListener(this);
			setBackground(RM.getColor(33, 34, 36));
			int x;
			int y;
			for (int row = 0; row < ROW_COUNT_MAX; row++) {
				for (int col = 0; col < COL_COUNT; col++) {
					// For row 0, col 1: x = 64 + 43 - 2 = 105 and y = 20 + 0 + (63 - 20 - 1) / 2 -
					// 4 = 37; each later row adds 63 to y.
					x = col * ChangeImageItem.WIDTH + LEFT_DUMMY_WIDTH - 2;
					y = ChangeImageItem.TITLE_HEIGHT + row * ChangeImageItem.HEIGHT + ((ChangeImageItem.HEIGHT - ChangeImageItem.TITLE_HEIGHT - 1) / 2) - 4;
					lblNext[row * COL_COUNT + col] = new CLabel(this, SWT.NONE);
					lblNext[row * COL_COUNT + col].setBounds(x, y, 9, 9);
					lblNext[row * COL_COUNT + col].setBackground(RM.getColor(33, 34, 36));
					lblNext[row * COL_COUNT + col].addPaintListener(new PaintListener() {
						@Override public void paintControl(PaintEvent e) {
							e.gc.drawImage(imageNext, 0, 0);
						}
					});
					lblNext[row * COL_COUNT + col].setVisible(false);
				}
			}
		}

		/**
		 * Paints the left column: a title band as tall as a slot title, then a body band spanning
		 * all rows minus that title, with dummyText centered in the body. For 2 rows the body is 2
		 * * 63 - 21 = 105 pixels tall.
		 */
		@Override public void paintControl(PaintEvent e) {
			e.gc.setBackground(RM.getColor(60, 62, 64));
			e.gc.fillRectangle(0, 0, LEFT_DUMMY_WIDTH, ChangeImageItem.TITLE_HEIGHT);
			e.gc.setBackground(RM.getColor(45, 46, 48));
			e.gc.fillRectangle(0, ChangeImageItem.TITLE_HEIGHT + 1, LEFT_DUMMY_WIDTH,
					(getRowCount() * ChangeImageItem.HEIGHT) - ChangeImageItem.TITLE_HEIGHT - 1);
			e.gc.setForeground(RM.getColor(178, 180, 180));
			Point p = e.gc.stringExtent(dummyText);
			e.gc.drawText(dummyText, (LEFT_DUMMY_WIDTH - p.x) / 2,
					ChangeImageItem.TITLE_HEIGHT + 1 + (((getRowCount() * ChangeImageItem.HEIGHT) - ChangeImageItem.TITLE_HEIGHT - 1) - p.y) / 2, true);
		}

		public void addItem(Image image) {
			// Stops at ImageActionConfig.maxImage slots, so a full table has no empty placeholder.
			if (items.size() >= ImageActionConfig.maxImage) {
				Application.LOGGER.error("Can't add item");
				return;
			}
			final ChangeImageItem item = new ChangeImageItem(ChangeImageTable.this, SWT.NONE);
			item.setImage(image);
			// Runs after this slot's image changes, either from a picked file or from the delete
			// button, and keeps actionConf and the slot list in step.
			item.setChangeImageHandler(new AbstractHandler() {
				@Override public Object execute(ExecutionEvent event) throws ExecutionException {
					int index = items.indexOf(item);
					// Deleted image: the config entry is cleared; a slot that is not last is
					// removed and later slots shift down one, so syncData rewrites the config by
					// the new indices. The last slot is kept as the placeholder.
					if (item.image == null) {
						actionConf.clearImage(index);
						if (index != items.size() - 1) {
							items.remove(index);
							item.dispose();
							deployItems();
							syncData();
							// If the table was full there was no empty placeholder, so the removal
							// frees room and one is added back.
							if (items.get(items.size() - 1).image != null) {
								addItem(null);
							}
						}
					} else {
						actionConf.setChangeImage(item.image, index, item.path);
						// Filling the trailing placeholder appends a new empty slot; addItem
						// refuses this once maxImage is reached.
						if (index == items.size() - 1) {
							addItem(null);
						}
					}
					Project.getCurrent().forceDirty();
					return null;
				}
			});
			items.add(item);
			deployItems();
			// Only the first slot added after a clear is registered with TestBot under the item.0
			// key, replacing any earlier entry.
			if (items.size() == 1) {
				TestBot.INSTANCE.removeControl("control.property.action.change.image.item.0");
				TestBot.INSTANCE.addControl("control.property.action.change.image.item.0", items.get(0));
			}
			redraw();
		}

		public int getRowCount() {
			return rowCount;
		}

		public void setRowCount(int rowCount) {
			this.rowCount = rowCount;
		}

		/**
		 * Disposes every slot and empties the list; rowCount and actionConf are left unchanged, so
		 * callers add a slot or call setAction afterwards.
		 */
		public void clear() {
			for (ChangeImageItem item : items) {
				item.dispose();
			}
			items.clear();
		}

		/**
		 * Places each slot in the grid, titles it with its 1-based ordinal, and resizes the scroll
		 * area when the needed row count changes.
		 */
		public void deployItems() {
			// hide previous
			for (int i = 0; i < lblNext.length; i++) {
				lblNext[i].setVisible(false);
			}
			// deploy
			for (int i = 0; i < items.size(); i++) {
				ChangeImageItem item = items.get(i);
				// Row is 1-based: i = 0 to 2 give row 1 and i = 3 gives row 2, col 0. Each row
				// sits 64 pixels below the previous one (63 height plus a 1-pixel gap), and x = 44
				// + col * 64.
				int row = (i + 1 + 2) / ChangeImageTable.COL_COUNT;
				int col = (i + 1 + 2) % ChangeImageTable.COL_COUNT;
				item.setLocation(LEFT_DUMMY_WIDTH + 1 + col * ChangeImageItem.WIDTH, ChangeImageItem.HEIGHT * (row - 1) + (row - 1));
				// Ordinal titles are 1st, 2nd and 3rd, then "th" from the fourth slot on.
				if (i == 0) {
					item.setTitle(String.format("%dst", i + 1));
				} else if (i == 1) {
					item.setTitle(String.format("%dnd", i + 1));
				} else if (i == 2) {
					item.setTitle(String.format("%drd", i + 1));
				} else {
					item.setTitle(String.format("%dth", i + 1));
				}
			}
			// (size + 2) / 3 is the ceiling of size / 3: 1 to 3 slots need one row and 4 need two.
			// The scroll area is resized only when this changes.
			if (rowCount != (items.size() + 2) / ChangeImageTable.COL_COUNT) {
				rowCount = (items.size() + 2) / ChangeImageTable.COL_COUNT;
				tableScroll.resizeHeight();
			}
		}

		/**
		 * Rewrites actionConf from scratch so that config index i matches slot i, passing each
		 * slot's image and path in order, the trailing placeholder included with its null image.
		 */
		public void syncData() {
			actionConf.clearImages();
			for (int i = 0; i < items.size(); i++) {
				actionConf.setChangeImage(items.get(i).image, i, items.get(i).path);
			}
		}
	}

	/**
	 * One slot: a title band over a 28x28 image area. With no image it shows an add button whose
	 * look follows status, and a click opens a file dialog. A delete button shows only while an
	 * image is set.
	 */
	private class ChangeImageItem extends Composite  implements PaintListener, MouseListener, MouseTrackListener, DisposeListener {
		public static final int TITLE_HEIGHT = 20;
		/**
		 * 194 / 3 is 64 in integer division.
		 */
		public static final int WIDTH = (194 / 3);
		public static final int HEIGHT = 63;
		public static final int IMAGE_WIDTH = 28;
		public static final int IMAGE_HEIGHT = 28;

		public static final int STATE_NORMAL = 0;
		public static final int STATE_PRESSED = 1;
		public static final int STATE_FOCUSED = 2;
		/**
		 * One of the STATE_ constants; mouse events set it, and painting reads it only for an
		 * empty slot.
		 */
		int status;

		Image image;
		String path;
		Image imagePress = RM.getPluginImage("btn_properties_add_press.png");
		Image imageFocus = RM.getPluginImage("btn_properties_add_focus.png");
		Image imageNormal = RM.getPluginImage("btn_properties_add_nor.png");
		ImageButton btnDelete ;
		String title;
		AbstractHandler handler;
		int index;

		ChangeImageItem(Composite parent, int style) {
			super(parent, style);

			setBounds(0, 0, WIDTH, HEIGHT);
			addPaintListener(this);
			addMouseListener(this);
			addMouseTrackListener(this);
			
			btnDelete = new ImageButton(this, SWT.NONE, RM.getPluginImage("icon_remove_nor.png"), RM.getPluginImage("icon_remove_over.png"),
				RM.getPluginImage("icon_remove_press.png"));
			btnDelete.setBounds(WIDTH - 20, TITLE_HEIGHT + 1, 16, 16);
			btnDelete.setVisible(false);
			// The image is cleared before the handler runs, so the handler sees image == null and
			// removes or clears this slot.
			btnDelete.setHandler(new AbstractHandler() {
				@Override
				public Object execute(ExecutionEvent event) throws ExecutionException {
					setImage(null);
					if (handler != null) {
						EasyExecute.execute(handler);
					}
					return null;
				}
			});
			setFont(C.font.DEFAULT_9_REGULAR);
		}

		public void setImage(Image image) {
			this.image = image;
			redraw();
			btnDelete.setVisible(image == null ? false : true);
		}

		public void setChangeImageHandler(AbstractHandler handler) {
			this.handler = handler;
		}

		@Override public void paintControl(PaintEvent e) {
			e.gc.setBackground(RM.getColor(60, 62, 64));
			e.gc.setForeground(RM.getColor(178, 180, 180));
			e.gc.fillRectangle(0, 0, WIDTH, TITLE_HEIGHT);
			if (title != null) {
				Point p = e.gc.stringExtent(title);
				e.gc.drawText(title, (WIDTH - p.x) / 2, (TITLE_HEIGHT - p.y) / 2, true);
			}
			if (image != null) {
				e.gc.setAntialias(SWT.ON);
				e.gc.setInterpolation(SWT.HIGH);
				// Scales by the smaller ratio so the whole image fits in 28x28 with its aspect
				// kept. A 56x28 image gives ratios 0.5 and 1.0, so rate 0.5; it is drawn 28x14 at
				// x = 32 - 14 = 18, y = 20 + (43 - 28 + 1) / 2 = 28.
				double cmpWidth = (double) IMAGE_WIDTH / image.getImageData().width;
				double cmpHeight = (double) IMAGE_HEIGHT / image.getImageData().height;
				double rate = 0.0d;
				if (cmpWidth < cmpHeight) {
					rate = cmpWidth;
				} else {
					rate = cmpHeight;
				}
				if (image.getBounds().height == -1 || image.getBounds().width == -1) {
					return;
				}
				e.gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, WIDTH / 2 - (int) (image.getImageData().width * rate) / 2,
				     TITLE_HEIGHT + ((HEIGHT - TITLE_HEIGHT) - IMAGE_HEIGHT + 1) / 2,
				     (int) (image.getImageData().width * rate), (int) (image.getImageData().height * rate));
			} else {
				// Empty slot: draws the add button image for the current mouse state, centered in
				// the same 28x28 area.
				if (status == STATE_NORMAL) {
					e.gc.drawImage(imageNormal, (WIDTH - IMAGE_WIDTH) / 2, TITLE_HEIGHT + ((HEIGHT - TITLE_HEIGHT) - IMAGE_HEIGHT + 1) / 2);
				} else if (status == STATE_FOCUSED) {
					e.gc.drawImage(imageFocus, (WIDTH - IMAGE_WIDTH) / 2, TITLE_HEIGHT + ((HEIGHT - TITLE_HEIGHT) - IMAGE_HEIGHT + 1) / 2);
				} else if (status == STATE_PRESSED) {
					e.gc.drawImage(imagePress, (WIDTH - IMAGE_WIDTH) / 2, TITLE_HEIGHT + ((HEIGHT - TITLE_HEIGHT) - IMAGE_HEIGHT + 1) / 2);
				}
			}
		}

		@Override
		public void mouseDoubleClick(MouseEvent e) {
		}

		@Override
		public void mouseDown(MouseEvent e) {
			status = STATE_PRESSED;
			redraw();
		}

		@Override
		public void mouseUp(MouseEvent e) {
			// Releasing the mouse opens the picker; cancelling returns early, leaving the slot and
			// the config untouched and skipping the handler.
			status = STATE_FOCUSED;
			redraw();

			FileDialog fd = new FileDialog(getShell(), SWT.OPEN);
			if (Path.INSTANCE.lastOpenedFolder != null) {
				fd.setFilterPath(Path.INSTANCE.lastOpenedFolder);
			}
			fd.setText("Open");
			String[] filterExt = { "*.png;*.jpg;*.bmp;*.gif" };
			fd.setFilterExtensions(filterExt);

			String selected = fd.open();
			// The folder is remembered even when the dialog is cancelled.
			Path.INSTANCE.lastOpenedFolder = fd.getFilterPath();
			if (selected == null || selected.isEmpty()) {
				return;
			}
			for (String strFile : fd.getFileNames()) {
				try {
					// Copies the file into action/image under the project's XML folder, keeping
					// its name, so a same-named file there is overwritten and path points at the
					// copy.
					String target = Project.getCurrent().getProjectDir()
							+ File.separator + BuildConfig.PATH_XML + File.separator
							+ "action" + File.separator + "image" + File.separator + strFile;
					FileUtils.copyFile(new File(fd.getFilterPath() + "/", strFile), new File(target));
					path = target;
				} catch (IOException ex) {
					ex.printStackTrace();
					return;
				}
				// Runs only after a successful copy, so the slot refers to the copied file.
				setImage(RM.getImage(path));
			}

			// The handler records the new image in actionConf and may append a placeholder slot.
			if (handler != null) {
				EasyExecute.execute(handler);
			}
		}

		@Override
		public void mouseEnter(MouseEvent e) {
			status = STATE_FOCUSED;
			redraw();
		}

		@Override
		public void mouseExit(MouseEvent e) {
			status = STATE_NORMAL;
			redraw();
		}

		@Override
		public void mouseHover(MouseEvent e) {
		}

		@Override
		public void widgetDisposed(DisposeEvent e) {
			if (image != null) {
				image.dispose();
			}
			btnDelete.dispose();
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public void clear() {
			setImage(null);
		}
	}
 
	/**
	 * A fixed row of three slots placed side by side with a one-pixel gap; setIndex numbers them
	 * consecutively from a starting index.
	 */
	private class ChangeImageOneRow extends Composite {
		public static final int COL_COUNT = 3;
		public static final int WIDTH = 194;
		public static final int HEIGHT = 63;
		ChangeImageItem[] items = new ChangeImageItem[COL_COUNT];

		ChangeImageOneRow(Composite parent, int style) {
			super(parent, style);
			setBackground(RM.getColor(45, 46, 48));
			int nextX = 0;
			for (int i = 0; i < COL_COUNT; i++) {
				items[i] = new ChangeImageItem(this, SWT.NONE);
				// x advances by 65 each time: 0, 65, 130.
				items[i].setBounds(nextX, 0, ChangeImageItem.WIDTH, ChangeImageItem.HEIGHT);
				nextX += ChangeImageItem.WIDTH + 1;
			}
		}

		public void setIndex(int index) {
			for (int i = 0; i < COL_COUNT; i++) {
				items[i].setIndex(index + i);
			}
			if (index == 0) {
				TestBot.INSTANCE.removeControl("control.property.action.change.image.item.0");
				TestBot.INSTANCE.addControl("control.property.action.change.image.item.0", items[0]);
			}

		}

		public void setChangeImageHandler(int col, AbstractHandler handler) {
			items[col].setChangeImageHandler(handler);
		}

		public void clear() {
			for (int i = 0; i < COL_COUNT; i++) {
				items[i].clear();
			}
		}
	}

	/**
	 * Scroll wrapper whose content holds the table; its constructor assigns the outer table field.
	 */
	class ChangeImageTableScroll extends ScrollableComposite {
		public ChangeImageTableScroll(Composite parent, int style) {
			super(parent, style);
			table = new ChangeImageTable(getContent(), SWT.NONE);
			table.setBounds(0, 0, ChangeImageTable.WIDTH, ChangeImageTable.DEFAULT_HEIGHT);
			resizeHeight();
		}

		ImageActionUIControlSubPart getOwner() {
			return ImageActionUIControlSubPart.this;
		}

		/**
		 * Keeps the visible area fixed at 237x128 and sets both the table and the scrolled content
		 * to rowCount * 64. Two rows fill exactly 128 pixels, and from three rows (192) the
		 * content scrolls.
		 */
		public void resizeHeight() {
			// each row takes the item height plus a one pixel gap
			setBounds(getBounds().x, getBounds().y, ChangeImageTable.WIDTH, ChangeImageTable.DEFAULT_HEIGHT);
			table.setBounds(0, 0, ChangeImageTable.WIDTH, table.getRowCount() * (ChangeImageItem.HEIGHT + 1));
			setContentHeight(table.getRowCount() * (ChangeImageItem.HEIGHT + 1));
		}
	}

	/**
	 * Initialized before the constructor body runs, and its constructor assigns table; the table
	 * field below has no initializer, so that assignment is not overwritten.
	 */
	ChangeImageTableScroll tableScroll = new ChangeImageTableScroll(this, SWT.V_SCROLL);
	ChangeImageTable table;

	/**
	 * Config being edited; null until setAction, and read by the slot handlers and the Clear
	 * button.
	 */
	ActionConfig actionConf;

	ShadowedLabel lClearButton;

	ImageActionUIControlSubPart(Composite parent, int style) {
		super(parent, style);

		tableScroll.setLocation(26, 45);
		lClearButton = new ShadowedLabel(this, SWT.NONE);
		lClearButton.setForeground(RM.getColor(178, 180, 180));
    lClearButton.setAlignment(SWT.CENTER);
		lClearButton.setFont(C.font.DEFAULT_11_REGULAR);
		lClearButton.setBounds(205, 19, 59, 21);
		lClearButton.setText("Clear");
		Image buttonImage = RM.getPluginImage("btn_non_select.9.png");
		// Nine-patch built with the given inset rectangle and stretched to the button's full 59x21
		// bounds on every paint.
		final NinePatch ninePatch = new NinePatch(buttonImage.getImageData(), new Rectangle(2, 3, 19, 18));
		lClearButton.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				ninePatch.fill(e.gc,new Rectangle(0, 0, 59, 21));
				// The text offset depends on the platform: (12, 0) on Windows and (15, 3)
				// elsewhere.
				if (System.getProperty("os.name").contains("Windows")) {
					e.gc.drawText("Clear", 12, 0, true);
				} else {
					e.gc.drawText("Clear", 15, 3, true);
				}
			}
		});

		lClearButton.addMouseListener(new MouseAdapter() {
			// Empties both the config and the slots, then leaves a single empty slot; the
			// deployItems call inside addItem resets rowCount to 1.
			@Override public void mouseDown(MouseEvent e) {
				actionConf.clearImages();
				table.clear();
				table.addItem(null);
				tableScroll.resizeHeight();
				Project.getCurrent().forceDirty();
			}
		});
	}

	/**
	 * Rebuilds the slots from the given config. Unset entries are skipped, so set images are
	 * packed into consecutive slots; a null action leaves only one empty slot.
	 */
	public void setAction(ActionConfig action) {
		table.clear();
		this.actionConf = action;
		for (int i = 0; i < ImageActionConfig.maxImage; i++) {
			if (actionConf != null && actionConf.isSetImage(i)) {
				table.addItem(actionConf.getChangeImage(i));
				// addItem takes no path, so the path is copied onto the slot just added.
				table.items.get(table.items.size() - 1).path = actionConf.getChangeImagePath(i);
			}
		}
		// Adds a trailing empty slot unless all maxImage slots are already filled.
		if (table.items.size() != ImageActionConfig.maxImage) {
			table.addItem(null);
		}
		table.redraw();
	}
}
