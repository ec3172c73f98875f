/*
 * Shows editable property panels for the current project's selection in a fixed 250-pixel-wide
 * part. Events from the shared EventManager, and from the models this part registers on, arrive in
 * propertyChange. It adjusts the header and tab strip, then passes a single model to showProperty
 * or a multiple selection to showPropertyMultipleModel. Both choose which pre-built sub-part
 * panels to show and stack them top to bottom through attachPropertiesComposite, using the running
 * nextY offset, which becomes the scroll content height. dettachAll hides every panel, clears the
 * per-type flags and drops the model listener; refreshChildren moves the head and scroll area when
 * the tab strip appears or disappears.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.Application;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelBackground;
import com.samsung.gwd.gef.models.ModelComplication;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelDigitalclock;
import com.samsung.gwd.gef.models.ModelGroup;
import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.gef.models.ModelIndex;
import com.samsung.gwd.gef.models.ModelMedia;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.AbstractPart;
import com.samsung.gwd.ui.CommonHeader;
import com.samsung.gwd.ui.customcontrols.ScrollableComposite;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The same propertyChange method serves two sources: the EventManager names registered in the
 * constructor, and the displayed models that showProperty and showPropertyMultipleModel register
 * this part on.
 */
public class PropertiesPart extends AbstractPart implements PropertyChangeListener {
	
	/**
	 * Each value equals the constant's position. Enums sort by declaration order, so a SortedSet
	 * of categories iterates in this top-to-bottom panel order.
	 */
	public enum PropertyCategory {
		DIMENTION(0), PLACEMENT(1), ROTATE(2), APPEARANCE(3), APPEARANCE_2(4), APPEARANCE_3(5),
		ROTATE_PROPERTIES(6), DIGITAL_CLOCK_TYPE(7), TEXT_DATA(8), TEXT_APPEARANCE(9), 
		INDEX_SETTINGS(10), IMAGE_DATA(11), GYRO_EFFECT(12);
		
		private int value;
		private PropertyCategory(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
	}
	
	/**
	 * Categories each model class offers when several models are selected. The key is
	 * Class.toString() of the exact class, so a subclass finds no entry. Every entry includes
	 * DIMENTION and PLACEMENT, so an intersection over mapped classes never becomes empty.
	 */
	private static Map<String, SortedSet<PropertyCategory>> modelPropertyMap = new HashMap<>();
	static {
		modelPropertyMap.put(ModelGroup.class.toString(), new TreeSet<>(Arrays.asList(PropertyCategory.DIMENTION, PropertyCategory.PLACEMENT)));
		modelPropertyMap.put(ModelBackground.class.toString(), new TreeSet<>(Arrays.asList(PropertyCategory.DIMENTION, 
				PropertyCategory.PLACEMENT, PropertyCategory.ROTATE, PropertyCategory.APPEARANCE_3)));
		modelPropertyMap.put(ModelIndex.class.toString(), new TreeSet<>(Arrays.asList(PropertyCategory.DIMENTION,
				PropertyCategory.PLACEMENT, PropertyCategory.INDEX_SETTINGS, PropertyCategory.APPEARANCE_3)));
		modelPropertyMap.put(ModelHand.class.toString(), new TreeSet<>(Arrays.asList(PropertyCategory.DIMENTION, 
				PropertyCategory.PLACEMENT, PropertyCategory.ROTATE, PropertyCategory.ROTATE_PROPERTIES, PropertyCategory.APPEARANCE_3)));
		modelPropertyMap.put(ModelDigitalclock.class.toString(), new TreeSet<>(Arrays.asList(PropertyCategory.DIMENTION, 
				PropertyCategory.PLACEMENT, PropertyCategory.ROTATE, PropertyCategory.DIGITAL_CLOCK_TYPE, PropertyCategory.TEXT_APPEARANCE)));
		modelPropertyMap.put(ModelImage.class.toString(), new TreeSet<>(Arrays.asList(PropertyCategory.DIMENTION, 
				PropertyCategory.PLACEMENT, PropertyCategory.ROTATE, PropertyCategory.APPEARANCE_3)));
		modelPropertyMap.put(ModelText.class.toString(), new TreeSet<>(Arrays.asList(PropertyCategory.DIMENTION, 
				PropertyCategory.PLACEMENT, PropertyCategory.ROTATE, PropertyCategory.TEXT_DATA, PropertyCategory.TEXT_APPEARANCE)));
		modelPropertyMap.put(ModelAnimation.class.toString(), new TreeSet<>(Arrays.asList(PropertyCategory.DIMENTION,
				PropertyCategory.PLACEMENT, PropertyCategory.APPEARANCE)));
		modelPropertyMap.put(ModelComponent.class.toString(), new TreeSet<>(Arrays.asList(PropertyCategory.DIMENTION,
				PropertyCategory.PLACEMENT, PropertyCategory.APPEARANCE)));
		modelPropertyMap.put(ModelComplication.class.toString(), new TreeSet<>(Arrays.asList(PropertyCategory.DIMENTION,
				PropertyCategory.PLACEMENT, PropertyCategory.APPEARANCE)));
		modelPropertyMap.put(ModelMedia.class.toString(), new TreeSet<>(Arrays.asList(PropertyCategory.DIMENTION,
				PropertyCategory.PLACEMENT)));
		
	}

