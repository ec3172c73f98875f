/*
 * Drives automated UI tests from one shared instance that holds named SWT controls, popups,
 * dialogs and menus, and turns those names into screen points for test steps to click. Each lookup
 * runs on the display thread through syncExec, writes its answer into the shared field pt, and
 * passes any failure back in an AtomicReference that is rethrown as ExecutionException on the
 * calling thread. checkpoint and waitCheckpoint pair the test thread with UI events through a
 * semaphore that init leaves with zero permits, so init must run first. The same object also
 * records input events, checks assertions, runs a random-click monkey, and writes reports and
 * screenshots.
 */
package com.samsung.gwd.test;

import com.samsung.gwd.Application;
import com.samsung.gwd.Config;
import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.editparts.DigitalclockEditPart;
import com.samsung.gwd.gef.editparts.ImageEditPart;
import com.samsung.gwd.gef.editparts.RootEditPart;
import com.samsung.gwd.gef.figures.FigureComponent;
import com.samsung.gwd.gef.figures.FigureText;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.ui.GraphicalViewer;
import com.samsung.gwd.ui.ListViewer;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.condition.ConditionPartBody;
import com.samsung.gwd.ui.condition.layer.LayerItem;
import com.samsung.gwd.ui.condition.layer.Layers;
import com.samsung.gwd.ui.customcontrols.ShadowPopupComposite;
import com.samsung.gwd.ui.customcontrols.TextInput03;
import com.samsung.gwd.ui.customcontrols.WCombo;
import com.samsung.gwd.ui.customcontrols.WStyledText;
import com.samsung.gwd.ui.dialog.certification.CertificationPopupButton;
import com.samsung.gwd.ui.dialog.certification.CertificationText;
import com.samsung.gwd.ui.dialog.newproject.ProjectNavigator;
import com.samsung.gwd.ui.popup.PopupButton;
import com.samsung.gwd.ui.toolbar.AmbientToggle;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.Util;

import java.awt.AWTException;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * Implements PropertyChangeListener only to learn which test case is running; see propertyChange.
 */
public class TestBot implements PropertyChangeListener {

	// ------------------------------------------------------------------------
	// checkpoint
	public static final String CHECKPOINT_NEW_PROJECT_OPEN = "checkpoint.new.project.open";
	/**
	 * Checkpoint names are matched with equals: checkpoint releases a waiting test thread when its
	 * argument equals the name given to waitCheckpoint, and otherwise queues the name in
	 * checkpointList.
	 */
	public static final String CHECKPOINT_BUILD_OPEN = "checkpoint.build.open";
	public static final String CHECKPOINT_BUILD_CLOSE = "checkpoint.build.close";
	public static final String CHECKPOINT_PROGRESS_POPUP_CLOSE = "checkpoint.progress.popup.close";
	public static final String CHECKPOINT_POPUP_OPEN = "checkpoint.popup.open";
	public static final String CHECKPOINT_TOOLBAR_AMBIENT_TOGGLE_SUB_POPUP_OPEN = "checkpoint.toolbar.ambient.toggle.sub.popup.open";
	public static final String CHECKPOINT_PROJECT_CLOSED = "checkpoint.project.closed";
	public static final String CHECKPOINT_DIALOG_OPEN = "checkpoint.dialog.open";

	// ------------------------------------------------------------------------
	// control
	public static final String CONTROL_MENU_FILE = "control.menu.file";
	/**
	 * CONTROL_ keys name entries in map, which addControl fills and the getLocation overloads,
	 * focus, clear and getControl read; a key that was never registered makes the location lookups
	 * throw ExecutionException.
	 */
	public static final String CONTROL_MENU_FILE_NEW_PROJECT = "control.menu.file.new.project";
	public static final String CONTROL_MENU_FILE_OPEN_PROJECT = "control.menu.file.open.project";
	public static final String CONTROL_MENU_FILE_ENCRYPT_PROJECT = "control.menu.file.encrypt.project";
	public static final String CONTROL_MENU_FILE_RECENT = "control.menu.file.recent";
	public static final String CONTROL_MENU_EDIT = "control.menu.edit";
	public static final String CONTROL_MENU_EDIT_UNDO = "control.menu.edit.undo";
	public static final String CONTROL_MENU_EDIT_REDO = "control.menu.edit.redo";
	public static final String CONTROL_MENU_EDIT_PREFERENCES = "control.menu.edit.preferences";
	public static final String CONTROL_MENU_PROJECT = "control.menu.project";
	public static final String CONTROL_MENU_PROJECT_IAP = "control.menu.project.iap";
	public static final String CONTROL_PREFERENCES_GENERAL_TAB = "control.preferences.general.tab";
	public static final String CONTROL_EDITOR_FILTER = "control.editor.filter";
	public static final String CONTROL_EDITOR_SHORTCUT = "control.editor.shortcut";
	public static final String CONTROL_ANIMATION_EDITOR = "control.animation.editor";
	public static final String CONTROL_ANIMATION_EDITOR_SHORTCUT = "control.animation.editor.shortcut";
	public static final String CONTROL_ANIMATION_EDITOR_IMPORT_IMAGE_BUTTON = "control.animation.editor.import.image.button";

	// control - new project
	public static final String CONTROL_NEW_PROJECT_NEW = "control.new.project.new";
	public static final String CONTROL_NEW_PROJECT_MY_PROJECT = "control.new.project.my.project";
	public static final String CONTROL_NEW_PROJECT_SHOP = "control.new.project.shop";
	public static final String CONTROL_NEW_PROJECT_OK = "control.new.project.ok";
	public static final String CONTROL_NEW_PROJECT_CANCEL = "control.new.project.cancel";
	public static final String CONTROL_NEW_PROJECT_FIT2 = "control.new.project.fit2";
	public static final String CONTROL_NEW_PROJECT_RECT = "control.new.project.rect";
	public static final String CONTROL_NEW_PROJECT_NAME = "control.new.project.name";
	public static final String CONTROL_NEW_PROJECT_FILTER_COMBO = "control.new.project.filter.combo";

	// control - palette
	public static final String CONTROL_COMPONENTS_BACKGROUND = "control.components.background";
	public static final String CONTROL_COMPONENTS_INDEX = "control.components.index";
	public static final String CONTROL_COMPONENTS_HAND = "control.components.hand";
	public static final String CONTROL_COMPONENTS_DIGITAL_CLOCK = "control.components.digitalclock";
	public static final String CONTROL_COMPONENTS_IMAGE = "control.components.image";
	public static final String CONTROL_COMPONENTS_TEXT = "control.components.text";
	public static final String CONTROL_COMPONENTS_ANIMATION = "control.components.animation";
	public static final String CONTROL_COMPONENTS_COMPLICATIONS = "control.components.complications";

	public static final String CONTROL_COMPONENTS_ANIMATION_POPUP = "control.components.animation.popup";
	public static final String CONTROL_COMPONENTS_BACKGROUND_POPUP = "control.components.background.popup";
	public static final String CONTROL_COMPONENTS_INDEX_POPUP = "control.components.index.popup";
	public static final String CONTROL_COMPONENTS_HAND_POPUP = "control.components.hand.popup";
	public static final String CONTROL_COMPONENTS_TEXT_POPUP = "control.components.text.popup";
	public static final String CONTROL_COMPONENTS_COMPLICATIONS_POPUP = "control.components.complications.popup";
	public static final String CONTROL_COMPONENTS_COMPLICATIONS_SECOND_POPUP = "control.components.complications.second.popup";

	// control - toolbar
	public static final String CONTROL_TOOLBAR_ALIGN_CENTER = "control.toolbar.align.center";
	public static final String CONTROL_TOOLBAR_BRING_FORWARD = "control.toolbar.bring.forward";
	public static final String CONTROL_TOOLBAR_SEND_BACKWARD = "control.toolbar.send.backrward";
	public static final String CONTROL_TOOLBAR_BRING_TO_FRONT = "control.toolbar.bring.to.front";
	public static final String CONTROL_TOOLBAR_SEND_TO_BACK = "control.toolbar.send.to.back";
	public static final String CONTROL_TOOLBAR_RUN = "control.toolbar.run";
	public static final String CONTROL_TOOLBAR_RUN_ON_DEVICE = "control.toolbar.run.on.device";
	public static final String CONTROL_TOOLBAR_BUILD = "control.toolbar.build";
	public static final String CONTROL_TOOLBAR_AMBIENT = "control.toolbar.ambient";
	public static final String CONTROL_TOOLBAR_AMBIENT_SUB_HIGH_COLOR_CHECKBOX = "control.toolbar.ambient.sub.high.color.checkbox";
	public static final String CONTROL_TOOLBAR_AMBIENT_SUB_LOW_BIT_COLOR_CHECKBOX = "control.toolbar.ambient.sub.low.bit.color.checkbox";
	public static final String CONTROL_TOOLBAR_AMBIENT_SUB_GENERATE_BUTTON = "control.toolbar.ambient.sub.generate.button";
	public static final String CONTROL_TOOLBAR_AMBIENT_SUB_REMOVE_BUTTON = "control.toolbar.ambient.sub.remove.button";
	public static final String CONTROL_TOOLBAR_AMBIENT_TOGGLE = "control.toolbar.ambient.toggle";
	public static final String CONTROL_TOOLBAR_AMBIENT_TOGGLE_SUB_LOW_BIT_COLOR = "control.toolbar.ambient.toggle.sub.low.bit.color";
	public static final String CONTROL_TOOLBAR_AMBIENT_TOGGLE_SUB_HIGH_COLOR = "control.toolbar.ambient.toggle.sub.high.color";

