/*
 * Shows the file name, pixel resolution and byte size of the resource picked in a resource list,
 * painting them as three label and value rows. It listens on the shared EventManager: a selection
 * loads the details, a rename updates the name, and a removal or project close clears the panel.
 * Every change goes through setInfos, which stores the three strings and triggers a repaint, and
 * paintControl reads them back. The four listeners added in the constructor are removed again when
 * the widget is disposed.
 */
package com.samsung.gwd.ui.resource;

import com.samsung.gwd.resource.ResourceModel;
import com.samsung.gwd.resource.ResourceModelFolder;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

class ResourceInfo extends Composite implements PaintListener, PropertyChangeListener, DisposeListener {
    String fileName;
    String resolution;
    String size;
    ResourceModel model;
    public ResourceInfo(Composite parent, int style) {
        super(parent, style);
        setBackground(RM.getColor(94, 100, 102));
        EventManager.INSTANCE.addPropertyChangeListener("resource.list.item.selected", this);
        EventManager.INSTANCE.addPropertyChangeListener("resource.model.name.changed", this);
        // Each key must match, character for character, the name tested in propertyChange, removed
        // in widgetDisposed and used by the sender.
        EventManager.INSTANCE.addPropertyChangeListener("resouce.model.removed", this);
        EventManager.INSTANCE.addPropertyChangeListener("project.closed", this);
        addPaintListener(this);
        addDisposeListener(this);
    }

    @Override
    public void paintControl(PaintEvent e) {
        e.gc.setFont(C.font.DEFAULT_11_REGULAR);
        // Rows start 21 pixels down and are 18 pixels apart; 82 is the right edge of the labels,
        // and the values start at 90.
        int nextY = 21;
        drawText(e.gc, "File Name:", fileName, 82, nextY);
        nextY +=18;
        drawText(e.gc, "Resolution:", resolution, 82, nextY);
        nextY +=18;
        drawText(e.gc, "Size:", size, 82, nextY);
    }
    
    private void drawText(GC gc, String key, String value, int x, int y){
        // Draws the label first at alpha 51 (1*255/5) in black, one pixel lower, as a shadow, then
        // at full alpha 255 in grey on top of it.
        gc.setAlpha(1*255/5);
        gc.setForeground(RM.getColor(0, 0, 0));
        Point extent = gc.stringExtent(key);
        gc.drawText(key, x-extent.x, y+1, true);
        gc.setAlpha(5*255/5);
        gc.setForeground(RM.getColor(163, 165, 166));
        gc.drawText(key, x-extent.x, y, true);
        
        if(value!=null){
            gc.setForeground(RM.getColor(255, 255, 255));
            // Values wider than 180 pixels lose one trailing character at a time until they fit,
            // then get "..." appended, so the final text can end up a little wider than 180.
            if(gc.stringExtent(value).x>180){
                while(gc.stringExtent(value).x > 180){
                    value = value.substring(0,value.length()-1);
                }
                value+="...";
            }
            gc.drawText(value, 90, y, true);
        }
        
    }
    
    public void setInfos(String fileName, String resoltion, String size){
        this.fileName = fileName;
        this.resolution = resoltion;
        this.size = size;
        redraw();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if(evt.getPropertyName().equals("resource.list.item.selected")){
            model = (ResourceModel) evt.getNewValue();
            if(model == null || model instanceof ResourceModelFolder) {
                setInfos(null, null, null);
                return;
            }
            if(model.getType().isFont()){
                setInfos(model.getName(), null, fileSizeToString(new File(model.getAbsolutePath()).length()));
            }else{
                try {
                    Image image = RM.getImage(model.getAbsolutePath());
                    // When RM.getImage returns null, the earlier values are left on screen.
                    if(image!=null)
                        setInfos(new File(model.getAbsolutePath()).getName(), image.getBounds().width+" x "+image.getBounds().height, fileSizeToString(new File(model.getAbsolutePath()).length()));
                } catch (Exception e) {
                    setInfos("File not found", null, null);
                }
            }
            
        } else if(evt.getPropertyName().equals("resource.model.name.changed")){
            String oldName = (String) evt.getOldValue();
            ResourceModel changedModel = (ResourceModel) evt.getNewValue();
            // Only a rename of the currently shown model matters here; the shown name is taken
            // from the event's old value, while resolution and size are kept.
            if(changedModel != null && changedModel.equals(model)){
                if(model == null || model instanceof ResourceModelFolder) {
                    setInfos(null, null, null);
                    return;
                }
                setInfos(oldName, resolution, size);
            }
        } else if(evt.getPropertyName().equals("resouce.model.removed")){
            if(evt.getNewValue().equals(model)){
                setInfos(null, null, null);
            }
        } else if(evt.getPropertyName().equals("project.closed")){
            model=null;
            setInfos(null, null, null);
        }
    
    }
    
    private String fileSizeToString(long size){
        // Thresholds are strict, so 1024 bytes prints "1024 Byte". MB keeps one decimal by
        // truncating: 1,500,000 / 1,048,576 = 1.43, times 10 is 14.3, cast to 14, giving "1.4 MB".
        // KB uses integer division, so 2,000 gives "1 KB".
        if(size > 1048576)
            return (int)(size/1048576d*10)/10d+" MB";
        else if(size > 1024)
            return (size/1024)+" KB";
        
        return size + " Byte";
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        // Mirrors the constructor, so EventManager stops calling this widget after it is disposed.
        EventManager.INSTANCE.removePropertyChangeListener("resource.list.item.selected", this);
        EventManager.INSTANCE.removePropertyChangeListener("resource.model.name.changed", this);
        EventManager.INSTANCE.removePropertyChangeListener("resouce.model.removed", this);
        EventManager.INSTANCE.removePropertyChangeListener("project.closed", this);
    }
}
