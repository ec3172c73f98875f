/*
 * Builds the vertical strip of component buttons for the watch-face editor and gives each button
 * an action. Some buttons run a handler at once; others open a dropdown or text palette placed
 * beside the button. All buttons go through the addItem overloads, which stack them 76 pixels
 * apart and record them in the shared items list that enabling, resetting, resizing and disposal
 * walk. Change events for the editing model and root drive propertyChange, which enables the
 * buttons only while the root is being edited. The Animation button is further limited to when
 * ambient mode is off.
 */
package com.samsung.gwd.ui.editor.palette;

import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.ImportAnimationHandler;
import com.samsung.gwd.action.ImportImageHandler;
import com.samsung.gwd.command.AddComponentCommand;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelDigitalclock;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.resource.ResourceManager;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.customcontrols.ScrollableComposite;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.ui.properties.DigitalclockType;
import com.samsung.gwd.utils.EasyExecute;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ArrayList;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

public class Palette extends ScrollableComposite implements DisposeListener {
	public static final String ITEM_ANIMATION = "Animation";
	protected static final String ITEM_COMPLICATIONS = "Complications";
	protected static final String ITEM_BACKGROUND = "Background";
	protected static final String ITEM_TEXT = "Text";
	protected static final String ITEM_HAND = "Watch Hand";
	protected static final String ITEM_INDEX = "Index";
	protected static final String ITEM_MEDIA = "Media";

	/**
	 * Every button created through addItem, in creation order. setEnabled finds entries here by
	 * their label text.
	 */
	private ArrayList<PaletteItem> items = new ArrayList<PaletteItem>();

	Previewer compPreview;
	String folderPath;
	DeviceSpec deviceSpec;
	/**
	 * Y offset for the next button. It grows by 76 per item, so after the eight buttons it is 608,
	 * which becomes the content height.
	 */
	int nextY = 0;
	
	PaletteDropdownMenu bgDropdown;
	PaletteDropdownMenu indexDropdown;
	PaletteDropdownMenu handDropdown;
	PaletteDropdownMenu compDropdown;
	TextPalette palette;
	
	PaletteItem bgItem; 
	PaletteItem indexItem; 
	PaletteItem handItem; 
	PaletteItem digiclockItem; 
	PaletteItem imageItem; 
	PaletteItem textItem; 
	PaletteItem aniItem; 
	PaletteItem compItem; 
	

	private static final NinePatch SCROLL_IMAGE = new NinePatch(RM.getPluginImage("icn_properties_scroll.9.png").getImageData(), new Rectangle(4, 4, 2, 2));

