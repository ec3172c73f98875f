/*
 * Draws and edits the per-layer condition frames of a timeline grid as an SWT composite, with one
 * row per entry of Layers.layers. Three stacked canvases each own a single paint listener: the
 * background canvas draws the grid, the frames canvas draws each layer's on ranges and loop, and
 * the transparent top canvas draws the selection and takes all mouse input. Positions are kept as
 * model values and turned into pixels through the shared static window start currentWindowX and
 * the per-mode SCALE_ADJUSTMENT, which global events on EventManager change as the mode, playback
 * and scroll position change. Selections collect in selectList as row and value rectangles, and
 * edits on them (show, hide, insert, remove, move, paste, loop) run as undoable commands on the
 * current Project. Keyboard shortcuts go through an accelerator map that the composite's own key
 * listener reads.
 */
package com.samsung.gwd.ui.condition.frame;

import com.samsung.gwd.Application;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.Action;
import com.samsung.gwd.command.HideFrameCommand;
import com.samsung.gwd.command.InsertFrameCommand;
import com.samsung.gwd.command.MoveFramesCommand;
import com.samsung.gwd.command.PasteFramesCommand;
import com.samsung.gwd.command.RemoveFrameCommand;
import com.samsung.gwd.command.SetLoopCommand;
import com.samsung.gwd.command.ShowFrameCommand;
import com.samsung.gwd.gef.models.Condition;
import com.samsung.gwd.gef.models.ConditionItem;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelGroup;
import com.samsung.gwd.resource.PropertyManager;
import com.samsung.gwd.source.EditorDataSet;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.condition.ConditionPart;
import com.samsung.gwd.ui.condition.ConditionalLineMode;
import com.samsung.gwd.ui.condition.Playhead;
import com.samsung.gwd.ui.condition.layer.Layers;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.Key;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Receives global events through propertyChange and its own key presses through keyPressed. Much
 * of its state is static and shared by every instance: the window start, the scale and the tic
 * layout that FramesHeader supplies.
 */
public class Frames extends Composite implements PropertyChangeListener, KeyListener {
    /**
     * Pixel width of the composite and its three canvases, set on every setBounds call. Painting
     * clamps range ends to it so that nothing is drawn past the last tic.
     */
    int frameWidth;
    public static final int FRAME_HEIGHT = 29;
    public static final int FRAME_RATE = 15;
    
    public static final Color COLOR_BACKGROUND = C.clr.COLOR_BACKGROUND;
    public static final Color COLOR_VERTICAL_SEPARATOR = C.clr.COLOR_VERTICAL_SEPARATOR;
    public static final Color COLOR_HORIZONTAL_SEPARATOR = C.clr.COLOR_HORIZONTAL_SEPARATOR;
    public static final Color COLOR_OFF_FRAME = C.clr.COLOR_OFF_FRAME;
    public static final Color COLOR_ON_FRAME = C.clr.COLOR_ON_FRAME;
    public static final Color COLOR_ON_FRAME_TOP_BORDER = C.clr.COLOR_ON_FRAME_TOP_BORDER;
    public static final Color COLOR_ON_FRAME_BOTTOM_BORDER = C.clr.COLOR_ON_FRAME_BOTTOM_BORDER;
    public static final Color COLOR_ON_FRAME_SHADOW = C.clr.COLOR_ON_FRAME_SHADOW;
    public static final Color COLOR_ON_FRAME_TIC = C.clr.COLOR_ON_FRAME_TIC;
    public static final Color COLOR_INACTIVE_FRAME = C.clr.COLOR_INACTIVE_FRAME;
    public static final Color COLOR_INACTIVE_FRAME_BORDER = C.clr.COLOR_INACTIVE_FRAME_BORDER;
    
	private static final int EDGE_THICK = 2;
    
    public static int FRAMES_X = Playhead.PLAYHEAD_WIDTH/2;
    /**
     * Model units covered by one tic, set per mode in propertyChange: 54000 for hours, 900 for
     * minutes, 15 for seconds, and 1 for frames and for every non-timeline mode. The timeline
     * scales grow by factors of 15, 60 and 60, so one unit matches one frame at FRAME_RATE.
     */
    public static int SCALE_ADJUSTMENT = 54000;
    /**
     * Copies of the header's tic layout. They are read only when the class loads and again on
     * FRAMES_TIC_VALUE_CHANGE, so they can lag behind FramesHeader until that event arrives.
     */
    public static int TIC_INTERVAL = FramesHeader.ticInterval;
    public static int TIC_NUM = FramesHeader.ticNum;
    public static int REPEAT = FramesHeader.repeat;
    
    /**
     * Model value shown at the pixel offset startX, meaning the left edge of the current window.
     * It is static, so every instance and the playhead math in propertyChange share it.
     */
    public static int currentWindowX = 0; 
	
    /**
     * Each canvas covers the whole composite. Stacking gives the draw order, and only selectCanvas
     * has mouse listeners.
     */
    Canvas backgroundCanvas;
	Canvas framesCanvas;
	Canvas selectCanvas;

	/**
	 * Committed selection rectangles in model values. A rectangle can cover several rows, and
	 * addItem drops duplicates and any rectangle that a new one contains.
	 */
	ArrayList<SelectItem> selectList;
	
	/**
	 * Pixel offset of currentWindowX inside the composite. setBounds sets it to 0 for the first
	 * window and to one screen of tics otherwise, and getValue and getRealValue both add it in.
	 */
	int startX = 0;
	
	/**
	 * Rubber band being dragged, in model values and row indices. The value -1 means no drag is in
	 * progress: painting skips the band and addItem rejects it.
	 */
	int selectStartX = -1;
	int selectEndX = -1;
	int selectStartFrameY = -1;
	int selectEndFrameY = -1;
	
	/**
	 * Anchor of a shift-click range. It is taken from the single selected item on the first
	 * shift-click and reused by later shift-clicks, so the range always grows from the same
	 * corner.
	 */
	int shiftSelectStartX = -1;
	int shiftSelectStartFrameY = -1;
	
	boolean mouseDown = false;
	boolean selectedAreaMouseDown = false;
	/**
	 * True while a timeline drag has crossed to the left of its start. In that state selectStartX
	 * has been pushed one cell right so that the clicked cell stays in the range.
	 */
	boolean reverse = false;
	
	/**
	 * Holds the frames copied from the first selected item. Mode changes empty it.
	 */
	Clipboard clipboard = new Clipboard();
	
	/**
	 * Row of the last paste made with a selection. A later paste with nothing selected reuses this
	 * row and takes its value from the footer.
	 */
	int pasteTargetY = -1;
	Cursor normalCursor = new Cursor(null, SWT.CURSOR_ARROW);
	Cursor moveCursor = new Cursor(null, SWT.CURSOR_SIZEALL);
	
	/**
	 * Translucent image of the selection used as the drag cursor, with the grab point measured
	 * from its top-left corner. mouseUp disposes the image when the drop ends.
	 */
	Image dndImg;
	int hotspotX;
	int hotspotY;
	
	  // load resources
    private static final NinePatch npFrameSelected = new NinePatch(
    		RM.getPluginImage("bg_frame_selected.9.png").getImageData(), 
    		new Rectangle(2, 2, 6, 6));
	
	/**
	 * One selected rectangle: startX to endX in model values and startFrameY to endFrameY as
	 * inclusive row indices. Timeline modes treat endX as exclusive and the other modes treat it
	 * as inclusive.
	 */
	public class SelectItem {
		public int startX;
		public int endX;
		public int startFrameY;
		public int endFrameY;
		
		SelectItem(int startX, int endX, int startFrameY, int endFrameY) {
			this.startX = startX;
			this.endX = endX;
			this.startFrameY = startFrameY;
			this.endFrameY = endFrameY;
		}
		
		boolean equal(SelectItem item) {
			if(startX == item.startX &&
			   endX == item.endX && 
			   startFrameY == item.startFrameY &&
			   endFrameY == item.endFrameY) {
				return true;
			}
			return false;
		}
		
		/**
		 * Inclusive on all four sides, so an item contains an equal item. addItem removes such an
		 * item only after its equal check has failed.
		 */
		boolean contains(SelectItem item) {
			if(startX <= item.startX &&
			   endX >= item.endX && 
			   startFrameY <= item.startFrameY &&
			   endFrameY >= item.endFrameY) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Maps the value keyCode | stateMask to a handler. It is created on first use together with
	 * the key listener registration.
	 */
	HashMap<Integer, AbstractHandler> acceleratorMap;
	
    Color colorFrameSelected = RM.getColor(98, 210, 73);
	
	public Frames(Composite parent, int style) {
		super(parent, style);
		
		// Every listed event name ends up in propertyChange. update.frame.slider is registered but
		// propertyChange has no branch for it, so that event has no effect here.
		EventManager.INSTANCE.addPropertyChangeListener("focus.control.changed", this);
		EventManager.INSTANCE.addPropertyChangeListener("FRAMES_TIC_VALUE_CHANGE", this);
		EventManager.INSTANCE.addPropertyChangeListener("REWIND", this);
		EventManager.INSTANCE.addPropertyChangeListener("FAST", this);
    	EventManager.INSTANCE.addPropertyChangeListener("PLAY", this);
		EventManager.INSTANCE.addPropertyChangeListener("FRAMES_EDITED", this);
		EventManager.INSTANCE.addPropertyChangeListener("condition.mode.changed", this);
		EventManager.INSTANCE.addPropertyChangeListener("project.closed", this);
		EventManager.INSTANCE.addPropertyChangeListener("frame.previous", this);
    	EventManager.INSTANCE.addPropertyChangeListener("frame.next", this);
    	EventManager.INSTANCE.addPropertyChangeListener("frame.slider.moved", this);
    	EventManager.INSTANCE.addPropertyChangeListener("update.frame.slider", this);
		
	    // Hide and show take their key and handler from Action. The handlers below capture this
	    // instance and read selectList when they run, not when they are registered.
	    addAccelerator(Action.HIDE_FRAME);
	    addAccelerator(Action.SHOW_FRAME);
	    
		addAccelerator(Key.CONTROL | 'c', new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event)
					throws ExecutionException {
				copy();
				return null;
			}
		});

