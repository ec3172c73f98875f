/*
 * Paints the editor's overlay canvas in one pass on each SWT paint event. The pass first copies
 * the graphical viewer's figures into the event GC through an offscreen image. On top of that it
 * draws the stage outline, axis, grid, layer outlines and labels, hover highlight, and selection
 * strokes. Then come pivot images, resize and rotate handles, snap lines, a half-transparent
 * resize preview, the rubber-band and drag-and-drop frames, and finally the rulers. Every position
 * goes through the shared EditorEventFilter, which holds the scale, bounds, cursor points and a
 * rotation state that is set with transform and then read with getTransformed. Later steps paint
 * over earlier ones, so the order of the steps decides what ends up on top.
 */
package com.samsung.gwd.ui.editor.filter;

import com.samsung.gwd.Config;
import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.IPivot;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelGroup;
import com.samsung.gwd.gef.models.ModelHand;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.editor.EditorPart;
import com.samsung.gwd.ui.condition.layer.Layers;
import com.samsung.gwd.utils.Key;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;

/**
 * @desc Main paint methods  for canvas in Editor
 */
class EditorPaintListener implements PaintListener{
    /**
     * Source of everything the painter reads: cursor points, scale, canvas bounds, drag and resize
     * flags, the pivot image and the model-to-canvas conversions (toFilterX/Y, toFilter) and their
     * inverses (toModelX/Y).
     */
    private EditorEventFilter eventFilter;
    /**
     * Canvas x where the rulers start: the horizontal strip runs from here to the right edge, and
     * the vertical strip takes the 15 px from here to rulerStartX + 15. The tick, label and
     * tracker code all depend on that 15 px width.
     */
    protected int rulerStartX = 87;   // ruler start posX

    /**
     * Static, so the image is loaded once for all listeners; it backs each layer label, stretched
     * to the text width plus 20 and a height of 27.
     */
    private static final NinePatch npLayerBg = new NinePatch(RM.getPluginImage("bg_frame_text_over.9.png").getImageData(), new Rectangle(3, 3, 11, 15));

    /**
     * Solid 1 px line, used for the axis, grid, hover highlight, handles, centre snap lines and
     * rulers.
     */
    private static final LineAttributes lineAttributesNormal = new LineAttributes(1);
    /**
     * Dashed 1 px line, 4 px drawn and 2 px skipped, with flat caps, miter joins and a miter limit
     * of 10; used for the stage outline, layer outlines, selection strokes and the rotate line.
     */
    private static final LineAttributes lineAttributesDash = new LineAttributes(1,  SWT.CAP_FLAT, SWT.JOIN_MITER, SWT.LINE_CUSTOM, new float[] { 4, 2 }, 0, 10);
    /**
     * Dotted 1 px line, 1 px drawn and 2 px skipped, with square caps; used for edge snap lines
     * and the ruler cursor trackers.
     */
    private static final LineAttributes lineAttributesDot = new LineAttributes(1,  SWT.CAP_SQUARE, SWT.JOIN_MITER, SWT.LINE_CUSTOM, new float[] { 1, 2 }, 0, 10);

    // UI color resource
    static final Color COLOR_ACTIVE_SELECT_HANDLE = RM.getColor(255, 35, 0);
    /**
     * Package-visible like the active colour, unlike the private colours below, so other classes
     * in this package can refer to it.
     */
    static final Color COLOR_DEACTIVE_SELECT_HANDLE = RM.getColor(102, 102, 102);
    private static final Color COLOR_DRAG_TRACKER = RM.getColor(255, 255, 255);
    private static final Color COLOR_RESIZE_HANDLE = RM.getColor(255, 255, 255);
    private static final Color COLOR_CIRCLE_OUTLINE = RM.getColor(138, 138, 138);
    private static final Color COLOR_OUTLINE = RM.getColor(74, 255, 255);
    private static final Color COLOR_SNAP_LINE = RM.getColor(255, 0, 255);
    private static final Color COLOR_RULERS_BASE = RM.getColor(42, 44, 45);
    private static final Color COLOR_RULERS_EDGE = RM.getColor(81, 82, 82);
    private static final Color COLOR_RULERS_TEXT = RM.getColor(101, 102, 102);


    /**
     * Stroke and rotate-knob colour for selected models that have no layout colour of their own;
     * changed only through setColorSelectHandle.
     */
    private Color colorSelectHandle = COLOR_ACTIVE_SELECT_HANDLE;
    /**
     * Shared snapper; the painter only reads the snap lines it already holds and never computes
     * them.
     */
    private static final Snap snap = Snap.INSTANCE;


    EditorPaintListener(EditorEventFilter filter) {
        this.eventFilter = filter;
    }