	/**
	 * Static, so all instances share it. It is set while a show pass runs and cleared at the end
	 * of that pass. The attach methods only position panels and advance nextY while it is set.
	 */
	private static boolean flag = false;
	/**
	 * The single model whose panels are shown. This part is registered as its listener, and
	 * dettachAll unregisters it and sets this field to null.
	 */
	public ModelComponent model = null;
	
	/**
	 * The last multiple selection shown. Each of these models also has this part registered as a
	 * listener.
	 */
	public List<ModelComponent> modelList = new ArrayList<>();
	
	private CommonHeader header;
	private Composite compButton;
	private PropertiesHead compPropertiesHead;
	public ScrollableComposite compPropertiesItems;
	private DrawerPopup compDrawerPopup;

	/**
	 * Active tab. Only ACTION changes what showProperty attaches, and only for models whose
	 * isButton() is true.
	 */
	private TabState tabState = TabState.NORMAL;
	private ShadowedLabel lblNormal, lblAction;
	
	List<PropertiesSubPart> currentSubParts;

	// sub parts
	private Dimensions compDimensions;                  // property groups
	private Placement compPlacement;					// property groups
	private Rotate compRotate;
	private Appearance compAppearance;
	private Appearance2 compAppearance2;
	private Appearance3 compAppearance3;
	private RotateProperties compRotateMovement; 		// hands 
	private DigitalclockType compDigitalclockType; 		// digital clock
	private Action compActionSetting;                   // action
	private TextData compTextData;                           // property_model_text
	private TextAppearance compTextAppearance;          // digital clock, text
	private IndexSetting compositeIndexSetting;         // property_model_index
	private ImageData compImageData;                    
	private AmbientColor compAmbientColor;
	private AmbientDigitalclockAppearance compAmbientColorAppearance;
	private GyroEffect compGyro;
	
	// model property show/dettach/update flag
	private boolean propertyModelGroup = false;
	/**
	 * This flag and its neighbours are true while the panels for that exact model class are laid
	 * out. showProperty calls dettachAll first only when the flag for the new model's class is
	 * false, so selecting another model of the same type reuses the panels already shown.
	 */
	private boolean propertyModelImage = false;
	private boolean propertyModelBacground = false;
	private boolean propertyModelIndex = false;
	private boolean propertyModelHands = false;
	private boolean propertyModelDigitalClock = false;
	private boolean propertyModelText = false;
	private boolean propertyModelComponent = false;
	private boolean propertyModelAnimation = false;
	private boolean propertyModelComplication = false;
	private boolean propertyModelMedia = false;
	
	/**
	 * Running y offset inside the scroll content where the next attached panel goes. It is reset
	 * to 0 at the start of each show pass and ends as the content height.
	 */
	private int nextY;
	
	public enum TabState {
		NORMAL, PRESS, ACTION
	}

	/**
	 * Tab colours: the selected tab uses the lighter background and white text, and the other tab
	 * uses the darker pair.
	 */
	private static final Color COLOR_TAB_NORMAL = RM.getColor(55, 58, 60);
	private static final Color COLOR_TAB_SELECTED = RM.getColor(94, 100, 102);
	private static final Color COLOR_TEXT_NORMAL = RM.getColor(112, 113, 115);
	private static final Color COLOR_TEXT_SELECTED = RM
			.getColor(255, 255, 255);

	/**
	 * Scroll image for the properties area, built as a nine-patch with the given rectangle.
	 */
	private static final NinePatch SCROLL_IMAGE = new NinePatch(RM.getPluginImage(
			"icn_properties_scroll.9.png").getImageData(), new Rectangle(4, 4,
			2, 2));

