/*
 * Builds the animation editing panel: a scrolling grid of frame thumbnails on the left, a
 * one-pixel divider, and an image-import button on the right. When the EventManager reports that
 * the edited model changed to a ModelAnimation, the viewer rebuilds its frames from that model and
 * an undo limit point is set; any other model removes the point. Clicks on frames reach the viewer
 * as "selected" property events. These drive a multi-selection with one primary frame, which also
 * follows the timeline's current value. Adding, pasting, moving and removing frames are wrapped in
 * frame commands executed on the current project, each given the viewer.
 */
package com.samsung.gwd.ui.condition.animation;

import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Path;
import com.samsung.gwd.Project;
import com.samsung.gwd.command.AnimationFrameAddCommand;
import com.samsung.gwd.command.AnimationFrameMoveCommand;
import com.samsung.gwd.command.AnimationFramePasteCommand;
import com.samsung.gwd.command.AnimationFrameRemoveCommand;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.gef.models.ModelRoot;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.AbstractPart;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.condition.frame.FramesFooter;
import com.samsung.gwd.ui.customcontrols.ScrollableComposite;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.ImageUtil;
import com.samsung.gwd.utils.Key;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Hosts the viewer and import button and maps keyboard shortcuts onto viewer operations; all three
 * children are created in the constructor, so the setBounds override can lay them out from the
 * first resize on.
 */
public class AnimationEditor extends AbstractPart implements PropertyChangeListener {

	public FrameListViewer frameListViewer;
	private ImportImageButton importImageButton;
	private Composite separator;
		
