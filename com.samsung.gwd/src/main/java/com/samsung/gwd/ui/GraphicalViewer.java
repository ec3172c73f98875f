/*
 * Provides a scrolling GEF viewer whose root scales its layers through the Graphics object itself,
 * and whose zoom steps through a fixed ascending table of levels. zoomIn and zoomOut pick the
 * neighbouring table entry from the current zoom and pass it to setZoomScale. setZoomScale clamps
 * the value, applies it on the root's zoom manager, resets the view location, then notifies
 * listeners and asks the model root and editor to redraw. Zoom state lives only in the root edit
 * part's zoom manager, so createDefaultRoot must have installed the scalable root before the zoom
 * methods have any effect.
 */
package com.samsung.gwd.ui;

import com.samsung.gwd.Project;
import com.samsung.gwd.utils.EventManager;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.ScalableFreeformLayeredPane;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;

public class GraphicalViewer extends ScrollingGraphicalViewer {
    /**
     * Must stay sorted ascending, because the next and previous searches and the clamping in
     * setZoomScale read the first and last entries as the bounds 0.25 and 4.
     */
    private static final double[] ZOOM_LEVELS = { 0.25, 0.5, 0.75, 1, 1.25, 1.5, 1.75, 2, 2.5, 3, 4 };
    /**
     * When true, setZoomScale skips the VIEWER_SCALE_CHANGED event but still triggers the redraws.
     */
    private boolean signalDisabled = false;
    public GraphicalViewer() {
        super();
    }

    public GraphicalViewer(boolean signalDisabled) {
        super();
        this.signalDisabled = signalDisabled;
    }

    
    protected void createDefaultRoot() {
        ScalableFreeformRootEditPart rootEditPart = new ScalableFreeformRootEditPart() {
            @Override
            protected ScalableFreeformLayeredPane createScaledLayers() {
                // draw2d 3.2 zooms through ScaledGraphics, which cannot rotate the figures; the
                // graphics' own scale can.
                ScalableFreeformLayeredPane layers = new ScalableFreeformLayeredPane() {
                    @Override
                    protected void paintClientArea(Graphics graphics) {
                        // At scale 1, or with nothing to paint, the default path suffices;
                        // otherwise the children are painted once with the graphics scaled, and
                        // push/pop keeps their state changes from leaking back.
                        if (getChildren().isEmpty() || getScale() == 1) {
                            super.paintClientArea(graphics);
                            return;
                        }
                        graphics.scale(getScale());
                        graphics.pushState();
                        paintChildren(graphics);
                        graphics.popState();
                        graphics.restoreState();
                    }
                };
                // Layers are painted in the order they are added, so the grid stays beneath the
                // printable content and feedback is drawn on top.
                layers.add(createGridLayer(), GRID_LAYER);
                layers.add(getPrintableLayers(), PRINTABLE_LAYERS);
                layers.add(new FreeformLayer(), SCALED_FEEDBACK_LAYER);
                return layers;
            }
        };
        setRootEditPart(rootEditPart);
        rootEditPart.getZoomManager().setZoomLevels(ZOOM_LEVELS);
        rootEditPart.getZoomManager().setZoom(1.0f);
    }

    public ScalableFreeformRootEditPart getViewerRootEditPart() {
        return (ScalableFreeformRootEditPart) getRootEditPart();
    }

    public void zoomIn() {
        setZoomScale(getNextZoomLevel());
    }

    public void zoomOut() {
        setZoomScale(getPrevZoomLevel());
    }

    double getNextZoomLevel() {
        for (int i = 0; i < ZOOM_LEVELS.length; i++) {
            // Returns the first level strictly above the current zoom, so both 1 and 1.1 give
            // 1.25; at 4 or above it stays at 4.
            if (ZOOM_LEVELS[i] > getZoomScale()) {
                return ZOOM_LEVELS[i];
            }
        }
        return ZOOM_LEVELS[ZOOM_LEVELS.length - 1];
    }

    double getPrevZoomLevel() {
        for (int i = ZOOM_LEVELS.length - 1; i >= 0; i--) {
            // Mirrors getNextZoomLevel: it returns the highest level strictly below the zoom, so
            // 1.1 gives 1, and it falls back to 0.25.
            if (ZOOM_LEVELS[i] < getZoomScale()) {
                return ZOOM_LEVELS[i];
            }
        }
        return ZOOM_LEVELS[0];
    }

    public void setZoomScale(double scale) {
        // Clamps to the table's range without snapping to a level, so 5 becomes 4 while 1.1 stays
        // 1.1.
        if (scale < ZOOM_LEVELS[0]) {
            scale = ZOOM_LEVELS[0];
        } else if (scale > ZOOM_LEVELS[ZOOM_LEVELS.length - 1]) {
            scale = ZOOM_LEVELS[ZOOM_LEVELS.length - 1];
        }
        // Read before the zoom changes so the event reports both the old and the new value.
        double oldScale = getZoomScale();
        final ScalableFreeformRootEditPart rootEditPart = getViewerRootEditPart();
        if (rootEditPart != null) {
            rootEditPart.getZoomManager().setZoom(scale);
            // The root figure re-centres the screen for the new scale (RootEditPart), from the
            // view's origin; the zoom manager's own scroll would leave the screen out of view.
            rootEditPart.getZoomManager().getViewport().setViewLocation(0, 0);
        }
        if (!signalDisabled) {
            EventManager.INSTANCE.firePropertyChange("VIEWER_SCALE_CHANGED", oldScale, scale);
        }

        if (Project.getCurrent().getModelRoot() != null) {
            Project.getCurrent().getModelRoot().firePropertyChange("redraw.figure", null, null);
        }

        UI.getInstance().editor.eventFilter.redraw();
    }

    public double getZoomScale() {
        final ScalableFreeformRootEditPart rootEditPart = getViewerRootEditPart();
        if (rootEditPart != null) {
            return rootEditPart.getZoomManager().getZoom();
        }
        // Without a root edit part the viewer reports an unscaled zoom of 1.
        return 1;
    }

}
