/*
 * Turns clicks on the preview into component actions. A press inside the round face, or a
 * double-click anywhere, looks up the clickable component under the pointer with getSelectedModel.
 * The action runs only when its configured click count is 1 for a press or 2 for a double-click.
 * The lookup maps model polygons into screen pixels with the viewer's zoom scale; for hands it
 * uses the rotated polygon from the matching RunHandEditPart. Releases are ignored.
 */
package com.samsung.gwd.ui.preview;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.editparts.RootEditPart;
import com.samsung.gwd.gef.editparts.RunHandEditPart;
import com.samsung.gwd.gef.models.ActionConfig;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.gef.models.ModelIndex;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.source.PreviewDataSet;
import com.samsung.gwd.ui.GraphicalViewer;
import com.samsung.gwd.utils.MathUtil;
import com.samsung.gwd.utils.ReverseIterator;

import java.util.List;

import org.eclipse.draw2d.Polygon;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;

/*
 * SWT composite to be put on the container composite(WatchFacePreview), as a component to handle touch event to check action.
 */
public class WatchFacePreviewTouchHandler extends Composite implements MouseListener {
	GraphicalViewer graphicalViewer;
	
	public WatchFacePreviewTouchHandler(GraphicalViewer graphicalViewer , Composite parent, int style) {
		super(parent, style);
		addMouseListener(this);
		this.graphicalViewer = graphicalViewer;
	}

	public void mouseDoubleClick(MouseEvent e) {
		if (Project.getCurrent() == null)
			return;
		
		ModelComponent obj = null;
		obj = getSelectedModel(e);

		if (obj == null)
			return;

		ActionConfig actionConfig = obj.getActionConfig();
		if (actionConfig != null && actionConfig.isActionReady()) {
			// A double-click runs only actions set to two clicks; single-click actions run from
			// mouseDown instead.
			if (actionConfig.getClickActionCountInterger() == 2) {
				actionConfig.runAction();
			}
		}
	}

	public void mouseDown(MouseEvent e) {
		if (Project.getCurrent() == null)
			return;

		// The face circle is centred in the bounds, with a radius of half the width. A 180 by 180
		// handler has its centre at (90, 90) and a radius of 90, so corner presses are dropped
		// before any polygon test.
		int cx = getBounds().width / 2;
		int cy = getBounds().height / 2;
		int radius = getBounds().width / 2;

		// don't need to check polygon if point is outside watchface area.
		if (!MathUtil.isPointInside(cx, cy, radius, e.x, e.y))
			return;

		ModelComponent obj = null;

		obj = getSelectedModel(e);

		if (obj == null)
			return;

		// check if action has available action.
		ActionConfig actionConfig = obj.getActionConfig();
		if (actionConfig != null && actionConfig.isActionReady()) {
			if (actionConfig.getClickActionCountInterger() == 1) {
				actionConfig.runAction();
			}
		}
	}

	public void mouseUp(MouseEvent e) {
	}

	ModelComponent getSelectedModel(MouseEvent e) {
		double zoomLevel = graphicalViewer.getZoomScale();
		// Candidates come from the model root of the current ambient mode, the same root
		// WatchFacePreview shows after a mode change.
		List<ModelComponent> children = Project.getCurrent().getModelRoot(PreviewDataSet.getInstance().getAmbientMode()).getChildren();

		ModelComponent obj = null;
		Polygon rotatePolygon;
		// Children are walked from last to first, and the first hit ends the search.
		for (ReverseIterator<ModelComponent> reverseItr = new ReverseIterator<ModelComponent>(children); reverseItr.hasNext();) {
			ModelComponent temp = reverseItr.next();

			// Only images and texts are candidates, minus indexes and animations. Each must also
			// be a visible button whose condition is preview-visible.
			if (!(temp instanceof ModelImage || temp instanceof ModelText))
				continue;

			if (temp instanceof ModelIndex || temp instanceof ModelAnimation)
				continue;

			if (!temp.isButton())
				continue;

			if (!temp.isVisible())
				continue;

			if (!temp.getCondition().isPreviewVisible())
				continue;

			// A last child with no id is skipped.
			if (temp.getId() == null && children.get(children.size() - 1) == temp)
				continue;
			
			rotatePolygon = null;
			if (temp instanceof ModelHand) {
				// The pivot and the bounding distance are model values, scaled by the zoom into
				// the same pixels as e.x and e.y. A point outside that circle moves on to the next
				// child without the edit-part search.
				int cx = (int) (((ModelHand) temp).getPivotX() * zoomLevel);
				int cy = (int) (((ModelHand) temp).getPivotY() * zoomLevel);
				int radius = (int) (MathUtil.maxDistance(temp.getRect().x, temp.getRect().y, temp.getRect().width,
						temp.getRect().height, ((ModelHand) temp).getPivotX(), ((ModelHand) temp).getPivotY()) * zoomLevel);

				// don't need to check polygon if point is outside circle
				// contains model - increase performance
				if (!MathUtil.isPointInside(cx, cy, radius, e.x, e.y))
					continue;

				// use the rotated polygon of the matching RunHandEditPart.
				RootEditPart rootEditpart = (RootEditPart) graphicalViewer.getRootEditPart().getChildren().get(0);
				List list = rootEditpart.getChildren();
				for (Object editpart : list) {
					if (editpart instanceof RunHandEditPart) {
						RunHandEditPart handEditpart = (RunHandEditPart) editpart;
						if (handEditpart.getModel() == temp) {
							rotatePolygon = handEditpart.getPolygon();
							break;
						}
					}
				}
			} else {
				rotatePolygon = temp.getPolygon();
			}
			
			// convert polygon to zoom scale.
			PointList polyPoints = rotatePolygon.getPoints();
			PointList tempPoints = new PointList();
			// Each point is scaled by the zoom and truncated: with a zoom of 0.5, (100, 61)
			// becomes (50, 30).
			for (int i = 0; i < polyPoints.size(); i++) {
				tempPoints.addPoint((int) (polyPoints.getPoint(i).x * zoomLevel),
						(int) (polyPoints.getPoint(i).y * zoomLevel));
			}
			
			Polygon tempPolygon = new Polygon();

			tempPolygon.setPoints(tempPoints);
			// check if point is inside polygon.
			if (tempPolygon.containsPoint(e.x, e.y)) {
				obj = temp;
				break;
			}

			// A hand whose circle holds the point but whose polygon misses it ends the search with
			// no match. Components earlier in the list are then not tried.
			if (temp instanceof ModelHand) {
				obj = null;
				break;
			}
		}

		return obj;
	}
}