	// control - run
	public static final String CONTROL_RUN_CLOSE = "control.run.close";

	// control - build
	public static final String CONTROL_BUILD_PACKAGE_NAME_TEXT = "control.build.package.name.text";
	public static final String CONTROL_BUILD_VERSION_TEXT = "control.build.version.text";
	public static final String CONTROL_BUILD_PASSWORD = "control.build.password";
	public static final String CONTROL_BUILD_BUILD = "control.build.build";
	public static final String CONTROL_BUILD_CANCEL_BUTTON = "control.build.cancel.button";
	public static final String CONTROL_BUILD_RESET_BUTTON = "control.build.reset.button";
	public static final String CONTROL_BUILD_LOCALIZATION_CHECKBOX = "control.build.localization.checkbox";

	// control - preview
	public static final String CONTROL_PREVIEW_AMBIENT = "control.preview.ambient";
	public static final String CONTROL_PREVIEW_AMBIENT_SUB_LOW_BIT_COLOR = "control.preview.ambient.sub.low.bit.color";
	public static final String CONTROL_PREVIEW_AMBIENT_SUB_NORMAL = "control.preview.ambient.sub.normal";

	// control - property
	public static final String CONTROL_PROPERTY = "control.property";
	public static final String CONTROL_PROPERTY_HEAD_ID = "control.property.head.id";
	public static final String CONTROL_PROPERTY_DRAWER_BUTTON = "control.property.drawer.button";
	public static final String CONTROL_PROPERTY_SET_AS_ACTION_BUTTON = "control.property.set.as.action.button";
	public static final String CONTROL_PROPERTY_ACTION_TAB = "control.property.action.tab";
	public static final String CONTROL_PROPERTY_NORMAL_TAB = "control.property.normal.tab";
	public static final String CONTROL_PROPERTY_INTERACTION_COMBO = "control.property.interaction.combo";
	public static final String CONTROL_PROPERTY_ACTION_COMBO = "control.property.action.combo";
	public static final String CONTROL_PROPERTY_ACTION_OPEN_APP_COMBO = "control.property.action.open.app.combo";

	public static final String CONTROL_PROPERTY_ACTION_CHANGE_IMAGE_ITEM_0 = "control.property.action.change.image.item.0";
	public static final String CONTROL_PROPERTY_ACTION_OPEN_APP_CUSTOM_ID_TEXT = "control.property.action.open.app.custom.id.text";
	public static final String CONTROL_PROPERTY_PLACEMENT_X_TEXT = "control.property.placement.x.text";
	public static final String CONTROL_PROPERTY_PLACEMENT_Y_TEXT = "control.property.placement.y.text";
	public static final String CONTROL_PROPERTY_DIMENSION_WIDTH = "control.property.dimension.width";
	public static final String CONTROL_PROPERTY_DIMENSION_HEIGHT = "control.property.dimension.height";
	public static final String CONTROL_PROPERTY_ROTATE_ANGLE_TEXT = "control.property.rotate.angle.text";
	public static final String CONTROL_PROPERTY_OPACITY_TEXT = "control.property.opacity.text";
	public static final String CONTROL_PROPERTY_INDEX_TYPE = "control.property.index.type";
	public static final String CONTROL_PROPERTY_ROTATE_SYNC_WITH = "control.property.rotate.sync.with";
	public static final String CONTROL_PROPERTY_ROTATE_TIMEZONE = "control.property.rotate.timezone";
	public static final String CONTROL_PROPERTY_FONT_NAME = "control.property.font.name";
	public static final String CONTROL_PROPERTY_TRUETYPE_FONT = "control.property.truetype.font";
	public static final String CONTROL_PROPERTY_BITMAP_FONT = "control.property.bitmap.font";
	public static final String CONTROL_PROPERTY_BITMAP_FONT_SETTING = "control.property.bitmap.font.setting";
	public static final String CONTROL_PROPERTY_BITMAP_FONT_DIALOG_DIGIT_LIST = "control.property.bitmap.font.dialog.digit.list";
	public static final String CONTROL_PROPERTY_BITMAP_FONT_DIALOG_SYMBOL_TAB = "control.property.bitmap.font.dialog.symbol.tab";
	public static final String CONTROL_PROPERTY_BITMAP_FONT_DIALOG_SYMBOL_LIST = "control.property.bitmap.font.dialog.symbol.list";
	public static final String CONTROL_PROPERTY_BITMAP_FONT_DIALOG_CUSTOM_TAB = "control.property.bitmap.font.dialog.custom.tab";
	public static final String CONTROL_PROPERTY_BITMAP_FONT_DIALOG_CUSTOM_LIST = "control.property.bitmap.font.dialog.custom.list";
	public static final String CONTROL_PROPERTY_BITMAP_FONT_DIALOG_CUSTOM_ADD_STRING_BUTTON = "control.property.bitmap.font.dialog.custom.add.string.button";
	public static final String CONTROL_PROPERTY_BITMAP_FONT_DIALOG_OK = "control.property.bitmap.font.dialog.ok";
	public static final String CONTROL_PROPERTY_ADJUST_COLOR_BUTTON = "control.property.adjust.color.button";
	public static final String CONTROL_PROPERTY_ADJUST_COLOR_HUE_TEXT = "control.property.adjust.color.hue.text";
	public static final String CONTROL_PROPERTY_ADJUST_COLOR_SATURATION_TEXT = "control.property.adjust.color.saturation.text";
	public static final String CONTROL_PROPERTY_ADJUST_COLOR_BRIGHTNESS_TEXT = "control.property.adjust.color.brightness.text";
	public static final String CONTROL_PROPERTY_AMBIENT_COLOR_BLUE = "control.property.ambient.color.blue";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT = "control.property.gyro.effect";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_ENABLE_BUTTON = "control.property.gyro.effect.enable.button";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_XY_TAB = "control.property.gyro.effect.xy.tab";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_DIMENSION_START_Y_TEXT = "control.property.gyro.effect.dimension.start.y.text";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_DIMENSION_END_Y_TEXT = "control.property.gyro.effect.dimension.end.y.text";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_POSITION_START_X_TEXT = "control.property.gyro.effect.position.start.x.text";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_POSITION_END_X_TEXT = "control.property.gyro.effect.position.end.x.text";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_POSITION_START_Y_TEXT = "control.property.gyro.effect.position.start.y.text";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_POSITION_END_Y_TEXT = "control.property.gyro.effect.position.end.y.text";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_ROTATE_START_TEXT = "control.property.gyro.effect.rotate.start.text";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_ROTATE_END_TEXT = "control.property.gyro.effect.rotate.end.text";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_OPACITY_END_TEXT = "control.property.gyro.effect.opacity.end.text";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_X_TAB = "control.property.gyro.effect.x.tab";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_X_DIMENSION_START_X_TEXT = "control.property.gyro.effect.x.dimension.start.x.text";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_X_DIMENSION_START_Y_TEXT = "control.property.gyro.effect.x.dimension.start.y.text";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_X_POSITION_START_X_TEXT = "control.property.gyro.effect.x.position.start.x.text";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_X_POSITION_END_X_TEXT = "control.property.gyro.effect.x.position.end.x.text";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_X_POSITION_START_Y_TEXT = "control.property.gyro.effect.x.position.start.y.text";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_X_POSITION_END_Y_TEXT = "control.property.gyro.effect.x.position.end.y.text";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_X_ROTATE_START_TEXT = "control.property.gyro.effect.x.rotate.start.text";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_X_ROTATE_END_TEXT = "control.property.gyro.effect.x.rotate.end.text";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_X_OPACITY_END_TEXT = "control.property.gyro.effect.x.opacity.end.text";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_Y_TAB = "control.property.gyro.effect.y.tab";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_Y_DIMENSION_START_Y_TEXT = "control.property.gyro.effect.y.dimension.start.y.text";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_Y_POSITION_START_X_TEXT = "control.property.gyro.effect.y.position.start.x.text";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_Y_POSITION_END_X_TEXT = "control.property.gyro.effect.y.position.end.x.text";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_Y_POSITION_START_Y_TEXT = "control.property.gyro.effect.y.position.start.y.text";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_Y_POSITION_END_Y_TEXT = "control.property.gyro.effect.y.position.end.y.text";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_Y_ROTATE_START_TEXT = "control.property.gyro.effect.y.rotate.start.text";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_Y_ROTATE_END_TEXT = "control.property.gyro.effect.y.rotate.end.text";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_Y_OPACITY_START_TEXT = "control.property.gyro.effect.y.opacity.start.text";
	public static final String CONTROL_PROPERTY_GYRO_EFFECT_Y_OPACITY_END_TEXT = "control.property.gyro.effect.y.opacity.end.text";