	public Palette(Composite parent, int style, DeviceSpec deviceSpec) {
		super(parent, style);

		// The dropdowns, text palette and previewer are created with the UI instance as parent,
		// not this palette, so SWT will not dispose them with it; widgetDisposed does that
		// explicitly.
		this.addDisposeListener(this);
		
		this.deviceSpec = deviceSpec;
		
		// widgetDisposed removes these listeners with the same two keys; the keys must stay in
		// sync.
		EventManager.INSTANCE.addPropertyChangeListener("editing.model.changed", this);
		EventManager.INSTANCE.addPropertyChangeListener("editing.root.changed", this);

		setBackground(C.clr.EDITOR_PALLETE_BG);		
		setScrollImage(SCROLL_IMAGE, null);
		
		// Runs after deviceSpec is assigned, because getPresetPath and getIconBg both read it. The
		// dropdown must exist before addItem links it to its button.
		bgDropdown = new BackgroundDropdown(UI.getInstance(), SWT.NONE, getPresetPath(ITEM_BACKGROUND), getIconBg());
		bgItem = addItem(ITEM_BACKGROUND, RM.getPluginImage("btn_component_background_nor.png"),
				RM.getPluginImage("btn_component_background_over.png"),
				RM.getPluginImage("btn_component_background_pre.png"),
				RM.getPluginImage("btn_component_background_dim.png"), bgDropdown);
		TestBot.INSTANCE.addControl("control.components.background", bgItem);
		TestBot.INSTANCE.addControl("control.components.background.popup", bgDropdown);
		
		indexDropdown = new IndexDropdown(UI.getInstance(), SWT.NONE, getPresetPath(ITEM_INDEX), getIconBg());
		indexItem = addItem(ITEM_INDEX, RM.getPluginImage("btn_component_index_nor.png"),
				RM.getPluginImage("btn_component_index_over.png"), RM.getPluginImage("btn_component_index_pre.png"),
				RM.getPluginImage("btn_component_index_dim.png"), indexDropdown);
		TestBot.INSTANCE.addControl("control.components.index", indexItem);
		TestBot.INSTANCE.addControl("control.components.index.popup", indexDropdown);
		
		handDropdown = new WatchHandDropdown(UI.getInstance(), SWT.NONE, getPresetPath(ITEM_HAND), getIconBg());
		handItem = addItem(ITEM_HAND, RM.getPluginImage("btn_component_watchhand_nor.png"),
				RM.getPluginImage("btn_component_watchhand_over.png"),
				RM.getPluginImage("btn_component_watchhand_pre.png"),
				RM.getPluginImage("btn_component_watchhand_dim.png"), handDropdown);
		TestBot.INSTANCE.addControl("control.components.hand", handItem);
		TestBot.INSTANCE.addControl("control.components.hand.popup", handDropdown);
		

		// Creates a clock model, picks the first time format, sizes it and centres it on the
		// device screen. It then nudges it away from existing children and adds it through the
		// project's command execution.
		digiclockItem = addItem("Digital Clock", RM.getPluginImage("btn_component_digitalclock_nor.png"),
				RM.getPluginImage("btn_component_digitalclock_over.png"), RM.getPluginImage("btn_component_digitalclock_pre.png"),
				RM.getPluginImage("btn_component_digitalclock_dim.png"),
				new AbstractHandler() {
					@Override
					public Object execute(ExecutionEvent event) throws ExecutionException {
						ModelDigitalclock txt = new ModelDigitalclock(ModelRoot.DUMMY);
						// Any root type other than "normal" gets the ambient format list.
						if (!"normal".equals(Project.getCurrent().getModelRoot().type)) {
							txt.setText(DigitalclockType.ambientTimeType[0]);
						} else {
							txt.setText(DigitalclockType.timeType[0]);
						}					
						txt.setBestRect();
												
						org.eclipse.draw2d.geometry.Rectangle rect = txt.getRect();
						// Centring example: a 360-pixel-wide screen and a 100-pixel-wide clock
						// give x = (360 - 100) / 2 = 130.
						rect.x = (Project.getCurrent().getDeviceSpec().screenWidth - txt.getRect().width)/2;
						rect.y = (Project.getCurrent().getDeviceSpec().screenHeight - txt.getRect().height)/2;
						
						// shift away from components already placed at the same spot
						for (ModelComponent model : Project.getCurrent().getModelRoot().getChildren()) {
							org.eclipse.draw2d.geometry.Rectangle rect2 = model.getRect();
							// Children are checked once, in list order. With children at (130,130)
							// then (135,135), the clock ends at (140,140). In the reverse order it
							// ends at (135,135), on top of the second child.
							if (rect.x == rect2.x && rect.y == rect2.y) {
								rect.x += 5;
								rect.y += 5;
							}
						}
						
						// Wraps to the edge when the nudged position passes the screen size minus
						// 5. On a 360-wide screen, x = 356 becomes 0.
						if (rect.x > Project.getCurrent().getDeviceSpec().screenWidth-5)
							rect.x = 0;
						if (rect.y > Project.getCurrent().getDeviceSpec().screenHeight-5)
							rect.y = 0;
						
						txt.setLocation(rect.x,  rect.y);						
						Project.getCurrent().execute(new AddComponentCommand(txt));
						// Focus goes back to the editor so it, not the palette, keeps keyboard
						// input after the add.
						UI.getInstance().editor.forceFocus();
						return null;
					}
				}
		);
		
		TestBot.INSTANCE.addControl("control.components.digitalclock", digiclockItem);
		
		imageItem = addItem(ResourceManager.ResourceType.IMAGE.toString(), RM.getPluginImage("btn_component_image_nor.png"),
				RM.getPluginImage("btn_component_image_over.png"), RM.getPluginImage("btn_component_image_pre.png"),
				RM.getPluginImage("btn_component_image_dim.png"),
				new AbstractHandler() {
					@Override
					public Object execute(ExecutionEvent event) throws ExecutionException {
						// SWT.MULTI lets the user pick several files. Their names come back from
						// getFileNames, relative to the filter path.
						FileDialog fd = new FileDialog(UI.getInstance().getShell(), SWT.MULTI);

						if (Path.INSTANCE.lastOpenedImageFolder != null)
							fd.setFilterPath(Path.INSTANCE.lastOpenedImageFolder);

						fd.setText("Open");
						String[] filterExt = { "*.png;*.jpg;*.bmp;*.gif;*.psd" };
						fd.setFilterExtensions(filterExt);
						String selected = fd.open();
						// The folder is remembered before the cancel check, so a folder browsed
						// and then cancelled is still reused next time.
						Path.INSTANCE.lastOpenedImageFolder = fd.getFilterPath();
						if (selected == null || selected.isEmpty()) {
							return null;
						}

						// Each name is joined with the dialog's filter path to check it exists. A
						// single missing file stops the whole import with a warning.
						String[] files = fd.getFileNames();
						//check whether files exist
						for( String file : files )
						{
							File file2 = new File(fd.getFilterPath() + File.separator + file);
							if( !file2.exists() )
							{
								MessagePopup.openWarning("File not found : \r\n"+fd.getFilterPath() + File.separator + file);
								return null;
							}
						}
						
						// The last argument is true only for exactly one non-PSD file. "a.png"
						// alone gives true; "b.PSD" gives false because the name is lowercased
						// first; any two files give false.
						EasyExecute.execute( new ImportImageHandler(fd.getFilterPath()+File.separator, files, ResourceManager.ResourceType.IMAGE
								, false, files.length != 1 || files[0].toLowerCase().endsWith(".psd") ? false : true ) );
						return null;
					}

				});
		
		TestBot.INSTANCE.addControl("control.components.image", imageItem);
		
		// The text palette uses its own addItem overload, not the dropdown one, since TextPalette
		// is a separate type.
		palette = new TextPalette(UI.getInstance(), SWT.NONE);
		textItem = addItem(ITEM_TEXT, RM.getPluginImage("btn_component_text_nor.png"), RM.getPluginImage("btn_component_text_over.png"),
				RM.getPluginImage("btn_component_text_pre.png"), RM.getPluginImage("btn_component_text_dim.png"), palette);
		TestBot.INSTANCE.addControl("control.components.text", textItem);
		TestBot.INSTANCE.addControl("control.components.text.popup", palette);
		
		aniItem = addItem(ITEM_ANIMATION, RM.getPluginImage("btn_component_multimedia_nor.png"),
				RM.getPluginImage("btn_component_multimedia_over.png"),
				RM.getPluginImage("btn_component_multimedia_pre.png"),
				RM.getPluginImage("btn_component_multimedia_dim.png"), new ImportAnimationHandler());
		TestBot.INSTANCE.addControl("control.components.animation", aniItem);
		
		// The complications button is added last, so it takes the final 76-pixel slot.
		compDropdown = new ComplicationsDropdown(UI.getInstance(), SWT.NONE, getPresetPath(ITEM_COMPLICATIONS), getIconBg());
		compItem = addItem(ITEM_COMPLICATIONS, RM.getPluginImage("btn_component_complications_nor.png"),
				RM.getPluginImage("btn_component_complications_over.png"),
				RM.getPluginImage("btn_component_complications_pre.png"),
				RM.getPluginImage("btn_component_complications_dim.png"), compDropdown);
		TestBot.INSTANCE.addControl("control.components.complications", compItem);
		TestBot.INSTANCE.addControl("control.components.complications.popup", compDropdown);		
		
		// The fixed 310 by 310 size matches Previewer.WIDTH and HEIGHT. It starts hidden, and
		// resetComponentsItems hides it again.
		compPreview = new Previewer(UI.getInstance(), SWT.TRANSPARENT | SWT.NO_BACKGROUND,  deviceSpec);
		compPreview.setBounds(0, 0, 310, 310);
		compPreview.moveAbove(UI.getInstance().titlebar);
		compPreview.setVisible(false);
		
		// nextY now holds the total height of all buttons stacked so far.
		setContentHeight(nextY);
		
		// All buttons stay disabled until propertyChange finds a current project editing its root.
		setEnabledAll(false);
	}

