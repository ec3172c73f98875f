/*
 * Property-panel widget for editing the ordered list of images an action switches between.
 * ActionChangeImage holds a Clear button and a ChangeImageTable, which lays out ChangeImageItem
 * tiles three per row, each showing a title and either a scaled image or an add icon. Picking a
 * file on a tile copies it into the project and calls the table's handler, which stores the slot
 * in the bound ActionConfig and appends an empty tile. Deleting clears the slot and, unless it is
 * the last tile, removes the tile and renumbers the rest. Whenever the row count changes, the
 * panel resizes and broadcasts SIZE_CHANGED with its new bounds.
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

import java.beans.PropertyChangeSupport;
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

public class ActionChangeImage extends Composite {
	public final static String SIZE_CHANGED = "size.changed";
	/**
	 * The old value passed is null, so PropertyChangeSupport does not drop the SIZE_CHANGED event
	 * as unchanged.
	 */
	PropertyChangeSupport broadcaster = new PropertyChangeSupport(this);
	ActionConfig actionConf;
	/**
	 * Table bounds follow one pattern throughout: x 26 and y 25, below the Clear button, width
	 * 237, and height rowCount * 64.
	 */
	ChangeImageTable table = new ChangeImageTable(this, SWT.NONE);
	ShadowedLabel lClearButton;

	public ActionChangeImage(Composite parent, int style) {
		super(parent, style);

		// Starts at a single row. The height of 63 equals ChangeImageItem.HEIGHT, while later
		// resizes use 64 per row.
		table.setBounds(26, 25, 237, 63);

		lClearButton = new ShadowedLabel(this, SWT.NONE);
		lClearButton.setForeground(RM.getColor(178, 180, 180));
		lClearButton.setAlignment(SWT.CENTER);
		lClearButton.setFont(C.font.DEFAULT_11_REGULAR);
		lClearButton.setBounds(205, 0, 59, 21);
		lClearButton.setText("Clear");

        // Both objects are built once here, and every repaint of the Clear label reuses them.
        final Image imageImageEffect = RM.getPluginImage("btn_non_select.9.png");
        final NinePatch ninePatch = new NinePatch(imageImageEffect.getImageData(), new Rectangle(2, 3, 19, 18));
		lClearButton.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {

				ninePatch.fill(e.gc, new Rectangle(0, 0, 59, 21));
	            // After filling the 59×21 background, the label text is drawn at (12,0) on Windows
	            // and at (15,3) on other systems.
	            if(System.getProperty("os.name").contains("Windows"))
	                e.gc.drawText("Clear", 12, 0, true);
	            else
	                e.gc.drawText("Clear", 15, 3, true);
			}

		});

		lClearButton.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				// Empties the model and the tiles, then leaves one empty tile. The panel is
				// resized explicitly because deployItems resizes only when rowCount changes, and
				// clear does not reset rowCount. With one row the height is 25 + 64 + 20 = 109.
				actionConf.clearImages();
				table.clear();
				table.addItem(null, null);
				setSize(290, 25 + table.getRowCount() * 64 + 20);
				table.setBounds(26, 25, 237, table.getRowCount() * 64);
				Project.getCurrent().forceDirty();
			}

		});
	}

	@Override
	public void setSize(int width, int height) {
		// Returning early on an unchanged size keeps repeated requests for the same size from
		// firing SIZE_CHANGED again.
		if (this.getSize().x == width && this.getSize().y == height)
			return;

		super.setSize(width, height);

		broadcaster.firePropertyChange(SIZE_CHANGED, null, this.getBounds());
	}

	public void setAction(ActionConfig action) {
		// Binding the same config again is ignored, so tiles are rebuilt only when a different
		// config is passed.
		if (actionConf == action)
			return;

		table.clear();
		actionConf = action;

		// Slots that are not set are skipped, so the set slots are packed into consecutive tiles;
		// for example, slots 0 and 2 become the 1st and 2nd tiles.
		for (int i = 0; i < action.getImageCount(); ++i) {
			if (actionConf == null || !actionConf.isSetImage(i))
				continue;

			table.addItem(actionConf.getChangeImage(i), actionConf.getChangeImagePath(i));
		}

		// An empty trailing tile for the next pick is added unless the table already holds
		// maxImage tiles.
		if (table.items.size() != ActionConfig.maxImage)
			table.addItem(null, null);
		table.redraw();
	}

	private class ChangeImageTable extends Composite implements PaintListener {
		/**
		 * Width of the shaded left column where dummyText is centred; tiles start one pixel to its
		 * right.
		 */
		public final static int LEFT_DUMMY_WIDTH = 43;
		public final static int ROW_COUNT_MAX = 4;
		public final static int COL_COUNT = 3;
        public final static int WIDTH = 237;
		public final static int DEFAULT_HEIGHT = ChangeImageItem.HEIGHT;

		List<ChangeImageItem> items = new ArrayList<ChangeImageItem>();

		/**
		 * One arrow label per cell, 4 * 3 = 12 in all. They are created hidden, and deployItems
		 * sets them hidden again before each layout.
		 */
		CLabel[] lblNext = new CLabel[ROW_COUNT_MAX * COL_COUNT];
		Image imageNext = RM.getPluginImage("icn_next.png");

		String dummyText = "A";
		/**
		 * Number of tile rows, recomputed by deployItems as ceil(items / 3); clear leaves it as it
		 * was.
		 */
		int rowCount = 1;

		ChangeImageTable(Composite parent, int style) {
			super(parent, style);

			this.addPaintListener(this);
			this.setBackground(RM.getColor(33, 34, 36));

			for (int row = 0; row < ROW_COUNT_MAX; row++) {
				for (int col = 0; col < COL_COUNT; col++) {
					// Places each arrow near the right edge of its cell; for row 0 and col 1 this
					// gives x = 43 + 64 - 2 = 105 and y = 20 + 0 + 21 - 4 = 37.
					int x = LEFT_DUMMY_WIDTH + col * ChangeImageItem.WIDTH - 2;
					int y = ChangeImageItem.TITLE_HEIGHT + row * ChangeImageItem.HEIGHT
							+ 21 - 4;

					lblNext[row * COL_COUNT + col] = new CLabel(this, SWT.NONE);
                    lblNext[row * COL_COUNT + col].setBounds(x, y, 9, 9);
					lblNext[row * COL_COUNT + col].setBackground(RM.getColor(33, 34, 36));
					lblNext[row * COL_COUNT + col].addPaintListener(new PaintListener() {

						@Override
						public void paintControl(PaintEvent e) {
							e.gc.drawImage(imageNext, 0, 0);
						}

					});
					lblNext[row * COL_COUNT + col].setVisible(false);
				}
			}
        }

		@Override
		public void paintControl(PaintEvent e) {
            e.gc.setBackground(RM.getColor(60, 62, 64));
			e.gc.fillRectangle(0, 0, LEFT_DUMMY_WIDTH, ChangeImageItem.TITLE_HEIGHT);

            e.gc.setBackground(RM.getColor(45, 46, 48));
			// Below the 21-pixel header, the left column is filled for all rows minus the title
			// strip; with 2 rows that is 2 * 63 - 20 - 1 = 105 pixels.
			e.gc.fillRectangle(0, 21, LEFT_DUMMY_WIDTH, getRowCount() * ChangeImageItem.HEIGHT - ChangeImageItem.TITLE_HEIGHT - 1);

			e.gc.setForeground(RM.getColor(178, 180, 180));

			Point p = e.gc.stringExtent(dummyText);
			e.gc.drawText(dummyText, (LEFT_DUMMY_WIDTH - p.x) / 2, 21 + (getRowCount() * ChangeImageItem.HEIGHT - ChangeImageItem.TITLE_HEIGHT - 1 - p.y) / 2, true);
		}

		public void addItem(Image image, String path) {
			// All tiles come through here, so this guard keeps the table at or below
			// ActionConfig.maxImage tiles; calls beyond that only log.
			if (items.size() >= ActionConfig.maxImage) {
				Application.LOGGER.error("Can't add item");
				return;
			}

			final ChangeImageItem item = new ChangeImageItem(this, SWT.NONE);
			item.setImage(image);
			item.path = path;

			item.setChangeImageHandler(new AbstractHandler() {
				@Override
				public Object execute(ExecutionEvent event) throws ExecutionException {
					// A tile's position in items is its config slot, because syncData rewrites the
					// slots in tile order after every removal.
					int index = items.indexOf(item);

					// clicked delete button
					if (item.image == null) {
						// The delete button has already nulled the image, so this branch handles a
						// delete. A tile that is not the last is removed, the rest are laid out
						// and titled again, and syncData shifts the later images down one slot. If
						// the last tile still holds an image, as when the table was full, a new
						// empty tile is appended.
						actionConf.clearImage(index);
						if (index != items.size() - 1) {
							items.remove(index);
							item.dispose();
							deployItems();
							syncData();
							if (items.get(items.size() - 1).image != null)
								addItem(null, null);
						}
					} else {
						// A picked image is stored at this tile's slot. Filling the last tile
						// appends a new empty tile, which addItem refuses once maxImage is
						// reached.
						actionConf.setChangeImage(item.image, index, item.path);
						if (index == items.size() - 1)
							addItem(null, null);
					}

					Project.getCurrent().forceDirty();

					return null;
				}
			});

			items.add(item);

			deployItems();
			// Registers the first tile with TestBot when it is created, replacing any earlier
			// control under that key.
			if (items.size() == 1) {
				TestBot.INSTANCE.removeControl("control.property.action.change.image.item.0");
				TestBot.INSTANCE.addControl("control.property.action.change.image.item.0", items.get(0));
			}

			redraw();
		}

		public int getRowCount() {
			return rowCount;
		}

		public void clear() {
			for (ChangeImageItem item : items) {
				item.dispose();
			}
			items.clear();
		}

		public void deployItems() {
			for (int i = 0; i < lblNext.length; i++) {
				lblNext[i].setVisible(false);
			}

			for (int i = 0; i < items.size(); i++) {
				ChangeImageItem item = items.get(i);

				// Same as row = i / 3 + 1 (1-based) and col = i % 3; for i = 4, (4 + 3) / 3 = 2
				// and 7 % 3 = 1, so it is the middle tile of row 2.
				int row = (i + 1 + COL_COUNT - 1) / COL_COUNT;
				int col = (i + 1 + COL_COUNT - 1) % COL_COUNT;

				// Rows are stacked 63 pixels apart plus a 1-pixel gap, so row 2 starts at y = 64,
				// matching the 64-per-row table height.
				item.setLocation(LEFT_DUMMY_WIDTH + 1 + col * ChangeImageItem.WIDTH, (row - 1) * ChangeImageItem.HEIGHT + (row - 1));

				// Titles are 1-based ordinals: 1st, 2nd and 3rd, then "th" for every later index.
				if (i == 0)
					item.setTitle(String.format("%dst", i + 1));
				else if (i == 1)
					item.setTitle(String.format("%dnd", i + 1));
				else if (i == 2)
					item.setTitle(String.format("%drd", i + 1));
				else
					item.setTitle(String.format("%dth", i + 1));
			}

			// Rows needed is ceil(items / 3), and the table and outer panel are resized only when
			// that changes. For example, 4 tiles need 2 rows, giving a table height of 128 and a
			// panel height of 25 + 128 + 20 = 173.
			if (rowCount != (items.size() + COL_COUNT - 1) / COL_COUNT) {
				rowCount = (items.size() + COL_COUNT - 1) / COL_COUNT;
				table.setBounds(26, 25, 237, table.getRowCount() * 64);
				this.getParent().setSize(290, 25 + table.getRowCount() * 64 + 20);
			}
		}

		public void syncData() {
			// Rebuilds the config from the tiles: every slot is cleared, then tile i goes to slot
			// i, the empty trailing tile included with a null image.
			actionConf.clearImages();
			for (int i = 0; i < items.size(); i++) {
				actionConf.setChangeImage(items.get(i).image, i, items.get(i).path);
			}
		}
	}

	private class ChangeImageItem extends Composite implements PaintListener, MouseListener, MouseTrackListener, DisposeListener {
		public final static int TITLE_HEIGHT = 20;
        public final static int WIDTH = 64;
		public final static int HEIGHT = 63;
        public final static int IMAGE_WIDTH = 28;
        public final static int IMAGE_HEIGHT = 28;

		public final static int STATE_NORMAL = 0;
		public final static int STATE_PRESSED = 1;
		public final static int STATE_FOCUSED = 2;

		/**
		 * One of STATE_NORMAL, STATE_PRESSED or STATE_FOCUSED; it picks which add icon is painted
		 * while the tile has no image.
		 */
		int status;
		Image image;
		String path;
		Image imagePress = RM.getPluginImage("btn_properties_add_press.png");
		Image imageFocus = RM.getPluginImage("btn_properties_add_focus.png");
		Image imageNormal = RM.getPluginImage("btn_properties_add_nor.png");

		ImageButton btnDelete;

		String title;

		/**
		 * Set by ChangeImageTable.addItem and run after a file pick or a delete, so the table can
		 * update the config.
		 */
		AbstractHandler handler;

		ChangeImageItem(Composite parent, int style) {
			super(parent, style);

			this.setBounds(0, 0, WIDTH, HEIGHT);

			this.addPaintListener(this);
			this.addMouseListener(this);
			this.addMouseTrackListener(this);

			btnDelete = new ImageButton(this, SWT.TRANSPARENT | SWT.NO_BACKGROUND, RM.getPluginImage("icon_remove_nor.png"), RM.getPluginImage("icon_remove_over.png"),
					RM.getPluginImage("icon_remove_press.png"));

			// The delete button sits at the top right of the image area and is visible only while
			// an image is set, as setImage arranges.
			btnDelete.setBounds(44, 21, 16, 16);
			btnDelete.setVisible(false);
			btnDelete.setHandler(new AbstractHandler() {
				@Override
				public Object execute(ExecutionEvent event) throws ExecutionException {
					// The image is cleared before the handler runs, which is how the table's
					// handler tells a delete from a pick.
					setImage(null);
					if (handler != null)
						EasyExecute.execute(handler);

					return null;
				}
			});

			this.setFont(C.font.DEFAULT_9_REGULAR);
		}

		public void setImage(Image image) {
			this.image = image;
			redraw();
			btnDelete.setVisible(image != null);
		}

		public void setChangeImageHandler(AbstractHandler handler) {
			this.handler = handler;
		}

		@Override
		public void paintControl(PaintEvent e) {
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
				
                // Uses the smaller of the two ratios so the image fits a 28×28 box and keeps its
                // aspect. For example, a 56×28 image gives ratios 0.5 and 1.0, so rate is 0.5 and
                // it is drawn 28×14 at x = 32 - 14 = 18, y = 28.
                final double cmpWidth = (double)IMAGE_WIDTH / (double)image.getImageData().width;
                final double cmpHeight = (double)IMAGE_HEIGHT / (double)image.getImageData().height;
                double rate = 0.0f;
                if(cmpWidth < cmpHeight)
                    rate = cmpWidth;
                else
                    rate = cmpHeight;
				
				if(image.getBounds().height != -1 && image.getBounds().width != -1)
                    e.gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, WIDTH / 2 - (int)(image.getImageData().width * rate) / 2,
							28, (int)(image.getImageData().width * rate), (int)(image.getImageData().height * rate));
			} else if (status == STATE_NORMAL)
				e.gc.drawImage(imageNormal, 18, 28);
			else if (status == STATE_FOCUSED)
				e.gc.drawImage(imageFocus, 18, 28);
			else if (status == STATE_PRESSED)
				e.gc.drawImage(imagePress, 18, 28);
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
			// The dialog opens on release, not press. It starts in the last folder used, and that
			// folder is recorded afterwards even when the dialog is cancelled.
			status = STATE_FOCUSED;
			redraw();

			FileDialog fd = new FileDialog(getShell(), SWT.OPEN);

			if (Path.INSTANCE.lastOpenedFolder != null)
                fd.setFilterPath(Path.INSTANCE.lastOpenedFolder);
			fd.setText("Open");
			String[] filterExt = { "*.png;*.jpg;*.bmp;*.gif" };
			fd.setFilterExtensions(filterExt);
			String selected = fd.open();
			Path.INSTANCE.lastOpenedFolder = fd.getFilterPath();

			// Cancelling returns before the handler runs, so the config keeps its old value for
			// this slot.
			if (selected == null || selected.isEmpty())
                return;

			// Each returned name replaces the tile's image in turn, so only the last one stays on
			// the tile.
			String[] files = fd.getFileNames();
			for (String strFile : files) {
                try {
					// Each chosen file is copied into the project's action/image folder. If the
					// copy fails, the slot and its path stay as they were.
					String target = Project.getCurrent().getProjectDir() + File.separator + BuildConfig.PATH_XML + File.separator + "action" + File.separator + "image" + File.separator
							+ strFile;
					FileUtils.copyFile(new File(fd.getFilterPath()+"/", strFile), new File (target));
					path = target;
				} catch (IOException e1) {
					e1.printStackTrace();
					return;
				}

				// Loads the copy in the project folder, not the file at its picked location.
				setImage(RM.getImage(path));
			}

			// Runs once after the loop, so the table stores this tile's final image and path in
			// the config.
			if (handler != null)
				EasyExecute.execute(handler);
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
			if (image != null)
				image.dispose();
			btnDelete.dispose();
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

	/**
	 * Puts a ChangeImageTable inside the scroll content and assigns it to the outer table field,
	 * then sizes the view.
	 */
	private class ChangeImageTableScroll extends ScrollableComposite {

		public ChangeImageTableScroll(Composite parent, int style) {
			super(parent, style);

			table = new ChangeImageTable(getContent(), SWT.NONE);
			table.setBounds(0, 0, ChangeImageTable.WIDTH, 128);

			resizeHeight();
		}

		/**
		 * The visible area stays 237×128, two rows, while the table and the scroll content grow to
		 * rowCount * 64; for example, 4 rows give 256.
		 */
		public void resizeHeight() {
			this.setBounds(getBounds().x, getBounds().y, ChangeImageTable.WIDTH, 128);
			table.setBounds(0, 0, ChangeImageTable.WIDTH, table.getRowCount() * 64);

			setContentHeight(table.getRowCount() * 64);
		}
	}
}