	// digitalclock
	public static final String CONTROL_PROPERTY_DIGITALCLOCK_TYPE_ICU_COMBO = "control.property.digitalclock.type.icu.combo";
	public static final String CONTROL_PROPERTY_DIGITALCLOCK_TYPE_LANGUAGE_COMBO = "control.property.digitalclock.type.language.combo";
	public static final String CONTROL_PROPERTY_DIGITALCLOCK_TYPE_LANGUAGE_BUTTON = "control.property.digitalclock.type.language.button";
	public static final String CONTROL_PROPERTY_DIGITALCLOCK_TYPE_LANGUAGE_DIALOG_LIST = "control.property.digitalclock.type.language.dialog.list";
	public static final String CONTROL_PROPERTY_DIGITALCLOCK_TYPE_LANGUAGE_DIALOG_OK_BUTTON = "control.property.digitalclock.type.language.dialog.ok.button";
	public static final String CONTROL_PROPERTY_DIGITALCLOCK_TYPE_LANGUAGE_DIALOG_SELECT_ALL_BUTTON = "control.property.digitalclock.type.language.dialog.select.all.button";
	public static final String CONTROL_PROPERTY_DIGITALCLOCK_TYPE_TIMEZONE_COMBO = "control.property.digitalclock.type.timezone.combo";

	public static final String CONTROL_PROPERTY_ICU_MORE_HEADER = "control.property.icu.more.header";

	public static final String CONTROL_PROPERTY_TEXT_DATA_SYNC_WITH_COMBO = "control.property.text.data.sync.with.combo";
	public static final String CONTROL_PROPERTY_TEXT_DATA_UPDATE_TIME_TYPE_COMBO = "control.property.text.data.update.time.type.combo";
	public static final String CONTROL_PROPERTY_TEXT_DATA_DISPLAY_TYPE_COMBO = "control.property.text.data.display.type.combo";
	public static final String CONTROL_PROPERTY_TEXT_DATA_LEFT_PADS_COMBO = "control.property.text.data.left.pads.combo";
	public static final String CONTROL_PROPERTY_TEXT_DATA_PRECISION_COMBO = "control.property.text.data.precision.combo";

	// resource
	public static final String CONTROL_RESOURCE_SEARCH_BAR = "control.resource.search.bar";
	public static final String CONTROL_RESOURCE_SEARCH_TEXT = "control.resource.search.text";
	public static final String CONTROL_RESOURCE_SORT_TYPE = "control.resource.sort.type";
	public static final String CONTROL_RESOURCE_LIST = "control.resource.list";
	public static final String CONTROL_RESOURCE_ADD_BUTTON = "control.resource.add.button";
	public static final String CONTROL_RESOURCE_DELETE_BUTTON = "control.resource.delete.button";
	public static final String CONTROL_RESOURCE_ADD_FOLDER_BUTTON = "control.resource.add.folder.button";
	public static final String CONTROL_RESOURCE_LIST_SHORTCUT = "control.resource.list.shortcut";
	public static final String CONTROL_RESOURCE_LIST_SHORTCUT_SECOND = "control.resource.list.shortcut.second";

	// condition
	public static final String CONTROL_CONDITION_HEADER_FRAMES = "control.condition.header.frames";
	public static final String CONTROL_CONDITION_BODY_FRAMES = "control.condition.body.frames";
	public static final String CONTROL_CONDITION_FOOTER_FRAMES = "control.condition.footer.frames";
	public static final String CONTROL_CONDITION_BODY_FRAMES_SHORTCUT = "control.condition.body.frames.shortcut";
	public static final String CONTROL_CONDITION_BODY_LAYERS = "control.condition.body.layers";
	public static final String CONTROL_CONDITION_LAYER_SHORTCUT = "control.condition.layer.shortcut";
	public static final String CONTROL_CONDITION_TABS_TIMELINE = "control.condition.tabs.timeline";
	public static final String CONTROL_CONDITION_TABS_PLUS_BUTTON = "control.condition.tabs.plus.button";
	public static final String CONTROL_CONDITION_TABS_PALETTE = "control.condition.tabs.palette";

	// import image
	public static final String CONTROL_IMPORT_IMAGE_DIALOG = "control.import.image.dialog";
	public static final String CONTROL_IMPORT_IMAGE_DIALOG_OK = "control.import.image.dialog.ok";
	public static final String CONTROL_IMPORT_IMAGE_DIALOG_CANCEL_BUTTON = "control.import.image.dialog.cancel.button";

	public static final String CONTROL_PASSWORD_CURRENT_TEXT = "control.password.current.text";
	public static final String CONTROL_PASSWORD_CONFIRM_TEXT = "control.password.confirm.text";
	public static final String CONTROL_PASSWORD_BUTTON_OK = "control.password.button.ok";
	public static final String CONTROL_PASSWORD_BUTTON_CANCEL = "control.password.button.cancel";
	public static final String POPUP_INPUT_PASSWORD = "popup.input.password";

	public static final String CONTROL_DIALOG_IAP_ENABLE_CHECKBOX = "control.dialog.iap.enable.checkbox";
	public static final String CONTROL_DIALOG_IAP_DAYS_TEXT = "control.dialog.iap.days.text";
	public static final String CONTROL_DIALOG_IAP_ITEM_ID_TEXT = "control.dialog.iap.item.id.text";
	public static final String CONTROL_DIALOG_IAP_OK_BUTTON = "control.dialog.iap.ok.button";

	public static final String CONTROL_DIALOG_OVERWRITE_OK_BUTTON = "control.dialog.overwrite.ok.button";
	// ------------------------------------------------------------------------
	// model
	public static final String MODEL_TOP_MOST = "model.top.most";
	/**
	 * These strings are test-step arguments; equals checks MODEL_TOP_MOST for TYPE_MODEL and
	 * compares the id of the last child of the model root.
	 */
	public static final String MODEL_TOP_SECOND = "model.top.second";

	// model location
	public static final String MODEL_ROTATE_HANDLE = "model.rotate.handle";
	public static final String MODEL_BOTTOM_RIGHT = "model.bottom.right";

	// ------------------------------------------------------------------------
	// location type
	public static final int MODEL_TYPE_TOP_MOST = 0;
	/**
	 * Selector for getModelLocation(int, int): 0 picks the last child of the model root and 1 the
	 * child before it; any other value makes that method return null.
	 */
	public static final int MODEL_TYPE_TOP_SECOND = 1;

	// location
	public static final int MODEL_CENTER = 0;
	/**
	 * Anchor inside the chosen model's rectangle for getModelLocation: 0 is the center, 1 a point
	 * 20 pixels above the top edge at the horizontal center, 2 the bottom-right corner; other
	 * values give null.
	 */
	public static final int MODEL_LOCATION_ROTATE_HANDLE = 1;
	public static final int MODEL_LOCATION_BOTTOM_RIGHT = 2;

	// ------------------------------------------------------------------------
	// editpart
	public static final String EDITPART_PREVIEW_TOP_MOST = "preview.top.most";

	// ------------------------------------------------------------------------
	Semaphore sem;
	/**
	 * sem starts with one permit and init takes it, so tryAcquire in waitCheckpoint blocks until
	 * checkpoint releases it; waitingCheckpoint holds the name being waited for and decides
	 * whether an arriving checkpoint releases the permit or is queued.
	 */
	String waitingCheckpoint;
	/**
	 * pt and ctl are shared between the calling thread and the syncExec runnables: each lookup
	 * stores its control in ctl, the runnable writes its answer into pt, and the caller returns pt
	 * after syncExec has finished. Every lookup overwrites both fields.
	 */
	Point pt;
	Control ctl;
	PopupInterface popup;
	Dialog dialog;
	/**
	 * Screen offset of the preview's design area, recomputed on every getModelLocation call; see
	 * there for the formula.
	 */
	int viewerOffsetX = 0;
	int viewerOffsetY = 0;
	/**
	 * When true, waitCheckpoint sleeps one more second after each checkpoint it receives.
	 */
	boolean demo = false;
	int loop;
	/**
	 * While isPlaying is false, checkpoint ignores every call, so checkpoints that fire before
	 * play are neither queued nor able to release a waiter.
	 */
	private boolean isPlaying;
	private boolean isRecording;
	private boolean isPaused;
	private boolean isCItest;
	/**
	 * Time of the previous recorded event in milliseconds; record sizes the wait step placed
	 * before each event from it.
	 */
	private long lastEventTime;
	private boolean isMonkeyPlaying;
	/**
	 * Created by startMonkey and cancelled by stop; a cancelled java.util.Timer cannot schedule
	 * again, which is why startMonkey makes a new one each time.
	 */
	private Timer monkeyTimer;

