/*
 * One font slot: its image, file path, index and set flag, plus a backup used to swap an animation
 * image in and back out.
 */
package com.samsung.gwd.ui.dialog.bitmapfont;

import org.eclipse.swt.graphics.Image;

public class BitmapFontImageDataAttribute {
	
    String image_path = null;
	Image image = null;
	Image backupImage = null;
	int index = -1;	
	boolean is_setdata = false;	
	
	/**
	 * Keeps the current image as backup; a second call before restoreNormalMode overwrites that
	 * backup with the previous animation image.
	 */
	public void applyAnimationMode(Image animation) {
		backupImage = image;
		image = animation;
	}
	
	public void restoreNormalMode() {
		image = backupImage;
	}
	
	public void setBitmapImage(int _index, String imgPath, Image img)
	{
		
		image_path =  imgPath;
		index = _index;
		image = img;
		is_setdata = true;
		
	}
	
	public String getImagePath(){
		return image_path;
	}
	
	public Image getImage()
	{
		return image;
	}
	
	public boolean isSet()
	{
		return is_setdata;
	}
	
	public void reset()
	{
		
		image_path = null;
		image = null;
		index = -1;
		is_setdata = false;
		
	}
	

}
