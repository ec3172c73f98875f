/*
 * Shows and edits the pixel or percentage width and height of the selected component or
 * multi-selection in a properties panel. Each size row has three inputs: typing in the text field,
 * arrow keys, and dragging on the row label. Arrow presses and drag steps call
 * onChangingWidth/onChangingHeight, which resize the models directly as a live preview. Commits go
 * through changeWidthDimension/changeHeightDimention, which run rectangle commands via the current
 * Project. When the field obj is null, every path works on modelList instead, and the static
 * linkStatus flag decides whether aspect ratio is kept.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.Project;
import com.samsung.gwd.command.SetRectangleCommand;
import com.samsung.gwd.command.SetRectangleCommandMultiple;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.CommonButton;
import com.samsung.gwd.ui.customcontrols.MouseDragValueChangeHandler;
import com.samsung.gwd.ui.customcontrols.MouseDragValueChangeHandler.MouseDragValueChangeListener;
import com.samsung.gwd.ui.customcontrols.PropertiesText;
import com.samsung.gwd.ui.customcontrols.PropertiesText.ArrowKeyListener;
import com.samsung.gwd.ui.customcontrols.PropertiesTextListener;
import com.samsung.gwd.ui.customcontrols.ShadowedLabel;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Panel section whose state is split between a single component (obj) and a multi-selection
 * (modelList); the obj == null checks throughout pick the multi-selection branch.
 */
class Dimensions extends PropertiesSubPart{
	
	PropertiesText textWidth;
	PropertiesText textHeight;
	CommonButton btnWidthUnit;
	CommonButton btnHeightUnit;
	/**
	 * When true, the width field shows a percentage of the device screen width and every value
	 * read from it is converted back to pixels before use.
	 */
	boolean isPersentWidth = false;
	boolean isPersentHeight = false;
	Label lblLink;
	int valueWidthChecker;
	int valueHeightChecker;
	/**
	 * Static, so the link state is shared by every Dimensions instance; for a multi-selection it
	 * is copied onto each model before any resize.
	 */
	public static boolean linkStatus=false;
	DecimalFormat df;
	boolean mouseDown = false;
	int mouseDownX;
	double prevValue;
	
	/**
	 * Nine-patch backgrounds for the link toggle, loaded once when the class is initialised and
	 * shared by all instances.
	 */
	private static final NinePatch nineLinkNormal = new NinePatch(
			RM.getPluginImage("bg_link_nor.9.png").getImageData(), //$NON-NLS-1$
			new org.eclipse.swt.graphics.Rectangle(3, 3, 4, 4));
	private static final NinePatch nineLinkPress = new NinePatch(
			RM.getPluginImage("bg_link_press.9.png").getImageData(), //$NON-NLS-1$
			new org.eclipse.swt.graphics.Rectangle(3, 3, 4, 4));
	MouseDragValueChangeHandler widthDragHandler;
	MouseDragValueChangeHandler heightDragHandler;
	