	Shell shell;

	TestInjector injector;
	TestCaseItem currentTc;
	/**
	 * One registry per kind of UI element: map for plain controls, mapOldPopup and mapNewPopup for
	 * the two popup kinds that isPopupExist checks, mapOsDialog for SWT dialogs, mapDialog for the
	 * application's own dialog class, and mapMenu for menus. Registering a name again replaces the
	 * earlier entry.
	 */
	HashMap<String, Control> map = new HashMap<String, Control>();
	HashMap<String, Control> mapOldPopup = new HashMap<String, Control>();
	HashMap<String, PopupInterface> mapNewPopup = new HashMap<String, PopupInterface>();
	HashMap<String, Dialog> mapOsDialog = new HashMap<String, Dialog>();
	HashMap<String, Menu> mapMenu = new HashMap<String, Menu>();
	HashMap<String, com.samsung.gwd.ui.dialog.Dialog> mapDialog = new HashMap<String, com.samsung.gwd.ui.dialog.Dialog>();
	/**
	 * Checkpoints that arrived while nothing waited for them; waitCheckpoint consumes one matching
	 * entry instead of blocking. Duplicates are kept, and remove takes out only the first match.
	 */
	List<String> checkpointList = new ArrayList<String>();
	/**
	 * Shared instance; focus reaches the injector through it, and init must be called on it before
	 * any checkpoint can be awaited.
	 */
	public static final TestBot INSTANCE = new TestBot();
	TestCaseItem tcItem;

	/**
	 * Root of the test case tree; startRecording searches it for a free name and generateReport
	 * walks its items.
	 */
	TestCaseRoot rootTc = new TestCaseRoot();

	/**
	 * Listens for 'test.status.changed', builds the input injector on the main shell's display,
	 * and creates a one-permit semaphore that it takes at once. That leaves zero permits, so the
	 * first waitCheckpoint blocks until checkpoint releases one. The main shell must exist when
	 * this runs.
	 */
	public void init() {
		EventManager.INSTANCE.addPropertyChangeListener("test.status.changed", this);
		injector = new TestInjector(Application.getMainShell().getDisplay());
		sem = new Semaphore(1);
		try {
			sem.acquire();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * A checkpoint equal to the name currently awaited adds a permit; any other is queued.
	 * Example: while waitCheckpoint waits on checkpoint.build.open, an arriving
	 * checkpoint.popup.open is queued, and a later waitCheckpoint for checkpoint.popup.open then
	 * returns at once.
	 */
	public void checkpoint(String checkpoint) {
		if (!isPlaying) {
			return;
		}
		Application.LOGGER.info(String.format("Checkpoint : %s occured", checkpoint));
		if (checkpoint.equals(waitingCheckpoint)) {
			sem.release();
		}
		else {
			checkpointList.add(checkpoint);
		}
	}

	void clearCheckpoint() {
		checkpointList.clear();
	}

	/**
	 * timeout is in milliseconds. A name already queued is removed and the method returns without
	 * touching the semaphore. Otherwise it records the name and waits; on timeout it logs and
	 * throws ExecutionException with the message 'timeout'. An interrupt is only printed and the
	 * method then returns normally.
	 */
	void waitCheckpoint(String checkpoint, int timeout) throws ExecutionException {
		// The queue is checked before waitingCheckpoint is set, so a checkpoint that fired between
		// steps is still matched instead of the wait running into its timeout.
		if (!checkpointList.isEmpty()) {
			if (checkpointList.contains(checkpoint)) {
				Application.LOGGER.info(String.format("Checkpoint : %s exist already", checkpoint));
				checkpointList.remove(checkpoint);
				return;
			}
		}
		try {
			waitingCheckpoint = checkpoint;
			if (!sem.tryAcquire(timeout, TimeUnit.MILLISECONDS)) {
				Application.LOGGER.error(String.format("Checkpoint : %s failed", checkpoint));
				throw new ExecutionException("timeout");
			}
			waitingCheckpoint = null;
			Application.LOGGER.info(String.format("Checkpoint : %s received", checkpoint));
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (demo) {
			try {
				Thread.sleep(1000);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns a display point on the registered control. getLocation is relative to the parent, so
	 * it is converted through the parent's toDisplay; base then shifts it: 'center' adds half the
	 * size, 'topright' the width, 'bottomleft' the height, and 'topleft' or any other string keeps
	 * the top-left corner. Example: location (10, 20) in a parent whose screen origin is (100,
	 * 200), size 40x30, base 'center' gives (110, 220) and then (130, 235).
	 */
	Point getLocation(final String controlName, final String base) throws ExecutionException {
		ctl = map.get(controlName);
		if (ctl == null) {
			throw new ExecutionException("no control exist : " + controlName);
		}

		final AtomicReference<ExecutionException> exRef = new AtomicReference<>();
		UI.getInstance().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				// A disposed control yields null with only a log entry and no exception, so
				// callers must handle a null Point.
				if (ctl.isDisposed()) {
					pt = null;
					Application.LOGGER.error("disposed control : " + controlName);
					return;
				}

				// The visibility failure is recorded but the point is still computed; the caller
				// throws after syncExec returns, so no Point is returned for a hidden control.
				if (!ctl.isVisible()) {
					exRef.set(new ExecutionException("control is not visible : " + controlName));
				}

				pt = ctl.getParent().toDisplay(ctl.getLocation());

				if (base.equals("center")) {
					pt.x += ctl.getBounds().width / 2;
					pt.y += ctl.getBounds().height / 2;
				}
				else if (base.equals("topleft")) {
				}
				else if (base.equals("topright")) {
					pt.x += ctl.getBounds().width;
				}
				else if (base.equals("bottomleft")) {
					pt.y += ctl.getBounds().height;
				}
			}
		});

		// Failures found on the display thread are carried out through exRef and rethrown here on
		// the calling thread with the same message.
		ExecutionException ex = exRef.get();
		if (ex != null) {
			throw new ExecutionException(ex.getMessage());
		}
		return pt;
	}

	/**
	 * Overload for the project navigator; the third parameter only distinguishes this signature
	 * and is never read. For a ProjectNavigator it returns the center of the child item named
	 * name, or throws when there is no such item; for any other control it returns the control's
	 * top-left corner in display coordinates.
	 */
	Point getLocation(final String controlName, final String name, String dummy) throws ExecutionException {
		ctl = map.get(controlName);
		if (ctl == null) {
			throw new ExecutionException("no control exist : " + controlName);
		}

		final AtomicReference<ExecutionException> exRef = new AtomicReference<>();
		UI.getInstance().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				if (ctl.isDisposed()) {
					pt = null;
					Application.LOGGER.error("disposed control : " + controlName);
					return;
				}

				if (!ctl.isVisible()) {
					exRef.set(new ExecutionException("control is not visible : " + controlName));
				}

				pt = ctl.getParent().toDisplay(ctl.getLocation());

				if (ctl instanceof ProjectNavigator) {
					Control child = ((ProjectNavigator)ctl).getItem(name);
					if (child == null) {
						exRef.set(new ExecutionException("control not exist : " + name));
					} 
					else {
						// The child converts from its own coordinates, so (0, 0) is its top-left
						// on screen and half its size is added to reach the center.
						pt = child.toDisplay(0, 0);
						pt.x += child.getBounds().width / 2;
						pt.y += child.getBounds().height / 2;
					}
				}
			}
		});

		ExecutionException ex = exRef.get();
		if (ex != null) {
			throw new ExecutionException(ex.getMessage());
		}
		return pt;
	}

	/**
	 * Shortcut for the center of the control.
	 */
	Point getLocation(String controlName) throws ExecutionException {
		return getLocation(controlName, "center");
	}