		// Cut copies the first selected item into the clipboard and then hides every selected
		// range through a HideFrameCommand.
		addAccelerator(Key.CONTROL | 'x', new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event)
					throws ExecutionException {
				copy();
				hide();
				return null;
			}
		});

		addAccelerator(Key.CONTROL | 'v', new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event)
					throws ExecutionException {
				paste();
				return null;
			}
		});

		// Each arrow key, with or without shift, is passed to FramesKeyManager, which is created
		// later in the constructor. The handlers only reach it when a key is pressed, after
		// construction has finished.
		addAccelerator(SWT.ARROW_LEFT, new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				mFramesKeyManager.handleKeyEvent(SWT.ARROW_LEFT);
				return null;
			}
		});

		addAccelerator(SWT.ARROW_RIGHT, new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				mFramesKeyManager.handleKeyEvent(SWT.ARROW_RIGHT);
				return null;
			}
		});
		addAccelerator(SWT.ARROW_UP, new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				mFramesKeyManager.handleKeyEvent(SWT.ARROW_UP);
				return null;
			}
		});
		addAccelerator(SWT.ARROW_DOWN, new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				mFramesKeyManager.handleKeyEvent(SWT.ARROW_DOWN);
				return null;
			}
		});
		addAccelerator(SWT.SHIFT | SWT.ARROW_LEFT, new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event) throws ExecutionException {
				mFramesKeyManager.handleKeyEvent(SWT.SHIFT | SWT.ARROW_LEFT);
				return null;
			}
		});
		addAccelerator(SWT.SHIFT | SWT.ARROW_RIGHT, new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event)
					throws ExecutionException {
				mFramesKeyManager.handleKeyEvent(SWT.SHIFT | SWT.ARROW_RIGHT);
				return null;
			}
		});
		addAccelerator(SWT.SHIFT | SWT.ARROW_UP, new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event)
					throws ExecutionException {
				mFramesKeyManager.handleKeyEvent(SWT.SHIFT | SWT.ARROW_UP);
				return null;
			}
		});
		addAccelerator(SWT.SHIFT | SWT.ARROW_DOWN, new AbstractHandler() {
			@Override
			public Object execute(ExecutionEvent event)
					throws ExecutionException {
				mFramesKeyManager.handleKeyEvent(SWT.SHIFT | SWT.ARROW_DOWN);
				return null;
			}
		});

		setBackground(C.clr.COMMON_PART_BG);

        // The first child created lies on top in SWT's drawing order, so selectCanvas sits above
        // the frames canvas and the background canvas and receives the mouse events.
        selectCanvas = new Canvas(this, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
		framesCanvas = new Canvas(this, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
        backgroundCanvas = new Canvas(this, SWT.NONE);
        
    	// GTK paints every canvas opaque and shows no sibling through it, so there the top canvas
    	// first runs the paint listeners of the two below it.
    	if ("gtk".equals(SWT.getPlatform())) {
    		selectCanvas.addPaintListener(e -> {
    			e.gc.setBackground(backgroundCanvas.getBackground());
    			e.gc.fillRectangle(e.x, e.y, e.width, e.height);
    			Event event = new Event();
    			event.gc = e.gc;
    			event.setBounds(new Rectangle(e.x, e.y, e.width, e.height));
    			backgroundCanvas.notifyListeners(SWT.Paint, event);
    			framesCanvas.notifyListeners(SWT.Paint, event);
    		});
    	}
    	// The paint and mouse listeners read selectList and mFramesKeyManager, so both exist
    	// before those listeners are attached.
    	selectList = new ArrayList<SelectItem>();
    	mFramesKeyManager = new FramesKeyManager(this);
    	
		// Attaches one paint listener to each canvas and the mouse, move and menu listeners to the
		// top canvas. Nothing is sized until the first setBounds call.
		drawSelectedFrames();
		addListenersToSelectCanvas();
		drawFrames();
		drawFramesBackground();
    }
	
    /**
     * Selection painter for the top canvas. For each item it fills the cells, then draws an
     * outline that skips edges shared with another item, then sets a tooltip for a single
     * selection, and finally draws the live rubber band.
     */
    private void drawSelectedFrames() {
		selectCanvas.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				int startX = 0;
				int endX = 0;
				// startX and endX here are pixel positions, not the field of the same name. After
				// the loop they are reused for the tooltip in model values.
				for(SelectItem i : selectList) {
					startX = getValue(i.startX);
					endX = getValue(i.endX);
					// Outside timeline modes endX is the last selected value, so one tic width is
					// added to reach that cell's right edge.
					if (!ConditionPart.getMode().toString().startsWith("TIMELINE")) {
						endX += TIC_INTERVAL;
					}
					// Ranges that run past either side of the window are clipped to the canvas, 0
					// to frameWidth. The value walk below still starts at the item's own startX.
					if (getValue(i.startX) < 0) {
						startX = 0;
					}
					if (getValue(i.endX) > frameWidth) {
						endX = frameWidth;
					}
					// Walks the range one tic at a time, keeping the pixel nextX and the model
					// value nextValue in step. The value advances by SCALE_ADJUSTMENT per tic.
					int nextX = startX;
					int nextValue = i.startX;
					while (nextX < endX) {
						for(int nextY = i.startFrameY; nextY <= i.endFrameY; nextY++) {
							// Rows past the layer list are skipped, because an item can refer to
							// rows that no longer exist after layers change.
							if (nextY < Layers.layers.size()) {
								if (Layers.layers.get(nextY).getCondition().isActive()) {
									// Active rows get a lighter fill where the condition is
									// visible at this value and a darker fill where it is not, so
									// on and off frames stay distinct under the selection.
									if (Layers.layers.get(nextY).getCondition().isVisible(nextValue, nextValue, nextValue, nextValue, nextValue)) {
										e.gc.setBackground(RM.getColor(104, 149, 95));
									} else {
										e.gc.setBackground(RM.getColor(80, 127, 73));
									}
									e.gc.fillRectangle(nextX + 1, nextY * FRAME_HEIGHT, TIC_INTERVAL, FRAME_HEIGHT);
								}
								// Inactive rows get no fill, only dark lines on their top and
								// bottom borders.
								if (!Layers.layers.get(nextY).getCondition().isActive()) {
									e.gc.setForeground(RM.getColor(52, 53, 56));
									e.gc.drawLine(nextX, nextY * FRAME_HEIGHT - 1, nextX + TIC_INTERVAL, nextY * FRAME_HEIGHT - 1);
									e.gc.drawLine(nextX, (nextY + 1) * FRAME_HEIGHT - 1, nextX + TIC_INTERVAL, (nextY + 1) * FRAME_HEIGHT - 1);
								} else {
									if (Layers.layers.get(nextY).getCondition().isVisible(nextValue, nextValue, nextValue, nextValue, nextValue)) {
										e.gc.setForeground(RM.getColor(70, 116, 63));
										e.gc.drawLine(nextX, nextY * FRAME_HEIGHT, nextX + TIC_INTERVAL, nextY * FRAME_HEIGHT);
										e.gc.setForeground(RM.getColor(113, 158, 104));
										e.gc.drawLine(nextX, nextY * FRAME_HEIGHT + 1, nextX + TIC_INTERVAL, nextY * FRAME_HEIGHT + 1);
									} else {
										e.gc.setForeground(RM.getColor(70, 116, 63));
										e.gc.drawLine(nextX, nextY * FRAME_HEIGHT, nextX + TIC_INTERVAL, nextY * FRAME_HEIGHT);
									}
									e.gc.setForeground(RM.getColor(97, 143, 88));
									e.gc.drawLine(nextX, nextY * FRAME_HEIGHT, nextX, (nextY+1) * FRAME_HEIGHT - 1);
								}
							}
						}
						nextX += TIC_INTERVAL;
						nextValue += SCALE_ADJUSTMENT;
					}
					
					// Outline pass: each tic-wide segment of the top and bottom edges is drawn
					// only where no other selected item covers the row next to it at that value,
					// so adjacent items merge into one outline.
					e.gc.setForeground(colorFrameSelected);	
					
					int lineX = startX;
					int lineValue = i.startX;
					while (lineX < endX) {
						int nextY = i.startFrameY;
						if (!isOverlappedValue(SWT.TOP, i, nextY - 1, lineValue)) {
							e.gc.drawLine(lineX, nextY * FRAME_HEIGHT, lineX + TIC_INTERVAL, nextY * FRAME_HEIGHT);
						}
						nextY = i.endFrameY + 1;
						if (!isOverlappedValue(SWT.BOTTOM, i, nextY, lineValue)) {
							e.gc.drawLine(lineX, nextY * FRAME_HEIGHT - 1, lineX + TIC_INTERVAL, nextY * FRAME_HEIGHT - 1);
						}
						lineX += TIC_INTERVAL;
						lineValue += SCALE_ADJUSTMENT;
					}
					
					// Left and right edges are checked once per row against the item's start and
					// end values.
					for(int nextY = i.startFrameY; nextY <= i.endFrameY; nextY++) {
						int edgeX = startX;
						if (!isOverlappedValue(SWT.LEFT, i, nextY, i.startX)) {
							e.gc.drawLine(edgeX, nextY * FRAME_HEIGHT, edgeX, (nextY + 1) * FRAME_HEIGHT - 1);
						}
						edgeX = endX;
						if (!isOverlappedValue(SWT.RIGHT, i, nextY, i.endX)) {
							e.gc.drawLine(edgeX, nextY * FRAME_HEIGHT, edgeX, (nextY + 1) * FRAME_HEIGHT - 1);
						}
					}
				}
				
				e.gc.setForeground(colorFrameSelected);	
				e.gc.setBackground(colorFrameSelected);	
				// The tooltip shows the range only when exactly one item is selected. Timeline
				// modes divide by the current scale to get whole units and subtract one from the
				// end because the end is exclusive.
				if (selectList.size() == 1) {
					startX = selectList.get(0).startX;
					endX = selectList.get(0).endX;
					if (ConditionPart.getMode().toString().startsWith("TIMELINE")) {
						if (ConditionPart.getMode() == ConditionalLineMode.TIMELINE_HOUR) {
							int startHour = startX / (SCALE_ADJUSTMENT);
							int EndHour = endX / (SCALE_ADJUSTMENT) - 1;
							selectCanvas.setToolTipText(String.valueOf(startHour)+", "+EndHour);
						} else if (ConditionPart.getMode() == ConditionalLineMode.TIMELINE_MINUTE) {
							int startMinute = startX / (SCALE_ADJUSTMENT);
							int endMinute = endX / (SCALE_ADJUSTMENT) - 1;
							
							int startHour = startMinute / 60;
							int endHour = endMinute / 60;
							
							startMinute = startMinute % 60;
							endMinute = endMinute % 60;
							selectCanvas.setToolTipText(String.valueOf(startHour)+":"+startMinute+", "+endHour+":"+endMinute);
						} else if (ConditionPart.getMode() == ConditionalLineMode.TIMELINE_SECOND) {
							int startSecond = startX / (SCALE_ADJUSTMENT);
							int endSecond = endX / (SCALE_ADJUSTMENT) - 1;
							
							int startMinute = startSecond / 60;
							int endMinute = endSecond / 60;
							
							startSecond = startSecond % 60;
							endSecond = endSecond % 60;
							
							int startHour = startMinute / 60;
							int EndHour = endMinute / 60;
							
							startMinute = startMinute % 60;
							endMinute = endMinute % 60;
							selectCanvas.setToolTipText(String.valueOf(startHour)+":"+startMinute+":"+startSecond+", "+EndHour+":"+endMinute+":"+endSecond);
						}
					} else {
						// Non-timeline modes show the raw inclusive value range.
						selectCanvas.setToolTipText(String.valueOf(startX)+", "+endX);
					}
				} else {
					selectCanvas.setToolTipText(null);
				}
				// The rubber band is drawn while a drag is in progress. The ends are sorted first
				// because a leftward or upward drag stores them in reverse order.
				if(selectStartX != -1) {
					int startValueX = selectStartX;
					int endValueX = selectEndX;
					if (selectStartX > selectEndX) {
						startValueX = selectEndX;
						endValueX = selectStartX;
					}
					startX = getValue(startValueX);
					endX = getValue(endValueX);

					int startY;
					int endY;
					if (selectStartFrameY < selectEndFrameY) {
						startY = selectStartFrameY * FRAME_HEIGHT;
						endY = selectEndFrameY * FRAME_HEIGHT;
					} else {
						startY = selectEndFrameY * FRAME_HEIGHT;
						endY = selectStartFrameY * FRAME_HEIGHT;
					}
					// A timeline band ends exactly at endX. In other modes endX is inclusive, so
					// one more tic is added. Both cases draw an outline and then a fill with alpha
					// 0x66, and restore full alpha afterwards.
					if (ConditionPart.getMode().toString().startsWith("TIMELINE")) {
						e.gc.drawRectangle(startX, startY, endX - startX, endY - startY + FRAME_HEIGHT);
						e.gc.setAlpha(0x66);
						e.gc.fillRectangle(startX, startY, endX - startX, endY - startY + FRAME_HEIGHT);
						e.gc.setAlpha(0xFF);	
					} else {
						e.gc.drawRectangle(startX, startY, endX - startX + TIC_INTERVAL, endY - startY + FRAME_HEIGHT);
						e.gc.setAlpha(0x66);
						e.gc.fillRectangle(startX, startY, endX - startX + TIC_INTERVAL, endY - startY + FRAME_HEIGHT);
						e.gc.setAlpha(0xFF);	
					}
				}
			}
			
			// Tells whether another selected item covers row y at the given value, as seen from
			// one edge of item. The paint pass uses this to leave out borders between touching
			// items. The item being drawn is skipped by identity.
			private boolean isOverlappedValue(int direction, SelectItem item, int y, int value) {
				// The y <= size bound lets the bottom-edge check look at the row just below the
				// last layer.
				if (y >= 0 && y <= Layers.layers.size()) {
					for (SelectItem i : selectList) {
						if (item == i) {
							continue;
						}
						if (i.startFrameY <= y && i.endFrameY >= y) {
							// For a left edge, the other item must start strictly before the value
							// and reach at least to it. Outside timeline modes endX is inclusive,
							// so endX + 1 is compared instead.
							if (direction == SWT.LEFT) {
								if (ConditionPart.getMode().toString().startsWith("TIMELINE")) {
									if (i.startX < value && i.endX >= value) {
										return true;
									}
								} else {
									if (i.startX < value && i.endX + 1 >= value) {
										return true;
									}
								}
							} else if (direction == SWT.RIGHT) {
								// For a right edge, the other item must cover the value itself: it
								// starts at or before the value and ends after it.
								if (i.startX <= value && i.endX > value) {
									return true;
								}
							} else if (direction == SWT.TOP || direction == SWT.BOTTOM) {
								// For top and bottom, another item on the neighbouring row that
								// spans this tic's value hides the segment. endX + 1 again turns
								// an inclusive end into an exclusive one outside timeline modes.
								if (ConditionPart.getMode().toString().startsWith("TIMELINE")) {
									if (i.startX <= value && i.endX > value) {
										return true;
									}
								} else {
									if (i.startX <= value && i.endX + 1 > value) {
										return true;
									}
								}
							}
						}
					}
				}
				return false;
			}
		});
    }
	
	/**
	 * Mouse handling for the top canvas. Button 1 either builds a rubber-band selection or, when
	 * pressed on an edge of the selection, drags the selected frames to a new place.
	 */
	private void addListenersToSelectCanvas() {
		selectCanvas.addMouseListener(new MouseListener() {
		      // Commits a drop or a rubber band. A drop ends with an early return, and every other
		      // path normalizes the band into a SelectItem.
		      public void mouseUp(MouseEvent e) {
				  if(e.button == 1) {
					  // During a drag the cursor is the image cursor made in mouseDown, so a
					  // cursor that is neither the arrow nor the move cursor means a drop.
					  if (getCursor() != normalCursor && 
						  getCursor() != moveCursor) {
						  if (!selectList.isEmpty()) {
							int targetX;
							// The drop value is rounded to the nearest tic boundary. With a scale
							// of 900, a value of 1400 leaves 500, which is at least 450, so it
							// becomes 1400 - 500 + 900 = 1800.
							if (getRealValue(e.x - hotspotX) % SCALE_ADJUSTMENT < SCALE_ADJUSTMENT / 2) { 
								targetX = getRealValue(e.x - hotspotX) - getRealValue(e.x - hotspotX) % SCALE_ADJUSTMENT;
							} else {
								targetX = getRealValue(e.x - hotspotX) - getRealValue(e.x - hotspotX) % SCALE_ADJUSTMENT + SCALE_ADJUSTMENT;
							}
							int targetY;
							// The row is rounded to the nearest row. For example 45 pixels leaves
							// 16, which is at least 29 / 2 = 14, so the result is row 2.
							if ((e.y - hotspotY) % FRAME_HEIGHT < (FRAME_HEIGHT / 2)) { 
								targetY = (e.y - hotspotY) / FRAME_HEIGHT;
							} else {
								targetY = (e.y - hotspotY) / FRAME_HEIGHT + 1;
							}
							// The clone is taken before the command runs, so the shifted items are
							// computed from the selection as it was before the move.
							ArrayList<SelectItem> tmpList = (ArrayList<SelectItem>) selectList.clone();
							
							// The target is the new place of the first item. Every item moves by
							// the same offset as that item.
							Project.getCurrent().execute(new MoveFramesCommand(selectList, targetX, targetY));

							// Offsets come from the first item of the old selection. With a first
							// item at 1800 and row 2 and a target of 2700 and row 3, every item
							// moves by +900 and +1.
							int offsetX = targetX - tmpList.get(0).startX;
							int offsetY = targetY - tmpList.get(0).startFrameY;
							for(SelectItem item : tmpList) {
								selectList.add(new SelectItem(item.startX + offsetX, 
															  item.endX + offsetX, 
															  item.startFrameY + offsetY, 
															  item.endFrameY + offsetY));
							}
							// Makes the project selection match the rows now covered by the
							// selection.
							selectModel();
						  }
						  // The drag cursor and its image were created for this drag only, so both
						  // are disposed once the arrow is back.
						  Cursor dragCursor = getCursor();
						  setCursor(normalCursor);
						  if (dragCursor != null) {
							dragCursor.dispose();
						  }
						  if (dndImg != null) {
							dndImg.dispose();
						  }
						  mouseDown = false;
						  selectedAreaMouseDown = false;
						  reverse = false;
						  return;
					  }
						
					  // Ctrl keeps the current items so that the new band is added to them.
					  if(!Key.ctrl) {
						  selectList.clear();
					  }

					  mouseDown = false;
					  selectedAreaMouseDown = false;
					  reverse = false;
					  
					  // Sorts the band corners so the SelectItem always has start <= end on both
					  // axes.
					  if(selectStartX > selectEndX) {
						  int temp = selectStartX;
						  selectStartX = selectEndX;
						  selectEndX = temp;
					  }
					  if(selectStartFrameY > selectEndFrameY) {
						  int temp = selectStartFrameY;
						  selectStartFrameY = selectEndFrameY;
						  selectEndFrameY = temp;
					  }
					  
					  // A click with no drag still adds an item. addItem ignores it only when
					  // selectStartX is -1.
					  addItem(new SelectItem(selectStartX, selectEndX, selectStartFrameY, selectEndFrameY));
					  
					  // Moves the footer's current value to the start of the new selection.
					  // Negative starts, left of the timeline, are ignored.
					  if (selectStartX >= 0) {
						  FramesFooter.setCurrentValue(selectStartX);
					  }
					  
					  // Clearing the band before the redraw keeps the paint pass from drawing the
					  // old band over the committed item.
					  initSelectValues();
					  selectCanvas.redraw();
					  mFramesKeyManager.frameSelected();
					  
					  selectModel();
				  }
			    } // mouseUp 

			    // Starts a drag of the selection, a shift-extend or a fresh rubber band.
			    public void mouseDown(MouseEvent e) {
				  if(e.button == 1) {
					  mouseDown = true;
					  
					  // added for drag and drop in frames
					  if(getCursor() == moveCursor && !selectList.isEmpty()) {
						  // Finds the pixel bounding box of all selected items, starting from a
						  // very large minimum and zero maximum. Outside timeline modes the right
						  // edge is getValue(endX + 1), which includes the last cell.
						  int outboundStartX = 999999;
						  int outboundEndX = 0;
						  int outboundStartY = 999999;
						  int outboundEndY = 0;
						  for(SelectItem i : selectList) {
							  int startX = getValue(i.startX);
							  int startY = i.startFrameY * FRAME_HEIGHT;
							  int endY = (i.endFrameY + 1) * FRAME_HEIGHT;
							  int endX;
							  if (ConditionPart.getMode().toString().startsWith("TIMELINE")) {
								  endX = getValue(i.endX);
							  } else {
								  endX = getValue(i.endX + 1);
							  }
							  if (startX < outboundStartX) {
								  outboundStartX = startX;
							  }
							  if (endX > outboundEndX) {
								  outboundEndX = endX;
							  }
							  if (startY < outboundStartY) {
								  outboundStartY = startY;
							  }
							  if (endY > outboundEndY) {
								  outboundEndY = endY;
							  }
						  }
						  // A 32-bit image with 2 pixels of padding. The masks give direct RGB, so
						  // each item can be painted into it.
						  ImageData imgData = new ImageData(outboundEndX - outboundStartX + 2, outboundEndY - outboundStartY + 2, 32,
								  							new PaletteData(0xFF, 0xFF00, 0xFF0000));
						  // Every pixel first gets alpha 0, which makes the image fully
						  // transparent. The loop after it refills the same buffer with partial
						  // alpha 0x32 for the selected areas.
						  byte[] alphaBytes = new byte[imgData.width];
						  for(int i = 0; i < imgData.height; i++) {
							  imgData.setAlphas(0, i, imgData.width, alphaBytes, 0);
						  }
						  for(int i = 0; i < imgData.width; i++) {
							  alphaBytes[i] = 0x32;
						  }
						  // Only the rectangles of the selected items become partly opaque, so
						  // gaps between items stay see-through in the cursor.
						  for(SelectItem item : selectList) {
							  int startX = getValue(item.startX);
							  int startY = item.startFrameY * FRAME_HEIGHT;
							  int endY = (item.endFrameY + 1) * FRAME_HEIGHT;
							  int endX;
							  if (ConditionPart.getMode().toString().startsWith("TIMELINE")) {
								  endX = getValue(item.endX);
							  } else {
								  endX = getValue(item.endX + 1);
							  }
							  for(int i = 0; i < endY - startY; i++) {
								  imgData.setAlphas(startX - outboundStartX, 
										  			i + (startY - outboundStartY),
										  			endX - startX,
										  			alphaBytes, 0);
							  }
						  }
						  // Each item is painted with the selected-frame nine-patch at its offset
						  // in the bounding box. The GC is disposed before the image is turned
						  // into a cursor.
						  dndImg = new Image(Application.getDisplay(), imgData);
						  GC gc = new GC(dndImg);
						  for(SelectItem i : selectList) {
								int startX = getValue(i.startX);
								int startY = i.startFrameY * FRAME_HEIGHT;
								int endY = (i.endFrameY + 1) * FRAME_HEIGHT;
								int endX;
								if (ConditionPart.getMode().toString().startsWith("TIMELINE")) {
									endX = getValue(i.endX);
								} else {
									endX = getValue(i.endX + 1);
								}
								npFrameSelected.fill(gc, new Rectangle(startX - outboundStartX,
																	   startY - outboundStartY, 
																	   endX - startX, 
																	   endY - startY));
						  }
						  gc.dispose();
						  // The grab point is the press position relative to the bounding box,
						  // clamped to zero. mouseUp subtracts it again so that the frames land
						  // where the box's corner is dropped.
						  hotspotX = e.x - outboundStartX;
						  hotspotY = e.y - outboundStartY;
						  if(hotspotX < 0) {
							  hotspotX = 0;
						  }
						  if(hotspotY < 0) {
							  hotspotY = 0;
						  }
						  // Replacing the cursor is how mouseUp recognizes the drop later. The
						  // return skips the selection logic below.
						  Cursor newCursor = new Cursor(Application.getDisplay(), dndImg.getImageData(), hotspotX, hotspotY);
						  setCursor(newCursor);
						  return;
					  }
					  
					  // Shift with a single item turns the press into a range from the stored
					  // anchor to the pointer. The list is cleared because mouseUp adds the
					  // combined range back.
					  if(Key.shift && selectList.size() == 1) {
						  if(shiftSelectStartX == -1) {
							  shiftSelectStartX = selectList.get(0).startX;
							  shiftSelectStartFrameY = selectList.get(0).startFrameY;
						  }
						  
						  selectStartX = shiftSelectStartX;
						  selectStartFrameY = shiftSelectStartFrameY;
						  
						  selectList.clear();
					  } else {
						  // A press without shift forgets the shift anchor and starts a new band
						  // at the pointer.
						  shiftSelectStartX = -1;
						  shiftSelectStartX = -1;
						  
						  if(!Key.ctrl) {
							  selectList.clear();
						  }

						  updateSelectStartValues(getRealValue(e.x), e.y);
					  }
					  // Setting the end at press time means a click with no movement already
					  // covers one cell, through the end rules in updateSelectEndValues.
					  updateSelectEndValues(getRealValue(e.x), e.y);
				  }
			    } // mouseDown  
			    
			    // Selects the whole condition item under the pointer on its own row. The range is
			    // left in the band fields, so the next mouseUp turns it into a SelectItem.
			    public void mouseDoubleClick(MouseEvent e) {
					if(e.button == 1) {
						if(!Key.ctrl) {
							selectList.clear();
						}
					    
						// Returns null where the row has no item containing the pointer's value,
						// and then nothing changes.
						ConditionItem item = getConditionItem(e.x, e.y);
					    if(item != null) {
					    	selectStartX = item.start;
					    	selectEndX = item.end;
					    	selectStartFrameY = getFrameY(e.y);
					    	selectEndFrameY = selectStartFrameY;

					    	selectCanvas.redraw();
					    }
				    } 
				}
			    
		      });	
		
		// Updates the footer's mouse readout on every move. With no button down it only picks the
		// cursor shape, and while dragging it extends the band.
		selectCanvas.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				// Pointer positions outside the canvas are clamped to its value range before being
				// shown.
				if(e.x < 0) {
					FramesFooter.currentMouseValue = 0;
				} else if (e.x > selectCanvas.getBounds().width) {
					FramesFooter.currentMouseValue = getRealValue(selectCanvas.getBounds().width);
				} else {
					FramesFooter.currentMouseValue = getRealValue(e.x);
				}
				
				FramesFooter.textCurrentMouse.setText(FramesFooter.convertToTime(FramesFooter.currentMouseValue));
				  
				// Hover sets the move cursor over an edge of any selected item, which marks the
				// spots where a press starts a drag.
				if(!mouseDown) {
					setCursor(normalCursor);
					for(SelectItem i : selectList) {
						int startX = getValue(i.startX);
						int startY = i.startFrameY * FRAME_HEIGHT;
						int endY = (i.endFrameY + 1) * FRAME_HEIGHT;
						int endX;
						if (ConditionPart.getMode().toString().startsWith("TIMELINE")) {
							endX = getValue(i.endX);
						} else {
							endX = getValue(i.endX + 1);
						}
						// && binds tighter than ||, so the test is either near the top or bottom
						// edge with x inside the item, or near the left or right edge with y
						// inside it, each within a 2-pixel band.
						if(((e.y > startY - 2 && e.y < startY + 2) || 
							(e.y > endY - 2 && e.y < endY + 2)) && 
							(e.x > startX && e.x < endX) ||
						   ((e.x > startX - 2 && e.x < startX + 2) ||
							(e.x > endX - 2 && e.x < endX + 2)) && 
						    (e.y > startY && e.y < endY)) {
							setCursor(moveCursor);
							break;
						}
					}
					return;
				}
				
				// Dragging clamps the pointer to the canvas, so the band cannot run past the first
				// or last value or below the last pixel row.
				int x;
				int y;
				if(e.x < 0) {
					x = 0;
				} else if (e.x > selectCanvas.getBounds().width) {
					x = getRealValue(selectCanvas.getBounds().width);
				} else {
					x = getRealValue(e.x);
				}
				
				if(e.y < 0) {
					y = 0;
				} else if (e.y > selectCanvas.getBounds().height - 1) {
					y = selectCanvas.getBounds().height - 1;
				} else {
					y = e.y;
				}
								
				updateSelectEndValues(x, y);
				
				// The footer follows the smaller end of the band, which means the left edge during
				// a leftward drag.
				if (selectStartX >= 0) {
					if (selectStartX < selectEndX) {
						FramesFooter.setCurrentValue(selectStartX);
					} else {
						FramesFooter.setCurrentValue(selectEndX);
					}
				}
					
				selectCanvas.redraw();
			}
		});
		
		// Builds a new context menu on every request. Each entry is disabled from the selection
		// state computed when the menu opens, not when the entry is chosen.
		selectCanvas.addMenuDetectListener(new MenuDetectListener() {
			public void menuDetected(MenuDetectEvent e) {
                Menu popupMenu = new Menu(getShell(), SWT.POP_UP);
                
                ModelComponent model = null;
                SelectItem item = null;
        		
                // The menu is registered under a fixed name so that TestBot can find it.
                TestBot.INSTANCE.removeMenu("control.condition.body.frames.shortcut");
                TestBot.INSTANCE.addMenu("control.condition.body.frames.shortcut", popupMenu);
                
				// e.x and e.y of a menu event are display coordinates, which the deactive checks
				// turn into control coordinates.
				boolean emptySelectList = selectList.isEmpty();
				boolean containsOnFrame = containsOnFrame();
				boolean containsOffFrame = containsOffFrame();
				boolean containsDeactive = containsDeactiveFrame(e.x, e.y);
				boolean containsDeactiveOnly = containsDeactiveFrameOnly(e.x, e.y);
				boolean hasLoop = false;
				
				// The loop state shown in the menu comes only from the first item's first row, so
				// the choice between Loop and Unloop follows that layer.
				if (!emptySelectList) {
					item = selectList.get(0);
					model = Layers.layers.get(item.startFrameY);
					hasLoop = (model.getCondition().getLoop() == null) ? false : true;
				}

				// Cut, copy and paste are disabled when nothing is selected or when any selected
				// row, or the row under the pointer with no selection, is inactive.
				addMenuItem(popupMenu, "Cut", new Listener() {
					    		public void handleEvent(Event event) {
					    			copy();
					    			hide();
				    			}
				    		},
				    		emptySelectList || containsDeactive);

				addMenuItem(popupMenu, "Copy", new Listener() {
					    		public void handleEvent(Event event) {
					    			copy();
				    			}
				    		},
				    		emptySelectList || containsDeactive);

				addMenuItem(popupMenu, "Paste", new Listener() {
					    		public void handleEvent(Event event) {
					    			paste();
				    			}
				    		},
				    		emptySelectList || containsDeactive);
                
                new MenuItem(popupMenu, SWT.SEPARATOR);
                
				// Show needs at least one off frame in the selection and hide needs at least one
				// on frame. Both are disabled when only inactive rows are selected.
				addMenuItem(popupMenu, "Show", new Listener() {
					    		public void handleEvent(Event event) {
					    			show();
				    			}
				    		},
				    		emptySelectList || !containsOffFrame || containsDeactiveOnly);
				addMenuItem(popupMenu, "Hide", new Listener() {
	    						public void handleEvent(Event event) {
	    							hide();
	    						}
	    					},
				    		emptySelectList || !containsOnFrame || containsDeactiveOnly);
                
                new MenuItem(popupMenu, SWT.SEPARATOR);

				// Insert works on exactly one item, because insert() reads only the first one.
				addMenuItem(popupMenu, "Insert", new Listener() {
					    		public void handleEvent(Event event) {
					    			insert();
				    			}
				    		},
				    		selectList.size() != 1 || containsDeactive);

				addMenuItem(popupMenu, "Remove", new Listener() {
			    				public void handleEvent(Event event) {
			    					remove();
			    				}
			    			}, 
					    	emptySelectList || containsDeactive);
				
				new MenuItem(popupMenu, SWT.SEPARATOR);
                
				// Both entries build one CompoundCommand with a SetLoopCommand for every row of
				// every item, so a single undo reverts the whole change.
				if(hasLoop) {
					addMenuItem(popupMenu, "Unloop", new Listener() {
			    						public void handleEvent(Event event) {
			    							// Unloop sets the loop of each row to null.
			    							ListIterator<SelectItem> iter = selectList.listIterator();
							    			CompoundCommand command = new CompoundCommand();
							    			while(iter.hasNext()) {
							    				SelectItem item = iter.next();
							    				Application.LOGGER.info("Loop::item = " + item);
							    				for(int i = item.startFrameY; i <= item.endFrameY; i++) {
							    					ModelComponent model = Layers.layers.get(i);
							    					command.add(new SetLoopCommand(model, null));
							    				}
							    			}
							    			Project.getCurrent().execute(command);
			    						}
			    					}, 
	    							emptySelectList || containsDeactive);
				} else {
					addMenuItem(popupMenu, "Loop", new Listener() {
							    		public void handleEvent(Event event) {
							    			ListIterator<SelectItem> iter = selectList.listIterator();
							    			
							    			CompoundCommand command = new CompoundCommand();
							    			while(iter.hasNext()) {
							    				SelectItem item = iter.next();
							    				
							    				for(int i = item.startFrameY; i <= item.endFrameY; i++) {
							    					ModelComponent model = Layers.layers.get(i);
							    					// Each row's loop becomes the item's value range. If
							    					// several items share a row, the later item's
							    					// command wins.
							    					command.add(new SetLoopCommand(model, new ConditionItem(item.startX, item.endX)));
							    				}
							    			}
							    			Project.getCurrent().execute(command);
										}
									},
							    		emptySelectList || containsDeactive);	
				}

                // Shown only when the selection or the pointer row has an inactive condition. It
                // is disabled when the row under the pointer is a ModelGroup.
                if(containsDeactive){
                	model = Layers.layers.get(getFrameY(toControl(e.x, e.y).y));
    				addMenuItem(popupMenu, "Activate", new Listener() {
							    		public void handleEvent(Event event) {
							    			activate(toControl(e.x, e.y).y);
							    			refreshFrames();
			    						}
							    	}, 
							    	model instanceof ModelGroup);
                }
                
                // The menu is placed at the display-relative event position.
                popupMenu.setLocation(e.x, e.y);
                popupMenu.setVisible(true);
			}
		});
	}
  
	
    /**
     * Frames painter. Rows follow the order of Layers.layers, so row y is drawn at y *
     * FRAME_HEIGHT.
     */
    private void drawFrames() {
    	framesCanvas.addPaintListener(new PaintListener() {
    		@Override
    		public void paintControl(PaintEvent e) {
	    		int y=0;
	    		for(ModelComponent obj : Layers.layers) {
	    			if (obj.getCondition().isActive()) {
	    				for (ConditionItem item : obj.getCondition().items) {
	    					int start = getValue(item.start);
	    					int end = getValue(item.end);
	    					// Only conditions whose source is the literal "timeline" treat
	    					// item.end as exclusive. For the others one tic is added to include
	    					// the last cell.
	    					if (!obj.getCondition().source.equals("timeline")) {
	    						end += TIC_INTERVAL;
	    					}
	    					if (getValue(item.start) < 0) {
	    						start = 0;
	    					}
	    					if (getValue(item.end) > frameWidth) {
	    						end = frameWidth;
	    					}
			    			// Each on range is a filled bar with a top border, a bottom border and
			    			// a shadow line just above the bottom.
			    			e.gc.setForeground(COLOR_ON_FRAME_TOP_BORDER);
			    			e.gc.setBackground(COLOR_ON_FRAME);
			    			e.gc.fillRectangle(start, y*FRAME_HEIGHT, end -start, FRAME_HEIGHT);
			    			e.gc.drawLine(start, y*FRAME_HEIGHT, end -1, y*FRAME_HEIGHT);
			    			e.gc.setForeground(COLOR_ON_FRAME_BOTTOM_BORDER);
			    			e.gc.drawLine(start, y*FRAME_HEIGHT + FRAME_HEIGHT -1, end -1, y*FRAME_HEIGHT + FRAME_HEIGHT -1);
			    			e.gc.setForeground(COLOR_ON_FRAME_SHADOW);
			    			e.gc.drawLine(start, y*FRAME_HEIGHT + FRAME_HEIGHT -2, end -1, y*FRAME_HEIGHT + FRAME_HEIGHT -2);
			    			e.gc.setForeground(COLOR_ON_FRAME_TIC);
			    			// The first tic mark lies strictly after the bar's left edge. With
			    			// start 23 and a tic of 10, 23 - 3 + 10 = 30, and a start of 20 also
			    			// gives 30, since the bar's own edge needs no mark.
			    			int startTic = start - (start % TIC_INTERVAL) + TIC_INTERVAL;
			    			for(int x=startTic;x<end;x+=TIC_INTERVAL) {
			        			e.gc.drawLine(x, y*FRAME_HEIGHT, x, y*FRAME_HEIGHT + FRAME_HEIGHT -2);
			    			}
	    				}
						// A loop range is drawn over the on frames as a translucent box labelled
						// Loop, with arrows pointing out from the label.
						ConditionItem item = obj.getCondition().getLoop();
	    				if(item != null) {
	    					int start = getValue(item.start);
	    					int end = getValue(item.end);
	    					if (!obj.getCondition().source.equals("timeline")) {
	    						end += TIC_INTERVAL;
	    					}
	    					if (getValue(item.start) < 0) {
	    						start = 0;
	    					}
	    					if (getValue(item.end) > frameWidth) {
	    						end = frameWidth;
	    					}
	    					e.gc.setForeground(RM.getColor(217,183,100));
	    	    			e.gc.setBackground(RM.getColor(238,223,184));
			    			e.gc.setAlpha(0x96);
	    	    			e.gc.fillRectangle(start, y*FRAME_HEIGHT, end - start, FRAME_HEIGHT);
	    	    			e.gc.drawRectangle(start, y*FRAME_HEIGHT, end - start, FRAME_HEIGHT);
			    			e.gc.setAlpha(0xFF);
			    			e.gc.setForeground(RM.getColor(255, 215, 118));
	    	    			Point p = e.gc.stringExtent("Loop");
	    	    			// The label is centered in the loop range, and it can overflow the
	    	    			// range when the range is narrower than the text.
	    	    			int textStart = start + ((end-start)-p.x)/2;
	    	    			e.gc.drawText("Loop", textStart, y*FRAME_HEIGHT + (FRAME_HEIGHT-p.y)/2, true);
	    	    			int arrowBase = y*FRAME_HEIGHT + FRAME_HEIGHT/2;
	    	    			// The left arrow is drawn only when its shaft would still have
	    	    			// positive length, 5 pixels in from the loop start and 5 pixels before
	    	    			// the label.
	    	    			if(start + 5 < textStart - 5 && (textStart - 5) < textStart && start + 5 < textStart - 5) {
		    	    			e.gc.drawLine(start + 5, arrowBase, textStart - 5, arrowBase);
		    	    			e.gc.drawLine(start + 5, arrowBase, start + 5 + 2, arrowBase - 2);
		    	    			e.gc.drawLine(start + 5, arrowBase, start + 5 + 2, arrowBase + 2);
	    	    			}
	    	    			// The right arrow is drawn only when there is room between the label's
	    	    			// right edge plus 5 and the loop end minus 5.
	    	    			if(textStart + p.x + 5 < end - 5 && textStart + p.x + 5 > textStart + p.x && end - 5 > textStart + p.x && textStart + p.x + 5 < end - 5) {
		    	    			e.gc.drawLine(textStart + p.x + 5, arrowBase, end - 5, arrowBase);
		    	    			e.gc.drawLine(end - 5 - 2, arrowBase - 2, end - 5, arrowBase);
		    	    			e.gc.drawLine(end - 5 - 2, arrowBase + 2, end - 5, arrowBase);
	    	    			}

	    	    			// Everything after the loop end is drawn as inactive, with an arrow
	    	    			// running to the right edge of the canvas.
	    	    			e.gc.setForeground(COLOR_INACTIVE_FRAME_BORDER);
			    			e.gc.setBackground(COLOR_INACTIVE_FRAME);
			    			e.gc.fillRectangle(end + 1, y*FRAME_HEIGHT, frameWidth, FRAME_HEIGHT);
			    			e.gc.drawRectangle(end + 1, y*FRAME_HEIGHT - 1, frameWidth - 1, FRAME_HEIGHT);
			    			
	    	    			e.gc.setForeground(RM.getColor(255, 215, 118));
			    			e.gc.drawLine(end + 5, arrowBase, frameWidth - 5, arrowBase);
			    			e.gc.drawLine(frameWidth - 5 - 2, arrowBase - 2, frameWidth - 5, arrowBase);
			    			e.gc.drawLine(frameWidth - 5 - 2, arrowBase + 2, frameWidth - 5, arrowBase);
	    				}
	    			} else {
	    				// An inactive condition greys out the whole row and draws none of its
	    				// items.
	    				e.gc.setForeground(COLOR_INACTIVE_FRAME_BORDER);
		    			e.gc.setBackground(COLOR_INACTIVE_FRAME);
		    			e.gc.fillRectangle(0, y*FRAME_HEIGHT, frameWidth, FRAME_HEIGHT);
		    			e.gc.drawLine(0, y*FRAME_HEIGHT + FRAME_HEIGHT - 1, frameWidth - 1, y*FRAME_HEIGHT + FRAME_HEIGHT - 1);
	    			}
	    			y++;
	    		}
    		}
    	});
    }
    
    /**
     * Grid painter: vertical lines at every tic across REPEAT screens and one horizontal line
     * above each row boundary, drawn over the off-frame background colour.
     */
    private void drawFramesBackground() {
		backgroundCanvas.setBackground(COLOR_OFF_FRAME);
	    backgroundCanvas.addPaintListener(new PaintListener() {
			@Override
	  	    public void paintControl(PaintEvent e) {
				e.gc.setForeground(COLOR_VERTICAL_SEPARATOR);
		        // One more line than there are tics, so the last cell also gets a right edge.
		        for (int i = 0; i < REPEAT * TIC_NUM + 1; i++) {
		          e.gc.drawLine(i * TIC_INTERVAL, 0, i * TIC_INTERVAL, getBounds().height);
		        }
		        e.gc.setForeground(COLOR_HORIZONTAL_SEPARATOR);
		        // Each line is drawn at the pixel just above a row boundary. i == 0 gives -1,
		        // which falls outside the canvas.
		        for (int i = 0; i < Layers.layerNum + 1; i++) {
		          e.gc.drawLine(0, i * FRAME_HEIGHT - 1, frameWidth, i * FRAME_HEIGHT - 1);
		        }
	  	    }
	  	  });
    }
   
    /**
     * Turns a pixel y into a row index clamped to the layers, so a y past the last row selects the
     * last row. When layerNum is 0 the result is -1.
     */
    private int getFrameY(int y) {
    	int ret = y / FRAME_HEIGHT;

    	if(ret < 0) {
    		ret = 0;
    	} else if(ret >= Layers.layerNum) {
    		ret = Layers.layerNum - 1;
    	}
    	
    	return ret;
    }
    
    /**
     * Adds a rectangle to the selection unless it is the "no band" marker or equals an existing
     * item. Existing items that the new one fully covers are dropped.
     */
    protected void addItem(SelectItem item) {
		if(item.startX == -1) {
			return;
		}
    	
		for(SelectItem i : selectList) {
			if(i.equal(item)) {
				return;
			}
		}

		// Removal iterates over a copy, because removing from selectList while looping over it
		// would throw ConcurrentModificationException.
		ArrayList<SelectItem> clone = (ArrayList<SelectItem>)selectList.clone();
		for(SelectItem i : clone) {
			if(item.contains(i)) {
				selectList.remove(i);
			}
		}
		selectList.add(item);
	}
    
    /**
     * Turns the pointer's pixel x into a model value and asks that row's condition for the item
     * containing it.
     */
    protected ConditionItem getConditionItem(int x, int y) {
    	return Layers.layers.get(getFrameY(y)).getCondition().findByValue(getRealValue(x));
    }
    
	/**
	 * Frame mode keeps the exact value. Other modes snap down to a tic boundary: with a scale of
	 * 900, x = 2000 becomes 1800. Where the scale is 1 the snap changes nothing.
	 */
	protected void updateSelectStartValues(int x, int y) {
		if (ConditionPart.getMode() == ConditionalLineMode.TIMELINE_FRAME) {
			selectStartX = x;
		} else {
			selectStartX = (x - (x % SCALE_ADJUSTMENT));
		}
		selectStartFrameY = getFrameY(y);
	}
	
	/**
	 * Sets the moving end of the band. Timeline ends are exclusive, and reverse keeps the clicked
	 * cell inside the band whichever way the pointer moves.
	 */
	protected void updateSelectEndValues(int x, int y) {
		if (!ConditionPart.getMode().toString().startsWith("TIMELINE")) {
			selectEndX = x;
		} else if (ConditionPart.getMode() == ConditionalLineMode.TIMELINE_FRAME) {
			// Frame mode example: start 10 and x = 12 give end 13. Moving to x = 8 sets reverse,
			// start becomes 11 and end 8, so the band 8 to 11 still includes frame 10. Moving
			// right again undoes the shift.
			if(x < selectStartX) {
				if(!reverse) {
					reverse = true;
					selectStartX += 1;
				}
				
				selectEndX = x;
			} else {
				if(reverse) {
					reverse = false;
					selectStartX -= 1;
				}
				
				selectEndX = x + 1;
			}
		} else {
			// Coarser modes do the same in steps of one tic. With scale 900 and start 1800, x =
			// 2000 gives end 2700, and x = 1000 moves start to 2700 and sets end to 900.
			if(x < selectStartX) {
				if(!reverse) {
					reverse = true;
					selectStartX += SCALE_ADJUSTMENT;
				}
				
				selectEndX = (x - (x % SCALE_ADJUSTMENT));
			} else {
				if(reverse) {
					reverse = false;
					selectStartX -= SCALE_ADJUSTMENT;
				}
				
				selectEndX = (x - (x % SCALE_ADJUSTMENT) + SCALE_ADJUSTMENT);
			}
		}
		
		selectEndFrameY = getFrameY(y);
	}
	
	/**
	 * Model value to pixel. With a tic of 10, a scale of 900, a window start of 54000 and startX
	 * 0, the value 55800 gives (1800 * 10) / 900 = 20 pixels. Integer division rounds toward zero.
	 */
	protected int getValue(int realValue) {
		return (realValue - currentWindowX) * TIC_INTERVAL / SCALE_ADJUSTMENT + startX;
	}
	
	protected int getNextValue(int realValue) {
		return (realValue - currentWindowX) * (TIC_INTERVAL + 1) / SCALE_ADJUSTMENT + startX;
	}
	
	/**
	 * Pixel to model value, the reverse of getValue, less the header's horizontal span plus 2.
	 */
	private int getRealValue(int x) {
		return currentWindowX + (x - startX - FramesHeader.HORIZONTAL_SPAN + 2) * SCALE_ADJUSTMENT / TIC_INTERVAL;
	}
	
	/**
	 * True as soon as any selected row has an on frame in its item's range. The check is delegated
	 * to Condition.containsOn.
	 */
	public boolean containsOnFrame() {
		for(SelectItem item : selectList) {
			for(int i = item.startFrameY; i <= item.endFrameY; i++) {
				if(Layers.layers.get(i).getCondition().containsOn(item.startX, item.endX)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	public boolean containsOffFrame() {
		for(SelectItem item : selectList) {
			for(int i = item.startFrameY; i <= item.endFrameY; i++) {
				if(Layers.layers.get(i).getCondition().containsOff(item.startX, item.endX)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * With an empty selection, only the row under the pointer is checked. The point is given in
	 * display coordinates, which is why toControl is used.
	 */
	public boolean containsDeactiveFrame(int x, int y) {
		if(selectList.size() == 0) {
			return !Layers.layers.get(getFrameY(toControl(x, y).y)).getCondition().isActive();
		}
		
		for(SelectItem item : selectList) {
			for(int i = item.startFrameY; i <= item.endFrameY; i++) {
				if(!Layers.layers.get(i).getCondition().isActive()) {
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * True when nothing is selected or when every selected row is inactive, so a single active row
	 * makes it false.
	 */
	public boolean containsDeactiveFrameOnly(int x, int y) {
		if(selectList.size() == 0) {
			return true;
		}
		
		for(SelectItem item : selectList) {
			for(int i = item.startFrameY; i <= item.endFrameY; i++) {
				if(Layers.layers.get(i).getCondition().isActive()) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Returns the band fields to -1, which means no drag in progress.
	 */
	private void initSelectValues() {
    	selectStartX = -1;
    	selectEndX = -1;

    	selectStartFrameY = -1;
    	selectEndFrameY = -1;
    }
	
	/**
	 * Drops the whole selection and band, repaints the three canvases, makes the editor's root
	 * edit part run addNotify again and moves the slider to the window. setBounds calls it too, so
	 * every relayout clears the selection.
	 */
	private void refreshFrames() {
		initSelectValues();
		selectList.clear();
		
		selectCanvas.redraw();
		framesCanvas.redraw();
		backgroundCanvas.redraw();
		
		UI.getInstance().editor.graphicalViewer.getRootEditPart().addNotify();
		updateFrameSlider();
	}
	
	/**
	 * Publishes the window start as a fraction of its highest value, where the window spans 30
	 * tics in frame mode and 60 tics in second and minute modes. Other modes publish nothing.
	 */
	private void updateFrameSlider() {
		int max = Condition.TIMELINE_MAX_VALUE;
		double frameSliderPosition = 0;
		if (ConditionPart.getMode() == ConditionalLineMode.TIMELINE_FRAME) {
			max -= SCALE_ADJUSTMENT * 30;
			frameSliderPosition = (double) currentWindowX / (double) max;	
			EventManager.INSTANCE.firePropertyChange("update.frame.slider", null, frameSliderPosition);
		} else if (ConditionPart.getMode() == ConditionalLineMode.TIMELINE_SECOND || ConditionPart.getMode() == ConditionalLineMode.TIMELINE_MINUTE) {
			max -= SCALE_ADJUSTMENT * 60;
			frameSliderPosition = (double) currentWindowX / (double) max;	
			EventManager.INSTANCE.firePropertyChange("update.frame.slider", null, frameSliderPosition);
		}
	}
	
	/**
	 * A disabled entry gets no selection listener, so even a programmatic selection does nothing.
	 */
	private void addMenuItem(Menu parent, String name, Listener listener, boolean disableCondition) {
		MenuItem menuItem = new MenuItem(parent, SWT.PUSH);
		menuItem.setText(name);
		if(disableCondition) {
			menuItem.setEnabled(false);
		} else {
			menuItem.addListener(SWT.Selection, listener);
		}
	}
	
	// added for cut/copy/paste/...
	public void copy() {
		// Only the first item is copied, because Clipboard.copy reads selectList.get(0).
		if(!selectList.isEmpty()) {
			clipboard.copy();
		}
	}
	
	/**
	 * With a selection, pastes at the first item's start and row and remembers that row. With
	 * none, pastes at the footer's current value on the remembered row, and does nothing if no row
	 * has been remembered yet.
	 */
	public void paste() {
		if(selectList.isEmpty()) {
			if(pasteTargetY != -1) {
				Project.getCurrent().execute(new PasteFramesCommand(clipboard, FramesFooter.getCurrentValue(), pasteTargetY));
			}
		} else {
			pasteTargetY = selectList.get(0).startFrameY;
			Project.getCurrent().execute(new PasteFramesCommand(clipboard, selectList.get(0).startX, selectList.get(0).startFrameY));
		}
	}
	
	/**
	 * One ShowFrameCommand per active row of each item, all run as one compound command. Inactive
	 * rows are skipped.
	 */
	public void show() {
		CompoundCommand compoundCommand = new CompoundCommand();
		
		for (SelectItem item : selectList) {
			for (int i = item.startFrameY; i <= item.endFrameY; i++) {
				ModelComponent model = Layers.layers.get(i);
				if (model.getCondition().isActive()) {
					compoundCommand.add(new ShowFrameCommand(model.getCondition(), item.startX, item.endX));
				}
			}
		}
		
	    Project.getCurrent().execute(compoundCommand);
	}
	
	/**
	 * Hide mirrors show, skipping inactive rows in the same way. Cut reuses it.
	 */
	public void hide() {
		CompoundCommand compoundCommand = new CompoundCommand();
		
		for (SelectItem item : selectList) {
			for (int i = item.startFrameY; i <= item.endFrameY; i++) {
				ModelComponent model = Layers.layers.get(i);
				if (model.getCondition().isActive()) {
					compoundCommand.add(new HideFrameCommand(model.getCondition(), item.startX, item.endX));
				}
			}
		}
		
	    Project.getCurrent().execute(compoundCommand);
	}
	
    /**
     * Only the first item is used, and inactive rows are not skipped here, unlike show and hide.
     * The menu keeps this entry disabled for inactive or multiple selections.
     */
    private void insert() {
		CompoundCommand compoundCommand = new CompoundCommand();

		SelectItem item = selectList.get(0);
		for(int i = item.startFrameY; i <= item.endFrameY; i++) {
			compoundCommand.add(new InsertFrameCommand(Layers.layers.get(i).getCondition(), item.startX, item.endX));
		}
		
	    Project.getCurrent().execute(compoundCommand);		
	}
	
	/**
	 * Every row of every item gets a RemoveFrameCommand, including inactive rows.
	 */
	private void remove() {
		CompoundCommand compoundCommand = new CompoundCommand();
		
		for(SelectItem item : selectList) {
			for(int i = item.startFrameY; i <= item.endFrameY; i++) {
				compoundCommand.add(new RemoveFrameCommand(Layers.layers.get(i).getCondition(), item.startX, item.endX));
			}
		}
		
		Project.getCurrent().execute(compoundCommand);		
	}
	
	/**
	 * Asks for confirmation first. y is a control-relative pixel, used only when nothing is
	 * selected.
	 */
	protected void activate(int y) {
		int answer =  MessagePopup.open(Application.getMainShell(), 
				  							6336, 
				  							"CompositeFrames activate", 
				  							SWT.YES, 
				  							C.str.WARNING, 
				  							PropertyManager.getString("delete_all_frames_of_other_conditions_warning"));
		// Activation calls the conditions directly rather than running a command, so forceDirty
		// marks the project as changed.
		if(answer == SWT.YES) {
			if(selectList.size() != 0) {
				for(SelectItem item : selectList) {
					for(int i = item.startFrameY; i <= item.endFrameY; i++) {
						Layers.layers.get(i).getCondition().activate();
					}
				}
			} else {
				Layers.layers.get(getFrameY(y)).getCondition().activate();
			}
			
			Project.getCurrent().forceDirty();
		}
	}
	
	/**
	 * Returns the live list, so callers see later changes and can change the selection themselves.
	 */
	public ArrayList<SelectItem> getSelectedFrames() {
		return selectList;
	}
	
	public boolean isEmptySelectedList() {
		return selectList.isEmpty();
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The current time is read once, before any branch changes it. PLAY therefore places the
		// window from the value before it advances.
		int value = EditorDataSet.getInstance().getTime();
		
		if(evt.getPropertyName() == "FRAMES_EDITED") {
			refreshFrames();
		} else if (evt.getPropertyName() == "FRAMES_TIC_VALUE_CHANGE") {
			int max = Condition.TIMELINE_MAX_VALUE;
			if (ConditionPart.getMode() == ConditionalLineMode.TIMELINE_HOUR) {
				SCALE_ADJUSTMENT = 54000;
				currentWindowX = 0;
			} else if (ConditionPart.getMode() == ConditionalLineMode.TIMELINE_MINUTE) {
				// Minute example: a 60-tic window is 54000 units, so a time of 60000 gives 60000 -
				// 6000 = 54000.
				SCALE_ADJUSTMENT = 900;
				if (value == max) {
					currentWindowX = max - SCALE_ADJUSTMENT * 60;
				} else {
					currentWindowX = value - value % (SCALE_ADJUSTMENT * 60);
				}
			} else if (ConditionPart.getMode() == ConditionalLineMode.TIMELINE_SECOND) {
				SCALE_ADJUSTMENT = 15;
				if (value == max) {
					currentWindowX = max - SCALE_ADJUSTMENT * 60;
				} else {
					currentWindowX = value - value % (SCALE_ADJUSTMENT * 60);
				}
			} else if (ConditionPart.getMode() == ConditionalLineMode.TIMELINE_FRAME){
				SCALE_ADJUSTMENT = 1;
				if (value == max) {
					currentWindowX = max - SCALE_ADJUSTMENT * 30;
				} else {
					currentWindowX = value - value % (SCALE_ADJUSTMENT * 30);
				}
			} else if (ConditionPart.getMode() == ConditionalLineMode.BATTERY_INCREASE) {
				SCALE_ADJUSTMENT = 1;
				currentWindowX = 0;
			} else if (ConditionPart.getMode() == ConditionalLineMode.BATTERY_DECREASE) {
				SCALE_ADJUSTMENT = 1;
				currentWindowX = 0;
			} else if (ConditionPart.getMode() == ConditionalLineMode.WORKOUT_PEDOMETER) {
				SCALE_ADJUSTMENT = 1;
				currentWindowX = 0;
			} else if (ConditionPart.getMode() == ConditionalLineMode.TIME_12H_24H) {
				SCALE_ADJUSTMENT = 1;
				currentWindowX = 0;
			} else if (ConditionPart.getMode() == ConditionalLineMode.UNIT_KM_MI) {
				SCALE_ADJUSTMENT = 1;
				currentWindowX = 0;
			}
			
			// The playhead pixel is the footer value's distance from the window start converted to
			// pixels. It reads the header's tic interval directly because TIC_INTERVAL is only
			// refreshed below.
			ConditionPart.playHead.movePlayhead((FramesFooter.getCurrentValue() - currentWindowX) * FramesHeader.ticInterval / SCALE_ADJUSTMENT);
			
			TIC_INTERVAL = FramesHeader.ticInterval;
			TIC_NUM = FramesHeader.ticNum;
			REPEAT = FramesHeader.repeat;
			
			// Passing the current bounds back to setBounds lays out the composite again for the
			// new window and scale. That call also clears the selection.
			this.setBounds(this.getBounds());
		} else if (evt.getPropertyName() == "frame.previous") {
			// Scrolls back one tic in the three fine timeline modes and stops at 0.
			if (currentWindowX > 0 && (ConditionPart.getMode() == ConditionalLineMode.TIMELINE_FRAME ||
					ConditionPart.getMode() == ConditionalLineMode.TIMELINE_SECOND ||
					ConditionPart.getMode() == ConditionalLineMode.TIMELINE_MINUTE)) {
				currentWindowX -= SCALE_ADJUSTMENT;
				this.setBounds(this.getBounds());
				ConditionPart.playHead.movePlayhead((FramesFooter.getCurrentValue() - currentWindowX) * FramesHeader.ticInterval / SCALE_ADJUSTMENT);
			}
			
		} else if (evt.getPropertyName() == "frame.next") {
			int max = Condition.TIMELINE_MAX_VALUE;
			// Scrolls forward one tic, stopping when the window's last tic would pass
			// TIMELINE_MAX_VALUE.
			if ((ConditionPart.getMode() == ConditionalLineMode.TIMELINE_FRAME && currentWindowX < (max - SCALE_ADJUSTMENT * 30)) ||
					(ConditionPart.getMode() == ConditionalLineMode.TIMELINE_SECOND && currentWindowX < (max - SCALE_ADJUSTMENT * 60)) ||
					(ConditionPart.getMode() == ConditionalLineMode.TIMELINE_MINUTE && currentWindowX < (max - SCALE_ADJUSTMENT * 60))) {
				currentWindowX += SCALE_ADJUSTMENT;
				this.setBounds(this.getBounds());
				ConditionPart.playHead.movePlayhead((FramesFooter.getCurrentValue() - currentWindowX) * FramesHeader.ticInterval / SCALE_ADJUSTMENT);
			}
			
		} else if (evt.getPropertyName() == "frame.slider.moved") {
			int max = Condition.TIMELINE_MAX_VALUE;

			// newValue is the slider fraction from 0 to 1. The reachable range is turned into a
			// count of tics, and the window is set to a whole number of tics: a fraction of 0.5
			// over 1000 tics gives 500 * SCALE_ADJUSTMENT.
			double newValue = (double) evt.getNewValue();
			if (ConditionPart.getMode() == ConditionalLineMode.TIMELINE_FRAME) {
				max -= SCALE_ADJUSTMENT * 30;
				max /= SCALE_ADJUSTMENT;
				double currentValue = max * newValue;
				currentWindowX = ((int) currentValue) * SCALE_ADJUSTMENT; 
				this.setBounds(this.getBounds());
				ConditionPart.playHead.movePlayhead((FramesFooter.getCurrentValue() - currentWindowX) * FramesHeader.ticInterval / SCALE_ADJUSTMENT);
			} else if (ConditionPart.getMode() == ConditionalLineMode.TIMELINE_SECOND || 
					ConditionPart.getMode() == ConditionalLineMode.TIMELINE_MINUTE) {
				max -= SCALE_ADJUSTMENT * 60;
				max /= SCALE_ADJUSTMENT;
				double currentValue = max * newValue;
				currentWindowX = ((int) currentValue) * SCALE_ADJUSTMENT; 
				this.setBounds(this.getBounds());
				ConditionPart.playHead.movePlayhead((FramesFooter.getCurrentValue() - currentWindowX) * FramesHeader.ticInterval / SCALE_ADJUSTMENT);
			}
		} else if (evt.getPropertyName() == "REWIND") {
			// Steps the time back by one hour in hour mode or by one window in the others,
			// wrapping modulo the maximum. Battery and workout modes jump to their starting end.
			int max = Condition.TIMELINE_MAX_VALUE;
			if (ConditionPart.getMode() == ConditionalLineMode.TIMELINE_HOUR){
				// Adding max before % keeps the result non-negative: a time of 0 in hour mode
				// becomes max - 54000.
				FramesFooter.setCurrentValue((value + max - SCALE_ADJUSTMENT) % max);
				currentWindowX = 0;
			} else if (ConditionPart.getMode() == ConditionalLineMode.TIMELINE_MINUTE) {
				FramesFooter.setCurrentValue((value + max - SCALE_ADJUSTMENT * 60) % max);
				currentWindowX = (currentWindowX + max - SCALE_ADJUSTMENT * 60) % max;
			} else if (ConditionPart.getMode() == ConditionalLineMode.TIMELINE_SECOND) {
				FramesFooter.setCurrentValue((value + max - SCALE_ADJUSTMENT * 60) % max);
				currentWindowX = (currentWindowX + max - SCALE_ADJUSTMENT * 60) % max;
			} else if (ConditionPart.getMode() == ConditionalLineMode.TIMELINE_FRAME) {
				FramesFooter.setCurrentValue((value + max - SCALE_ADJUSTMENT * 30) % max);
				currentWindowX = (currentWindowX + max - SCALE_ADJUSTMENT * 30) % max;
			} else if (ConditionPart.getMode() == ConditionalLineMode.BATTERY_INCREASE) {
				FramesFooter.setCurrentValue(0);
				currentWindowX = 0;
			} else if (ConditionPart.getMode() == ConditionalLineMode.BATTERY_DECREASE) {
				FramesFooter.setCurrentValue(100);
				currentWindowX = 0;
			} else if (ConditionPart.getMode() == ConditionalLineMode.WORKOUT_PEDOMETER) {
				FramesFooter.setCurrentValue(0);
				currentWindowX = 0;
			}
			// battery and workout modes center the playhead on the tic
			if (ConditionPart.getMode() == ConditionalLineMode.WORKOUT_PEDOMETER ||
				ConditionPart.getMode() == ConditionalLineMode.BATTERY_DECREASE ||
				ConditionPart.getMode() == ConditionalLineMode.BATTERY_INCREASE) {
					// Battery and workout playheads are pushed by half a tic so they sit over the
					// value's cell and not on its left edge.
					ConditionPart.playHead.movePlayhead((FramesFooter.getCurrentValue() - currentWindowX) * FramesHeader.ticInterval / SCALE_ADJUSTMENT+ FramesHeader.ticInterval / 2);
			} else {
					ConditionPart.playHead.movePlayhead((FramesFooter.getCurrentValue() - currentWindowX) * FramesHeader.ticInterval / SCALE_ADJUSTMENT);
			}
			
			// Tells the header to recompute its tic labels after the time jump, then lays the
			// composite out again.
			EventManager.INSTANCE.firePropertyChange("UPDATE_FRAMES_TIC_VALUE", null, null);
			this.setBounds(this.getBounds());
		} else if (evt.getPropertyName() == "FAST") {
			// Forward counterpart of REWIND: one hour or one window ahead, wrapping to 0 past the
			// maximum. Battery and workout jump to their far end.
			int max = Condition.TIMELINE_MAX_VALUE;
			if (ConditionPart.getMode() == ConditionalLineMode.TIMELINE_HOUR){
				FramesFooter.setCurrentValue((value + SCALE_ADJUSTMENT) % max);
				currentWindowX = 0;
			} else if (ConditionPart.getMode() == ConditionalLineMode.TIMELINE_MINUTE) {
				FramesFooter.setCurrentValue((value + SCALE_ADJUSTMENT * 60) % max);
				currentWindowX = (currentWindowX + SCALE_ADJUSTMENT * 60) % max;
			} else if (ConditionPart.getMode() == ConditionalLineMode.TIMELINE_SECOND) {
				FramesFooter.setCurrentValue((value + SCALE_ADJUSTMENT * 60) % max);
				currentWindowX = (currentWindowX + SCALE_ADJUSTMENT * 60) % max;
			} else if (ConditionPart.getMode() == ConditionalLineMode.TIMELINE_FRAME) {
				FramesFooter.setCurrentValue((value + SCALE_ADJUSTMENT * 30) % max);
				currentWindowX = (currentWindowX + SCALE_ADJUSTMENT * 30) % max;
			} else if (ConditionPart.getMode() == ConditionalLineMode.BATTERY_INCREASE) {
				FramesFooter.setCurrentValue(100);
				currentWindowX = 0;
			} else if (ConditionPart.getMode() == ConditionalLineMode.BATTERY_DECREASE) {
				FramesFooter.setCurrentValue(0);
				currentWindowX = 0;
			} else if (ConditionPart.getMode() == ConditionalLineMode.WORKOUT_PEDOMETER) {
				FramesFooter.setCurrentValue(100);
				currentWindowX = 0;
			}
			// battery and workout modes center the playhead on the tic
			if (ConditionPart.getMode() == ConditionalLineMode.WORKOUT_PEDOMETER ||
				ConditionPart.getMode() == ConditionalLineMode.BATTERY_DECREASE ||
				ConditionPart.getMode() == ConditionalLineMode.BATTERY_INCREASE) {
					ConditionPart.playHead.movePlayhead((FramesFooter.getCurrentValue() - currentWindowX) * FramesHeader.ticInterval / SCALE_ADJUSTMENT + FramesHeader.ticInterval / 2);
			} else {
					ConditionPart.playHead.movePlayhead((FramesFooter.getCurrentValue() - currentWindowX) * FramesHeader.ticInterval / SCALE_ADJUSTMENT);
			}
			EventManager.INSTANCE.firePropertyChange("UPDATE_FRAMES_TIC_VALUE", null, null);
			this.setBounds(this.getBounds());
		} else if (evt.getPropertyName() == "PLAY") {
			// Advances the time by the playback rate named in the event, then keeps the window on
			// the old time's window until the last window is reached.
			int max = Condition.TIMELINE_MAX_VALUE;
			// Rates are compared as literal strings, so an unknown rate leaves the time unchanged.
			String rate = (String) evt.getNewValue();
			if (rate.compareTo("H/sec") == 0) {
				FramesFooter.setCurrentValue(value + 3600);
			} else if (rate.compareTo("M/sec") == 0) {
				FramesFooter.setCurrentValue(value + 60);
			} else if (rate.compareTo("S/sec") == 0) {
				FramesFooter.setCurrentValue(value + 1);
			} else if (rate.compareTo("%/fr") == 0) {
				
			}
			if (ConditionPart.getMode() == ConditionalLineMode.TIMELINE_HOUR){
				currentWindowX = 0; 
			} else if (ConditionPart.getMode() == ConditionalLineMode.TIMELINE_MINUTE) {
				if (currentWindowX + SCALE_ADJUSTMENT * 60 < max) {
					currentWindowX = value - value % (SCALE_ADJUSTMENT * 60); 
				} else {
					currentWindowX = max - SCALE_ADJUSTMENT * 60;
				}
			} else if (ConditionPart.getMode() == ConditionalLineMode.TIMELINE_SECOND) {
				if (currentWindowX + SCALE_ADJUSTMENT * 60 < max) {
					currentWindowX = value - value % (SCALE_ADJUSTMENT * 60); 
				} else {
					currentWindowX = max - SCALE_ADJUSTMENT * 60;
				}
			} else if (ConditionPart.getMode() == ConditionalLineMode.TIMELINE_FRAME) {
				// Frame mode windows are 30 values wide, which equals SCALE_ADJUSTMENT * 30
				// because that scale is 1 in this mode.
				if (currentWindowX + 30 < max) {
					currentWindowX = value - value % 30;
				} else {
					currentWindowX = max - SCALE_ADJUSTMENT * 30;
				}
			} else if (ConditionPart.getMode() == ConditionalLineMode.BATTERY_INCREASE) {
				// Battery and workout modes step their own footer counters by one scale unit,
				// which is 1 in these modes.
				FramesFooter.setCurrentValue(FramesFooter.currentBatteryValue + SCALE_ADJUSTMENT);
				currentWindowX = 0;
			} else if (ConditionPart.getMode() == ConditionalLineMode.BATTERY_DECREASE) {
				FramesFooter.setCurrentValue(FramesFooter.currentBatteryValue - SCALE_ADJUSTMENT);
				currentWindowX = 0;
			} else if (ConditionPart.getMode() == ConditionalLineMode.WORKOUT_PEDOMETER) {
				FramesFooter.setCurrentValue(FramesFooter.currentWorkoutValue + SCALE_ADJUSTMENT);
				currentWindowX = 0;
			}
			// battery and workout modes center the playhead on the tic
			if (ConditionPart.getMode() == ConditionalLineMode.WORKOUT_PEDOMETER ||
				ConditionPart.getMode() == ConditionalLineMode.BATTERY_DECREASE ||
				ConditionPart.getMode() == ConditionalLineMode.BATTERY_INCREASE) {
					ConditionPart.playHead.movePlayhead((FramesFooter.getCurrentValue() - currentWindowX) * FramesHeader.ticInterval / SCALE_ADJUSTMENT + FramesHeader.ticInterval / 2);
			} else {
					ConditionPart.playHead.movePlayhead((FramesFooter.getCurrentValue() - currentWindowX) * FramesHeader.ticInterval / SCALE_ADJUSTMENT);
			}
			// Playback clears the selection and repaints at every step through refreshFrames.
			refreshFrames();
			EventManager.INSTANCE.firePropertyChange("UPDATE_FRAMES_TIC_VALUE", null, null);
			this.setBounds(this.getBounds());
		} else if (evt.getPropertyName() == "condition.mode.changed") {
			// A mode change empties the clipboard, so frames copied in one mode cannot be pasted
			// in another.
			clipboard.clear();
		} else if(evt.getPropertyName() == "focus.control.changed") {
			// Regaining focus restores the selection colour. Losing it drops the selection so that
			// only the focused part shows one.
			if(evt.getNewValue().equals(this)) {
				colorFrameSelected = RM.getColor(98, 210, 73);
			} else {
				selectList.clear();
			}
			
			this.redraw();
		} else if (evt.getPropertyName() == "project.closed") {
			// Resets the footer's mouse readout to zero when the project closes.
			FramesFooter.textCurrentMouse.setText(FramesFooter.convertToTime(0));
		}
		
	}
	
	/**
	 * Ignores the requested x, y and width. The composite sits at a fixed x of 299, shifted left
	 * by one screen of tics whenever the window does not start at 0, so that the screen before the
	 * window stays drawable to the left of startX.
	 */
	@Override
	public void setBounds(int x, int y, int width, int height) {
		// Full width is REPEAT screens of TIC_NUM tics each.
		frameWidth = TIC_INTERVAL*TIC_NUM*REPEAT;
		if (currentWindowX == 0) {
			x = 299;
			startX = 0;
		} else if (currentWindowX + SCALE_ADJUSTMENT * 60 == Condition.TIMELINE_MAX_VALUE) {
			x = 299 - frameWidth / REPEAT;
			frameWidth = TIC_INTERVAL*TIC_NUM * 2;
			startX = TIC_INTERVAL * TIC_NUM;
		} else if (currentWindowX + SCALE_ADJUSTMENT * 30 == Condition.TIMELINE_MAX_VALUE) {
			x = 299 - frameWidth / REPEAT;
			frameWidth = TIC_INTERVAL*TIC_NUM * 2;
			startX = TIC_INTERVAL * TIC_NUM;
		} else {
			// Middle windows keep the full width with one screen of tics to the left, and startX
			// marks where currentWindowX begins.
			x = 299 - TIC_INTERVAL*TIC_NUM;
			startX = TIC_INTERVAL*TIC_NUM;
		}
		super.setBounds(x, 0, frameWidth, height);
		backgroundCanvas.setBounds(0, 0, frameWidth, height);
		framesCanvas.setBounds(0, 0, frameWidth, height);
		selectCanvas.setBounds(0, 0, frameWidth, height);
		// Relayout always clears the selection and repaints, which is why propertyChange calls
		// setBounds with unchanged bounds.
		refreshFrames();
	}
	
	@Override
	public void setBounds(Rectangle rect) {
		// Routes the Rectangle overload into the int version so that both take the same layout
		// path.
		this.setBounds(rect.x, rect.y, rect.width, rect.height);
	}
	
	/**
	 * Handles arrow-key navigation for the accelerators registered in the constructor.
	 */
	private FramesKeyManager mFramesKeyManager;
	
    /**
     * The first call creates the map and registers this object as its own key listener once. A
     * later call with the same key replaces the earlier handler.
     */
    public void addAccelerator(int accelerator, AbstractHandler handler) {
		if(acceleratorMap == null) {
			acceleratorMap = new HashMap<Integer, AbstractHandler>();
			this.addKeyListener(this);
		}
		
		acceleratorMap.put(accelerator, handler);
    }
    
    /**
     * Same as the handler overload but takes the key and handler from an Action.
     */
    public void addAccelerator(Action action) {
		if(acceleratorMap == null) {
			acceleratorMap = new HashMap<Integer, AbstractHandler>();
			this.addKeyListener(this);
		}
		acceleratorMap.put(action.getAccelerator(), action.getHandler());
	}

	@Override
	public void keyPressed(KeyEvent e) {
	    // Modifier bits and key code are ORed together, so ctrl+c finds the entry stored as
	    // Key.CONTROL | 'c'. Keys with no entry are ignored.
	    int key = e.keyCode | e.stateMask;
	    AbstractHandler handler = acceleratorMap.get(key);
	    if(handler != null) {
	    	try {
				// Handlers get a null event, so they must not rely on it. A failure is printed and
				// does not stop key handling.
				handler.execute(null);
			} catch (ExecutionException ex) {
				ex.printStackTrace();
			}
	    }
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}
	
	@Override
	public boolean forceFocus() {
		// Reads the old focus owner before taking focus, so that the change event fires only when
		// focus really moved here.
		Control oldFocusControl = Application.getDisplay().getFocusControl();
		boolean ret = super.forceFocus();
		
		if(ret && !this.equals(oldFocusControl)) {
			UI.getInstance().setFocusPart(this);
			EventManager.INSTANCE.firePropertyChange("focus.control.changed", oldFocusControl, this);
		}
		
		return ret;
	}
	
	/**
	 * Inner clipboard for frames. It records the copied rectangle and one entry per copied
	 * condition item, tagged with the absolute row it came from.
	 */
	public class Clipboard {
		public ArrayList<ClipboardItem> items = new ArrayList<ClipboardItem>();
		public int startX;
		public int endX;
		public int startFrameY;
		public int endFrameY;
		
		void copy() {
			items.clear();
			
			// Only the first selected item is copied. Callers check beforehand that the list is
			// not empty.
			SelectItem item = selectList.get(0);
			startX = item.startX;
			endX = item.endX;
			startFrameY = item.startFrameY;
			endFrameY = item.endFrameY;
			
			// Each row's Condition returns the items that fall in the range, and every item is
			// stored with its row so that paste can place it again.
			for(int i = startFrameY; i <= endFrameY; i++) {
				addItems(Layers.layers.get(i).getCondition().copy(startX, endX), i);
			}		
		}
		
		public void addItems(ArrayList<ConditionItem> items, int y) {
			for(ConditionItem item : items) {
				this.items.add(new ClipboardItem(item, y));
			}
		}
		
		public void clear() {
			items.clear();
		}
	}
	
	/**
	 * One copied condition item together with the row index it was copied from.
	 */
	public class ClipboardItem {
		public ConditionItem conditionItem;
		public int y;
		
		public ClipboardItem(ConditionItem item, int y) {
			this.conditionItem = item;
			this.y = y;
		}
	}
	
	public boolean isClipboardEmpty() {
		return clipboard.items.isEmpty();
	}
	
	/**
	 * Replaces the project selection with the models of every row that selectList covers.
	 */
	private void selectModel() {
		Project.getCurrent().deselectAll();
		
		ModelComponent model;
		for(SelectItem item : selectList) {
			for(int i = item.startFrameY; i <= item.endFrameY; i++) {
				model = Layers.layers.get(i);
				// Rows shared by overlapping items are selected only once.
				if(!Project.getCurrent().isSelected(model)) {
					Project.getCurrent().select(model, Project.Selection.SELECT);
				}
			}
		}
	}
}
