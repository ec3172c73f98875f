package com.samsung.gwd.ui;

import com.samsung.gwd.MainShellBasic;
import com.samsung.gwd.customwidgets.ResizeBorder;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.condition.ConditionPart;
import com.samsung.gwd.ui.editor.EditorPart;
import com.samsung.gwd.ui.preview.PreviewPart;
import com.samsung.gwd.ui.properties.PropertiesPart;
import com.samsung.gwd.ui.resource.ResourcePart;
import com.samsung.gwd.ui.titlebar.TitlebarPart;
import com.samsung.gwd.ui.toolbar.ToolbarPart;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * The main window's content. It fills the main shell's client area and lays the parts out:
 * title bar (when the shell draws no native one) and toolbar on top; below them the editor, the
 * properties and the preview side by side, with the resources as a full-height column on the
 * right; the conditional line under a horizontal splitter. The parts are created in four steps
 * that the application queues one after another while the splash is shown.
 */
public class UI extends AbstractPart {

	/**
	 * Copied components for paste, and the component whose style is pasted.
	 */
	public static final List<ModelComponent> clipboard = new ArrayList<ModelComponent>();
	public static ModelComponent Styleclipboard;

	public static UI instance;

	private static final int RESIZE_HEIGHT = 4;
	private static final Color COLOR_RESIZE_RECTANGLE = RM.getColor(0x65, 0xAD, 0xCC);

	public TitlebarPart titlebar;
	public ToolbarPart toolbar;
	public EditorPart editor;
	public PropertiesPart properties;
	public ResourcePart resource;
	public PreviewPart preview;
	public ConditionPart condtionalLine;
	public SplitResizePart resize;
	public SplitResizePreview resizePreview;

	private Composite focusPart;
	private boolean resizing;
	private final Composite[] resizeRectangle = new Composite[4];
	private final List<ResizeBorder> resizeBorders = new ArrayList<ResizeBorder>();

	private UI(Composite parent, int style) {
		super(parent, style);
		setBackground(RM.getColor(32, 36, 38));
	}

	public static UI getInstance() {
		return instance;
	}

	/**
	 * Creates the UI in the main shell, its title bar when the shell has no native menu bar, and the
	 * toolbar. The UI follows the shell's client area from then on.
	 */
	public static void initFirst(final MainShellBasic shell) {
		instance = new UI(shell, SWT.NONE);

		if (!shell.createTitleBarPart()) {
			instance.titlebar = new TitlebarPart(instance, SWT.NONE);
			// The custom shell has no trim, so its edges and corners resize it.
			int[] sides = { SWT.TOP, SWT.BOTTOM, SWT.LEFT, SWT.RIGHT, SWT.TOP | SWT.LEFT, SWT.TOP | SWT.RIGHT,
					SWT.BOTTOM | SWT.LEFT, SWT.BOTTOM | SWT.RIGHT };
			for (int side : sides) {
				instance.resizeBorders.add(new ResizeBorder(instance, side));
			}
		}
		instance.toolbar = new ToolbarPart(instance, SWT.NONE);

		shell.addListener(SWT.Resize, new Listener() {
			@Override
			public void handleEvent(Event event) {
				instance.setBounds(shell.getClientArea());
			}
		});
	}

	public static void initEditor(MainShellBasic shell) {
		instance.editor = new EditorPart(instance, SWT.NONE);
		instance.focusPart = instance.editor;
	}

	public static void initProperties(MainShellBasic shell) {
		instance.properties = new PropertiesPart(instance, SWT.NONE);
		instance.resource = new ResourcePart(instance, SWT.NONE);
	}

	/**
	 * Creates the preview, the conditional line and both splitters, then lays everything out at the
	 * shell's current size.
	 */
	public static void initLast(MainShellBasic shell) {
		instance.preview = new PreviewPart(instance, SWT.NONE);
		instance.preview.width = C.dim.RUN_PART_WIDTH;
		instance.resizePreview = new SplitResizePreview(instance, instance.preview, SWT.NONE);
		instance.condtionalLine = new ConditionPart(instance, SWT.NONE);
		instance.resize = new SplitResizePart(instance, SWT.NONE);
		instance.resize.setBackground(instance.getBackground());

		for (int i = 0; i < instance.resizeRectangle.length; i++) {
			instance.resizeRectangle[i] = new Composite(instance, SWT.NONE);
			instance.resizeRectangle[i].setBackground(COLOR_RESIZE_RECTANGLE);
			instance.resizeRectangle[i].setVisible(false);
		}

		instance.setBounds(shell.getClientArea());
	}

	public static boolean isResizeEnabled() {
		return instance != null && instance.resizePreview != null;
	}

