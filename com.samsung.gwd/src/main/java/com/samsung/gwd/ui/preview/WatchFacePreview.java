/*
 * Hosts the run view: a GraphicalViewer built with RunEditPartFactory on a black background. Its
 * contents follow the current project and preview mode through six EventManager events. Two
 * overlays go with it: a WatchFacePreviewMask child that paints the round mask, and a
 * WatchFacePreviewTouchHandler created on this composite's parent, which makes it a sibling placed
 * in parent coordinates. setBounds keeps all three aligned and scales the viewer to the width, and
 * capture renders the figures into an image. Listeners are registered in the constructor and
 * removed on dispose.
 */
package com.samsung.gwd.ui.preview;

import com.samsung.gwd.Application;
import com.samsung.gwd.Capture;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.editparts.RunEditPartFactory;
import com.samsung.gwd.source.PreviewDataSet;
import com.samsung.gwd.ui.GraphicalViewer;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/*
 * SWT composite to be used as the container of runview.
 */
public class WatchFacePreview extends Composite implements PropertyChangeListener, DisposeListener {
	GraphicalViewer graphicalViewer = null;
	WatchFacePreviewMask mask = null;
	WatchFacePreviewTouchHandler touchHandler = null;
	
	public WatchFacePreview(Composite parent) {
		super(parent, SWT.NONE);
		
		EventManager.INSTANCE.addPropertyChangeListener("project.opened", this);
		EventManager.INSTANCE.addPropertyChangeListener("project.closed", this);
		EventManager.INSTANCE.addPropertyChangeListener("mode.changed", this);
		EventManager.INSTANCE.addPropertyChangeListener("editing.root.changed", this);
		EventManager.INSTANCE.addPropertyChangeListener("time.changed", this);
		EventManager.INSTANCE.addPropertyChangeListener("run.controller.value.changed", this);
		addDisposeListener(this);

		setBackground(RM.getColor(0,0,0));
		
		graphicalViewer = new GraphicalViewer(true);
		graphicalViewer.createControl(this);
		graphicalViewer.getControl().setBackground(getBackground());
		graphicalViewer.setEditPartFactory(new RunEditPartFactory());

		// The touch handler is a sibling on the parent, not a child. That is why setBounds gives
		// it this composite's x and y, while the mask, a child, gets 0, 0.
		touchHandler = new WatchFacePreviewTouchHandler(graphicalViewer, getParent(),
				SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
		mask = new WatchFacePreviewMask(this, SWT.TRANSPARENT | SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
		// GTK paints these transparent overlays opaque over the viewer, so there the viewer canvas
		// paints the mask after its figures and takes the touches itself (same bounds, same origin).
		if ("gtk".equals(SWT.getPlatform())) {
			graphicalViewer.getControl().addPaintListener(mask);
			graphicalViewer.getControl().addMouseListener(touchHandler);
			mask.setVisible(false);
			touchHandler.setVisible(false);
		}
	}

	public GraphicalViewer getGraphicalViewer() {
		return graphicalViewer;
	}

	@Override
	public void setBounds(Rectangle rect) {
		setBounds(rect.x, rect.y, rect.width, rect.height);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		// Hidden while the viewer, mask and handler are moved and resized, then shown again at the
		// end.
		setVisible(false);
		
		super.setBounds(x, y, width, height);
		graphicalViewer.getControl().setBounds(0, 0, width, height);
		
		// The model is laid out for a 360-pixel width, so the zoom is the width over 360: a
		// 180-pixel-wide preview gives 0.5. The touch handler reads this scale back to map clicks
		// onto model polygons.
		double zoomLevel = width / 360.0;
		graphicalViewer.setZoomScale(zoomLevel);
		Application.LOGGER.debug("zoomLevel = " + zoomLevel + "; graphicalViewerWidth = " + width);
		
		mask.setBounds(0, 0, width, height);		
		// The mask must sit above the viewer canvas to cover its figures.
		mask.moveAbove(graphicalViewer.getControl());
		mask.redraw();

		touchHandler.setBounds(x, y, width, height);
		// moveAbove(null) puts the handler on top of its siblings, so it receives clicks over the
		// preview area.
		touchHandler.moveAbove(null);
		
		setVisible(true);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		PreviewDataSet previewDataSet = PreviewDataSet.getInstance();
		if (evt.getPropertyName() == "project.opened") {
			// Opening shows the normal root, hides the canvas scroll bars and clears the preview
			// data. This branch and mode.changed read Project.getCurrent() without a null check,
			// so they expect a project to be open.
			graphicalViewer.setContents(Project.getCurrent().getNormalRoot());
			((FigureCanvas) graphicalViewer.getControl()).setScrollBarVisibility(FigureCanvas.NEVER);
			PreviewDataSet.getInstance().resetAllData();
		} else if (evt.getPropertyName() == "project.closed") {
			graphicalViewer.setContents(null);
		} else if (evt.getPropertyName() == "time.changed") {
			// Time and controller value changes both call addNotify again on the existing root
			// edit part instead of replacing the contents.
			graphicalViewer.getRootEditPart().addNotify();
		} else if (evt.getPropertyName() == "run.controller.value.changed") {
			graphicalViewer.getRootEditPart().addNotify();
		} else if (evt.getPropertyName() == "mode.changed") {
			// A mode change swaps the whole contents to the root for the current ambient mode. The
			// touch handler searches this same root for clickable models.
			graphicalViewer.setContents(Project.getCurrent().getModelRoot(previewDataSet.getAmbientMode()));
		} else if (evt.getPropertyName() == "editing.root.changed") {
			// High-colour ambient mode is kept only when the project has an AOD high root. Otherwise
			// it falls back to off.
			if (previewDataSet.isAmbientMode()
					&& previewDataSet.getAmbientMode() == Project.AMBIENT_MODE_HIGH_COLOR 
					&& !Project.getCurrent().hasAODHigh()) {
				previewDataSet.setAmbientMode(Project.AMBIENT_MODE_OFF);
			}
		}
	}

	/**
	 * Paints the run view into a new Image the size of the bounds; unlike a copy of the screen,
	 * windows over the preview (such as the analysis progress) do not get into it. The caller owns
	 * that image and must dispose it.
	 */
	public Image capture() {
		Image imageScreen = new Image(Application.getDisplay(), getBounds().width, getBounds().height);
		((FigureCanvas) graphicalViewer.getControl()).getLightweightSystem().getUpdateManager().performValidation();
		Capture.paintFigures(graphicalViewer, imageScreen);
		return imageScreen;
	}
	
	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Removes, one for one, the six listeners added in the constructor.
		EventManager.INSTANCE.removePropertyChangeListener("project.opened", this);
		EventManager.INSTANCE.removePropertyChangeListener("project.closed", this);
		EventManager.INSTANCE.removePropertyChangeListener("mode.changed", this);
		EventManager.INSTANCE.removePropertyChangeListener("time.changed", this);
		EventManager.INSTANCE.removePropertyChangeListener("editing.root.changed", this);
		EventManager.INSTANCE.removePropertyChangeListener("run.controller.value.changed", this);
	}
}