	public AnimationEditor(Composite parent) {
		super(parent, SWT.NONE);
		EventManager.INSTANCE.addPropertyChangeListener("editing.model.changed", this);
		
		setBackground(RM.getColor(45, 46, 48));
		// GTK shows no parent through a transparent child, so children without a colour take this one.
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		frameListViewer = new FrameListViewer(this);
		TestBot.INSTANCE.addControl("control.animation.editor",frameListViewer);
	
		separator = new Composite(this, SWT.NONE);
		separator.setBackground(RM.getColor(96, 100, 102));
		
		importImageButton = new ImportImageButton(this);
		TestBot.INSTANCE.addControl("control.animation.editor.import.image.button",importImageButton);
				
		// Removes every selected frame through a single remove command.
		addAccelerator(Key.DELETE, new AbstractHandler() {
			public Object execute(ExecutionEvent event) throws ExecutionException {
				frameListViewer.remove();
				return null;
			}
		});
		
		addAccelerator(Key.CONTROL | 'c', new AbstractHandler() {
			public Object execute(ExecutionEvent event) throws ExecutionException {
				frameListViewer.copy();
				return null;
			}
		});
		
		addAccelerator(Key.CONTROL | 'x', new AbstractHandler() {
			public Object execute(ExecutionEvent event) throws ExecutionException {
				frameListViewer.cut();
				return null;
			}
		});
		
		// The paste target is the primary frame's model if it still has one, otherwise the last
		// frame's model, otherwise null for an empty animation.
		addAccelerator(Key.CONTROL | 'v', new AbstractHandler() {
			public Object execute(ExecutionEvent event) throws ExecutionException {
				if (frameListViewer.primarySelect != null && frameListViewer.primarySelect.model != null) {
					frameListViewer.paste(frameListViewer.primarySelect.model);
				}
				else if (frameListViewer.frames.size() >= 1) {
					frameListViewer.paste(frameListViewer.frames.get(frameListViewer.frames.size()-1).model);
				}
				else {
					frameListViewer.paste(null);
				}
				return null;
			}
		});
		
		addAccelerator(Key.CONTROL | 'a', new AbstractHandler() {
			public Object execute(ExecutionEvent event) throws ExecutionException {
				frameListViewer.selectAll();
				return null;
			}
		});
	}
	
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);

		// For a 600x300 editor the viewer sits at (10,16) sized 475x284 and the separator at
		// x=489, 248 px tall from y=26. The button sits at (490,120) sized 110x59, vertically
		// centred against the right edge.
		frameListViewer.setBounds(10, 16, width-112-13, height-16);
		separator.setBounds(width-111, 26, 1, height-52);
		importImageButton.setBounds(width-110, (height-59)/2, 110, 59);
	}

	public void setBounds(Rectangle rect) {
		setBounds(rect.x, rect.y, rect.width, rect.height);
	}

	@Override
	protected void refreshChildren() {
		
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	    if(evt.getPropertyName() == "editing.model.changed") {
	        if(evt.getNewValue() instanceof ModelAnimation) {
	            frameListViewer.setModel((ModelAnimation) evt.getNewValue());
	            Project.getCurrent().setUndoLimitPoint();
	        } else {
	            Project.getCurrent().removeUndoLimitPoint();
	        }
        }
	}
	
	/**
	 * Draws its own three states; mouseDown is tested before mouseOver, so a pressed button keeps
	 * the pressed image while hovered.
	 */
	private class ImportImageButton extends Composite implements PaintListener, MouseListener, MouseTrackListener{
		private boolean mouseOver = false;
		private boolean mouseDown = false;

		public ImportImageButton(Composite parent) {
			super(parent, SWT.NONE);
			addPaintListener(this);
			addMouseListener(this);
			addMouseTrackListener(this);
		}

		@Override
		public void paintControl(PaintEvent e) {
			if (mouseDown) {
				e.gc.drawImage(RM.getPluginImage("btn_import_img_pre.png"), 37, 0);
				e.gc.setForeground(RM.getColor(43, 188, 236));	
			}
			else if (mouseOver) {
				e.gc.drawImage(RM.getPluginImage("btn_import_img_over.png"), 37, 0);
				e.gc.setForeground(RM.getColor(43, 188, 236));	
			}
			else {
				e.gc.drawImage(RM.getPluginImage("btn_import_img_nor.png"), 37, 0);
				e.gc.setForeground(RM.getColor(96, 100, 102));	
			}
			e.gc.setFont(C.font.DEFAULT_10_REGULAR);
			Point extent = e.gc.stringExtent("Import Image");
			// The label is centred in the fixed 110-px button width with its bottom at y=58, the
			// last row of the 59-px button; a 70x14 extent draws at (20,44).
			e.gc.drawText("Import Image", (110-extent.x)/2, 58-extent.y, true);
		}

		@Override
		public void mouseEnter(MouseEvent e) {
			mouseOver = true;
			redraw();
		}

		@Override
		public void mouseExit(MouseEvent e) {
			mouseOver = false;
			redraw();
		}

		@Override
		public void mouseHover(MouseEvent e) {}

		@Override
		public void mouseDoubleClick(MouseEvent e) {}

		@Override
		public void mouseDown(MouseEvent e) {
			mouseDown = true;
			redraw();
		}

		@Override
		public void mouseUp(MouseEvent e) {
			mouseDown = false;
			redraw();
			// The press state is reset and a redraw requested before the modal dialog opens, so
			// the normal image is queued first.
			FileDialog fd = new FileDialog(UI.getInstance().getShell(), SWT.MULTI);
			if (Path.INSTANCE.lastOpenedImageFolder != null) {
				fd.setFilterPath(Path.INSTANCE.lastOpenedImageFolder);
			}
			fd.setText("Open");
			String[] filterExt = { "*.png;*.jpg;*.bmp;*.gif" };
			fd.setFilterExtensions(filterExt);
			String selected = fd.open();
			// Stored whether or not a file was chosen, so the next dialog starts in the folder
			// last browsed.
			Path.INSTANCE.lastOpenedImageFolder = fd.getFilterPath();
			if(selected != null && !selected.isEmpty()) {
				List<ModelImage> newImages = new ArrayList<ModelImage>();
				// Names are checked and copied in turn; the first missing file, unsupported
				// extension or copy failure shows a warning and returns, so no add command runs
				// for any of the chosen files.
				for (String strFile : fd.getFileNames()) {
					File src = new File(fd.getFilterPath() + "/", strFile);
					if (!src.exists()) {
						MessagePopup.openWarning("File not found : \r\n" + src.getAbsolutePath());
						return;
					}
					// Compared in lower case, so PHOTO.PNG passes as well as photo.png.
					if (!strFile.toLowerCase().endsWith(".png") &&
						!strFile.toLowerCase().endsWith(".jpg") &&
						!strFile.toLowerCase().endsWith(".bmp") &&
						!strFile.toLowerCase().endsWith(".gif")) {
						MessagePopup.openWarning("Not supported format");
						return;
					}
					File dest = new File(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML + strFile);
					try {
						// Without a project directory the copy is skipped, yet a ModelImage is
						// still created below.
						if (Project.getCurrent().getProjectDir() != null) {
							ImageUtil.dirCopyWithoutChecking(src, dest);
						}
					} catch (FileNotFoundException ex) {
						MessagePopup.openWarning("File not found : " + src.getAbsolutePath());
						return;
					} catch (IOException ex) {
						ex.printStackTrace();
						MessagePopup.openWarning("Failed to copy : " + src.getAbsolutePath());
						return;
					}
					
					// Inserting at index 0 reverses the dialog order: names a, b, c end up as [c,
					// b, a].
					newImages.add(0, new ModelImage(ModelRoot.DUMMY,Project.getCurrent().getProjectDir()+BuildConfig.PATH_XML, strFile));
				}
				// No target frame is given here, while insert passes the frame to insert at.
				Project.getCurrent().execute(new AnimationFrameAddCommand(frameListViewer.model, newImages, null, frameListViewer));
				// 999999 exceeds any realistic content width, asking for the far end of the
				// content.
				frameListViewer.scrollX(999999);
			}
		}
	}
	
	/**
	 * Owns the AnimationFrame widgets for one ModelAnimation plus the selection: selectList, kept
	 * in on-screen order, and primarySelect, the anchor for shift ranges and for Ctrl+V.
	 */
	public class FrameListViewer extends ScrollableComposite implements PropertyChangeListener {
		
		private ModelAnimation model;	
		/**
		 * Ordered as model.getChildrenReverse(); indexes in this list are the values written to
		 * and read from FramesFooter.
		 */
		List<AnimationFrame> frames = new ArrayList<AnimationFrame>();
		List<AnimationFrame> selectList = new ArrayList<AnimationFrame>();
		private AnimationFrame primarySelect;
		/**
		 * Set true by copy and false by cut; paste clears the clipboard only when false, so a
		 * copied set can be pasted repeatedly and a cut set only once.
		 */
		boolean isCopy;

		public FrameListViewer(Composite parent) {
			super(parent, SWT.V_SCROLL);	
			EventManager.INSTANCE.addPropertyChangeListener("CURRENT_VALUE_CHANGED", this);
		}

		@Override
		public void setBounds(int x, int y, int width, int height) {
			super.setBounds(x, y, width, height);
			if (model != null) {
				// For duration 10 and width 700, 10*174/700 = 2, giving (2+1)*213-11 = 628 px:
				// three 213-px rows minus the 11-px gap under the last (202 frame + 11 = 213).
				setContentSize(width, (model.getDuration()*174/width+1)*213-11);
				redrawFrames();
			}
		}
		
		/**
		 * The model must be non-null; the listener moves from the old model to the new one, so
		 * only the animation shown notifies this viewer.
		 */
		public void setModel(ModelAnimation model) {
			
			if (this.model != null) {
				this.model.removePropertyChangeListener(this);
			}
			this.model = model;
			this.model.addPropertyChangeListener(this);
			
			setContentSize(getBounds().width, (model.getDuration()*174/getBounds().width+1)*213-11);
			// Selection is cleared before redrawFrames, because redrawFrames restores selection by
			// model and would otherwise carry it over.
			selectList.clear();
			primarySelect = null;
			redrawFrames();
			if (!frames.isEmpty()) {
				// The first frame becomes primary with timeline sync, moving FramesFooter to index
				// 0.
				primarySelect(frames.get(0));
			}
		}
		
		/**
		 * Rebuilds the frame list from the model while keeping widgets and selection. It remembers
		 * the selection by model, reuses frames by model, and reapplies the selection to the
		 * matching frames. Frames whose model is gone are disposed at the end.
		 */
		public void redrawFrames() {
			
			ModelComponent primarySelectModel = null;
			if (primarySelect != null) {
				primarySelectModel = primarySelect.model;
			}
			
			List<ModelComponent> selectedModels = new ArrayList<ModelComponent>();
			for(AnimationFrame frame : selectList) {
				selectedModels.add(frame.model);
			}
			
			HashMap<ModelImage, AnimationFrame> oldFrameMap = new HashMap<ModelImage, AnimationFrame>();
			for(AnimationFrame frame : frames) {
				// Every old frame is detached here; kept frames are reattached in the loop below,
				// leftovers stay detached.
				frame.removePropertyChangeLister(this);
				oldFrameMap.put(frame.getModel(), frame);
			}
			
			frames.clear();
			selectList.clear();

			int x=0;
			int y=0;
			// Each child is cast to ModelImage, so an animation's children must all be ModelImage
			// instances.
			for(ModelComponent comp : model.getChildrenReverse()) {
				
				// 중복된 model이 존재하면 그 frame을 그대로 사용한다.
				AnimationFrame frame = oldFrameMap.remove((ModelImage)comp);
				if(null == frame) {
					frame = new AnimationFrame(getContent(), (ModelImage)comp);
				} 
				
				// Frames step 174 px across though each is 180 wide, so neighbours overlap by 6
				// px. A row wraps when the next frame would pass the width, so width 700 holds
				// four at x = 0, 174, 348, 522.
				frame.setBounds(x, y, 180, 202);
				frame.setViewer(this);
				frames.add(frame);
				frame.addPropertyChangeLister(this);
				x += 174;
				if (x + 174 > getBounds().width) {
					x = 0;
					y += 213;
				}
				
				// Restored without timeline sync, so a rebuild doesn't move the playhead; the
				// primary test comes first.
				if (comp.equals(primarySelectModel)) {
					select(frame, false);
					primarySelect = frame;
				}
				else if (selectedModels.contains(comp)) {
					select(frame, false);
				}
			}
			setContentSize(getBounds().width, (model.getDuration()*174/getBounds().width+1)*213-11);
			// Frames still in the map had no matching child in the model.
			for(ModelImage model : oldFrameMap.keySet()) {
				AnimationFrame frame = oldFrameMap.get(model);
				frame.removePropertyChangeLister(this);
				frame.dispose();
			}
		}
		
		/**
		 * Adds the frame once and re-sorts selectList by position in frames, so copy and remove
		 * see the selection in screen order whatever the click order.
		 */
		private void select(AnimationFrame frame, boolean doSyncTimeline) {
			frame.setSelected(true);
			if (doSyncTimeline) {
				FramesFooter.setCurrentValue(frames.indexOf(frame));
			}
			if (!selectList.contains(frame)) {
				selectList.add(frame);
				selectList.sort(new Comparator<AnimationFrame>() {
					@Override
					public int compare(AnimationFrame o1, AnimationFrame o2) {
						return o1.getViewer().frames.indexOf(o1) - o2.getViewer().frames.indexOf(o2); 
					}
				});
			}
		}
		
		private void selectAll() {
			for(AnimationFrame frame : frames) {
				select(frame, false);
			}
		}
		
		/**
		 * With sync, the timeline moves to the last remaining selected frame. If the removed frame
		 * was primary, the earliest remaining selected frame takes over, or none.
		 */
		private void deselect(AnimationFrame frame, boolean doSyncTimeline) {
			frame.setSelected(false);
			selectList.remove(frame);
			if(!selectList.isEmpty() && doSyncTimeline) {
				FramesFooter.setCurrentValue(frames.indexOf(selectList.get(selectList.size()-1)));
			}
			
			if (frame == primarySelect ) {
				if (selectList.isEmpty()) {
					primarySelect = null;
				}
				else {
					primarySelect = selectList.get(0);
				}
			}
		}
		
		private void deselect(AnimationFrame frame) {
			deselect(frame, true);
		}
		
		/**
		 * Clears every selection without touching the timeline.
		 */
		private void deseletAll() {
			for(AnimationFrame frame : selectList) {
				frame.setSelected(false);
			}
			selectList.clear();
			primarySelect = null;
		}
		
		/**
		 * Makes the frame the only selection and the anchor; primarySelect is assigned after
		 * select because deseletAll nulls it.
		 */
		private void primarySelect(AnimationFrame frame, boolean doSyncTimeline) {
			deseletAll();
			select(frame, doSyncTimeline);
			primarySelect = frame;
		}
		
		private void primarySelect(AnimationFrame frame) {
			primarySelect(frame, true);
		}
		
		/**
		 * Holds models rather than frames, since frames are disposed once their model leaves the
		 * animation, as after a cut.
		 */
		public List<ModelComponent> clipboard = new ArrayList<ModelComponent>();
		
		public void copy() {
			isCopy = true;
			clipboard.clear();
			for(AnimationFrame frame : selectList) {
				clipboard.add(frame.model);
			}
		}
		
		public void cut() {
			// Order matters: copy reads selectList before remove hands that list to the remove
			// command.
			copy();
			remove();
			isCopy = false;
		}
		
		public void paste(ModelImage target) {
			Project.getCurrent().execute(new AnimationFramePasteCommand(model, clipboard, target, this));
			if (!isCopy) {
				clipboard.clear();
			}
		}
		
		
		/**
		 * Follows the import-button flow, but the images go in at target and no command runs when
		 * nothing was chosen.
		 */
		protected void insert(ModelImage target) {
			FileDialog fd = new FileDialog(UI.getInstance().getShell(), SWT.MULTI);
			if (Path.INSTANCE.lastOpenedImageFolder != null) {
				fd.setFilterPath(Path.INSTANCE.lastOpenedImageFolder);
			}
			fd.setText("Open");
			String[] filterExt = { "*.png;*.jpg;*.bmp;*.gif" };
			fd.setFilterExtensions(filterExt);
			String selected = fd.open();
			Path.INSTANCE.lastOpenedImageFolder = fd.getFilterPath();
			List<ModelImage> newImages = new ArrayList<ModelImage>();
			if(selected != null && !selected.isEmpty()) {
				for (String strFile : fd.getFileNames()) {
					File src = new File(fd.getFilterPath() + "/", strFile);
					if (!src.exists()) {
						MessagePopup.openWarning("File not found : \r\n" + src.getAbsolutePath());
						return;
					}
					if (!strFile.toLowerCase().endsWith(".png") &&
						!strFile.toLowerCase().endsWith(".jpg") &&
						!strFile.toLowerCase().endsWith(".bmp") &&
						!strFile.toLowerCase().endsWith(".gif")) {
						MessagePopup.openWarning("Not supported format");
						return;
					}
					File dest = new File(Project.getCurrent().getProjectDir() + BuildConfig.PATH_XML + strFile);
					try {
						if (Project.getCurrent().getProjectDir() != null) {
							ImageUtil.dirCopy(src, dest);
						}
					} catch (FileNotFoundException ex) {
						MessagePopup.openWarning("File not found : " + src.getAbsolutePath());
						return;
					} catch (IOException ex) {
						ex.printStackTrace();
						MessagePopup.openWarning("Failed to copy : " + src.getAbsolutePath());
						return;
					}
					
					newImages.add(0, new ModelImage(ModelRoot.DUMMY,Project.getCurrent().getProjectDir()+BuildConfig.PATH_XML, strFile));
				}
			}
			if (!newImages.isEmpty()) {
				Project.getCurrent().execute(new AnimationFrameAddCommand(model, newImages, target, this));
			}
		}
		
		protected void remove() {
			Project.getCurrent().execute(new AnimationFrameRemoveCommand(model, selectList, this));	
			
			if (primarySelect != null) {
				// With the primary frame's model nulled, the Ctrl+V handler falls back to the last
				// frame instead of pasting relative to a removed frame.
				primarySelect.model = null;
			}
		}
		
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			super.propertyChange(evt);

			if(evt.getPropertyName() == "selected") {
				// The old value carries the frame that sent the event, the new value an int key
				// code.
				AnimationFrame selectedFrame = (AnimationFrame) evt.getOldValue();
				int key = (Integer)evt.getNewValue();
				
				// For key 3, an already selected frame leaves the selection as it is, keeping a
				// multi-selection; an unselected one becomes the only selection.
				if( key == 3) {
					if(!selectedFrame.isSelected()) {
						primarySelect(selectedFrame);
					}
				} 
				else if(key == SWT.SHIFT) {
					// Shift extends from the anchor: primarySelect(primarySelect) first drops
					// other selections, then frames in between are added. With the anchor at 2,
					// clicking 5 selects 2 to 5 and clicking 0 selects 0 to 2.
					if (primarySelect != null && primarySelect != selectedFrame) {
						primarySelect(primarySelect);	
						int indexOfSelect = frames.indexOf(selectedFrame);
						int indexOfPrimary = frames.indexOf(primarySelect);
						if (indexOfSelect > indexOfPrimary) {
							for (int i = indexOfPrimary+1; i <= indexOfSelect; i++ ) {
								select(frames.get(i), false);
							}
						}
						else {
							for (int i = indexOfSelect; i < indexOfPrimary; i++ ) {
								select(frames.get(i), false);
							}
						}
					}
					else {
						primarySelect(selectedFrame);
					}
				}
				else if(key == SWT.CTRL){
					// Ctrl toggles membership; with nothing selected the frame becomes primary so
					// that an anchor exists.
					if(selectList.isEmpty()) {
						primarySelect(selectedFrame);
					} else if(selectList.contains(selectedFrame)) {
						deselect(selectedFrame);
					} else {
						select(selectedFrame, false);
					}
				} 
				else {
					primarySelect(selectedFrame);
				}
			}
			else if(evt.getPropertyName() == "CURRENT_VALUE_CHANGED") {
				// Follows the timeline only while playing or with exactly one selection, so a
				// multi-selection isn't collapsed. Sync is off so the change doesn't echo back.
				// The modulo wraps: 4 frames and value 6 give frame 2.
				if(this.isVisible() && frames.size()>0 && (FramesFooter.play || selectList.size() == 1)) {
					primarySelect(frames.get(FramesFooter.currentValue % frames.size()), false);
				} 
			} 
			else if(evt.getPropertyName() == "dropped") {
				AnimationFrame target = (AnimationFrame) evt.getOldValue();
				ArrayList<ModelComponent> selectedModel = new ArrayList<ModelComponent>();
				for(AnimationFrame frame : selectList) {
					selectedModel.add(0, frame.model);
				}
				// Moves the whole selection to the drop target frame.
				Project.getCurrent().execute(new AnimationFrameMoveCommand(model, selectList, target, this));
			} 
			else if(evt.getPropertyName() == "deleted") {
				List<AnimationFrame> deleteFrames = new ArrayList<>();
				deleteFrames.add((AnimationFrame)evt.getOldValue());
				// A frame's own delete request removes only that frame, whatever else is selected.
				Project.getCurrent().execute(new AnimationFrameRemoveCommand(model, deleteFrames, this));
			}

		}

		public boolean isCopy() {
			return isCopy;
		}
	}
}