	/**
	 * Lays the parts out. The splitter keeps its place unless it would leave its limits; at the
	 * first layout the conditional line gets the lower third.
	 */
	@Override
	public void refreshChildren() {
		if (width <= 0 || height <= 0) {
			return;
		}
		int top = C.dim.getTitleBarHeight();
		if (titlebar != null) {
			titlebar.setBounds(0, 0, width, top);
		}
		if (toolbar != null) {
			toolbar.setBounds(0, top, width, C.dim.TOOLBAR_PART_HEIGHT);
		}
		top += C.dim.TOOLBAR_PART_HEIGHT;
		layoutResizeBorders();

		if (editor == null) {
			return;
		}

		int leftWidth = width;
		if (resource != null) {
			leftWidth = width - C.dim.RESOURCE_PART_WIDTH - C.dim.PART_HORIZONTAL_PADDING;
			resource.setBounds(leftWidth + C.dim.PART_HORIZONTAL_PADDING, top, C.dim.RESOURCE_PART_WIDTH, height - top);
		}

		if (resize == null) {
			editor.setBounds(0, top, leftWidth, height - top);
			if (properties != null) {
				int editorWidth = leftWidth - C.dim.PROPERTIES_PART_WIDTH - C.dim.PART_HORIZONTAL_PADDING;
				editor.setBounds(0, top, editorWidth, height - top);
				properties.setBounds(editorWidth + C.dim.PART_HORIZONTAL_PADDING, top, C.dim.PROPERTIES_PART_WIDTH, height - top);
			}
			return;
		}

		int splitY = resize.y > 0 ? resize.y : top + (height - top) * 2 / 3;
		int partHeight = splitY - top - C.dim.PART_VERTICAL_PADDING;

		// From the right edge of the left area: preview, its splitter, properties, then the editor.
		int previewX = leftWidth - preview.width;
		preview.setBounds(previewX, top, preview.width, partHeight);
		resizePreview.setBounds(previewX - C.dim.PART_HORIZONTAL_PADDING, top, C.dim.PART_HORIZONTAL_PADDING, partHeight);
		int propertiesX = previewX - C.dim.PART_HORIZONTAL_PADDING - C.dim.PROPERTIES_PART_WIDTH;
		properties.setBounds(propertiesX, top, C.dim.PROPERTIES_PART_WIDTH, partHeight);
		editor.setBounds(0, top, Math.max(0, propertiesX - C.dim.PART_HORIZONTAL_PADDING), partHeight);

		resize.setBounds(0, splitY, leftWidth, RESIZE_HEIGHT);
		// Applies the splitter limits and sizes the conditional line under it.
		resize.refreshUI(splitY);
	}

	private void layoutResizeBorders() {
		if (resizeBorders.isEmpty()) {
			return;
		}
		int t = ResizeBorder.THICKNESS;
		Rectangle[] bounds = { new Rectangle(t, 0, width - 2 * t, t), new Rectangle(t, height - t, width - 2 * t, t),
				new Rectangle(0, t, t, height - 2 * t), new Rectangle(width - t, t, t, height - 2 * t),
				new Rectangle(0, 0, t, t), new Rectangle(width - t, 0, t, t),
				new Rectangle(0, height - t, t, t), new Rectangle(width - t, height - t, t, t) };
		for (int i = 0; i < bounds.length; i++) {
			resizeBorders.get(i).setBounds(bounds[i]);
			resizeBorders.get(i).moveAbove(null);
		}
	}

	/**
	 * The parts the user works in, for hiding and showing them together.
	 */
	public List<AbstractPart> getChildrenParts() {
		List<AbstractPart> parts = new ArrayList<AbstractPart>();
		AbstractPart[] all = { titlebar, toolbar, editor, properties, resource, preview, condtionalLine, resize, resizePreview };
		for (AbstractPart part : all) {
			if (part != null) {
				parts.add(part);
			}
		}
		return parts;
	}

	public Composite getFocusPart() {
		return focusPart;
	}

	public void setFocusPart(Composite part) {
		focusPart = part;
	}

	/**
	 * While a part is resized by dragging its splitter, a frame marks its bounds; it disappears when
	 * the drag ends.
	 */
	public void setResize(boolean resize) {
		resizing = resize;
		if (!resize) {
			for (Composite line : resizeRectangle) {
				if (line != null) {
					line.setVisible(false);
				}
			}
		}
	}

	public void showResizeRectangle(Rectangle rect) {
		resizing = true;
		Rectangle[] lines = { new Rectangle(rect.x, rect.y, rect.width, 2), new Rectangle(rect.x, rect.y + rect.height - 2, rect.width, 2),
				new Rectangle(rect.x, rect.y, 2, rect.height), new Rectangle(rect.x + rect.width - 2, rect.y, 2, rect.height) };
		for (int i = 0; i < lines.length; i++) {
			resizeRectangle[i].setBounds(lines[i]);
			resizeRectangle[i].moveAbove(null);
			resizeRectangle[i].setVisible(resizing);
		}
	}
}