	/**
	 * Places a bare button at x 4 in the next vertical slot and records it. The other overloads
	 * build on this one to attach behaviour.
	 */
	protected PaletteItem	addItem(String text, Image imgNormal, Image imgOver, Image imgPress, Image imgDim) {
		PaletteItem item = new PaletteItem(getContent(), SWT.NONE);
		item.setText(text);
		item.setIcon(imgNormal, imgOver, imgPress, imgDim);
		item.setLocation(4, getNextY());
		items.add(item);
		return item;
	}

	/**
	 * Selecting the button runs the handler through EasyExecute. It then resets every button,
	 * which also closes all popups and the previewer.
	 */
	protected PaletteItem addItem(String text, Image imgNormal, Image imgOver, Image imgPress, Image imgDim, final AbstractHandler handler) {
		PaletteItem item = addItem(text, imgNormal, imgOver, imgPress, imgDim);
		item.addComponentsItemListener(new PaletteItemListener() {
			public void selected() {
				EasyExecute.execute(handler);
				resetComponentsItems();
			}
		});
		return item;
	}

	/**
	 * Links the button and dropdown both ways and starts the dropdown hidden. Pressing the button
	 * resets all other buttons; releasing it shows or hides the dropdown according to the button's
	 * select flag.
	 */
	protected PaletteItem	addItem(String text, Image imgNormal, Image imgOver, Image imgPress, Image imgDim, final PaletteDropdownMenu popupMenu) {
		final PaletteItem item = addItem(text, imgNormal, imgOver, imgPress, imgDim);
		item.setPopupMenu(popupMenu);
		popupMenu.setCaller(item);
		popupMenu.moveAbove(UI.getInstance().titlebar);
		popupMenu.hide();
		item.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				if (item.select) {
					// The popup is placed 87 pixels right of the editor's x. Its y is the editor's
					// y plus 30, plus the button's y inside the content, plus the content's own y
					// offset. With the editor at y 100, a button at 152 and a content offset of
					// -40, y is 242.
					item.getPopupMenu().setLocation(UI.getInstance().editor.x + 87, UI.getInstance().editor.y + 30 + item.getBounds().y + getContent().getBounds().y);
					item.getPopupMenu().show();
				} else {
					item.getPopupMenu().hide();
				}
			}