    /**
     * Only stores the colour; it shows up on the next paint, and this method does not request a
     * redraw itself.
     */
    void setColorSelectHandle(Color color) {
        this.colorSelectHandle = color;
    }

    /**
     * @desc Draw one rectangle tracker for resize
     * @param
     *  p: Point
     *      Location to draw
     *  angle: double
     *      Angle
     */
    private void drawResizeHandle(GC gc, Point p, double angle) {
        // offset px from center point of handle
        final int offset = 3;

        // p must already be in canvas coordinates, and angle is in degrees. Setting the rotation
        // about p before calling getTransformed turns the square with the model, so this call must
        // come first.
        eventFilter.transform(p.x, p.y, Math.toRadians(angle));
        // The corners at ±3 px give a 6 px square around p, listed in order round the edge so the
        // polygon does not cross itself.
        PointList polygon = new PointList();
        polygon.addPoint(eventFilter.getTransformed(p.x - offset, p.y - offset));
        polygon.addPoint(eventFilter.getTransformed(p.x + offset, p.y - offset));
        polygon.addPoint(eventFilter.getTransformed(p.x + offset, p.y + offset));
        polygon.addPoint(eventFilter.getTransformed(p.x - offset, p.y + offset));

        // The corners are already canvas points, so they are not converted a second time.
        final int array[] = toArray(polygon, false);
        // The fill uses the caller's background colour (white for handles), and the outline uses
        // the current foreground, which is the selection stroke colour.
        gc.fillPolygon(array);
        gc.drawPolygon(array);

    }


    /**
     * @desc Convert pointlist to int array
     * @param
     *  toFilter: Filter the position or not
     */
    private int[] toArray(final PointList pointlist, final boolean toFilter){
        // Flattens the points into x,y pairs as the GC polygon calls expect; for example
        // (0,0),(10,5) becomes [0,0,10,5], and an empty list gives an empty array.
        final int array[] = new int[pointlist.size() * 2];
        for(int i = 0; i < pointlist.size(); i++){
            if(toFilter){
                // With toFilter set, model coordinates are mapped to canvas pixels one axis at a
                // time.
                array[i * 2] = eventFilter.toFilterX(pointlist.getPoint(i).x);
                array[i * 2 + 1] = eventFilter.toFilterY(pointlist.getPoint(i).y);
            }else{
                array[i * 2] = pointlist.getPoint(i).x;
                array[i * 2 + 1] = pointlist.getPoint(i).y;
            }
        }
        return array;
    }