	/**
	 * Index-based lookup for list-like controls: the center of the index-th item for
	 * ShadowPopupComposite, WCombo and ListViewer, the center of one half of an AmbientToggle, and
	 * the center of a layer row for Layers. Any other control type throws 'No control exist'. An
	 * index error from the item access is reported as ExecutionException with its message, and it
	 * is checked before the visibility error.
	 */
	Point getLocation(final String controlName, final int index) throws ExecutionException {
		ctl = map.get(controlName);
		if (ctl == null) {
			throw new ExecutionException("no control exist : " + controlName);
		}

		final AtomicReference<IndexOutOfBoundsException> exRef = new AtomicReference<>();
		final AtomicReference<ExecutionException> exRef2 = new AtomicReference<>();
		UI.getInstance().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				if(!ctl.isVisible())
				{
					exRef2.set(new ExecutionException("control is not visible : " + controlName));
				}

				try {
					// ShadowPopupComposite items are converted through their parent, like the
					// control itself in getLocation(String, String).
					if (ctl instanceof ShadowPopupComposite) {
						Control child = ((ShadowPopupComposite)ctl).getItem(index);
						pt = child.getParent().toDisplay(child.getLocation());
						pt.x += child.getBounds().width / 2;
						pt.y += child.getBounds().height / 2;
					}
					else if (ctl instanceof WCombo) {
						Control child = ((WCombo)ctl).getItem(index);
						pt = child.toDisplay(0, 0);
						pt.x += child.getBounds().width / 2;
						pt.y += child.getBounds().height / 2;
					}
					else if(ctl instanceof AmbientToggle) {
						// The toggle is treated as two equal halves. Example: width 80 and screen
						// x 300 give 300 + 20 = 320 for index 0 and 320 + 40 = 360 for index 1,
						// the centers of the left and right halves; y is the vertical center for
						// both.
						pt = ctl.toDisplay(0, 0);
						pt.x = pt.x + (ctl.getBounds().width/4);
						pt.y = pt.y + (ctl.getBounds().height/2);
						pt.x = pt.x + index*ctl.getBounds().width/2;
					}
					else if (ctl instanceof ListViewer) {
						Control child = (Control) ((ListViewer)ctl).getElements().get(index);
						pt = child.toDisplay(0, 0);
						pt.x += child.getBounds().width / 2;
						pt.y += child.getBounds().height / 2;
					} 
					else if (ctl instanceof Layers) { 
						// index is 1-based here: index 1 reads the first entry of Layers.layers,
						// whose row item is then looked up to get its screen center.
						ModelComponent model = Layers.layers.get(index - 1);
						LayerItem item = ConditionPartBody.layers.getItem(model);
						pt = item.toDisplay(0, 0);
						pt.x += item.getBounds().width / 2;
						pt.y += item.getBounds().height / 2;
					}
					else {
						exRef2.set(new ExecutionException("No control exist : " + ctl));
						Application.LOGGER.error("No control exist : " + ctl);
					}
				}
				catch (IndexOutOfBoundsException e) {
					exRef.set(e);
				}
			}
		});

		IndexOutOfBoundsException ex = exRef.get();
		if (ex != null) {
			throw new ExecutionException(ex.getMessage());
		}
		ExecutionException ex2 = exRef2.get();
		if (ex2 != null) {
			throw new ExecutionException(ex2.getMessage());
		}
		return pt;
	}

	/**
	 * The assert only runs when assertions are enabled; otherwise a null control is stored, and
	 * later lookups report the name as missing because map.get returns null.
	 */
	public void addControl(String name, Control control) {
		assert control != null;
		map.put(name, control);
	}

	/**
	 * SWT Dialog overload, kept apart from controls in mapOsDialog; getDialogLocation(String) and
	 * the 'no popup exist' status check read it.
	 */
	public void addControl(String name, Dialog control) {
		mapOsDialog.put(name, control);
	}

	/**
	 * Application dialogs registered here are searched for buttons by label in
	 * getDialogLocation(String, int).
	 */
	public void addDialog(String name, com.samsung.gwd.ui.dialog.Dialog control) {
		mapDialog.put(name, control);
	}

	public void addPopup(String name, Control control) {
		mapOldPopup.put(name, control);
	}

	public void addPopup(String id, PopupInterface popup) {
		mapNewPopup.put(id, popup);
	}

	/**
	 * A name counts as present when either popup registry holds it.
	 */
	public boolean isPopupExist(String name) {
		if ((mapOldPopup.get(name) == null) && (mapNewPopup.get(name) == null)) {
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * Removes the name from both popup registries, whichever holds it.
	 */
	public void removePopup(String name) {
		mapOldPopup.remove(name);
		mapNewPopup.remove(name);
	}

	public void removeOsDialog(String name) {
		mapOsDialog.remove(name);
	}

	public void removeDialog(String name) {
		mapDialog.remove(name);
	}

	/**
	 * An interrupt is printed and cuts the sleep short; the caller continues either way.
	 */
	void waitTime(int millisecond) {
		try {
			Thread.sleep(millisecond);
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the button of a registered popup that matches style and returns its center in display
	 * coordinates, after a 100 ms sleep. A name missing from mapOldPopup is resolved through
	 * mapNewPopup; a name in neither registry throws 'No popup exist'.
	 */
	Point getPopupLocation(String id, final int style) throws ExecutionException {
		waitTime(100);

		ctl = mapOldPopup.get(id);

		if (ctl == null) 
		{
			popup = mapNewPopup.get(id);
			if (popup != null) 
			{
				final AtomicReference<ExecutionException> exRef = new AtomicReference<>();
				UI.getInstance().getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						// getButton picks the button by the SWT style constant passed in, such as
						// SWT.YES; null means the popup has no such button and the lookup throws.
						PopupButton button = popup.getButton(style);
						if(button == null)
						{
							exRef.set(new ExecutionException("No button exist"));
							return;
						}

						pt = button.getParent().toDisplay(button.getLocation());
						pt.x += button.getBounds().width / 2;
						pt.y += button.getBounds().height / 2;
					}
				});

				ExecutionException ex = exRef.get();
				if (ex != null) {
					throw new ExecutionException(ex.getMessage());
				}
				return pt;
			}
			else
			{
				throw new ExecutionException("No popup exist");
			}
		}
		return pt;
	}

	/**
	 * Gives a control input focus by clicking its center through the injector on the display
	 * thread. A missing or disposed control throws; a failed click is only printed and does not
	 * fail the step.
	 */
	void focus(String name) throws ExecutionException {
		ctl = map.get(name);
		if (ctl == null) {
			throw new ExecutionException("not existing control : " + name);
		}

		final AtomicReference<ExecutionException> exRef = new AtomicReference<>();
		UI.getInstance().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				if (ctl.isDisposed()) {
					exRef.set(new ExecutionException("control is disposed : " + ctl));
					return;
				}

				// toDisplay on the control itself takes control-relative coordinates, so half the
				// width and height give its center on screen.
				Point pt = ctl.toDisplay(ctl.getBounds().width/2, ctl.getBounds().height/2);
				try {
					INSTANCE.injector.click(pt);
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
		});		
		ExecutionException ex = exRef.get();
		if (ex != null) {
			throw new ExecutionException(ex.getMessage());
		}
	}

	/**
	 * Maps a model, found by id under the current project's model root, to the screen point of its
	 * center. The design-area offset is half the space left around the zoomed device screen in the
	 * viewer, plus the viewer's screen origin, minus the scroll position. Example: viewer 800
	 * wide, device screen 360 wide, zoom 1.0 gives 400 - 180 = 220; a viewer at screen x 50 with
	 * no scroll makes 270, and a model at x 10 with width 100 lands at 270 + 10 + 50 = 330.
	 */
	Point getModelLocation(String id) throws ExecutionException {
		ModelComponent model = Project.getCurrent().getModelRoot().getChild(id);
		if (model == null) {
			throw new ExecutionException("No model exist");
		}

		Rectangle rect = model.getRect();
		UI.getInstance().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				GraphicalViewer graphicalViewer = UI.getInstance().editor.graphicalViewer;
				Control viewerControl = graphicalViewer.getControl();
				org.eclipse.swt.graphics.Rectangle rectPreview = viewerControl.getBounds();
				if (Project.getCurrent() != null)
				{
					viewerOffsetX = (int)((rectPreview.width / 2.0) - (Project.getCurrent().getDeviceSpec().screenWidth / 2 * graphicalViewer.getZoomScale()));
					viewerOffsetY = (int)((rectPreview.height / 2.0) - (Project.getCurrent().getDeviceSpec().screenHeight / 2 * graphicalViewer.getZoomScale()));
				}
				// A negative centering offset, from a viewer smaller than the zoomed device
				// screen, is replaced by zero before the viewer origin is added.
				if (viewerOffsetX < 0) {
					viewerOffsetX = 0;
				}
				if (viewerOffsetY < 0) {
					viewerOffsetY = 0;
				}

				viewerOffsetX += viewerControl.toDisplay(0, 0).x;
				viewerOffsetY += viewerControl.toDisplay(0, 0).y;

				// The viewport's view location is the scroll position; subtracting it keeps the
				// point on the scrolled content.
				org.eclipse.draw2d.geometry.Point pt = graphicalViewer.getViewerRootEditPart().getZoomManager().getViewport().getViewLocation();
				viewerOffsetX -= pt.x;
				viewerOffsetY -= pt.y;
			}
		});

		return new Point(viewerOffsetX + rect.x + rect.width/2, viewerOffsetY + rect.y + rect.height/2);
	}

	Point getModelLocation(int type) throws ExecutionException {
		return getModelLocation(type, 0);
	}

	/**
	 * Same mapping as getModelLocation(String), but the model is chosen by its position in the
	 * model root's child list and the returned point by loc. It sleeps 300 ms before reading the
	 * list. TOP_MOST takes the last child and TOP_SECOND the one before it; with too few children
	 * the List access throws IndexOutOfBoundsException rather than ExecutionException.
	 */
	Point getModelLocation(int type, int loc) throws ExecutionException {
		ModelComponent model;

		waitTime(300);

		if(type == MODEL_TYPE_TOP_MOST) {
			List<ModelComponent> list = Project.getCurrent().getModelRoot().getChildren();
			model = list.get(list.size() - 1);
			if (model == null) {
				throw new ExecutionException("No model exist");
			}

		}
		else if(type == MODEL_TYPE_TOP_SECOND) {
			List<ModelComponent> list = Project.getCurrent().getModelRoot().getChildren();
			model = list.get(list.size() - 2);
			if (model == null) {
				throw new ExecutionException("No model exist");
			}
		}
		else {
			return null;
		}


		Rectangle rect = model.getRect();  
		UI.getInstance().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				GraphicalViewer graphicalViewer = UI.getInstance().editor.graphicalViewer;

				Control viewerControl = graphicalViewer.getControl();
				org.eclipse.swt.graphics.Rectangle rectPreview = viewerControl.getBounds();
				if (Project.getCurrent() != null)
				{
					viewerOffsetX = (int)((rectPreview.width / 2.0) - (Project.getCurrent().getDeviceSpec().screenWidth / 2 * graphicalViewer.getZoomScale()));
					viewerOffsetY = (int)((rectPreview.height / 2.0) - (Project.getCurrent().getDeviceSpec().screenHeight / 2 * graphicalViewer.getZoomScale()));
				}
				if (viewerOffsetX < 0) {
					viewerOffsetX = 0;
				}
				if (viewerOffsetY < 0) {
					viewerOffsetY = 0;
				}

				viewerOffsetX += viewerControl.toDisplay(0, 0).x;
				viewerOffsetY += viewerControl.toDisplay(0, 0).y;

				org.eclipse.draw2d.geometry.Point pt = graphicalViewer.getViewerRootEditPart().getZoomManager().getViewport().getViewLocation();
				viewerOffsetX -= pt.x;
				viewerOffsetY -= pt.y;
			}
		});

		// Example with offsets (270, 100) and rect x 10, y 40, width 100, height 60: the center is
		// (330, 170), the rotate handle (330, 120) and the bottom-right corner (380, 200).
		if(loc == MODEL_CENTER) {
			return new Point(viewerOffsetX + rect.x + rect.width/2, viewerOffsetY + rect.y + rect.height/2);
		}
		else if (loc == MODEL_LOCATION_ROTATE_HANDLE) {
			return new Point(viewerOffsetX + rect.x + rect.width/2, viewerOffsetY + rect.y - 20);
		}
		else if (loc == MODEL_LOCATION_BOTTOM_RIGHT) {
			return new Point(viewerOffsetX + rect.x + rect.width, viewerOffsetY + rect.y + rect.height);
		}
		return null;
	}

	/**
	 * Returns the screen position of the top-left corner of the registered SWT dialog's parent,
	 * not of the dialog window itself.
	 */
	Point getDialogLocation(String name) {
		dialog = mapOsDialog.get(name);

		UI.getInstance().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				pt = dialog.getParent().toDisplay(0, 0);
			}
		});

		return pt;
	}

	public boolean isDemo() {
		return demo;
	}

	/**
	 * Empties a registered text input on the display thread. Only the three text widget types
	 * listed are handled; any other type, and a name missing from map, is only logged.
	 */
	void clear(String name)
	{
		ctl = map.get(name);
		UI.getInstance().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				if(ctl instanceof TextInput03) {
					((TextInput03)ctl).setText("");
				}
				else if(ctl instanceof WStyledText) {
					((WStyledText)ctl).setText("");
				}
				else if(ctl instanceof CertificationText) {
					((CertificationText)ctl).setText("");
				}
				else {
					Application.LOGGER.error("Matching case doesn't exist : "+ctl);
				}
			}
		});
	}

	public boolean isRecording() {
		return isRecording;
	}

	/**
	 * Starts collecting events into a new test case named after the first 'TC_n' with n from 0 to
	 * 999 that rootTc lacks. Example: with TC_0 and TC_1 taken, the new case is TC_2. If all 1000
	 * names are taken, tcItem keeps its previous value. lastEventTime is reset so the first wait
	 * step is measured from this call.
	 */
	public void startRecording() {

		isRecording = true;
		for(int i = 0; i < 1000; i++) {
			String tmpName = "TC_" + String.valueOf(i);
			if(rootTc.find(tmpName) == null) {
				tcItem = new TestCaseItem(tmpName);
				break;
			}
		}

		lastEventTime = System.currentTimeMillis();
	}

	/**
	 * Returns the case built since startRecording; it is not added to rootTc here.
	 */
	public TestCaseItem stopRecording() {
		isRecording = false;

		return tcItem;
	}

	/**
	 * Each event is preceded by a wait step holding the milliseconds since the previous event, so
	 * the gaps are stored with the case; events 350 ms apart give a 350 ms wait before the second.
	 * Mouse positions become display coordinates, and key events keep the modifier mask and
	 * character. Other types add only the wait step. tcItem must already exist, so startRecording
	 * has to come first.
	 */
	public void record(int type, Event event) {

		TestStepWaitTime step = null;
		step = new TestStepWaitTime((int)(System.currentTimeMillis() - lastEventTime));
		tcItem.addStep(step);
		step.printDetail();
		lastEventTime = System.currentTimeMillis();

		if (type == SWT.MouseDown)
		{
			TestStepMouseDown step1 = null;
			// event.widget is cast to Control, whose toDisplay turns the event's widget-relative x
			// and y into screen coordinates.
			step1 = new TestStepMouseDown(((Control)event.widget).toDisplay(new Point(event.x, event.y)));
			tcItem.addStep(step1);
			step1.printDetail();
		}
		else if (type == SWT.MouseUp)
		{
			TestStepMouseUp step1 = null;
			step1 = new TestStepMouseUp(((Control)event.widget).toDisplay(new Point(event.x, event.y)));
			tcItem.addStep(step1);
			step1.printDetail();
		}
		else if (type == SWT.KeyDown)
		{
			TestStepKeyDown step1 = null;
			step1 = new TestStepKeyDown(event.stateMask, event.character);
			tcItem.addStep(step1);
			step1.printDetail();
		}
		else if (type == SWT.KeyUp)
		{
			TestStepKeyUp step1 = null;
			step1 = new TestStepKeyUp(event.stateMask, event.character);
			tcItem.addStep(step1);
			step1.printDetail();
		}
	}

	public TestCaseRoot getRootTc() {
		return rootTc;
	}

	/**
	 * Clearing the playing flag makes checkpoint ignore further calls; a running monkey timer is
	 * cancelled as well.
	 */
	public void stop() {
		Application.LOGGER.info("stop");
		isPlaying = false;

		if(isMonkeyPlaying) {
			Application.LOGGER.info("cancel monkey");
			isMonkeyPlaying = false;
			monkeyTimer.cancel();
		}
	}

	public void play() {
		isPlaying = true;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public boolean isMonkeyPlaying() {
		return isMonkeyPlaying;
	}

	/**
	 * Dispatches an assertion by type, with obj1 to obj3 meaning different things per type.
	 * Project and file types compare content; model compares the id of the last model; status 'no
	 * popup exist' requires mapDialog, mapOsDialog and mapOldPopup to be empty; editpart checks
	 * the angle or text of the preview's last edit part. A type or argument with no branch, and a
	 * file compare that fails with IOException, logs 'Matching case doesn't exist' and returns
	 * false.
	 */
	public boolean equals(int type, String obj1, String obj2, String obj3) throws ExecutionException {

		if (type == TestStepEquals.TYPE_PROJECT)
		{
			return equalsProject(obj1, obj2);
		}
		else if (type == TestStepEquals.TYPE_MODEL)
		{
			if (obj1.equals(MODEL_TOP_MOST))
			{
				List<ModelComponent> list = Project.getCurrent().getModelRoot().getChildren();
				ModelComponent model = list.get(list.size() - 1);
				return model.getId().equals(obj2);
			}
		}
		else if (type == TestStepEquals.TYPE_FILE)
		{
			File src;
			try {
				src = new File(obj1);
				File dst = new File(obj2);
				// A missing file on either side counts as a mismatch, not an error.
				if (!src.exists() || !dst.exists()) {
					return false;
				}
				return FileUtils.contentEquals(src, dst);
			}
			catch (IOException e) {
				e.printStackTrace();
			}	
		}
		else if (type == TestStepEquals.TYPE_STATUS)
		{
			if (obj1.equals("no popup exist"))
			{
				if (!mapDialog.isEmpty())
				{
					Application.LOGGER.error("dialog exist");
					return false;
				}
				else if (!mapOsDialog.isEmpty())
				{
					Application.LOGGER.error("OS dialog exist");
					return false;
				}
				else if (!mapOldPopup.isEmpty())
				{
					Application.LOGGER.error("old dialog exist");
					return false;
				}
				else
				{
					return true;
				}
			}
		}
		else if (type == TestStepEquals.TYPE_EDITPART)
		{
			if (obj1.equals(EDITPART_PREVIEW_TOP_MOST)) {
				// The first child of the viewer's root edit part is cast to RootEditPart, and the
				// last of its children is the part being checked.
				RootEditPart rootEditpart = (RootEditPart)(UI.getInstance().editor.graphicalViewer.getRootEditPart().getChildren().get(0));
				List list = rootEditpart.getChildren();

				if(obj2.equals("angle")){
					ImageEditPart imageEditpart = (ImageEditPart)list.get(list.size() - 1);
					// The angle is compared by exact double equality with obj3 parsed as a double,
					// so '90' and '90.0' both match 90.0; a non-numeric obj3 throws
					// NumberFormatException.
					if(((FigureComponent)imageEditpart.getFigure()).getAngle() == Double.parseDouble(obj3)) {
						return true;
					}
					else {
						return false;
					}

				}
				else if (obj2.equals("text")) {

					// For 'text' the last child must be a DigitalclockEditPart whose figure is a
					// FigureText; any other type throws ClassCastException.
					DigitalclockEditPart textEditpart = (DigitalclockEditPart)list.get(list.size() - 1);
					FigureText figureText = (FigureText)textEditpart.getFigure();
					return figureText.getText().equals(obj3);
				}

			}
		}

		Application.LOGGER.error("Matching case doesn't exist");
		return false;
	}

	/**
	 * Replaces a preset token with a real path only when the whole string equals the token, so
	 * '$Test/x' comes back unchanged. '$Workspace' reads the 'workspace.location' preference, and
	 * '$Home' appends a separator to user.home.
	 */
	public String convertPresetPath(String path) {

		if(path.equals("$Workspace")) {
			return Config.INSTANCE.getPreferenceStore().getString("workspace.location");
		}
		else if (path.equals("$Test")) {
			return Path.TEST;
		}
		else if (path.equals("$Application")) {
			return Path.APPLICATION;
		}
		else if (path.equals("$Home")) {
			return System.getProperty("user.home")+File.separator;
		}
		else if (path.equals("$DefaultWorkspace")) {
			return Path.DEFAULT_WORKSPACE;
		}
		return path;
	}

	public TestCaseItem getCurrentTc() {
		return currentTc;
	}

	/**
	 * Extracts both projects into the fixed temp folders GWD_prj1 and GWD_prj2, which are deleted
	 * and recreated on each call, and compares the trees with TestCompareProject. project1 is
	 * always unzipped; project2 is copied when it is a directory and unzipped otherwise. The
	 * method returns true or throws ExecutionException, so equals never gets false from this path.
	 */
	private boolean equalsProject(String project1, String project2) throws ExecutionException{

		File tmpFolder1 = new File(System.getProperty("java.io.tmpdir") + File.separator + "GWD_prj1");
		Util.deleteDir(tmpFolder1);
		tmpFolder1.mkdir();

		File tmpFolder2 = new File(System.getProperty("java.io.tmpdir") + File.separator + "GWD_prj2");
		Util.deleteDir(tmpFolder2);
		tmpFolder2.mkdir();

		try {
			Project.unzip(project1, tmpFolder1);
			File prj2 = new File(project2);
			if (!prj2.isDirectory()) {
				Project.unzip(project2, tmpFolder2);
			}
			else {
				FileUtils.copyDirectory(prj2, tmpFolder2);
			}
		}
		catch (IOException e) {
			throw new ExecutionException("unzip fail : " + e.getMessage());
		}

		TestCompareProject compare = new TestCompareProject();

		try {
			if (!compare.getDiff(tmpFolder1, tmpFolder2)) {
				throw new ExecutionException("diff exist");
			}
		}
		catch (IOException ie) {
			throw new ExecutionException("diff exist");
		}
		catch (ConcurrentModificationException ie) {
			throw new ExecutionException("ConcurrentModificationException");
		}
		return true;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// The event's old value carries the TestCaseItem whose status changed; status 1 makes it
		// the current test case that getCurrentTc returns.
		if (event.getPropertyName() == "test.status.changed") {
			TestCaseItem item = (TestCaseItem)event.getOldValue();
			if(item.getStatus() == 1)
			{
				currentTc = item;
			}
		}
	}

	public void pause() {
		isPaused = true;
	}

	public void resume() {
		isPaused = false;
	}

	public boolean isPaused() {
		return isPaused;
	}

	/**
	 * Runs a Monkey task at once and then every 1000 ms on a new Timer thread until stop cancels
	 * it.
	 */
	public void startMonkey() {
		isMonkeyPlaying = true;
		monkeyTimer = new Timer();
		monkeyTimer.scheduleAtFixedRate(new Monkey(), 0, 1000);
	}
	/**
	 * Each tick runs on the display thread and does one random action. It draws as many random
	 * keys from map as there are entries and keeps the first control that is live, visible and in
	 * the active shell; if no draw qualifies, the last draw is used anyway. While an old-style
	 * popup is registered the tick answers the first one with YES and returns. Otherwise it clicks
	 * the chosen control and types 'test' if focus lands in a StyledText. Any step failure is
	 * logged and calls stop.
	 */
	private class Monkey extends TimerTask {
		@Override
		public void run() {
			Application.getDisplay().syncExec(new Runnable() {

				@Override
				public void run() {
					Set<String> keyset = map.keySet();

					int index=0;
					Object[] keyArray=null; 
					Control control=null;

					for(int i=0 ; i<keyset.size() ; i++) {
						index = (int)((keyset.size() * Math.random())); 
						// index stays within 0 to size - 1 because Math.random returns values
						// below 1.
						keyArray = keyset.toArray();
						control = map.get((String)keyArray[index]);
						if (control.isDisposed()==false && control.getShell() == Application.getDisplay().getActiveShell() && control.isVisible()) {
							break;
						}
					}

					if (mapOldPopup.size() != 0)
					{ 
						keyset = mapOldPopup.keySet();
						keyArray = keyset.toArray();
						control = map.get((String)keyArray[0]);

						TestStepClick step = new TestStepClick(TestStepClick.TYPE_POPUP, (String)keyArray[0], "YES");
						step.printDetail();
						try {
							step.execute(null);
						}
						catch (ExecutionException e) {
							Application.LOGGER.error(e.getMessage());
							stop();
						}

						return;
					}
					else
					{ 
						TestStepClick step = new TestStepClick((String)keyArray[index]);
						step.printDetail();
						try {
							step.execute(null);
						}
						catch (ExecutionException e) {
							Application.LOGGER.error(e.getMessage());
							stop();
						}

						if (control.isDisposed()==false && control.getDisplay().getFocusControl() instanceof StyledText)
						{ 
							TestStepInputText step1 = new TestStepInputText("test");
							step1.printDetail();
							try {
								step1.execute(null);
							}
							catch (ExecutionException e) {
								Application.LOGGER.error(e.getMessage());
								stop();
							}
						}
					}
				}
			});
		}
	}

	public void setCIStatus(boolean isCItest) {
		this.isCItest = isCItest;
	}

	public boolean getCIStatus() {
		return isCItest;
	}

	/**
	 * Writes one line per test case to Path.TEST_REPORT_FILE, replacing its previous content,
	 * walking rootTc's items depth first and mirroring each line to the log.
	 */
	public void generateReport() throws IOException {
		BufferedWriter bw = null;
		String indent = "";

		FileWriter fw = new FileWriter(Path.TEST_REPORT_FILE);
		bw = new BufferedWriter(fw);
		for (TestCaseItem item : getRootTc().getItems()) {
			report(item, bw, indent);
		}
		bw.close();
	}

	/**
	 * Groups recurse with four more spaces of indent per level; a leaf writes its name and status
	 * text. Example: a case inside one group is written as four spaces followed by 'TestCase :
	 * name, status = ...'.
	 */
	private void report(TestCaseItem item, BufferedWriter bw, String indent) throws IOException {
		if (item instanceof TestCaseGroup) {
			for (TestCaseItem groupItem : ((TestCaseGroup) item).getItems()) {
				String output = indent + String.format("[Group %s]", item.getName());
				bw.write(output);
				bw.newLine();
				Application.LOGGER.info(output);
				report(groupItem, bw, indent + "    ");
			}
		}
		else {
			String output = indent + String.format("TestCase : %s, status = %s", item.getName(), item.getStatusText());
			bw.write(output);
			bw.newLine();
			Application.LOGGER.info(output);
		}
	}

	public void removeControl(String name) {
		map.remove(name);
	}

	/**
	 * Captures every screen into one PNG in the screenshot folder under APP_DATA, named from the
	 * current time as two-digit year, month and day, a hyphen, then hour, minute and second, each
	 * zero-padded. Two shots in the same second share a name and the later one replaces the
	 * earlier. Capture and write failures, including a headless environment, are only printed.
	 */
	public void saveScreenShot() {
		File screenshotFolder = new File(Path.APP_DATA + "screenshot");
		if (!screenshotFolder.isDirectory()) {
			// mkdir creates only the last folder level, so APP_DATA itself has to exist already.
			screenshotFolder.mkdir();
		}

		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH counts from zero, hence the +1.
		String time = String.format("%02d%02d%02d-%02d%02d%02d", cal.get(Calendar.YEAR)%100, cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH), 
					   cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
		String imgName = screenshotFolder.getAbsolutePath() + File.separator + time + ".png";

		java.awt.Rectangle screenRect = new java.awt.Rectangle(0, 0, 0, 0); 
		// The union of all device bounds gives one rectangle that spans a multi-monitor desktop.
		for (GraphicsDevice gd : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices())
		{ 
			screenRect = screenRect.union(gd.getDefaultConfiguration().getBounds()); 
		} 
		try { 
			BufferedImage image = new Robot().createScreenCapture(screenRect); 
			ImageIO.write(image, "png", new File(imgName)); 
		} 
		catch (HeadlessException e) { 
			e.printStackTrace(); 
		} 
		catch (AWTException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	} 

	public Control getControl(String name) {
		return map.get(name);
	}

	/**
	 * Layer lookup with a sub-target: for Layers and id 'lock' it returns the screen center of the
	 * lock icon in the layer row at the 1-based index. getLockRect is in the item's own
	 * coordinates, so its corner is converted through item.toDisplay before half its size is
	 * added.
	 */
	Point getLocation(final String controlName, final int index, final String id) throws ExecutionException {
		ctl = map.get(controlName);
		if (ctl == null) {
			throw new ExecutionException("no control exist : " + controlName);
		}

		final AtomicReference<IndexOutOfBoundsException> exRef = new AtomicReference<>();
		final AtomicReference<ExecutionException> exRef2 = new AtomicReference<>();
		UI.getInstance().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				if(!ctl.isVisible())
				{
					exRef2.set(new ExecutionException("control is not visible : " + controlName));
				}

				try {
					if (ctl instanceof Layers) {
						ModelComponent model = Layers.layers.get(index - 1);
						LayerItem item = ConditionPartBody.layers.getItem(model);
						if(id.equals("lock")) {
							pt = item.toDisplay(item.getLockRect().x, item.getLockRect().y);
							pt.x += item.getLockRect().width / 2;
							pt.y += item.getLockRect().height / 2;
						}
					}
				}
				catch (IndexOutOfBoundsException e) {
					exRef.set(e);
				}
			}
		});

		IndexOutOfBoundsException ex = exRef.get();
		if (ex != null) {
			throw new ExecutionException(ex.getMessage());
		}
		ExecutionException ex2 = exRef2.get();
		if (ex2 != null) {
			throw new ExecutionException(ex2.getMessage());
		}
		return pt;
	}

	/**
	 * Finds the button in a registered application dialog whose label matches style and returns
	 * its center on screen, after a 100 ms sleep. It scans the button bar's direct children for a
	 * CertificationPopupButton and looks one level into other composites for a PopupButton; the
	 * first match wins. Only SWT.YES with 'Yes', SWT.OK with 'OK' and SWT.CANCEL with 'Cancel'
	 * match; anything else throws 'Unknown style2'.
	 */
	Point getDialogLocation(String id, final int style) throws ExecutionException {
		waitTime(100);

		final com.samsung.gwd.ui.dialog.Dialog ctl = mapDialog.get(id);

		if (ctl == null) {
			throw new ExecutionException("No dialog exist");
		}

		final AtomicReference<ExecutionException> exRef = new AtomicReference<>();
		UI.getInstance().getDisplay().syncExec(new Runnable() {

			@Override
			public void run() {
				Composite buttonBar = ctl.getButtonBar();

				for (Control child : buttonBar.getChildren()) {
					if (child instanceof CertificationPopupButton) {
						CertificationPopupButton btn = (CertificationPopupButton)child;
						// && binds tighter than ||, so each style constant is tested only against
						// its own label.
						if ((style == SWT.YES) && btn.getText().equals("Yes")
							|| (style == SWT.OK) && btn.getText().equals("OK")
							|| (style == SWT.CANCEL) && btn.getText().equals("Cancel")) {
								pt = btn.toDisplay(btn.getBounds().width/2, btn.getBounds().height/2);
								return;
						}
					}
					else if (child instanceof Composite) {
						for (Control child2 : ((Composite)child).getChildren()) {
							if (child2 instanceof PopupButton) {
								PopupButton btn = (PopupButton)child2;
								if ((style == SWT.YES) && btn.getText().equals("Yes")
									|| (style == SWT.OK) && btn.getText().equals("OK")
									|| (style == SWT.CANCEL) && btn.getText().equals("Cancel")) {
										pt = btn.toDisplay(btn.getBounds().width/2, btn.getBounds().height/2);
										return;
								}
							}
						}
					}
				}
				exRef.set(new ExecutionException("Unknown style2 : " + style));
			}
		});

		ExecutionException ex = exRef.get();
		if (ex != null) {
			throw new ExecutionException(ex.getMessage());
		}
		return pt;
	}

	public void addMenu(String name, Menu menu) {
		mapMenu.put(name, menu);
	}

	public void removeMenu(String name) {
		mapMenu.remove(name);
	}

	/**
	 * Returns the screen center of the first item in a registered menu whose text equals name. SWT
	 * has no public bounds for Menu or MenuItem, so their non-public getBounds methods are called
	 * through reflection, and the item bounds are added to the menu origin. Example: a menu at
	 * (200, 100) and an item at (0, 24) sized 150x22 give (275, 135).
	 */
	Point getMenuLocation(final String menuName, final String name) throws ExecutionException {

		final Menu menu = mapMenu.get(menuName);
		if (menu == null) {
			throw new ExecutionException("no menu exist : " + menuName);
		}

		final AtomicReference<ExecutionException> exRef = new AtomicReference<>();
		UI.getInstance().getDisplay().syncExec(new Runnable() {

			@Override
			public void run() {
				org.eclipse.swt.graphics.Rectangle menuRect = null;
				org.eclipse.swt.graphics.Rectangle menuItemRect = null;
				int index = -1;

				try {
					// A reflection failure is only printed and leaves the rectangle null.
					Method m = Menu.class.getDeclaredMethod("getBounds", null);
					m.setAccessible(true);
					menuRect = (org.eclipse.swt.graphics.Rectangle)m.invoke(menu, null);
				}
				catch (Exception e) {
					e.printStackTrace();
				}

				for (int i=0 ; i<menu.getItemCount() ; i++) {
					if (menu.getItem(i).getText().equals(name)) {
						index = i;
						break;
					}
				}

				// An unknown item name throws with the menu's name in the message and logs the
				// item's name.
				if (index == -1) {
					exRef.set(new ExecutionException("no menu exist : " + menuName));
					Application.LOGGER.error("no menu exist : " + name);
					return;
				}

				try {
					Method m = MenuItem.class.getDeclaredMethod("getBounds", null);
					m.setAccessible(true);
					menuItemRect = (org.eclipse.swt.graphics.Rectangle)m.invoke(menu.getItem(index), null);
				}
				catch (Exception e) {
					e.printStackTrace();
				}

				pt = new Point(menuRect.x, menuRect.y);
				pt.x += menuItemRect.x + menuItemRect.width/2;
				pt.y += menuItemRect.y + menuItemRect.height/2;
			}
		});
		ExecutionException ex = exRef.get();
		if (ex != null) {
			throw new ExecutionException(ex.getMessage());
		}
		return pt;
	}
}