	/**
	 * Builds every widget once, using absolute bounds in a 250-pixel-wide layout. The panels
	 * created here are reused for every selection and are afterwards only shown, hidden, moved and
	 * given components.
	 */
	public PropertiesPart(Composite parent, int style) {
		super(parent, style);

		// All four registered names are handled in propertyChange; project.closed hides
		// everything.
		EventManager.INSTANCE.addPropertyChangeListener("REFRESH_PROPERTIES", this);
		EventManager.INSTANCE.addPropertyChangeListener("REFRESH_PROPERTIES_MULTIPLE", this);
		EventManager.INSTANCE.addPropertyChangeListener("FORCE_SET_PROPERTIES", this);
		EventManager.INSTANCE.addPropertyChangeListener("project.closed", this);

		header = new CommonHeader(this, SWT.NONE);
		header.setText("Properties");
		header.setBounds(0, 0, 250, 30);

		compDrawerPopup = new DrawerPopup(this, SWT.NONE);
		compDrawerPopup.moveAbove(header);
		// Right-aligns the popup against the 250-pixel width, directly below the 30-pixel header.
		compDrawerPopup.setLocation(250 - compDrawerPopup.getBounds().width, 30);
		TestBot.INSTANCE.addControl("control.property.set.as.action.button", compDrawerPopup);

		Label lblOptionOpen = new Label(header, SWT.NONE);
		lblOptionOpen.setImage(RM.getPluginImage("icn_option_open.png"));
		lblOptionOpen.setBounds(218, 13, 7, 7);

		Label label = new Label(header, SWT.NONE);
		label.setImage(RM.getPluginImage("icn_drawer.png"));
		label.setBounds(226, 10, 12, 12);
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// dettachAll sets the content height to 0, so the drawer opens only while at least
				// one panel is shown.
				if (compPropertiesItems.getContent().getBounds().height > 0)
					compDrawerPopup.show();
			}
		});
		TestBot.INSTANCE.addControl("control.property.drawer.button", label);

		// Normal/Action tab strip between the header and the head. It is made visible only for
		// button models, which is why the head then moves from y 30 down to 57.
		compButton = new Composite(this, SWT.NONE);
		compButton.setBounds(0, 31, 250, 26);
		compButton.setBackground(RM.getColor(46, 46, 46));
		compButton.setVisible(false);

		lblNormal = new ShadowedLabel(compButton, SWT.NONE);
		lblNormal.setBounds(0, 0, 125, 26);
		lblNormal.setText("Normal");
		lblNormal.setAlignment(SWT.CENTER);
		lblNormal.setForeground(COLOR_TEXT_SELECTED);
		lblNormal.setBackground(COLOR_TAB_SELECTED);
		lblNormal.setShadowLocation(0, 1);
		lblNormal.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				lblNormal.setForeground(COLOR_TEXT_SELECTED);
				lblNormal.setBackground(COLOR_TAB_SELECTED);

				lblAction.setForeground(COLOR_TEXT_NORMAL);
				lblAction.setBackground(COLOR_TAB_NORMAL);

				// Refiring REFRESH_PROPERTIES with true makes propertyChange detach everything, so
				// the panels are rebuilt for the new tab instead of being kept because the
				// per-type flag is already set.
				tabState = TabState.NORMAL;
				EventManager.INSTANCE.firePropertyChange(
						"REFRESH_PROPERTIES", model, true);
				
			}
		});
		TestBot.INSTANCE.addControl("control.property.normal.tab", lblNormal);

		lblAction = new ShadowedLabel(compButton, SWT.NONE);
		lblAction.setBounds(125, 0, 125, 26);
		lblAction.setText("Action");
		lblAction.setAlignment(SWT.CENTER);
		lblAction.setForeground(COLOR_TEXT_NORMAL);
		lblAction.setBackground(COLOR_TAB_NORMAL);
		lblAction.setShadowLocation(0, 1);
		lblAction.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				lblNormal.setForeground(COLOR_TEXT_NORMAL);
				lblNormal.setBackground(COLOR_TAB_NORMAL);

				lblAction.setForeground(COLOR_TEXT_SELECTED);
				lblAction.setBackground(COLOR_TAB_SELECTED);

				// Same forced rebuild as the Normal tab. With ACTION active, a button model gets
				// only the Action panel.
				tabState = TabState.ACTION;
				EventManager.INSTANCE.firePropertyChange(
						"REFRESH_PROPERTIES", model, true);
			}
		});
		TestBot.INSTANCE.addControl("control.property.action.tab", lblAction);

		compPropertiesHead = new PropertiesHead(this, SWT.NONE);
		compPropertiesHead.setBounds(0, 31, 250, 42);
		compPropertiesHead.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {

				// Enter in the head refires the refresh with a null new value, so the panels are
				// refreshed without a forced detach.
				if (e.character == SWT.CR || e.character == SWT.LF) {
					EventManager.INSTANCE.firePropertyChange("REFRESH_PROPERTIES", model, null);
				}
			}
		});

		Label lblSeparator = new Label(this, SWT.NONE);
		lblSeparator.setBounds(0, 70, 250, 1);
		lblSeparator.setBackground(RM.getColor(60, 65, 66));

		// Vertical scroll area. Every sub-part is a child of its content composite, and the
		// content height comes from nextY.
		compPropertiesItems = new ScrollableComposite(this, SWT.V_SCROLL);
		compPropertiesItems.setScrollImage(SCROLL_IMAGE, null);
		compPropertiesItems.setBackground(RM.getColor(35, 35, 37));
		compPropertiesItems.getContent().setBackground(RM.getColor(67, 74, 76));

		// create composite
		compDimensions = new Dimensions(compPropertiesItems.getContent(), SWT.NONE);
		compPlacement = new Placement(compPropertiesItems.getContent(), SWT.NONE);
		compRotate = new Rotate(compPropertiesItems.getContent(), SWT.NONE);
		compAppearance = new Appearance(compPropertiesItems.getContent(), SWT.NONE);
		compAppearance2 = new Appearance2(compPropertiesItems.getContent(), SWT.NONE);
		compAppearance3 = new Appearance3(compPropertiesItems.getContent(), SWT.NONE);
		
		compRotateMovement = new RotateProperties(compPropertiesItems.getContent(), SWT.NONE);
		
		compActionSetting = new Action(compPropertiesItems.getContent(), SWT.NONE);
		compDigitalclockType = new DigitalclockType(compPropertiesItems.getContent(), SWT.NONE);
		compTextData = new TextData(compPropertiesItems.getContent(), SWT.NONE);
		compTextAppearance = new TextAppearance(compPropertiesItems.getContent(), SWT.NONE);
		compositeIndexSetting  = new IndexSetting(compPropertiesItems.getContent(), SWT.NONE);
		compImageData = new ImageData(compPropertiesItems.getContent(), SWT.NONE);
		compAmbientColor = new AmbientColor(compPropertiesItems.getContent(), SWT.NONE);
		compAmbientColorAppearance = new AmbientDigitalclockAppearance(compPropertiesItems.getContent(), SWT.NONE);
		compGyro = new GyroEffect(compPropertiesItems.getContent(), SWT.NONE);
		TestBot.INSTANCE.addControl("control.property.gyro.effect", compGyro);
		
		// Detach all properties
		dettachAll();

		TestBot.INSTANCE.addControl("control.property", this);
	}

	/**
	 * Dispatches on the event name. For the refresh events, the old value carries the model or a
	 * detach hint, and REFRESH_PROPERTIES reads the new value as an optional Boolean that forces a
	 * full detach when true.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {

		 /**
		   * Triggered when Multiple ModelComponents are selected.
  		   * Common common properties across selections are found.
           * and are presented for editing.
           */               
		if (event.getPropertyName() == "REFRESH_PROPERTIES_MULTIPLE") {
			Application.LOGGER.info("Event received: REFRESH_PROPERTIES_MULTIPLE");
			
			// Only worry about multiple selection case.
			if(Project.getCurrent().getSelectedChildren().size() > 1){
				// The multiple-selection layout has no tab strip: the head sits at y 30 and the
				// items at y 73, the same positions refreshChildren computes without the strip.
				// With one selected model or none, this branch does nothing.
				compDrawerPopup.item.setSelect(false);
				compButton.setVisible(false);
				compPropertiesHead.setLocation(0, 30);
				compPropertiesHead.setModel(null);
				compPropertiesHead.setText("Common Properties");
				compPropertiesItems.setLocation(0, 73);
				List<ModelComponent> selectedList = Project.getCurrent().getSelectedChildren();
				// A non-null old value forces a full detach before the common panels are attached.
				if (event.getOldValue() != null)
					dettachAll();
				
				showPropertyMultipleModel(selectedList);
				return;
			}
			
		}
		
		/**
		 * Triggered when the selection or the selected model changes.
		 **/
		 else if (event.getPropertyName() == "REFRESH_PROPERTIES") {
			Application.LOGGER.info("Event received: REFRESH_PROPERTIES");
			// The model the refresh concerns. A locked model leaves the panels as they are.
			ModelComponent obj = (ModelComponent) event.getOldValue();

			if ( obj != null && obj.isLocked() )
				return;
			
			if (Project.getCurrent() == null)
				return;

			// Remembers the head's y position so the layout is recomputed only if this event moves
			// the head.
			int headY = compPropertiesHead.getLocation().y;

			// For any root type other than "normal", the Normal tab is forced. Its mouse listener
			// sets tabState and fires a further REFRESH_PROPERTIES with the detach flag.
			if ( Project.getCurrent().getModelRoot().type != "normal" )
				if (tabState != TabState.NORMAL) 	lblNormal.notifyListeners(SWT.MouseUp,null);
			
			// No model(s) selected
			if ( Project.getCurrent().getSelectedChildren().isEmpty() ) {		
				// Nothing selected: returns to the header-only layout and hides every panel and
				// the drawer.
				compPropertiesHead.setModel(null);
				compDrawerPopup.item.setSelect(false);
				compButton.setVisible(false);
				compPropertiesHead.setLocation(0, 30);
				compPropertiesItems.setLocation(0, 73);
				compDrawerPopup.hide();
				dettachAll();				
				// The head moves only when the tab strip was visible, and only then is a relayout
				// needed.
				if (headY != compPropertiesHead.getLocation().y) {
					refreshChildren();
				}
				
				return;
			}
							
			// The trigger is not for selected model
			if ( !Project.getCurrent().getSelectedChildren().contains(obj) ) {
				// Refreshes about a model outside the current selection are ignored.
				return;
			}

			// A Boolean true new value, as fired by the tab labels, clears every panel and
			// per-type flag, so showProperty rebuilds from empty.
			if (event.getNewValue() != null && (Boolean) event.getNewValue()) {
				dettachAll();
			}

			if (obj != null) {
				// Button models get the tab strip. The head goes to 57 (30 header plus 26 strip
				// plus 1), and the items go to 100 (57 plus the 42-pixel head plus 1).
				if (obj.isButton()) {

					compDrawerPopup.item.setSelect(true);
					compButton.setVisible(true);
					compPropertiesHead.setLocation(0, 57);
					compPropertiesHead.setModel(obj);
					compPropertiesItems.setLocation(0, 100);
					showProperty(obj);
				} else {
					// Non-button models: head at 30 and items at 73 (30 plus 42 plus 1), the
					// positions refreshChildren gives when the strip is hidden.
					compDrawerPopup.item.setSelect(false);
					compButton.setVisible(false);
					compPropertiesHead.setLocation(0, 30);
					compPropertiesHead.setModel(obj);
					compPropertiesItems.setLocation(0, 73);
					showProperty(obj);
				}
			} else {
				// A null model that passed the selection check gets the plain layout with no
				// panels.
				compPropertiesHead.setModel(null);
				compDrawerPopup.item.setSelect(false);
				compButton.setVisible(false);
				compPropertiesHead.setLocation(0, 30);
				compPropertiesItems.setLocation(0, 73);
				dettachAll();
			}

			// Only after a change in the head's position are the head and scroll area resized
			// through refreshChildren.
			if (headY != compPropertiesHead.getLocation().y) {
				refreshChildren();
			}
			
		} else if (event.getPropertyName() == "redraw.figure") {

			// Keeps the geometry panels in step with the displayed model. Only a ModelHand also
			// updates the pivot in its rotation panel.
			if (model != null) {
				compPlacement.setComponent(model);
				compDimensions.setComponent(model);
				compRotate.setComponent(model);
				
				if (model.getClass() == ModelHand.class) {
					compRotateMovement.updatePivot(model);
				}
				
			}

		} else if (event.getPropertyName() == "FORCE_SET_PROPERTIES") {

			// Pushes placement and dimension values for the given model without checking that it
			// is the one displayed.
			ModelComponent obj = (ModelComponent) event.getOldValue();
			if (obj != null) {
				compPlacement.setComponent(obj);
				compDimensions.setComponent(obj);
			}

		} else if (event.getPropertyName() == "locked.changed") {

			// Locking the displayed model removes its panels. Unlocking shows nothing until the
			// next refresh.
			ModelComponent obj = (ModelComponent) event.getOldValue();
			boolean locked = (boolean) event.getNewValue();
			
			if ( locked && model != null && model.equals(obj) ) {
				dettachAll();
			}
			
		} else if (event.getPropertyName() == "project.closed") {
			
			dettachAll();
		}
	}
	
	/**
	 * Shows only the categories that every selected model's class offers. For example, ModelText
	 * with ModelImage intersects {DIMENTION, PLACEMENT, ROTATE, TEXT_DATA, TEXT_APPEARANCE} with
	 * {DIMENTION, PLACEMENT, ROTATE, APPEARANCE_3}, giving {DIMENTION, PLACEMENT, ROTATE}. The
	 * APPEARANCE fallback is then added. A class missing from modelPropertyMap yields null, which
	 * addAll and retainAll reject with a NullPointerException.
	 */
	private void showPropertyMultipleModel(List<ModelComponent> modelList) {
		flag = true;
        nextY = 0;
		
        boolean noModelGroup = true;
        SortedSet<PropertyCategory> commonPropCategory = new TreeSet<>();
		// The first model seeds the set, and each later model narrows it with retainAll.
		for (ModelComponent model: modelList) {
			if (model instanceof ModelGroup) {
				noModelGroup = false;
			}
			if (commonPropCategory.size() == 0) {
				commonPropCategory.addAll(modelPropertyMap.get(model.getClass().toString()));
				continue;
			}
			commonPropCategory.retainAll(modelPropertyMap.get(model.getClass().toString()));
		}
		
		// Fall back to the generic appearance section when no appearance category is shared and no group is selected.
		boolean isAppearanceExist = commonPropCategory.contains(PropertyCategory.APPEARANCE) ||
				commonPropCategory.contains(PropertyCategory.APPEARANCE_2) ||
				commonPropCategory.contains(PropertyCategory.APPEARANCE_3) ||
				commonPropCategory.contains(PropertyCategory.TEXT_APPEARANCE);
		// With the text and image example, no appearance category survives and no group is
		// selected, so the generic Appearance panel is added. Any selected group suppresses this
		// fallback.
		if (!isAppearanceExist && noModelGroup)
			commonPropCategory.add(PropertyCategory.APPEARANCE);
		
		// Iterates in declaration order, so panels stack as Dimensions, Placement, Rotate, then an
		// appearance panel. Categories with no branch here, such as TEXT_DATA or INDEX_SETTINGS,
		// are never shown for a multiple selection.
		for (PropertyCategory propCat: commonPropCategory) {			
			if (propCat == PropertyCategory.DIMENTION) {
				attachPropertiesComposite(compDimensions, modelList);
			}else if (propCat == PropertyCategory.PLACEMENT) {
				attachPropertiesComposite(compPlacement, modelList);
			} else if (propCat == PropertyCategory.ROTATE) {
				attachPropertiesComposite(compRotate, modelList);
			} else if (propCat == PropertyCategory.APPEARANCE_3) {
				attachPropertiesComposite(compAppearance3 , modelList);
			} else if (propCat == PropertyCategory.TEXT_APPEARANCE) {
				attachPropertiesComposite(compTextAppearance , modelList);
			} else if (propCat == PropertyCategory.APPEARANCE) {
				attachPropertiesComposite(compAppearance , modelList);
			}
		}
		
		if(!flag){
			return;
		}
		
		compPropertiesHead.setText("Common Properties");
		compPropertiesItems.setContentHeight(nextY);
		
        // Removing before adding keeps a model from holding this part twice when the same
        // selection is shown again. this.model is left unchanged; modelList records the selection.
        for (ModelComponent model : modelList){
            model.removePropertyChangeListener(this);
            model.addPropertyChangeListener(this);
        }
        
        this.modelList = modelList;
        flag = false;
		
	}
	/**
	 * Picks panels by the model's exact class, an ACTION tab on a button model, whether the parent
	 * is a group, and the root type. It then sets the head text and content height and moves the
	 * model listener to this model.
	 */
	private void showProperty(ModelComponent model) {

		flag = true;
        nextY = 0;
		
		// A null model returns before any panel is attached.
		if (model == null) {
			return;
		}

		// Uses an exact getClass() comparison, so a subclass of these models reaches the
		// unsupported branch.
		if (model.getClass() == ModelGroup.class) {
			
			if (!this.propertyModelGroup) {
				dettachAll();
			}
			
			// A button on the Action tab shows only the Action panel, with no geometry or
			// appearance panels.
			if (tabState == TabState.ACTION && model.isButton()){
				attachPropertiesComposite(compActionSetting, model);
			} else {
				// A child of a group gets no size or placement panels, only its type-specific
				// ones.
				if (!(model.getParent() instanceof ModelGroup)) {
					attachPropertiesComposite(compDimensions, model);
					attachPropertiesComposite(compPlacement, model);
				}
			}

			this.propertyModelGroup = true;
			
		} else if (model.getClass() == ModelBackground.class) {
			
			if (!this.propertyModelBacground) {
				dettachAll();
			}
			
			if (tabState == TabState.ACTION && model.isButton()){
				attachPropertiesComposite(compActionSetting, model);
			} else {
				if (!(model.getParent() instanceof ModelGroup)) {
					attachPropertiesComposite(compDimensions, model);
					attachPropertiesComposite(compPlacement, model);
					attachPropertiesComposite(compRotate, model);				
				}
				
				// An "ambient" root swaps the appearance panel for the ambient colour panel.
				if (Project.getCurrent().getModelRoot().type == "ambient") {
					attachPropertiesComposite(compAmbientColor, model);
				} else { 
					// Application background
					attachPropertiesComposite(compAppearance3, model);
				}
			}

			this.propertyModelBacground = true;

		} else if (model.getClass() == ModelIndex.class) {

			if (!this.propertyModelIndex) {
				dettachAll();
			}
			
			if (tabState == TabState.ACTION && model.isButton()){
				attachPropertiesComposite(compActionSetting, model);
			} else {
				if (!(model.getParent() instanceof ModelGroup)) {
					attachPropertiesComposite(compDimensions, model);
					attachPropertiesComposite(compPlacement, model);
				}
				
				attachPropertiesComposite(compositeIndexSetting, model);
				if (Project.getCurrent().getModelRoot().type == "ambient") {
					attachPropertiesComposite(compAmbientColor, model);
				} else {
					attachPropertiesComposite(compAppearance3, model);
				}
			}

			this.propertyModelIndex = true;

		} else if (model.getClass() == ModelHand.class) {

			if (!this.propertyModelHands) {
				dettachAll();
			}
			
			if (tabState == TabState.ACTION && model.isButton()){
				attachPropertiesComposite(compActionSetting, model);
			} else {
				if (!(model.getParent() instanceof ModelGroup)) {
					attachPropertiesComposite(compDimensions, model);
					attachPropertiesComposite(compPlacement, model);
					attachPropertiesComposite(compRotate, model);
				}
				
				attachPropertiesComposite(compRotateMovement, model);
								
				if (Project.getCurrent().getModelRoot().type == "ambient") {
					attachPropertiesComposite(compAmbientColor, model);
				} else {
					attachPropertiesComposite(compAppearance3, model);
				}
			}

			this.propertyModelHands = true;

		} else if (model.getClass() == ModelDigitalclock.class) {
			
			if (!this.propertyModelDigitalClock) {
				dettachAll();
			}
			
			if (tabState == TabState.ACTION && model.isButton()){
				attachPropertiesComposite(compActionSetting, model);
			} else {
				if (!(model.getParent() instanceof ModelGroup)) {
					attachPropertiesComposite(compDimensions, model);
					attachPropertiesComposite(compPlacement, model);
					attachPropertiesComposite(compRotate, model);
				}
				
				attachPropertiesComposite(compDigitalclockType, model);
				if (Project.getCurrent().getModelRoot().type == "ambient") {
					attachPropertiesComposite(compAmbientColorAppearance, model);
				} else {
					attachPropertiesComposite(compTextAppearance, model);
				}
				
				// The gyro panel appears only for ungrouped models under a "normal" root.
				if (!( model.getParent() instanceof ModelGroup ) && Project.getCurrent().getModelRoot().type == "normal" ) {
					attachPropertiesComposite(compGyro, model);
				}
				
			}

			this.propertyModelDigitalClock = true;

		} else if (model.getClass() == ModelText.class) {
						
			if (!this.propertyModelText) {
				dettachAll();
			}
			
			if (tabState == TabState.ACTION && model.isButton()){
				attachPropertiesComposite(compActionSetting, model);
			} else {
				if (!(model.getParent() instanceof ModelGroup)) {
					attachPropertiesComposite(compDimensions, model);
					attachPropertiesComposite(compPlacement, model);
					attachPropertiesComposite(compRotate, model);
				}
				
				attachPropertiesComposite(compTextData, model);
				// Icon-type text shows the generic Appearance panel instead of a text appearance
				// panel.
				if (((ModelText)model).getDisplayType() != null && ((ModelText)model).getDisplayType().equals("Icon")) {
					// When a text model was already shown, the same-type flag skips dettachAll.
					// Both text appearance panels must therefore be hidden here, or they would
					// stay visible beside Appearance.
					compAmbientColorAppearance.setVisible(false);
					compTextAppearance.setVisible(false);
					attachPropertiesComposite(compAppearance, model);
				} else {
					// This is the reverse case: hides Appearance that may remain from an Icon-type
					// text shown before.
					compAppearance.setVisible(false);
					if (Project.getCurrent().getModelRoot().type == "ambient") {
						attachPropertiesComposite(compAmbientColorAppearance, model);
					} else {
						attachPropertiesComposite(compTextAppearance, model);
					}
				}
				
				if (!( model.getParent() instanceof ModelGroup ) && Project.getCurrent().getModelRoot().type == "normal" ) {
					attachPropertiesComposite(compGyro, model);
				}
			}

			this.propertyModelText = true;

		} else if (model.getClass() == ModelImage.class) {

			if (!this.propertyModelImage) {
				dettachAll();
			}
			
			if ( tabState == TabState.ACTION && model.isButton() ) {
				attachPropertiesComposite(compActionSetting, model);
			} else {
				if (!(model.getParent() instanceof ModelGroup)) {
					attachPropertiesComposite(compDimensions, model);
					attachPropertiesComposite(compPlacement, model);
					attachPropertiesComposite(compRotate, model);
				}								
				
				if (Project.getCurrent().getModelRoot().type == "ambient") {
					attachPropertiesComposite(compAmbientColor, model);
				} else {
					attachPropertiesComposite(compAppearance3, model);
				}
				
				if (!( model.getParent() instanceof ModelGroup ) && Project.getCurrent().getModelRoot().type == "normal" ) {
					attachPropertiesComposite(compGyro, model);
				}				
			}

			this.propertyModelImage = true;

		} else if (model.getClass() == ModelComponent.class) {
			
			// The base component class always gets these three panels, whatever its parent or the
			// active tab.
			if (!this.propertyModelComponent) {
				dettachAll();
			}
			
			attachPropertiesComposite(compDimensions, model);
			attachPropertiesComposite(compPlacement, model);
			attachPropertiesComposite(compAppearance, model);

			this.propertyModelComponent = true;
			
		} else if (model.getClass() == ModelAnimation.class) {

			if (!this.propertyModelAnimation) {
				dettachAll();
			}
			
			if (!(model.getParent() instanceof ModelGroup)) {
				attachPropertiesComposite(compDimensions, model);
				attachPropertiesComposite(compPlacement, model);
			}
			
			attachPropertiesComposite(compAppearance, model);

			this.propertyModelAnimation = true;

		} else if (model.getClass() == ModelComplication.class) {

			if (!this.propertyModelComplication) {
				dettachAll();
			}
			
			if (!(model.getParent() instanceof ModelGroup)) {
				attachPropertiesComposite(compDimensions, model);
				attachPropertiesComposite(compPlacement, model);
			}
			
			attachPropertiesComposite(compAppearance, model);

			this.propertyModelComplication = true;

		} else if (model.getClass() == ModelMedia.class) {

			if (!this.propertyModelMedia) {
				dettachAll();
			}
			
			if (!(model.getParent() instanceof ModelGroup)) {
				attachPropertiesComposite(compDimensions, model);
				attachPropertiesComposite(compPlacement, model);
			}

			this.propertyModelMedia = true;

		} else {
			// Nothing is attached, but the head text and listener are still set below.
			System.out.println("showProperty : not supported type");
		}

		if(!flag){
			return;
		}
		compPropertiesHead.setText(model.getId());
		compPropertiesItems.setContentHeight(nextY);
		
		// Removing first prevents a duplicate registration when the same model is shown again. The
		// previous model stops notifying this part before the new one is recorded and registered.
		model.removePropertyChangeListener(this);
		if (this.model != null)
			this.model.removePropertyChangeListener(this);
		this.model = model;
		model.addPropertyChangeListener(this);
		
		flag = false;
	}

	/**
	 * Returns the part to its empty state. It is also the reset that showProperty relies on when
	 * the model type changes.
	 */
	private void dettachAll() {

		if (this.model != null)
			this.model.removePropertyChangeListener(this);
		this.model = null;
		
		this.propertyModelGroup = false;
		this.propertyModelImage = false;
		this.propertyModelBacground = false;
		this.propertyModelIndex = false;
		this.propertyModelHands = false;
		this.propertyModelDigitalClock = false;
		this.propertyModelText = false;
		this.propertyModelComponent = false;
		this.propertyModelAnimation = false;
		this.propertyModelComplication = false;
		this.propertyModelMedia = false;

		// hide all
		compDimensions.setVisible(false);
		compPlacement.setVisible(false);
		compRotate.setVisible(false);
		compRotateMovement.setVisible(false);
		compDigitalclockType.setVisible(false);
		compTextData.setVisible(false);
		compTextAppearance.setVisible(false);
		compAppearance.setVisible(false);
		compAppearance2.setVisible(false);
		compAppearance3.setVisible(false);
		compositeIndexSetting.setVisible(false);
		compImageData.setVisible(false);
		compActionSetting.setVisible(false);
		compAmbientColor.setVisible(false);
		compAmbientColorAppearance.setVisible(false);
		compGyro.setVisible(false);
		
		compPropertiesHead.setText("");
		// Zero content height also keeps the drawer button from opening the popup.
		compPropertiesItems.setContentHeight(0);
	}

	/**
	 * Shows a panel, gives it the model, and, during a show pass, stacks it at nextY. For example,
	 * two panels with hidden bodies land at y 0 and 29, leaving nextY at 58.
	 */
	private void attachPropertiesComposite(PropertiesSubPart composite, ModelComponent obj) {
		composite.setVisible(true);
		composite.setComponent(obj);
        
		// Outside a show pass the panel is only refreshed and keeps its position.
		if(!flag){
			return;
		}
		composite.setLocation(0, nextY);
        if(composite.showBody){
            nextY += composite.HEIGHT;
        }else{
            // 28 pixels is the space taken when the panel's body is hidden.
            nextY += 28;
        }

        // One-pixel gap between stacked panels, which lets the content background show as a
        // separator.
        nextY += 1;
	}
	
	/**
	 * Multiple-selection version: identical stacking, but every selected model is passed through
	 * setComponents.
	 */
	private void attachPropertiesComposite(PropertiesSubPart composite, List<ModelComponent> modelList) {
		System.out.println("PropertiesPart - attachPropertiesComposite");
		composite.setVisible(true);
        composite.setComponents(modelList);
        
        if(!flag){
			return;
		}
        
        composite.setLocation(0, nextY);
        if(composite.showBody){
            nextY += composite.HEIGHT;
        }else{
            nextY += 28;
        }

        nextY += 1;
	}
	
	/**
	 * Lays out from the 30-pixel header down. Without the strip, the head goes to 30 and the items
	 * to 73. With the strip, y becomes 30 + 26 + 1 = 57 for the head, and the items go to 100.
	 */
	@Override
	protected void refreshChildren() {

		int y = 30;

		if (compButton.isVisible()) {
			y += compButton.getBounds().height + 1;
		}
		
		compPropertiesHead.setBounds(0, y, 250, 42);
		y += 42;
		
		// The scroll area fills the rest of the part's height below the head, less the one-pixel
		// gap.
		compPropertiesItems.setBounds(0, y + 1, 250, this.height - y - 1);
	}


}
