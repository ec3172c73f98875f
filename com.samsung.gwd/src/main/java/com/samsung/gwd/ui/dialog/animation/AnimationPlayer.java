/*
 * Shows a 180x180 preview of animation frames, with a frame-number label, a slider and
 * Prev/Play/Next buttons. setContens binds a FrameData: it registers this player as the data's
 * property listener and takes the data's image list. Later property changes either clear the view
 * or rebind the same data. Slider and button navigation, playback ticks and each rebind all go
 * through setCurrent, which checks the index, syncs the slider and label, and asks the canvas to
 * repaint images.get(curr). Playback runs on a java.util.Timer whose ticks are handed to the UI
 * thread, and every manual navigation calls stop() first.
 */
package com.samsung.gwd.ui.dialog.animation;

import com.samsung.gwd.Application;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Slider;

class AnimationPlayer extends Composite implements PropertyChangeListener {
    static final int WIDTH = 180;
    static final int HEIGHT = 180;

    private Canvas canvas;

    private FrameData data;
    private List<Image> images;
    /**
     * Zero-based index of the shown frame; the paint listener reads it and the playback tick
     * advances it.
     */
    private int curr = 0;
    /**
     * Non-null exactly while playback runs; the Play button checks it to choose between play() and
     * stop().
     */
    private Timer timer;
    private CLabel num;
    private Slider slider;
    private Button playBtn;

    public AnimationPlayer(Composite parent) {
        super(parent, SWT.BORDER);
        setLayout(new GridLayout());
        setLayoutData(new GridData(SWT.CENTER, SWT.BOTTOM, false, false));

        canvas = new Canvas(this, SWT.NONE);
        GridData gridData = new GridData(WIDTH, HEIGHT);
        gridData.horizontalAlignment = SWT.CENTER;
        canvas.setLayoutData(gridData);
        canvas.addPaintListener(new PaintListener() {
            @Override
            public void paintControl(PaintEvent e) {
                // Nothing is painted until setContens has supplied images, and nothing once they
                // are cleared; images is only set after data, so data is non-null past this point.
                if (images == null || images.isEmpty()) {
                    return;
                }
                e.gc.drawImage(RM.getPluginImage("bg_preview_s_blank.png"), 0, 0);
                Image image = images.get(curr);
                int imgWidth = image.getBounds().width;
                int imgHeight = image.getBounds().height;
                int width = data.getSize().width;
                int height = data.getSize().height;
                // Fits the frame into the square canvas, keeping the aspect ratio of data's size
                // and centering along the short side; for example 360x240 is drawn 180x120 at y
                // offset (180 - 120) / 2 = 30.
                if (width > height) {
                    e.gc.drawImage(image, 0, 0, imgWidth, imgHeight, 0, (WIDTH - (WIDTH * height / width)) / 2, WIDTH, WIDTH * height / width);
                } else {
                    e.gc.drawImage(image, 0, 0, imgWidth, imgHeight, (WIDTH - (WIDTH * width / height)) / 2, 0, WIDTH * width / height, WIDTH);
                }
            }
        });

        Composite navi = new Composite(this, SWT.NONE);
        navi.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));
        navi.setLayout(new GridLayout(2, false));

        num = new CLabel(navi, SWT.BORDER);
        GridData numData = new GridData(30, 15);
        num.setLayoutData(numData);
        num.setBackground(RM.getColor(255, 255, 255));
        num.setAlignment(SWT.RIGHT);

        slider = new Slider(navi, SWT.NONE);
        slider.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
        slider.setMinimum(0);
        slider.setThumb(1);
        slider.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Stopping first keeps the playback timer from overwriting the frame chosen on the
                // slider.
                stop();
                setCurrent(slider.getSelection());
            }
        });

        Composite buttons = new Composite(this, SWT.NONE);
        buttons.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false));
        buttons.setLayout(new GridLayout(3, true));

        Button prevButton = new Button(buttons, SWT.PUSH);
        prevButton.setText("Prev");
        prevButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                stop();
                // setCurrent ignores out-of-range indexes, so Prev on the first frame and Next on
                // the last do nothing; only timed playback wraps around.
                setCurrent(curr - 1);
            }
        });

        playBtn = new Button(buttons, SWT.PUSH);
        playBtn.setText("Play");
        playBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (timer != null) {
                    stop();
                } else {
                    play();
                }
            }
        });

        Button nextButton = new Button(buttons, SWT.PUSH);
        nextButton.setText("Next");
        nextButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                stop();
                setCurrent(curr + 1);
            }
        });
    }

    void setContens(FrameData data) {
        // Rebinding the same FrameData, as propertyChange does, skips registration, so the
        // listener is added once per data object.
        if (this.data != data) {
            if (this.data != null) {
                this.data.removePropertyChangeListener(this);
            }
            data.addPropertyChangeListener(this);
        }

        this.data = data;

        // An empty frame set halts playback before the new image list is taken.
        if (data.size() == 0) {
            stop();
        }
        images = data.getImages();
        // With minimum 0 and thumb 1, the slider's selection runs from 0 to size - 1, one position
        // per frame.
        slider.setMaximum(images.size());

        setCurrent(0);
    }

    private void setCurrent(int curr) {
        // Out-of-range requests, including any call while images is empty, leave the current frame
        // unchanged.
        if (curr < 0 || curr >= images.size()) {
            return;
        }
        this.curr = curr;
        slider.setSelection(curr);
        num.setText(String.valueOf(curr));
        canvas.redraw();
    }

    private void play() {
        // Does nothing if playback is already running or there are no frames to cycle.
        if (timer != null || images.size() == 0) {
            return;
        }

        timer = new Timer();
        // Timer threads must not touch SWT widgets, so each tick posts the frame advance to the
        // display thread; the first tick comes after 100 ms, then one every 66 ms, about 15 frames
        // per second.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                getDisplay().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        // Pre-increments the field, then wraps it; with 3 images and curr at 2,
                        // ++curr gives 3 and 3 % 3 = 0, so playback returns to frame 0.
                        setCurrent(++curr % images.size());
                    }
                });
            }
        }, 100, 66);
        playBtn.setText("Stop");
    }

    void stop() {
        if (timer == null) {
            return;
        }
        // cancel stops future ticks and purge drops the cancelled task from the timer's queue.
        timer.cancel();
        timer.purge();
        timer = null;
        playBtn.setText("Play");

        // process frame updates still queued by the timer
        while (Application.getDisplay().readAndDispatch()) {
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // With no frames left, the controls are reset to 0 directly, because setCurrent(0) would
        // reject index 0 on an empty list; otherwise rebinding reloads the images and returns to
        // frame 0.
        if (data.getFrames().isEmpty()) {
            stop();
            images.clear();
            slider.setSelection(0);
            num.setText("0");
            canvas.redraw();
        } else {
            setContens(data);
        }
    }
}