			public void mouseDown(MouseEvent e) {
				// Only the other buttons are reset, so this button's state is still intact when
				// mouseUp reads it.
				resetComponentsItemsExcept(item);
			}
		});
		return item;
	}

	/**
	 * Same press and release pattern as the dropdown overload. Here the palette is shown before it
	 * is moved, and it has no popup link, so resetComponentsItem cannot hide it.
	 */
	protected PaletteItem	addItem(String text, Image imgNormal, Image imgOver, Image imgPress, Image imgDim, final TextPalette textPalette) {
		final PaletteItem item = addItem(text, imgNormal, imgOver, imgPress, imgDim);
		textPalette.moveAbove(UI.getInstance().titlebar);
		textPalette.hide();
		textPalette.setCaller(item);
		item.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				if (item.select) {
					textPalette.show();
					textPalette.setLocation(UI.getInstance().editor.x + 87, UI.getInstance().editor.y + 30 + item.getBounds().y + getContent().getBounds().y);
				} else {
					textPalette.hide();
				}
			}

			public void mouseDown(MouseEvent e) {
				resetComponentsItemsExcept(item);
			}
		});
		return item;
	}

	public void setEnabledAll(boolean enabled) {
		for (PaletteItem item : items) {
			item.setEnabled(enabled);
		}
	}

	private void resetComponentsItem(PaletteItem item) {
		item.setSelect(false);
		// Buttons made by the plain or handler overloads have no popup, hence the null check.
		if (item.getPopupMenu() != null)
			item.getPopupMenu().hide();
	}

	/**
	 * Unlike resetComponentsItemsExcept, this also hides the previewer.
	 */
	public void resetComponentsItems() {
		for (PaletteItem item : items) {
			resetComponentsItem(item);
		}
		this.compPreview.setVisible(false);
	}

	protected void resetComponentsItemsExcept(PaletteItem item) {
		for (PaletteItem i : items) {
			if (!i.equals(item)) {
				resetComponentsItem(i);
			}
		}
	}

	/**
	 * Returns the current slot and then advances it: the first call gives 0, the second 76, and so
	 * on.
	 */
	private int getNextY() {
		int ret = nextY;
		nextY += 76;
		return ret;
	}

	/**
	 * Returns the laid-out height of all buttons, not the widget's current height.
	 */
	public int getHeight() {
		return nextY;
	}
	
	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		for(PaletteItem item : items) {
			if (item.getPopupMenu() != null) {
				// Caps each dropdown at the editor height minus 69 (30 + 26 + 11 + 2). For a
				// 700-pixel editor the cap is 631.
				item.getPopupMenu().setMaxHeight(UI.getInstance().editor.height - 30 - 26 - 11 - 2);
			}
		}
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		
		if (Project.getCurrent() != null) {
			// The enable rule depends on reference identity: enabled only when the editing model
			// is the root object itself.
			setEnabledAll(Project.getCurrent().getEditingModel() == Project.getCurrent().getModelRoot());
			// Runs after setEnabledAll so the stricter Animation rule overrides it. Reversing the
			// two calls would re-enable Animation in ambient mode.
			setEnabled(ITEM_ANIMATION, Project.getCurrent().getEditingModel() == Project.getCurrent().getModelRoot()
					&& Project.getCurrent().getAmbientMode() == Project.AMBIENT_MODE_OFF);
		}
	}
	
	/**
	 * Matches on button label, so this works only for buttons whose label equals the given name,
	 * such as ITEM_ANIMATION.
	 */
	public void setEnabled(String name, boolean enabled) {
		for(PaletteItem item : items) {
			if (item.getText().equals(name)) item.setEnabled(enabled);
		}
	}
	
	/**
	 * Builds RESOURCES/type/circle, band or rectangle. Any screen type other than circle or band
	 * falls back to rectangle.
	 */
	private String getPresetPath(String type) {
		
		if( deviceSpec.screenType == DeviceSpec.CIRCLE )
		{
			return Path.RESOURCES+ File.separator+type+File.separator+"circle";
		}
		else if( deviceSpec.screenType == DeviceSpec.BAND)
		{
			return Path.RESOURCES+ File.separator+type+File.separator+"band";
		}
		else
			return Path.RESOURCES+ File.separator+type+File.separator+"rectangle";

	}
	
	/**
	 * Circle screens get their own background; band and rect share one. Unlike getPresetPath, any
	 * other screen type gives null.
	 */
	private Image getIconBg() {
		if (this.deviceSpec.screenType == DeviceSpec.CIRCLE)
			return RM.getPluginImage("icn_components_preset_item_c_bg.png");
		else if (this.deviceSpec.screenType == DeviceSpec.BAND)
			return RM.getPluginImage("icn_components_preset_item_bg.png");
		else if (this.deviceSpec.screenType == DeviceSpec.RECT)
			return RM.getPluginImage("icn_components_preset_item_bg.png");
		else
			return null;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Keys must match those registered in the constructor, including the five popup keys.
		TestBot.INSTANCE.removeControl("control.components.background");
		TestBot.INSTANCE.removeControl("control.components.index");
		TestBot.INSTANCE.removeControl("control.components.hand");
		TestBot.INSTANCE.removeControl("control.components.digitalclock");
		TestBot.INSTANCE.removeControl("control.components.image");
		TestBot.INSTANCE.removeControl("control.components.text");
		TestBot.INSTANCE.removeControl("control.components.animation");
		TestBot.INSTANCE.removeControl("control.components.complications");
		TestBot.INSTANCE.removeControl("control.components.complications.popup");
		TestBot.INSTANCE.removeControl("control.components.background.popup");
		TestBot.INSTANCE.removeControl("control.components.index.popup");
		TestBot.INSTANCE.removeControl("control.components.hand.popup");
		TestBot.INSTANCE.removeControl("control.components.text.popup");

		EventManager.INSTANCE.removePropertyChangeListener("editing.model.changed", this);
		EventManager.INSTANCE.removePropertyChangeListener("editing.root.changed", this);
		for (PaletteItem item : items) {
			item.dispose();
		}
		
		
		// These popups are children of the UI instance, so they are disposed here explicitly.
		bgDropdown.dispose();
		indexDropdown.dispose();
		handDropdown.dispose();
		palette.dispose();
		compPreview.dispose();
		compDropdown.dispose();		
		
		bgItem.dispose(); 
		indexItem.dispose(); 
		handItem.dispose(); 
		digiclockItem.dispose(); 
		imageItem.dispose(); 
		textItem.dispose(); 
		aniItem.dispose(); 
		compItem.dispose(); 
		
		super.widgetDisposed(e);
	}
}