	/**
	 * Width shared by every selected model, or Integer.MIN_VALUE when the selection has mixed
	 * widths; set by setComponents.
	 */
	int commonWidth;
	int commonHeight;
	/**
	 * Pixel width captured on the first drag step and held until the drag finishes;
	 * Integer.MIN_VALUE means no drag is in progress.
	 */
	int dragStartWidth = Integer.MIN_VALUE;
	int dragStartHeight = Integer.MIN_VALUE;
	
	
	/**
	 * Lays out the link toggle and two rows 25 px apart starting at y = 20; the final nextY of 85
	 * gives a section height of 28 + 85 = 113.
	 */
	public Dimensions(Composite parent, int style) {
		super(parent, style);
		int nextY = 20;
		setTitle("Dimensions");
		
		df = new DecimalFormat("#.#");
		df.setRoundingMode(RoundingMode.CEILING);
		
		lblLink = new Label(compBody, SWT.NONE);
		lblLink.addMouseListener(new MouseAdapter() {
			
			public void mouseDown(MouseEvent e) {
				
				// With no single component, toggling flips the shared flag and pushes it onto
				// every selected model, so all of them end up linked or unlinked together.
				if(obj == null){
					//for multi
					linkStatus =!linkStatus;
					for(ModelComponent model : modelList){
						model.setFixedRatio(linkStatus);
					}
					lblLink.redraw();
					return;
				}
					
		
				// For one component the model's own flag is toggled first, and the shared flag is
				// then made to mirror it so the paint listener draws the right state.
				obj.setFixedRatio(!obj.isFixedRatio());
				linkStatus = obj.isFixedRatio();
				lblLink.redraw();
			}	
			public void mouseUp(MouseEvent e)
			{
				lblLink.redraw();   
			}
		});
		lblLink.setBounds(20, 32, 22, 22);
		lblLink.addPaintListener(new PaintListener() {
			
			@Override
			public void paintControl(PaintEvent e) {
				e.gc.setAntialias(SWT.ON);
				e.gc.setInterpolation(SWT.HIGH);
				// The pressed background and the alternate icon are drawn while the ratio is
				// linked; redraw() calls in the mouse handlers trigger this repaint.
				if (linkStatus) {
					nineLinkPress.fill(e.gc, new org.eclipse.swt.graphics.Rectangle(0, 0, 22, 22));
					e.gc.drawImage(RM.getPluginImage("btn_link_non.png"), 2, 5);
				} else {
					nineLinkNormal.fill(e.gc, new org.eclipse.swt.graphics.Rectangle(0, 0, 22, 22));
					e.gc.drawImage(RM.getPluginImage("btn_link.png"), 2, 5);
				}
				
				
			}
		});

		ShadowedLabel lblWidth = new ShadowedLabel(compBody, SWT.NONE);
		lblWidth.setAlignment(SWT.RIGHT);
		lblWidth.setBounds(48, nextY, 47, 19);
		lblWidth.setText("Width:");
		lblWidth.setFont(C.font.DEFAULT_10_REGULAR);
		lblWidth.setForeground(RM.getColor(178, 180, 180));
		lblWidth.setShadowLocation(0, 1);

		
		textWidth = new PropertiesText(compBody, SWT.NONE);
		textWidth.setPostfix("px");
		textWidth.setBounds(104, nextY, 81, 19);
		// At most four characters can be typed, and values below 1 are rejected by the field's
		// minimum.
		textWidth.setTextLimit(4);
		textWidth.setMinValue(1);
		textWidth.setMaxValue(Integer.MAX_VALUE);
		textWidth.addPropertiesTextListner(new PropertiesTextListener() {
			
			@Override
			public void textOnChanging(String text) {
			}
			
			@Override
			public void textChanged(String text) {
				int newWidth = 0;
				// The postfix ("px" or "%") and spaces are stripped before parsing; any text that
				// still is not an integer ends the handler with no change.
				try {newWidth = Integer.parseInt(textWidth.getText().replace(textWidth.getPostfix(), "").replaceAll(" ", ""));} catch (NumberFormatException e) {
					return;
				}
				// Percent to pixels: 50 with a screen width of 360 gives round(50 * 360 / 100) =
				// 180.
				if(isPersentWidth)		
					newWidth = (int) Math.round((double)newWidth*Project.getCurrent().getDeviceSpec().screenWidth/100.00);
				// Integer.MIN_VALUE as the old width tells changeWidthDimension to take the
				// component's current width as the starting point.
				changeWidthDimension(Integer.MIN_VALUE, newWidth);
				
				// Focus is put back on the field after the command runs, so the user can keep
				// editing.
				textWidth.setFocus();
				
			}
		});
		textWidth.setArrowKeyListener(new ArrowKeyListener() {
			
			@Override
			public void onUpDownKeyReleased(String oldText,String newText) {
				int oldWidth = 0;
				int newWidth = 0;
				try {
					oldWidth = Integer.parseInt(oldText.replaceAll(" ", ""));
					newWidth = Integer.parseInt(newText.replaceAll(" ", ""));
				} catch (NumberFormatException e) {
					return;
				}
				if(isPersentWidth){
					oldWidth = (int) Math.round((double)oldWidth*Project.getCurrent().getDeviceSpec().screenWidth/100.00);
					newWidth = (int) Math.round((double)newWidth*Project.getCurrent().getDeviceSpec().screenWidth/100.00);
				}
				changeWidthDimension(oldWidth, newWidth);
				
				
			}
			@Override
			public void onUpDownKeyPressed(String text) {
				int value = 0;
				try {value = Integer.parseInt(text);} catch (NumberFormatException e) {return;}
				if(isPersentWidth){	
					value = (int) Math.round((double)value*Project.getCurrent().getDeviceSpec().screenWidth/100.00);
				}
				onChangingWidth(value);
			}
		});
		textWidth.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e){}
		});
		TestBot.INSTANCE.addControl("control.property.dimension.width", textWidth);

		btnWidthUnit = new CommonButton(compBody, SWT.NONE);
		btnWidthUnit.setBounds(191, nextY - 1, 35, 21);
		btnWidthUnit.setText("px");
		btnWidthUnit.setFont(C.font.DEFAULT_10_REGULAR);
		btnWidthUnit.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				// Switching units re-renders the current size in the new unit; for a mixed-width
				// multi-selection the field stays blank.
				isPersentWidth = !isPersentWidth;
				
				if (isPersentWidth) {
					btnWidthUnit.setText("%");
					textWidth.setPostfix("%");
					if (obj != null){
						// Pixels to percent: a width of 180 on a 360-wide screen shows round(180 *
						// 100 / 360) = 50.
						textWidth.setText(String.valueOf((int)Math.round(obj.getRect().width * 100.00 / Project.getCurrent().getDeviceSpec().screenWidth)));
					}
					else{
						String width = (commonWidth == Integer.MIN_VALUE)?"":String.valueOf((int)Math.round(commonWidth*100.00/Project.getCurrent().getDeviceSpec().screenWidth));
						textWidth.setText(width);
					}
				} else {
					btnWidthUnit.setText("px");
					textWidth.setPostfix("px");
					if (obj != null)
						textWidth.setText(String.valueOf(obj.getRect().width));
					else{
						String width = (commonWidth == Integer.MIN_VALUE)?"":String.valueOf(commonWidth);
						textWidth.setText(width);
					}
				}
			}
		});
		
		// Dragging on the Width label changes the value in textWidth and reports it through the
		// listener below.
		widthDragHandler = new MouseDragValueChangeHandler(getShell(), lblWidth, textWidth);
		widthDragHandler.setListener(new MouseDragValueChangeListener() {
			
			@Override
			public void onDragging(String value) {
				int newValue;
				try {newValue = Integer.parseInt(value.replaceAll(" ", ""));} catch (NumberFormatException e) {return;}
				if(isPersentWidth)	
					newValue = (int) Math.round((double)newValue*Project.getCurrent().getDeviceSpec().screenWidth/100.00);
				// The pixel width is recorded only on the first drag step, before onChangingWidth
				// has altered the model.
				if(dragStartWidth == Integer.MIN_VALUE)
					dragStartWidth = (obj != null) ? obj.getRect().width : commonWidth;
				onChangingWidth(newValue);
			}
			
			@Override
			public void onDragFinished(String oldValue, String newValue) {
				// The start value is read and the field reset before parsing, so a failed parse
				// still leaves the next drag starting fresh.
				int dragStart = dragStartWidth;
				dragStartWidth = Integer.MIN_VALUE;
				int oldWidth = 0;
				int newWidth = 0;
				try {
					oldWidth = Integer.parseInt(oldValue.replaceAll(" ", ""));
					newWidth = Integer.parseInt(newValue.replaceAll(" ", ""));
				} catch (NumberFormatException e) {
					return;
				}
				if(isPersentWidth){
					// In percent mode the recorded pixel start is used as the old width, because
					// converting the old percentage back can round away from the real size: a
					// width of 181 on a 360 screen shows 50%, which converts back to 180.
					oldWidth = (dragStart != Integer.MIN_VALUE) ? dragStart : (int) Math.round((double)oldWidth*Project.getCurrent().getDeviceSpec().screenWidth/100.00);
					newWidth = (int) Math.round((double)newWidth*Project.getCurrent().getDeviceSpec().screenWidth/100.00);
				}
				changeWidthDimension(oldWidth, newWidth);
				
				
			}
		});
		lblWidth.setMouseDragValueChangeHandler(widthDragHandler);

		
		// Moves down one 25 px row for the height controls.
		nextY += 25;

		ShadowedLabel lblHeight = new ShadowedLabel(compBody, SWT.NONE);
		lblHeight.setAlignment(SWT.RIGHT);
		lblHeight.setBounds(48, nextY, 47, 19);
		lblHeight.setText("Height:");
		lblHeight.setFont(C.font.DEFAULT_10_REGULAR);
		lblHeight.setForeground(RM.getColor(178, 180, 180));
		lblHeight.setShadowLocation(0, 1);

		textHeight = new PropertiesText(compBody, SWT.NONE);
		textHeight.setPostfix("px");
		textHeight.setBounds(104, nextY, 81, 19);
		textHeight.setTextLimit(4);
		textHeight.setMinValue(1);
		textHeight.setMaxValue(Integer.MAX_VALUE);
		
		textHeight.addPropertiesTextListner(new PropertiesTextListener() {
			
			@Override
			public void textOnChanging(String text) {
			}
			
			@Override
			public void textChanged(String text) {
				// Mirrors the width field's commit path, using the screen height for percentage
				// conversion.
				int newHeight;
				try {newHeight = Integer.parseInt(textHeight.getText().replace(textHeight.getPostfix(), "").replaceAll(" ", ""));} catch (NumberFormatException e) {
					return;
				}	
				
				if(isPersentHeight){		
					newHeight = (int) Math.round((double)newHeight*Project.getCurrent().getDeviceSpec().screenHeight/100.00);
				}
				
				// Integer.MIN_VALUE as the old height makes changeHeightDimention use the
				// component's current height.
				changeHeightDimention(Integer.MIN_VALUE, newHeight);
				
				textHeight.setFocus();
				
			}
		});
		textHeight.setArrowKeyListener(new ArrowKeyListener() {
			
			@Override
			public void onUpDownKeyReleased(String oldText, String newText) {
				int oldHeight;
				int newHeight;
				try {
					oldHeight = Integer.parseInt(oldText.replaceAll(" ", ""));
					newHeight = Integer.parseInt(newText.replaceAll(" ", ""));
				} catch (NumberFormatException e) {
					return;
				}
				
				if(isPersentHeight){
					oldHeight = (int) Math.round((double)oldHeight*Project.getCurrent().getDeviceSpec().screenHeight/100.00);
					newHeight = (int) Math.round((double)newHeight*Project.getCurrent().getDeviceSpec().screenHeight/100.00);
				}
				changeHeightDimention(oldHeight, newHeight);
				
				
			}
			@Override
			public void onUpDownKeyPressed(String text) {
				int value = 0;
				try {value = Integer.parseInt(text);} catch (NumberFormatException e) {return;}
				if(isPersentHeight){	
					value = (int) Math.round((double)value*Project.getCurrent().getDeviceSpec().screenHeight/100.00);
				}
				onChangingHeight(value);
			}
		});
		textHeight.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e){}
		});
		TestBot.INSTANCE.addControl("control.property.dimension.height", textHeight);


		btnHeightUnit = new CommonButton(compBody, SWT.NONE);
		btnHeightUnit.setBounds(191, nextY - 1, 35, 21);
		btnHeightUnit.setText("px");
		btnHeightUnit.setFont(C.font.DEFAULT_10_REGULAR);
		btnHeightUnit.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				
					// Same toggle as the width unit button, using screen height and commonHeight.
					isPersentHeight = !isPersentHeight;
				if (isPersentHeight) {
						btnHeightUnit.setText("%");
						textHeight.setPostfix("%");
						if (obj != null){
							textHeight.setText(String.valueOf((int)Math.round(obj.getRect().height * 100.00 / Project.getCurrent().getDeviceSpec().screenHeight)));
						}
						else{
							String height = (commonHeight == Integer.MIN_VALUE)?"":String.valueOf((int)Math.round(commonHeight*100.00/Project.getCurrent().getDeviceSpec().screenHeight));
							textHeight.setText(height);
						}

				} else {
						btnHeightUnit.setText("px");
						textHeight.setPostfix("px");
						if (obj != null)
							textHeight.setText(String.valueOf(obj.getRect().height));
						else{
							String height = (commonHeight == Integer.MIN_VALUE)?"":String.valueOf(commonHeight);
							textHeight.setText(height);
						}
				}
			}
		});
		
		heightDragHandler = new MouseDragValueChangeHandler(getShell(), lblHeight, textHeight);
		heightDragHandler.setListener(new MouseDragValueChangeListener() {
			
			@Override
			public void onDragging(String value) {
				int newValue;
				try {newValue = Integer.parseInt(value.replaceAll(" ", ""));} catch (NumberFormatException e) {return;}
				if(isPersentHeight)	
					newValue = (int) Math.round((double)newValue*Project.getCurrent().getDeviceSpec().screenHeight/100.00);
				// The pixel height is taken once, on the first drag step, before the live preview
				// changes it.
				if(dragStartHeight == Integer.MIN_VALUE)
					dragStartHeight = (obj != null) ? obj.getRect().height : commonHeight;
				onChangingHeight(newValue);
			}
			
			@Override
			public void onDragFinished(String oldValue, String newValue) {
				int dragStart = dragStartHeight;
				dragStartHeight = Integer.MIN_VALUE;
				int oldHeight;
				int newHeight;
				try {
					oldHeight = Integer.parseInt(oldValue.replaceAll(" ", ""));
					newHeight = Integer.parseInt(newValue.replaceAll(" ", ""));
				} catch (NumberFormatException e) {
					return;
				}
				if(isPersentHeight){
					// As for width, the recorded pixel start avoids the rounding loss of turning
					// the old percentage back into pixels.
					oldHeight = (dragStart != Integer.MIN_VALUE) ? dragStart : (int) Math.round((double)oldHeight*Project.getCurrent().getDeviceSpec().screenHeight/100.00);
					newHeight = (int) Math.round((double)newHeight*Project.getCurrent().getDeviceSpec().screenHeight/100.00);
				}
				changeHeightDimention(oldHeight, newHeight);
				
			}
		});
		lblHeight.setMouseDragValueChangeHandler(heightDragHandler);
		
		// Extra bottom spacing after the height row, included in the section height set next.
		nextY += 40;
		
		setHeight(28 + nextY);
	}
	
	
	
	/**
	 * Loads a single component's size into both fields in the current units, enables dragging, and
	 * syncs the link toggle with the component's fixed-ratio flag.
	 */
	@Override
	public void setComponent(ModelComponent obj) {
		super.setComponent(obj);
		// A null component only reaches the superclass; the fields keep whatever they showed
		// before.
		if(obj == null) return;
		
		
		widthDragHandler.setEnable(true);
		heightDragHandler.setEnable(true);

		if (obj.getRect() != null) {
			if(isPersentWidth)	textWidth.setText(String.valueOf((int) Math.round(obj.getRect().width * 100.00/ Project.getCurrent().getDeviceSpec().screenWidth)));
			else textWidth.setText(String.valueOf(obj.getRect().width));
			if(isPersentHeight)	textHeight.setText(String.valueOf((int) Math.round(obj.getRect().height * 100.00/ Project.getCurrent().getDeviceSpec().screenHeight)));
			else textHeight.setText(String.valueOf(obj.getRect().height));
			// Locked components get read-only text fields, but their drag handlers remain enabled.
			if(obj.isLocked()){
				textWidth.setEnabled(false);
				textHeight.setEnabled(false);
			}else{
				textWidth.setEnabled(true);
				textHeight.setEnabled(true);
			}
			linkStatus = obj.isFixedRatio();
			lblLink.redraw();
		}
		
	}
	
	/**
	 * Fills the fields from the size shared by all selected models; a field whose value differs
	 * across the selection is left blank and its drag handler is turned off.
	 */
	@Override
	public void setComponents(List<ModelComponent> modelList) {
		super.setComponents(modelList);
		if(modelList == null) return;
		
		widthDragHandler.setEnable(true);
		heightDragHandler.setEnable(true);

		// Cached so that onChangingWidth/changeWidthDimension can skip work when the new value
		// equals the shared one, and the unit buttons can redisplay it.
		int[] dim = getCommonDimention();
		commonWidth = dim[0];
		commonHeight = dim[1];
		
		
		if(commonWidth != Integer.MIN_VALUE){
			if(isPersentWidth)	textWidth.setText(String.valueOf((int) Math.round(commonWidth * 100.00/ Project.getCurrent().getDeviceSpec().screenWidth)));
			else textWidth.setText(String.valueOf(commonWidth));
		}else{
			textWidth.setText("");
			widthDragHandler.setEnable(false);
		}
		
		if(commonHeight != Integer.MIN_VALUE){
			if(isPersentHeight)	textHeight.setText(String.valueOf((int) Math.round(commonHeight * 100.00/ Project.getCurrent().getDeviceSpec().screenHeight)));
			else textHeight.setText(String.valueOf(commonHeight));
		}else{
			textHeight.setText("");
			heightDragHandler.setEnable(false);
		}
		
		textWidth.setEnabled(true);
		textHeight.setEnabled(true);
			
		// The link shows as on only if every selected model already keeps its ratio.
		linkStatus = getFixedRatioInfo();
		lblLink.redraw();
	}
	
	

	/**
	 * Live preview: sets the rectangle on the model(s) directly and fires "redraw.figure", without
	 * creating an undoable command.
	 */
	private void onChangingWidth(int width) {
		if(obj != null){
			if (obj.getRect().width != width) {
				Rectangle rect = null;
				if (obj.isFixedRatio()) {
					// Keeping the ratio divides by getRatio(): a width of 200 with a ratio of 2.0
					// gives a height of round(200 / 2.0) = 100.
					int height = (int) Math.round(width / obj.getRatio());
					rect = new Rectangle(obj.getRect().x, obj.getRect().y, width, height);
				} else {
					rect = new Rectangle(obj.getRect().x, obj.getRect().y, width, obj.getRect().height);
				}
				obj.setRect(rect);
				obj.firePropertyChange("redraw.figure", null , null);
			}
		}else{
			// A value equal to the shared width needs no change; when widths are mixed commonWidth
			// is Integer.MIN_VALUE and this check does not stop the update.
			if(width == commonWidth) return;
			for(ModelComponent model: modelList){
				// The shared link flag is written onto each model before its ratio is checked, so
				// the panel's toggle overrides each model's own setting.
				model.setFixedRatio(linkStatus);
				Rectangle rect;
				if (model.isFixedRatio()) {
					int height = (int) Math.round(width / model.getRatio());
					rect = new Rectangle(model.getRect().x, model.getRect().y, width, height);
				} else {
					rect = new Rectangle(model.getRect().x, model.getRect().y, width, model.getRect().height);
				}
				model.setRect(rect);
				model.firePropertyChange("redraw.figure", null , null);
			}
		}
	}
	
	/**
	 * Commits a width change as a command; oldWidth is either a pixel value from before a live
	 * preview or Integer.MIN_VALUE to mean "the current width".
	 */
	private void changeWidthDimension(int oldWidth, int newWidth) {
		if(obj != null){
			int oldHeight = obj.getRect().height;
			if (oldWidth == Integer.MIN_VALUE){
				oldWidth = obj.getRect().width;
			}
			// No command is created when the width would not change.
			if(oldWidth == newWidth) return;
			
			Rectangle rect = null;
			if (obj.isFixedRatio()) {
				int height = (int) Math.round(newWidth / obj.getRatio());
				// With a fixed ratio the old height is recomputed from the old width, so the old
				// rectangle matches the size before the preview changed both sides.
				oldHeight = (int) Math.round(oldWidth / obj.getRatio());
				rect = new Rectangle(obj.getRect().x, obj.getRect().y, newWidth, height);
			} else {
				rect = new Rectangle(obj.getRect().x, obj.getRect().y, newWidth, obj.getRect().height);
			}

			// If the model still has the old width, no preview has touched it and only the new
			// rectangle is passed; otherwise the pre-preview rectangle is built and handed to the
			// command as well.
			if (oldWidth == obj.getRect().width) {
				if (obj.getRect().width != newWidth) 
					Project.getCurrent().execute(new SetRectangleCommand(obj, rect));
			} else {
				Rectangle oldRect = new Rectangle(obj.getRect().x, obj.getRect().y, oldWidth, oldHeight);
				Project.getCurrent().execute(new SetRectangleCommand(obj, rect, oldRect));
			}
			
		}else{
			if(newWidth == commonWidth) return;
			// Both lists are filled in modelList order, one rectangle per model, matching the list
			// handed to the command.
			List<Rectangle> rectList = new ArrayList<Rectangle>();
			List<Rectangle> oldRectList = new ArrayList<Rectangle>();
			for(ModelComponent model: modelList){
				int oldHeight = model.getRect().height;
				model.setFixedRatio(linkStatus);
				Rectangle rect;
				if (model.isFixedRatio()) {
					int height = (int) Math.round(newWidth / model.getRatio());
					oldHeight = (int) Math.round(oldWidth / model.getRatio());
					rect = new Rectangle(model.getRect().x, model.getRect().y, newWidth, height);
				} else {
					rect = new Rectangle(model.getRect().x, model.getRect().y, newWidth, model.getRect().height);
				}
				rectList.add(rect);
				oldRectList.add(new Rectangle(model.getRect().x, model.getRect().y, oldWidth, oldHeight));
			}
			// With Integer.MIN_VALUE as old width (typed input), only the new rectangles are
			// given; a key or drag commit also passes the rectangles from before the preview.
			if(oldWidth == Integer.MIN_VALUE){
				SetRectangleCommandMultiple command = new SetRectangleCommandMultiple(modelList,rectList);
				Project.getCurrent().execute(command);
			}else{
				SetRectangleCommandMultiple command = new SetRectangleCommandMultiple(modelList,rectList, oldRectList);
				Project.getCurrent().execute(command);
			}
						
				
		}
	}

	/**
	 * Height counterpart of onChangingWidth; a fixed ratio multiplies instead: a height of 100
	 * with a ratio of 1.5 gives a width of 150.
	 */
	private void onChangingHeight(int height) {
		if(obj != null){
		if (obj.getRect().height != height) {
			Rectangle rect = null;
			if (obj.isFixedRatio()) {
				int width = (int) Math.round(height * obj.getRatio());
				rect = new Rectangle(obj.getRect().x, obj.getRect().y, width, height);
			} else {
				rect = new Rectangle(obj.getRect().x, obj.getRect().y, obj.getRect().width, height);
			}
			obj.setRect(rect);
			obj.firePropertyChange("redraw.figure", null , null);
			
			}
		}else{
			// Skips the update when the new height equals the height shared by all selected
			// models.
			if(height == commonHeight) return;
			for(ModelComponent model : modelList){
				model.setFixedRatio(linkStatus);
				Rectangle rect;
				if (model.isFixedRatio()) {
					int width = (int) Math.round(height * model.getRatio());
					rect = new Rectangle(model.getRect().x, model.getRect().y, width, height);
				} else {
					rect = new Rectangle(model.getRect().x, model.getRect().y, model.getRect().width, height);
				}
				model.setRect(rect);
				model.firePropertyChange("redraw.figure", null , null);
			}
		}
	}
	
	/**
	 * Commits a height change, with the same old-value convention and command choice as
	 * changeWidthDimension.
	 */
	private void changeHeightDimention(int oldHeight, int newHeight) {
		if(obj != null){
			int oldWidth = obj.getRect().width;
			if (oldHeight == Integer.MIN_VALUE){
				oldHeight = obj.getRect().height;
			}
			if(oldHeight == newHeight) return;
			
			Rectangle rect = null;
			if (obj.isFixedRatio()) {
				int width = (int) Math.round(newHeight * obj.getRatio());
				// With a fixed ratio the old width is rebuilt from the old height so the old
				// rectangle reflects the size before any live preview.
				oldWidth = (int) Math.round(oldHeight * obj.getRatio());
				rect = new Rectangle(obj.getRect().x, obj.getRect().y, width, newHeight);
			} else {
				rect = new Rectangle(obj.getRect().x, obj.getRect().y, obj.getRect().width, newHeight);
			}

			// A model still at the old height has not been previewed, so only the new rectangle is
			// sent to the command.
			if (oldHeight == obj.getRect().height) {
				if (obj.getRect().height != newHeight) 
					Project.getCurrent().execute(new SetRectangleCommand(obj, rect));
			} else {
				Rectangle oldRect = new Rectangle(obj.getRect().x, obj.getRect().y, oldWidth, oldHeight);
				Project.getCurrent().execute(new SetRectangleCommand(obj, rect, oldRect));
			}
			
		}else{
			if(newHeight == commonHeight) return;
			List<Rectangle> rectList = new ArrayList<Rectangle>();
			List<Rectangle> oldRectList = new ArrayList<Rectangle>();
			for(ModelComponent model: modelList){
				
				// The shared link flag is applied to each model before deciding whether its width
				// follows the new height.
				model.setFixedRatio(linkStatus);
				int oldWidth = model.getRect().width;
				Rectangle rect;
				if (model.isFixedRatio()) {
					int width = (int) Math.round(newHeight * model.getRatio());
					oldWidth = (int) Math.round(oldHeight * model.getRatio());
					rect = new Rectangle(model.getRect().x, model.getRect().y, width, newHeight);
				} else {
					rect = new Rectangle(model.getRect().x, model.getRect().y, model.getRect().width, newHeight);
				}
				rectList.add(rect);
				oldRectList.add(new Rectangle(model.getRect().x, model.getRect().y, oldWidth, oldHeight));
			}
			// Typed input (Integer.MIN_VALUE) sends only new rectangles; key and drag commits also
			// send the old ones.
			if(oldHeight == Integer.MIN_VALUE){
				SetRectangleCommandMultiple command = new SetRectangleCommandMultiple(modelList,rectList);
				Project.getCurrent().execute(command);
			}else{
				SetRectangleCommandMultiple command = new SetRectangleCommandMultiple(modelList,rectList, oldRectList);
				Project.getCurrent().execute(command);
			}
		}
	}
	
	/**
	 * Compares every model against the first and replaces a dimension with Integer.MIN_VALUE once
	 * any model differs: widths 100, 100, 120 give MIN_VALUE. Assumes modelList holds at least one
	 * model.
	 */
	private int[] getCommonDimention(){
		int commonWidth = modelList.get(0).getRect().width;
		int commonHeight = modelList.get(0).getRect().height;
		for(int i =1; i < modelList.size(); i++){
			if(commonWidth != modelList.get(i).getRect().width){
				commonWidth = Integer.MIN_VALUE;
			}
			if(commonHeight != modelList.get(i).getRect().height){
				commonHeight = Integer.MIN_VALUE;
			}
		}
		return new int[]{commonWidth,commonHeight};
	}
	
	/**
	 * True only when the first and all remaining models keep a fixed ratio; it returns false at
	 * the first model that does not.
	 */
	private boolean getFixedRatioInfo(){
		boolean link = modelList.get(0).isFixedRatio();
		if(link == false) return false;
		
		for(int i =1; i< modelList.size(); i++){
			if(modelList.get(i).isFixedRatio() == false)
				return false;
		}
		return link;
	}

}