    /**
     * @desc The main method of paint
     */
    @Override
    public void paintControl(PaintEvent event) {
        // Both cursor points are read once per paint; the rubber band uses them, and x2/y2 are
        // used again for the ruler trackers at the end.
        Point pd = eventFilter.getCursorDown();
        Point pc = eventFilter.getCursorCurrent();

        final int x1 = pd.x;
        final int y1 = pd.y;
        final int x2 = pc.x;
        final int y2 = pc.y;

        // Set before any drawing, so the lines below and any image stretched by drawImage are
        // smoothed.
        event.gc.setAntialias(SWT.ON);
        event.gc.setInterpolation(SWT.HIGH);

        // The filter covers the viewer with the same bounds; where it hides it (GTK), the viewer's
        // figures are painted here first, through a buffer as the viewer paints them.
        FigureCanvas canvas = (FigureCanvas) ((EditorPart) eventFilter.getParent()).graphicalViewer.getControl();
        // The client area sets the buffer size, so the copy has the viewer's own dimensions.
        Rectangle area = canvas.getClientArea();
        // SWT rejects an image with zero width or height, so a collapsed canvas still gets a 1×1
        // buffer.
        Image buffer = new Image(event.display, Math.max(1, area.width), Math.max(1, area.height));
        GC bufferGC = new GC(buffer);
        bufferGC.setBackground(canvas.getBackground());
        // Filling with the viewer background first makes areas that no figure paints match what
        // the viewer itself would show.
        bufferGC.fillRectangle(area);
        SWTGraphics graphics = new SWTGraphics(bufferGC);
        canvas.getLightweightSystem().getRootFigure().paint(graphics);
        // The Draw2D graphics wrapper is disposed before its GC, and the GC before the image it
        // draws into.
        graphics.dispose();
        bufferGC.dispose();
        // Drawn at 0,0 before anything else, so every overlay below lands on top of the viewer
        // content.
        event.gc.drawImage(buffer, 0, 0);
        buffer.dispose();

        // Draw stage boundary & axis
        event.gc.setForeground(COLOR_CIRCLE_OUTLINE);
        // The dash and grey colour apply to the stage outline drawn next, whether it is an oval or
        // a rectangle.
        event.gc.setLineAttributes(lineAttributesDash);


        // Everything that depends on the stage or the layer list is skipped when no project is
        // open.
        if (Project.getCurrent() != null) {
            int stageWidth = Project.getCurrent().getDeviceSpec().screenWidth;
            int stageHeight = Project.getCurrent().getDeviceSpec().screenHeight;

            if (Project.getCurrent().getDeviceSpec().screenType == DeviceSpec.CIRCLE) {
                // Round screens: the oval grows by 1 px on each side so the outline sits just
                // outside the stage. For example, a 360 px stage at scale 1 gives an oval 362 px
                // wide starting at -1.
                event.gc.drawOval(
                        eventFilter.toFilterX(0) - 1,
                        eventFilter.toFilterY(0) - 1,
                        (int)(stageWidth * eventFilter.scale) + 2,
                        (int)(stageHeight * eventFilter.scale) + 2);
            }else {

                // SWT's drawRectangle covers width + 1 pixels, so subtracting 1 keeps the right
                // and bottom edges on the stage's last pixel.
                event.gc.drawRectangle(
                        eventFilter.toFilterX(0),
                        eventFilter.toFilterY(0),
                        (int)(stageWidth * eventFilter.scale) - 1,
                        (int)(stageHeight * eventFilter.scale) - 1);
            }

            if(Config.INSTANCE.getPreferenceStore().getBoolean("show.axis")){
                // Axis visible
                event.gc.setForeground(COLOR_OUTLINE);
                // Solid lines, reset here because the dashed stage outline set the line style
                // above.
                event.gc.setLineAttributes(lineAttributesNormal);
                // Both axes pass through the stage centre and span the whole canvas; integer
                // division rounds an odd width down, so 361 puts the axis at model x 180.
                event.gc.drawLine(eventFilter.toFilterX(stageWidth / 2), 0, eventFilter.toFilterX(stageWidth / 2), eventFilter.getBounds().height);
                event.gc.drawLine(0, eventFilter.toFilterY(stageHeight / 2), eventFilter.getBounds().width, eventFilter.toFilterY(stageHeight / 2));
            }

            if(Config.INSTANCE.getPreferenceStore().getBoolean("show.grid")){
                // Grid visible
                final RGB rgb = PreferenceConverter.getColor(Config.INSTANCE.getPreferenceStore(), "show.color");
                // The grid colour comes from the preference store on every paint, so a changed
                // preference shows at the next repaint.
                event.gc.setForeground(RM.getColor(rgb.red, rgb.green, rgb.blue));
                event.gc.setLineAttributes(lineAttributesNormal);
                // This alpha stays on the GC until a later step sets it again; the outline and
                // label steps reset it to 255.
                event.gc.setAlpha(50);  // low alpha

                // negative direction to left
                for (int x = -5; x > eventFilter.toModelX(0); x-=5) {
                    event.gc.drawLine(eventFilter.toFilterX(x), 0, eventFilter.toFilterX(x), eventFilter.getBounds().height);
                }

                // positive direction to right
                for (int x = 0; x < eventFilter.toModelX(eventFilter.getBounds().width); x+=5) {
                    event.gc.drawLine(eventFilter.toFilterX(x), 0, eventFilter.toFilterX(x), eventFilter.getBounds().height);
                }

                // negative direction to up
                for (int y = -5; y > eventFilter.toModelY(0); y-=5) {
                    event.gc.drawLine(0, eventFilter.toFilterY(y), eventFilter.getBounds().width, eventFilter.toFilterY(y));
                }

                // positive direction to down
                for (int y = 0; y < eventFilter.toModelY(eventFilter.getBounds().height); y+=5) {
                    event.gc.drawLine(0, eventFilter.toFilterY(y), eventFilter.getBounds().width, eventFilter.toFilterY(y));
                }
            }


            // Draw outline of all components (dashed)
            if(Config.INSTANCE.getPreferenceStore().getBoolean("show.outline")){
                // Build reverse list for z-index
                ArrayList<ModelComponent> reverseList = new ArrayList<>();
                // The copy runs from the end of Layers.layers to its start and leaves the shared
                // list unchanged.
                for(int i = Layers.layers.size() - 1 ; i >= 0; i--){
                    reverseList.add(Layers.layers.get(i));
                }

                // Draw outline
                event.gc.setAlpha(255);
                // Alpha goes back to full because the grid may have left it at 50.
                event.gc.setLineAttributes(lineAttributesDash);


                for (ModelComponent model : reverseList) {
                    PointList pointlist = model.getPolygon().getPoints();
                    // A model's own layout colour takes priority over the default cyan outline.
                    if(model.getLayoutColor() != null){
                        event.gc.setForeground(model.getLayoutColor());
                    }else{
                        event.gc.setForeground(COLOR_OUTLINE);
                    }

                    event.gc.drawPolygon(toArray(pointlist, true));
                }
            }

            // Draw layer title
            if(Config.INSTANCE.getPreferenceStore().getBoolean("show.label")) {
                // Same reversed order as the outlines, so labels of later layers are painted first
                // and earlier ones end up on top.
                ArrayList<ModelComponent> reverseList = new ArrayList<>();
                for(int i = Layers.layers.size() - 1 ; i >= 0; i--){
                    reverseList.add(Layers.layers.get(i));
                }
                for (ModelComponent model : reverseList) {
                    PointList pointlist = model.getPolygon().getPoints();
                    event.gc.setAlpha(255);
                    event.gc.setForeground(RM.getColor(0, 0, 0));
                    event.gc.setFont(C.font.DEFAULT_10_REGULAR);
                    // The label text is the model id.
                    String labelName = model.getId();
                    // Measuring with the same flags as the drawing keeps the background sized to
                    // the drawn text.
                    org.eclipse.swt.graphics.Point extentPoint = event.gc.textExtent(labelName, (SWT.DRAW_DELIMITER | SWT.DRAW_TAB | SWT.DRAW_TRANSPARENT | SWT.DRAW_MNEMONIC));
                    // The label hangs from polygon point 1, moved 5 px right, with a background 20
                    // px wider than the text and 27 px high.
                    npLayerBg.fill(event.gc, new Rectangle(eventFilter.toFilterX(pointlist.getPoint(1).x) + 5, eventFilter.toFilterY(pointlist.getPoint(1).y), extentPoint.x + 20, 27));
                    // The text starts 10 px into the background ((extent + 20 − extent) / 2) and
                    // is centred vertically. For example, a 13 px line height gives an offset of
                    // (27 − 13) / 2 = 7.
                    event.gc.drawText(labelName, eventFilter.toFilterX(pointlist.getPoint(1).x) + 5 + ((extentPoint.x + 20 - extentPoint.x) / 2), eventFilter.toFilterY(pointlist.getPoint(1).y) + ((27 - extentPoint.y ) / 2), true);
                }
            }

        }






        // Selection drawing needs an editing model, and it is skipped entirely while an animation
        // is being edited.
        if (Project.getCurrent() != null && Project.getCurrent().getEditingModel() != null) {
            if (!(Project.getCurrent().getEditingModel() instanceof ModelAnimation)) {
                // Highlight for focused model
                if (Project.getCurrent().getFocusedModel() != null) {
                    // Except for selected shape
                    if (!Project.getCurrent().isSelected(Project.getCurrent().getFocusedModel())) {
                        // A focused model that is also selected is skipped, so its hover line
                        // never covers the dashed selection stroke drawn next.
                        if(Config.INSTANCE.getPreferenceStore().getBoolean("show.highlight.on.hover")) {
                            PointList pointlist = Project.getCurrent().getFocusedModel().getPolygon().getPoints();
                            event.gc.setAlpha(255);

                            if (Project.getCurrent().getFocusedModel().getLayoutColor() != null) {
                                event.gc.setForeground(Project.getCurrent().getFocusedModel().getLayoutColor());
                            } else {
                                event.gc.setForeground(COLOR_ACTIVE_SELECT_HANDLE);
                            }
                            event.gc.setLineAttributes(lineAttributesNormal);
                            // The highlight is solid, which sets it apart from the dashed
                            // selection and layer outlines.
                            event.gc.drawPolygon(toArray(pointlist, true));
                        }
                    }

                }

                // Draw resize handle around bounds
                for (ModelComponent model : Project.getCurrent().getSelectedChildren()) {
                    // Locked models get no stroke, handles, snap lines or preview. Snap lines are
                    // drawn inside this loop, so they appear only when at least one selected model
                    // is unlocked.
                    PointList pointlist = model.getPolygon().getPoints();
                    // If model is locked, no draw.
                    if(model.isLocked()) continue;


                    // Draw stroke
                    event.gc.setAlpha(255);

                    // A model's layout colour overrides the handle colour for its stroke.
                    if(model.getLayoutColor() != null){
                        event.gc.setForeground(model.getLayoutColor());
                    }else{
                        event.gc.setForeground(colorSelectHandle);
                    }

                    event.gc.setLineAttributes(lineAttributesDash);
                    // The stroke follows the model polygon, so a rotated model gets a rotated
                    // outline.
                    event.gc.drawPolygon(toArray(pointlist, true));


                    // Draw pivot point
                    if (Config.INSTANCE.getPreferenceStore().getBoolean("show.pivot")) {
                        if (model instanceof IPivot) {
                            // Subtracting half the image size centres the pivot image on the pivot
                            // point; for example, a 16 px image is shifted by 8 px on each axis.
                            event.gc.drawImage(eventFilter.imgPivot,
                                    eventFilter.toFilterX(((IPivot) model).getPivotX()) - eventFilter.imgPivot.getBounds().width / 2,
                                    eventFilter.toFilterY(((IPivot) model).getPivotY()) - eventFilter.imgPivot.getBounds().height / 2);
                        }
                    }

                    // Draw tracker for resize
                    // Hidden while moving or resizing
                    if(!eventFilter.isMoving() && !eventFilter.isResizing() && !(model.getParent() instanceof ModelGroup)) {
                        // Handles are hidden while moving or resizing and for children of a group;
                        // the background set here fills the handle squares.
                        event.gc.setBackground(COLOR_RESIZE_HANDLE);
                        event.gc.setLineAttributes(lineAttributesNormal);

                        // Get rotation for handle
                        double angle;
                        // Hands add their pivot angle to the model angle, so their handles turn
                        // with the drawn hand.
                        if (model instanceof ModelHand) {
                            angle = model.getAngle() + ((ModelHand) model).getPivotAngle();
                        } else {
                            angle = model.getAngle();
                        }

                        // Children of an animation get no resize handles
                        if (!(model.getParent() instanceof ModelAnimation)) {
                            // Draw handle for resize
                            drawResizeHandle(event.gc, eventFilter.toFilter(pointlist.getPoint(0)), angle);
                            // Corner handles sit on polygon points 0 to 3, converted to canvas
                            // coordinates before drawResizeHandle rotates each square.
                            drawResizeHandle(event.gc, eventFilter.toFilter(pointlist.getPoint(1)), angle);
                            drawResizeHandle(event.gc, eventFilter.toFilter(pointlist.getPoint(2)), angle);
                            drawResizeHandle(event.gc, eventFilter.toFilter(pointlist.getPoint(3)), angle);

                            // Draw handle for stretch
                            drawResizeHandle(event.gc, eventFilter.toFilter(EditorEventFilter.centerPointOf(pointlist.getPoint(0), pointlist.getPoint(1))), angle);
                            // Stretch handles sit at the midpoints of the consecutive polygon
                            // edges 0-1, 1-2, 2-3 and 3-0.
                            drawResizeHandle(event.gc, eventFilter.toFilter(EditorEventFilter.centerPointOf(pointlist.getPoint(1), pointlist.getPoint(2))), angle);
                            drawResizeHandle(event.gc, eventFilter.toFilter(EditorEventFilter.centerPointOf(pointlist.getPoint(2), pointlist.getPoint(3))), angle);
                            drawResizeHandle(event.gc, eventFilter.toFilter(EditorEventFilter.centerPointOf(pointlist.getPoint(3), pointlist.getPoint(0))), angle);
                        }


                        // Draw rotate handle & line
                        if (model.isRotatable() && !(model.getParent() instanceof ModelAnimation)) {
                            // The midpoint of the diagonal from point 0 to point 2 is the model
                            // centre in canvas pixels.
                            Point c = eventFilter.toFilter(EditorEventFilter.centerPointOf(pointlist.getPoint(0), pointlist.getPoint(2)));

                            if (model instanceof ModelHand) {
                                // The rotation set here about the centre is what the
                                // getTransformed call below uses.
                                eventFilter.transform(c.x, c.y, Math.toRadians(model.getAngle() + ((ModelHand) model).getPivotAngle()));
                            } else {
                                eventFilter.transform(c.x, c.y, Math.toRadians(model.getAngle()));
                            }

                            // The knob starts straight above the centre by half the scaled height
                            // plus 20 px and is then rotated. For example, height 100 at scale 0.5
                            // puts it 45 px above the centre before the model angle is applied.
                            Point tp = eventFilter.getTransformed(c.x, c.y - (int) ((model.getRect().height / 2) * eventFilter.scale) - 20);
                            if(model.getLayoutColor() != null){
                                event.gc.setBackground(model.getLayoutColor());
                            }else{
                                event.gc.setBackground(colorSelectHandle);
                            }
                            event.gc.setLineAttributes(lineAttributesDash);
                            Point tc = eventFilter.toFilter(EditorEventFilter.centerPointOf(pointlist.getPoint(0), pointlist.getPoint(1)));
                            // The dashed line joins the knob to the midpoint of edge 0-1, the edge
                            // on the knob's side.
                            event.gc.drawLine(tp.x, tp.y, tc.x, tc.y);
                            // A 7 px circle centred on the knob point (from tp − 3 to tp + 3).
                            event.gc.fillOval(tp.x - 3, tp.y - 3, 7, 7);
                        }
                    }


                    // Draw snap line
                    if (Config.INSTANCE.getPreferenceStore().getBoolean("enable.snap")) {
                        // Snap lines show only while a snap is active: holding Ctrl turns them off
                        // while moving a model or its pivot, and holding Alt turns them off while
                        // resizing.
                        if ((eventFilter.isMoving() && !Key.ctrl) ||
                                (eventFilter.isMovingPivot() && !Key.ctrl) ||
                                (eventFilter.isResizing() && !Key.alt)) {
                            List<Snap.SnapLine> snapLineList = snap.getSnapLineList();
                            for (Snap.SnapLine snapLine : snapLineList) {
                                Point s = eventFilter.toFilter(snapLine.start);
                                Point e = eventFilter.toFilter(snapLine.end);
                                event.gc.setAlpha(255);
                                event.gc.setForeground(COLOR_SNAP_LINE);
                                // Centre lines are drawn solid between their own end points.
                                if (snapLine.type == Snap.LINE_HORIZONTAL_CENTER || snapLine.type == Snap.LINE_VERTICAL_CENTER) {
                                    // Centre lines keep their own start and end points.
                                    event.gc.setLineAttributes(lineAttributesNormal);

                                } else {
                                    // Dotted line, stretched across the canvas for screen lines
                                    event.gc.setLineAttributes(lineAttributesDot);
                                    // Screen lines are stretched across the whole canvas:
                                    // horizontal ones from x 0 to the canvas width, vertical ones
                                    // from y 0 to its height.
                                    if (snapLine.type == Snap.LINE_HORIZONTAL_SCREEN) {
                                        s.x = 0;
                                        e.x = eventFilter.getBounds().width;
                                    } else if (snapLine.type == Snap.LINE_VERTICAL_SCREEN) {
                                        s.y = 0;
                                        e.y = eventFilter.getBounds().height;
                                    }
                                }
                                event.gc.drawLine(s.x, s.y, e.x, e.y);
                            }
                        }
                    }

                    // Semi-transparent image preview while resizing, transformed from center point
                    if(eventFilter.isResizing() && model instanceof ModelImage) {
                        // For the preview the corners are rotated back by the negative angle about
                        // the centre, which gives the model's unrotated box on screen.
                        Point c = eventFilter.toFilter(EditorEventFilter.centerPointOf(pointlist.getPoint(0), pointlist.getPoint(2)));
                        if (model instanceof ModelHand) {
                            eventFilter.transform(c.x, c.y, Math.toRadians(-model.getAngle() - ((ModelHand) model).getPivotAngle()));
                        } else {
                            eventFilter.transform(c.x, c.y, Math.toRadians(-model.getAngle()));
                        }

                        Point tl = eventFilter.getTransformed(eventFilter.toFilter(pointlist.getPoint(0)));
                        Point tr = eventFilter.getTransformed(eventFilter.toFilter(pointlist.getPoint(1)));
                        Point bl = eventFilter.getTransformed(eventFilter.toFilter(pointlist.getPoint(3)));

                        // SWT's Transform.rotate takes degrees, while eventFilter.transform above
                        // takes radians; this transform turns the unrotated box back to the model
                        // angle around c.
                        Transform transform = new Transform(event.gc.getDevice());
                        transform.translate(c.x, c.y);
                        if (model instanceof ModelHand) {
                            transform.rotate((float) (model.getAngle() + ((ModelHand) model).getPivotAngle()));
                        } else {
                            transform.rotate((float) model.getAngle());
                        }

                        // With no image, nothing is drawn, but the transform below is still
                        // disposed.
                        Image img = ((ModelImage)model).getImage();
                        if(img != null) {
                            event.gc.setAlpha(127);
                            event.gc.setTransform(transform);
                            // The destination is relative to the translated origin c. Width and
                            // height come from the unrotated corners, so the whole source image is
                            // stretched to the box being resized; a box whose corners have crossed
                            // (a handle snapped past the opposite edge) is drawn from its smaller
                            // side.
                            event.gc.drawImage(img,
                                    img.getBounds().x,
                                    img.getBounds().y,
                                    img.getBounds().width,
                                    img.getBounds().height,
                                    Math.min(tl.x, tr.x) - c.x,
                                    Math.min(tl.y, bl.y) - c.y,
                                    Math.abs(tr.x - tl.x),
                                    Math.abs(bl.y - tl.y));
                            // The GC transform is cleared at once so that the snap lines, handles
                            // and rulers drawn later are not rotated.
                            event.gc.setTransform(null);
                        }
                        transform.dispose();
                    }
                }
            }
        }

        // Draw dragging tracker
        if(eventFilter.isDragging()){
            // The rubber band spans from the press point to the current cursor point, with a faint
            // fill at alpha 38 and a stronger outline at alpha 153.
            event.gc.setLineAttributes(lineAttributesNormal);
            event.gc.setForeground(COLOR_DRAG_TRACKER);
            event.gc.setBackground(COLOR_DRAG_TRACKER);
            event.gc.setAlpha(38);
            // The − 1 keeps the filled area and the outline inside the span between the two cursor
            // points.
            event.gc.fillRectangle(x1, y1, x2 - x1 - 1, y2 - y1 - 1);
            event.gc.setAlpha(153);
            event.gc.drawRectangle(x1, y1, x2 - x1 - 1, y2 - y1 - 1);
        }

        // DnD mode
        if(eventFilter.dnd){
            // During drag and drop the whole canvas gets a blue frame and a light blue tint at
            // alpha 51.
            event.gc.setLineAttributes(lineAttributesNormal);
            event.gc.setForeground(RM.getColor(38, 176, 207));
            event.gc.setBackground(RM.getColor(38, 176, 207));
            event.gc.drawRectangle(0, 0, eventFilter.getBounds().width - 1, eventFilter.getBounds().height - 1);
            event.gc.setAlpha(51);
            event.gc.fillRectangle(0, 0,  eventFilter.getBounds().width - 1,  eventFilter.getBounds().height - 1);
        }

        // Rulers
        if(Config.INSTANCE.getPreferenceStore().getBoolean("show.ruler")) {
            // Draw rulers
            final double scale = eventFilter.scale;

            // Rulers are drawn last so they cover every other overlay.
            event.gc.setAlpha(255);

            // Base
            event.gc.setBackground(COLOR_RULERS_BASE);
            // The horizontal strip is 15 px high; the vertical strip starts at y 15, so the two
            // never overlap.
            event.gc.fillRectangle(new Rectangle(rulerStartX, 0, eventFilter.getBounds().width, 15));
            event.gc.fillRectangle(new Rectangle(rulerStartX, 15, 15, eventFilter.getBounds().height));

            // Ticks
            event.gc.setForeground(COLOR_RULERS_EDGE);
            // Ticks are 3 px long by default, 5 px on every fifth step and 15 px, the full strip,
            // on every tenth step.
            int tickSize;
            event.gc.setLineAttributes(lineAttributesNormal);

            // Model units that fit in 5 px; the int cast truncates, and the value is used only
            // when zoomed out.
            int unitsPer5px = (int)(5 / scale);  // minimum 5px

            // Tick spacing in model units keeps ticks at least about 5 px apart when zoomed out,
            // rounded down to a multiple of 5. For example, scale 0.3 gives unitsPer5px = 16 and a step
            // of 15, and scale 0.9 gives unitsPer5px = 5 and a step of 5. When scale is below 1, unitsPer5px
            // is at least 5, so the step is never zero and the loops below always advance.
            int tickStep = (eventFilter.scale < 1) ? unitsPer5px - (unitsPer5px % 5) : 5;  // Calculate tick steps

            // Origin point is 0
            for (int x = 0 - tickStep; x > eventFilter.toModelX(rulerStartX + 15); x -= tickStep) {
                // Negative ticks stop at the model coordinate of the vertical ruler's inner edge,
                // so they do not draw over it. Java's % keeps the sign, so x = −50 with step 5
                // still tests as 0 and gets a 15 px tick.
                tickSize = 3;
                if (x % (tickStep * 10) == 0) {
                    tickSize = 15;
                } else if (x % (tickStep * 5) == 0) {
                    tickSize = 5;
                }
                event.gc.drawLine(eventFilter.toFilterX(x), 15, eventFilter.toFilterX(x), 15 - tickSize);
            }
            for (int x = 0; x < eventFilter.toModelX(eventFilter.getBounds().width); x += tickStep) {
                // Positive ticks behind the vertical ruler strip are skipped.
                if(eventFilter.toFilterX(x) >= rulerStartX + 15) {
                    tickSize = 3;
                    if (x % (tickStep * 10) == 0) {
                        tickSize = 15;
                    } else if (x % (tickStep * 5) == 0) {
                        tickSize = 5;
                    }
                    event.gc.drawLine(eventFilter.toFilterX(x), 15, eventFilter.toFilterX(x), 15 - tickSize);
                }
            }
            // Ticks on the vertical ruler stop at the model y under the horizontal strip's 15 px
            // and grow leftward from its inner edge.
            for (int y = 0 - tickStep; y > eventFilter.toModelY(15); y -= tickStep) {
                tickSize = 3;
                if (y % (tickStep * 10) == 0) {
                    tickSize = 15;
                } else if (y % (tickStep * 5) == 0) {
                    tickSize = 5;
                }
                event.gc.drawLine(rulerStartX + 15, eventFilter.toFilterY(y), rulerStartX + 15 - tickSize, eventFilter.toFilterY(y));
            }
            for (int y = 0; y < eventFilter.toModelY(eventFilter.getBounds().height); y += tickStep) {
                // Ticks above y 15 would land in the horizontal strip, so they are skipped.
                if(eventFilter.toFilterY(y) >= 15) {
                    tickSize = 3;
                    if (y % (tickStep * 10) == 0) {
                        tickSize = 15;
                    } else if (y % (tickStep * 5) == 0) {
                        tickSize = 5;
                    }
                    event.gc.drawLine(rulerStartX + 15, eventFilter.toFilterY(y), rulerStartX + 15 - tickSize, eventFilter.toFilterY(y));
                }
            }

            // Edge lines along the inner borders of both strips, drawn after the ticks so they sit
            // on top of the tick bases.
            event.gc.drawLine(rulerStartX, 15, eventFilter.getBounds().width, 15);
            event.gc.drawLine(rulerStartX + 15, 0, rulerStartX + 15, eventFilter.getBounds().height);

            // Plot numbers
            event.gc.setForeground(COLOR_RULERS_TEXT);
            // Labels use a fixed 8-point font.
            event.gc.setFont(RM.getFont("Calibri Light", 8, SWT.NONE));

            // Origin point is 0
            for (int x = 0 - tickStep*10; x > eventFilter.toModelX(rulerStartX + 15); x -= tickStep*10) {
                // Labels sit on the long ticks every tenth step, and negative positions print
                // without the sign. The text is moved 1 + (int)(1/scale) model units past the
                // tick, for example 5 units at scale 0.25.
                event.gc.drawString(Integer.toString(-x), eventFilter.toFilterX(x+1+(int)(1/scale)), 0, true);
            }
            // Positive labels start at 0 and are skipped where they would fall behind the vertical
            // ruler.
            for (int x = 0; x < eventFilter.toModelX(eventFilter.getBounds().width); x += tickStep*10) {
                if(eventFilter.toFilterX(x) >= rulerStartX + 15) {
                    event.gc.drawString(Integer.toString(x), eventFilter.toFilterX(x + 1 + (int) (1 / scale)), 0, true);
                }
            }

            // Translating by 15 and then rotating by 90° makes the string's x argument run down
            // the screen. The y argument 2 − rulerStartX lands the text at canvas x rulerStartX +
            // 13 (100 with the default 87), and the text extends left into the vertical strip.
            Transform tr = new Transform(event.display);
            tr.translate(15, 0);
            tr.rotate(90);
            event.gc.setTransform(tr);
            // The negative vertical labels use the same sign flip and offset as the horizontal
            // ones, with the rotated coordinates.
            for (int y = 0 - tickStep*10; y > eventFilter.toModelY(15); y -= tickStep*10) {
                event.gc.drawString(Integer.toString(-y), eventFilter.toFilterY(y+1+(int)(1/scale)), 2 - rulerStartX, true);
            }
            for (int y = 0; y < eventFilter.toModelY(eventFilter.getBounds().height); y += tickStep*10) {
                if(eventFilter.toFilterY(y) >= 15) {
                    event.gc.drawString(Integer.toString(y), eventFilter.toFilterY(y + 1 + (int) (1 / scale)), 2 - rulerStartX, true);
                }
            }
            // The transform is cleared before it is disposed, so the trackers below are drawn in
            // plain canvas coordinates.
            event.gc.setTransform(null);
            tr.dispose();

            // Draw trackers on rulers
            if (eventFilter.isMouseIn()) {
                // Dotted cursor trackers mark the current pointer on both rulers while the mouse
                // is over the canvas.
                event.gc.setForeground(COLOR_DRAG_TRACKER);
                event.gc.setLineAttributes(lineAttributesDot);
                // The mark on the horizontal ruler is drawn only right of the vertical strip.
                if(x2 >= rulerStartX + 15){
                    event.gc.drawLine(x2, 0, x2, 15);
                }

                // The mark on the vertical ruler is drawn only below the horizontal strip.
                if(y2 >= 15){
                    event.gc.drawLine(rulerStartX, y2, rulerStartX + 15, y2);
                }
            }

        }
    }
}
