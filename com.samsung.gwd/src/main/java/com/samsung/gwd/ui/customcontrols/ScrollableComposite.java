/*
 * Hosts one lazily created content child that scrolls by being moved to negative offsets inside
 * this composite. A custom-drawn bar handles one axis: vertical when the style has SWT.V_SCROLL,
 * otherwise horizontal when it has SWT.H_SCROLL. The bar is a thumb canvas inside a track
 * composite, and updateScollBars sizes the thumb, shows or hides the track and re-syncs positions
 * whenever this composite or the content changes bounds. Scrolling comes from dragging the thumb,
 * from wheel events delivered through EventManager as "MOUSE_SCROLLED", and from scrollX or
 * scrollY called in code.
 */
package com.samsung.gwd.ui.customcontrols;

import com.samsung.gwd.Application;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class ScrollableComposite extends WComposite implements DisposeListener {
    /**
     * Thickness in pixels of each thumb and track.
     */
    private static final int SCROLL_BAR_WIDTH = 8;

    private int style;
    /**
     * Space left at the far end of each track: 2 by default, or SCROLL_BAR_WIDTH when both axes
     * are flagged.
     */
    private int srollBarMargin;

    private ContentComposite compContent;
    private Composite compVScroll;
    private Composite compHScroll;

    private VScrollBar vScrollBar;
    private HScrollBar hScrollBar;

    /**
     * Axes that have a scroll bar, set once in the constructor; scrollX, scrollY and
     * updateScollBars do nothing for an axis left false.
     */
    private boolean vScroll;
    private boolean hScroll;
    /**
     * Drag state shared by both thumbs; mouseDownX and mouseDownY hold the press point in the
     * thumb's own coordinates.
     */
    private boolean mouseDown;
    private int mouseDownX;
    private int mouseDownY;

    /**
     * Content child whose setBounds calls also refresh the outer scroll bars, so moving or
     * resizing the content keeps the thumb in step.
     */
    public class ContentComposite extends Composite {

        public ContentComposite(Composite parent, int style) {
            super(parent, style);
        }

        @Override
        public void setBounds(int x, int y, int width, int height) {
            super.setBounds(x, y, width, height);
            updateScollBars();
        }

        @Override
        public void setBounds(Rectangle rect) {
            setBounds(rect.x, rect.y, rect.width, rect.height);
        }

        /**
         * Takes a scroll offset in pixels from the top and passes it to the outer scrollY.
         */
        public void scrollTo(int position) {
            scrollY(position);
        }
    }

    private static final NinePatch npDefaultVScroll = new NinePatch(RM.getPluginImage("icn_horizontal_scroll.9.png").getImageData(), new Rectangle(2, 4, 4, 8));
    private NinePatch npVScroll = npDefaultVScroll;

    private static final NinePatch npDefaultHScroll = new NinePatch(RM.getPluginImage("icn_vertical_scroll.9.png").getImageData(), new Rectangle(4, 2, 8, 4));
    private NinePatch npHScroll = npDefaultHScroll;

    /**
     * Vertical thumb, painted by stretching npVScroll over its full height.
     */
    private class VScrollBar extends Canvas
    {
        public VScrollBar(Composite parent, int style) {
            super(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);

            addPaintListener(new PaintListener()
            {
                @Override
                public void paintControl(PaintEvent e)
                {
                    npVScroll.fill(e.gc, new Rectangle(0, 0, SCROLL_BAR_WIDTH, getBounds().height));
                }
            });
        }

        /**
         * Changes only the length; the thickness stays SCROLL_BAR_WIDTH.
         */
        protected void setSize(int height) {
            setSize(SCROLL_BAR_WIDTH, height);
            redraw();
        }
    }

    private class HScrollBar extends Canvas
    {
        public HScrollBar(Composite parent, int style) {
            super(parent, SWT.TRANSPARENT | SWT.NO_BACKGROUND);

            addPaintListener(new PaintListener()
            {
                @Override
                public void paintControl(PaintEvent e)
                {
                    npHScroll.fill(e.gc, new Rectangle(0, 0, getBounds().width, SCROLL_BAR_WIDTH));
                }
            });
        }

        protected void setSize(int width) {
            setSize(width, SCROLL_BAR_WIDTH);
            redraw();
        }
    }

    /**
     * Hook run before a wheel event scrolls; an override that returns true consumes the event and
     * leaves the content where it is.
     */
    protected boolean interceptScrollEvent( Event event ) {
        return false;
    }

    /**
     * Handles a wheel event only when it came from this control's shell, that shell is active, and
     * the pointer lies strictly inside this composite in display coordinates. A visible vertical
     * bar takes precedence over the horizontal one.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if( evt.getPropertyName() == "MOUSE_SCROLLED" ) {
            Event event = (Event)evt.getOldValue();
            Shell shell = (Shell) event.widget;

            if( this.getShell().equals(shell) ) {
                if( Application.getDisplay().getActiveShell() != null && Application.getDisplay().getActiveShell().equals(shell) ){
                    Point p = shell.toDisplay(event.x, event.y);

                    Point leftUpper = this.toDisplay(0, 0);
                    Point rightLower = this.toDisplay(getBounds().width, getBounds().height);

                    if (p.x > leftUpper.x && p.x < rightLower.x && p.y > leftUpper.y && p.y < rightLower.y) {
                        if (interceptScrollEvent(event))
                            return;

                        if (vScrollBar != null && vScrollBar.isVisible()) {
                            // Each wheel step moves the content 20 pixels, and the result is
                            // clamped to [height - contentHeight, 0]. For example, with the
                            // content at y = -100 and count 3, targetY is -40 and scrollY(40) is
                            // called.
                            int targetY = compContent.getBounds().y + event.count * 20 ;

                            if (targetY > 0) {
                                targetY = 0;
                            } else if (targetY < getBounds().height - compContent.getBounds().height ) {
                                targetY = getBounds().height - compContent.getBounds().height;
                            }

                            scrollY(-targetY);
                        } else if (hScrollBar != null && hScrollBar.isVisible()) {
                            int targetX = compContent.getBounds().x + event.count * 20;

                            if (targetX > 0) {
                                targetX = 0;
                            } else if (targetX < getBounds().width - compContent.getBounds().width) {
                                targetX = getBounds().width - compContent.getBounds().width;
                            }

                            scrollX(-targetX);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        // Undoes the registration made in the constructor, so wheel events stop reaching this
        // composite after disposal.
        EventManager.INSTANCE.removePropertyChangeListener("MOUSE_SCROLLED", this);
    }

    public ScrollableComposite(Composite parent, int style) {
        // The scroll bits are removed before the parent constructor runs, so SWT creates no native
        // scroll bars; the full style is kept in the style field for setSize.
        super(parent, style & ~SWT.V_SCROLL & ~SWT.H_SCROLL);

        vScroll = false;
        hScroll = false;

        compContent = null;
        srollBarMargin = 2;
        this.style = style;

        mouseDown = false;

        // The branches are if/else-if, so when both bits are set only the vertical bar is built
        // and registered.
        if ((style & SWT.V_SCROLL) == SWT.V_SCROLL) {
            vScroll = true;

            EventManager.INSTANCE.addPropertyChangeListener("MOUSE_SCROLLED", this);
            addDisposeListener(this);

            compVScroll = new Composite(this, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
            vScrollBar = new VScrollBar(compVScroll, SWT.NONE);
            vScrollBar.addMouseListener(new MouseAdapter(){
                @Override
                public void mouseUp(MouseEvent e) {
                    mouseDown = false;
                }
                @Override
                public void mouseDown(MouseEvent e) {
                    mouseDown = true;
                    mouseDownX = e.x;
                    mouseDownY = e.y;
                }
            });
            vScrollBar.addMouseMoveListener(new MouseMoveListener() {
                @Override
                public void mouseMove(MouseEvent e) {
                    if( mouseDown ) {
                        // e.y is relative to the thumb, which moves with earlier drag events, so
                        // adding e.y - mouseDownY keeps the grabbed point under the pointer.
                        int targetY =  vScrollBar.getBounds().y + e.y - mouseDownY;

                        if (targetY < 0) {
                            targetY = 0;
                        } else if (targetY > compVScroll.getBounds().height - vScrollBar.getBounds().height) {
                            targetY = compVScroll.getBounds().height - vScrollBar.getBounds().height;
                        }

                        vScrollBar.setLocation(0, targetY);
                        // Maps thumb travel linearly onto content travel. With a 200-pixel
                        // viewport, 400-pixel content, a 196-pixel track and a 98-pixel thumb,
                        // targetY 49 gives content y = -(200 * 49 / 98) = -100.
                        getContent().setLocation(0, (int)-(
                                        (getContent().getBounds().height - getBounds().height ) *
                                                ((double)targetY / (compVScroll.getBounds().height - vScrollBar.getBounds().height))
                                ));
                    }
                }
            });
        } else if ((style & SWT.H_SCROLL) == SWT.H_SCROLL) {
            hScroll = true;

            EventManager.INSTANCE.addPropertyChangeListener("MOUSE_SCROLLED", this);
            addDisposeListener(this);

            compHScroll = new Composite(this, SWT.TRANSPARENT | SWT.NO_BACKGROUND);
            hScrollBar = new HScrollBar(compHScroll, SWT.NONE);
            hScrollBar.addMouseListener(new MouseAdapter(){
                @Override
                public void mouseUp(MouseEvent e) {
                    mouseDown = false;
                }
                @Override
                public void mouseDown(MouseEvent e) {
                    mouseDown = true;
                    mouseDownX = e.x;
                    mouseDownY = e.y;
                }
            });
            hScrollBar.addMouseMoveListener(new MouseMoveListener() {
                @Override
                public void mouseMove(MouseEvent e) {
                    if( mouseDown ) {
                        // Mirrors the vertical drag along x: the thumb is clamped to its track,
                        // and the content offset is the same fraction of the content's overflow.
                        int targetX =  hScrollBar.getBounds().x + e.x - mouseDownX;

                        if (targetX < 0) {
                            targetX = 0;
                        } else if (targetX > compHScroll.getBounds().width - hScrollBar.getBounds().width) {
                            targetX = compHScroll.getBounds().width - hScrollBar.getBounds().width;
                        }

                        hScrollBar.setLocation(targetX, 0);
                        getContent().setLocation((int)-(
                                        (getContent().getBounds().width - getBounds().width ) *
                                                ((double)targetX / (compHScroll.getBounds().width - hScrollBar.getBounds().width))
                                ), 0);
                    }
                }
            });
        }

        if( vScroll && hScroll ) {
            srollBarMargin = SCROLL_BAR_WIDTH;
        }

        updateScollBars();
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);

        // A content width of 0 means the content has never been sized, so it starts at this
        // composite's size.
        if( getContent().getBounds().width == 0 )
            getContent().setBounds(0, 0, width, height);

        if( vScroll ) {
            // Each track starts 2 pixels in from its start edge and ends srollBarMargin short of
            // the far end.
            compVScroll.setBounds(width - SCROLL_BAR_WIDTH, 2, SCROLL_BAR_WIDTH, height - 2 - srollBarMargin);
        }

        if( hScroll ) {
            compHScroll.setBounds(2, height-SCROLL_BAR_WIDTH - 0, width - 2 - srollBarMargin, SCROLL_BAR_WIDTH);
        }

        updateScollBars();
    }

    @Override
    public void setBounds(Rectangle rect) {
        setBounds(rect.x, rect.y, rect.width, rect.height);
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);

        // With neither scroll bit set, the content simply follows this composite's size; otherwise
        // this repeats the layout done in setBounds.
        if ((style & SWT.V_SCROLL) != SWT.V_SCROLL && (style & SWT.H_SCROLL) != SWT.H_SCROLL ) {
            getContent().setSize(width, height);
        } else {
            if (getContent().getBounds().width == 0)
                getContent().setBounds(0, 0, width, height);

            if (vScroll) {
                compVScroll.setBounds(width - SCROLL_BAR_WIDTH, 2, SCROLL_BAR_WIDTH, height - 2 - srollBarMargin);
            }

            if (hScroll) {
                compHScroll.setBounds(2, height - SCROLL_BAR_WIDTH - 0, width - 2 - srollBarMargin, SCROLL_BAR_WIDTH);
            }

            updateScollBars();
        }
    }

    /**
     * Created on first call and reused afterwards; every method that needs the content goes
     * through here, so the child always exists when used.
     */
    public Composite getContent() {
        if (compContent == null)
            compContent = new ContentComposite(this, SWT.DOUBLE_BUFFERED);
        return compContent;
    }

    public void setContentHeight( int height ) {
        // Skips the resize and refresh when the height is unchanged; setContentWidth and
        // setContentSize follow the same rule.
        if (getContent().getBounds().height != height) {
            getContent().setSize(getContent().getBounds().width, height);

            updateScollBars();
        }
    }

    public void setContentWidth( int width ) {
        if (getContent().getBounds().width != width) {
            getContent().setSize(width, getContent().getBounds().height);

            updateScollBars();
        }
    }

    public void setContentSize( int width, int height ) {
        if( getContent().getBounds().width != width || getContent().getBounds().height != height ) {
            getContent().setSize(width, height);
            updateScollBars();
        }
    }

    /**
     * x is a positive scroll offset. Offsets past the end pin both the content and the thumb to
     * the end; otherwise the thumb moves by the same fraction. For example, x = 100 with 200
     * pixels of overflow and 98 pixels of thumb travel puts the thumb at 49.
     */
    public void scrollX( int x ) {
        if( !hScroll )
            return;

        if( compHScroll != null && !compHScroll.isVisible() )
            return;

        if( x > getContent().getSize().x - getSize().x ) {
            getContent().setLocation(-(getContent().getSize().x - getSize().x ), getContent().getBounds().y);
            hScrollBar.setLocation(compHScroll.getBounds().width - hScrollBar.getBounds().width,  0);
        } else {
            getContent().setLocation(-x, getContent().getBounds().y );
            hScrollBar.setLocation((int) ((double) x * (compHScroll.getBounds().width - hScrollBar.getBounds().width) / (getContent().getBounds().width - getBounds().width)), 0);
        }
    }

    /**
     * Vertical counterpart of scrollX; it returns early while the track is hidden, which is the
     * case whenever the content fits.
     */
    public void scrollY( int y ) {
        if( !vScroll )
            return;

        if( compVScroll != null && !compVScroll.isVisible() )
            return;

        if( y > getContent().getSize().y - getSize().y ) {
            getContent().setLocation(getContent().getBounds().x, -(getContent().getSize().y - getSize().y ));
            vScrollBar.setLocation(0, compVScroll.getBounds().height - vScrollBar.getBounds().height);
        } else {
            getContent().setLocation(getContent().getBounds().x, -y);
            vScrollBar.setLocation(0, (int) ((double)y * (compVScroll.getBounds().height - vScrollBar.getBounds().height) / (getContent().getBounds().height - getBounds().height)));
        }
    }

    public void scrollToBottomMost() {
        // Requests the largest offset, which scrollY places at the end position.
        scrollY(getContent().getBounds().height - getBounds().height);
    }

    /**
     * Thumb length is the visible track length squared over the content size, so a 200-pixel
     * viewport with margin 2 and 400-pixel content gives 198 * 198 / 400 = 98. When the content
     * fits, it is moved back to 0 and the track is hidden. The final scrollY or scrollX call
     * re-places the thumb for the content's current offset.
     */
    protected void updateScollBars() {
        if( vScroll ) {
            int height = getBounds().height;
            int contentHeight = getContent().getBounds().height;

            if( height < contentHeight ) {
                compVScroll.setVisible(true);

                vScrollBar.setSize( (int) ( (double) ( (height - srollBarMargin) * (height - srollBarMargin) ) / contentHeight ) );
            } else {
                getContent().setLocation(getContent().getLocation().x, 0);
                compVScroll.setVisible(false);
            }

            scrollY(-getContent().getLocation().y);
        }

        if( hScroll ) {
            int width = getBounds().width;
            int contentWidth = getContent().getBounds().width;

            if( width < contentWidth ) {
                compHScroll.setVisible(true);

                hScrollBar.setSize( (int) ( (double) ( (width - srollBarMargin) * (width - srollBarMargin) ) / contentWidth ) );
            } else {
                getContent().setLocation(0, getContent().getLocation().y);
                compHScroll.setVisible(false);
            }

            scrollX(-getContent().getLocation().x);
        }
    }

    /**
     * A null argument restores that axis's default image; any thumbs that exist are repainted so
     * the change shows at once.
     */
    public void setScrollImage( NinePatch npVScroll, NinePatch npHScroll) {
        if( npVScroll == null ) {
            this.npVScroll = npDefaultVScroll;
        } else {
            this.npVScroll = npVScroll;
        }

        if( npHScroll == null ) {
            this.npHScroll = npDefaultHScroll;
        } else {
            this.npHScroll = npHScroll;
        }

        if( vScrollBar != null )
            vScrollBar.redraw();

        if( hScrollBar != null )
            hScrollBar.redraw();
    }
}
