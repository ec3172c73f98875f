/*
 * Creates and caches the SWT images, colors and fonts the UI uses, so repeated requests return the
 * same object. Cache keys are file path, bundle icon path, URL, packed RGB value or a
 * name/size/style string. Images come from files, from the plugin bundle's icons folder, from URLs
 * downloaded through an optional proxy, from PNG thumbnails of the first frame of videos, and from
 * icons inside project archives, including AES-encrypted ones. getImage and getUrlImage report a
 * failure with a warning popup and fall back to the xbox.png plugin icon.
 */
package com.samsung.gwd.utils;

import com.samsung.gwd.Application;
import com.samsung.gwd.Config;
import com.samsung.gwd.Manifest;
import com.samsung.gwd.OsWindows;
import com.samsung.gwd.resource.ResourceManager;
import com.samsung.gwd.ui.popup.MessagePopup;

import de.idyl.winzipaes.AesZipFileDecrypter;
import de.idyl.winzipaes.impl.AESDecrypter;
import de.idyl.winzipaes.impl.AESDecrypterBC;
import de.idyl.winzipaes.impl.ExtZipEntry;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jcodec.api.JCodecException;
import org.jcodec.api.awt.AWTFrameGrab;

public class RM {
	
	private RM() {}
	
	/**
	 * Entries leave imageMap and pluginImageMap only through resetImage, removeImage and
	 * removePluginImage; the other maps have no removal in this class.
	 */
	private static HashMap<String, Image> imageMap = new HashMap<String, Image>();
	private static HashMap<String, Image> pluginImageMap = new HashMap<String, Image>();
	private static HashMap<URL, Image> urlImageMap = new HashMap<URL, Image>();
	private static HashMap<Integer, Color> colorMap = new HashMap<Integer, Color>();
	private static HashMap<String, Font> fontMap = new HashMap<String, Font>();
	private static HashMap<String, Font> modelFontMap = new HashMap<String, Font>();
	
	/**
	 * Depth-first search that is true when object is the control itself or any descendant through
	 * nested Composites; a disposed control ends its branch with false.
	 */
	public static boolean isAncestorControlOf(Control control, Object object) {
		if(control.isDisposed()) {
			return false;
		}
		if(control.equals(object)) {
			return true;
		}
		if (control instanceof Composite) {
			for (Control c : ((Composite) control).getChildren()) {
				if (isAncestorControlOf(c, object)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * On IOException it returns null and caches nothing, so the next call retries; a failed decode
	 * stores null, which the lookup also treats as a miss.
	 */
	public static Image getPluginImage(String path) {
		Image image = pluginImageMap.get(path);
		if(image == null) {
			try {
				image = getImage(Platform.getBundle("com.samsung.gwd").getEntry("icons/" + path).openStream());
				pluginImageMap.put(path, image);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return image;
	}
	
	/**
	 * For video paths the image comes from a PNG thumbnail beside the video, created on first use.
	 * A failed load returns the placeholder without caching it, so the path is tried again later.
	 */
	public static Image getImage(String path) {
		Image image = imageMap.get(path);
		if(image == null) {
			try {
				if(isVideoPath(path)){
					String thumbnailPath = getVideoThumbnail(path);
					if(thumbnailPath == null){
						MessagePopup.openWarning("Invalid image : size is too big or damaged file.");
						return getPluginImage("xbox.png");
					}
					image = new Image(Display.getCurrent(), thumbnailPath);
				} else {
					image = new Image(Display.getCurrent(), path);
				}
			} catch (SWTError e) {
				MessagePopup.openWarning("Invalid image : size is too big or damaged file.");
				return getPluginImage("xbox.png");
			} catch (SWTException ex) {
				MessagePopup.openWarning(ex.getMessage());
				return getPluginImage("xbox.png");
			}
			
			imageMap.put(path, image);
		}
		return image;
	}
	
	/**
	 * With forceReload the cache is skipped on read but still written, so later plain getImage
	 * calls return the freshly loaded image.
	 */
	public static Image getImage(String path, boolean forceReload) {
		Image image = null;
		if (!forceReload){
			image = imageMap.get(path);
		}
		
		if(image == null) {
			try {
				if(isVideoPath(path)){
					image = new Image(Display.getCurrent(), getVideoThumbnail(path));
				} else {
					image = new Image(Display.getCurrent(), path);
				}
			} catch (SWTError e) {
				MessagePopup.openWarning("Invalid image : size is too big or damaged file.");
				return getPluginImage("xbox.png");
			} catch (SWTException ex) {
				MessagePopup.openWarning(ex.getMessage());
				return getPluginImage("xbox.png");
			}
			imageMap.put(path, image);
		}
		return image;
	}
	
	/**
	 * Drops only the cache entry, so the next getImage for this path builds a new Image.
	 */
	public static void resetImage(String path) {
		imageMap.remove(path);
	}
	
	/**
	 * method to get image from input stream
	 * @param im
	 * @return
	 */
	protected static Image getImage(InputStream im) {
		// The stream is closed whether or not decoding succeeds. Null is returned when decoding
		// fails.
		ImageData id = null;
		try {
			id = new ImageData(im);
			im.close();
			return new Image(Application.getDisplay(), id);
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (im != null) {
					im.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * method to get project thumbnail image from project path and name of project
	 * @param path
	 * @param name
	 * @return
	 */
	public static Image getProjectThumbnail(String path, String name) {
		// Searches the archive <path><name>.gwd in passes, reopening it for each: the manifest's
		// icon name, shared/res/<icon>, res/<name>_last.png, then icon.png. For name Clock with no
		// icon in the manifest, it tries shared/res/Clock.png, then res/Clock_last.png, then
		// icon.png. It returns null when nothing matches or decoding fails.
		Image image = null;
		String iconName = null;
		boolean iconFound = false;
		try {
			ZipFile zipFile = new ZipFile(path + name + ".gwd"); //it will retrieve the icon name from manifest
			Enumeration<? extends ZipEntry> entries  = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry zipEntry  = entries.nextElement();
				// The manifest entry is copied to a temp file because Manifest is built from a
				// file path.
				if(zipEntry.getName().equals("tizen-manifest.xml")) {
					File manifestTemp = File.createTempFile("tizen-manifest.xml", "");
					manifestTemp.createNewFile();
					InputStream in = zipFile.getInputStream(zipEntry);
					OutputStream os = new FileOutputStream(manifestTemp);
					byte[] buf = new byte[1024];
					int len;
					while((len = in.read(buf)) >= 0){
						os.write(buf, 0, len);
					}
					in.close();
					os.close();
					Manifest manifest = new Manifest(manifestTemp.getAbsolutePath());
					manifest.load();
					iconName = manifest.getIconName();
					manifest.delete();	// delete manifest file generated by manifest class
					break;
				}
			}
			zipFile.close();
			
			zipFile = new ZipFile(path + name + ".gwd");
			if(iconName == null){	// in case of not found an icon name defined on manifest, the name of widget will be used
				iconName = name + ".png";
			} 
			
			Enumeration<? extends ZipEntry> iconEntries  = zipFile.entries();
			while (iconEntries.hasMoreElements()) {
				ZipEntry zipEntry  = iconEntries.nextElement();
				if(zipEntry.getName().equals("shared/res/" + iconName)) {
					image = getImage(zipFile.getInputStream(zipEntry));
					// Only this pass treats a null decode as not found; in the two later passes
					// any matching entry ends the search even when decoding returns null.
					iconFound = image != null;
					break;
				}
			}
			zipFile.close();

			// if there isn't expected icon, check res/<name>_last.png as thumbnail
			if(!iconFound) {
				zipFile = new ZipFile(path + name + ".gwd");
				Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
				while (zipEntries.hasMoreElements()) {
					ZipEntry zipEntry = zipEntries.nextElement();
					if (zipEntry.getName().equals("res/" + name + "_last" + ".png")) {
						image = getImage(zipFile.getInputStream(zipEntry));
						iconFound = true;
						break;
					}
				}
				zipFile.close();
			}
			
			if (!iconFound) {
				//last solution is to get icon.png as project thumbnail
				zipFile = new ZipFile(path + name + ".gwd");
				Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
				while (zipEntries.hasMoreElements()) {
					ZipEntry zipEntry = zipEntries.nextElement();
					if (zipEntry.getName().equals("icon.png")) {
						image = getImage(zipFile.getInputStream(zipEntry));
						iconFound = true;
						break;
					}
				}
				zipFile.close();
			}
			
		} catch (ZipException e) {
			// When the ZipException message mentions encryption, the archive is reopened with an
			// AES decrypter. This branch ignores the manifest and looks for shared/res/<name
			// without _Locked>.png, then icon.png, so Clock_Locked looks for shared/res/Clock.png.
			if(e.getMessage().contains("encrypted")) {
				AESDecrypter decrypter = null;
				AesZipFileDecrypter zipFile = null;
				ExtZipEntry myEntry = null;
				try {
					decrypter = new AESDecrypterBC();
					zipFile = new AesZipFileDecrypter(new File(path + name + ".gwd"), decrypter);
					// This assigns a static field, so it applies to every AesZipFileDecrypter in
					// the process.
					AesZipFileDecrypter.charset = "utf-8";
					List<ExtZipEntry> zipEntries =  zipFile.getEntryList();
					
					for(ExtZipEntry zipEntry : zipEntries) {
						if (zipEntry.getName().equals("shared/res/" + name.replace("_Locked", "") + ".png")) {
							iconFound = true;
							myEntry = zipEntry;
							break;
						}
					}
					
					if (!iconFound) {
						//last solution is to get icon.png as project thumbnail
						for(ExtZipEntry zipEntry : zipEntries) {
							if (zipEntry.getName().equals("icon.png")) {
								iconFound = true;
								myEntry = zipEntry;
								break;
							}
						}
					}
					
					if(iconFound) {
						// The decrypted entry is loaded by path through a temp file, which is
						// removed afterwards together with its imageMap entry.
						File iconTemp = File.createTempFile("icon.png", "");
						iconTemp.createNewFile();
						OutputStream os = new FileOutputStream(iconTemp);
						boolean extracted = false;
						try {
							zipFile.extractEntry(myEntry, os, "icon");
							extracted = true;
						} catch (DataFormatException e1) {
							e1.printStackTrace();
						}
						os.close();
						// The temp file is loaded only after a complete extraction; a
						// DataFormatException leaves image null.
						if (extracted) {
							image = getImage(iconTemp.getAbsolutePath());
							resetImage(iconTemp.getAbsolutePath());
						}
						iconTemp.delete();
					}
				} catch (ZipException ex) {
					ex.printStackTrace();
				} catch (IOException ex){
					ex.printStackTrace();
				}finally{
					try {
						if (zipFile != null) {
							zipFile.close();
						}
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}
	
	/**
	 * method to get font with caching management
	 * @param name
	 * @param size
	 * @param style
	 * @return
	 */
	public static Font getFont(String name, int size, int style) {
		// The key joins name, size and style, for example Sans_12_1, so one Font is created per
		// combination on the application display.
		String key = name + "_" + size + "_" + style;
		Font font = fontMap.get(key);
		if(font == null) {
			font = new Font(Application.getDisplay(), new FontData(name, size, style));
			fontMap.put(key, font);
		}
		return font;
	}
	
	/**
	 * method to get color with caching management
	 * @param r
	 * @param g
	 * @param b
	 * @return
	 */
	public static Color getColor(int r, int g, int b) {
		// The key packs r<<16 + g<<8 + b, so (255,128,0) gives 16744448; keys stay distinct only
		// while each component is 0 to 255.
		Color color = colorMap.get(convertColorToInt(r, g, b));
		if(color == null) {
			color = new Color(Application.getDisplay(), r, g, b);
			colorMap.put(convertColorToInt(r, g, b), color);
		}
		return color;
	}
	
	private static int convertColorToInt(int r, int g, int b) {
		return  (r << 16) + (g << 8) + b;
	}
	
	public static void removePluginImage(Image image) {
		pluginImageMap.values().remove(image);
	}
	
	public static void removeImage(Image image) {
		imageMap.values().remove(image);
	}
	
	public static Font getDefaultFont(int fontHeight, int style){
		// Shares fontMap with getFont under a Default_ prefix. When the light face's file exists
		// under the SystemRoot fonts folder, that face is requested by name. Otherwise OsWindows
		// builds the base family at weight 300.
		String key = "Default_" + fontHeight + "_" + style;
		Font font = fontMap.get(key);
		if(font == null){
			String fontsPath = System.getenv("SystemRoot") + File.separator + "fonts";
			File file = new File(fontsPath + File.separator + "calibril.ttf");
			FontData fontData = null;
			if(file.exists()){
				fontData = new FontData("Calibri Light", fontHeight, style);
			} else {
				fontData = OsWindows.INSTANCE.createFontData("Calibri", fontHeight, style, 300);
			}
			font = new Font(Application.getDisplay(), fontData);
			fontMap.put(key, font);
		}
		
		return font;
	}
	
	public static Font getModelFont(String name, int fontHeight, int style, FontData fontData){
		String key = name + "_" + fontHeight + "_" + style;
		Font font = modelFontMap.get(key);
		if (font == null) {
			// Converts pixels to points at the display's vertical DPI with integer division: 32 px
			// at 96 dpi gives 24. The passed FontData is changed in place. Because the key leaves
			// it out, the FontData given on the first request for a name, height and style decides
			// the cached font.
			int fontSizeInPoint = fontHeight * 72 / Application.getDisplay().getDPI().y;
			fontData.setHeight(fontSizeInPoint);
			// Off OSX, OsWindows.setStyle is applied after the plain setStyle.
			if (!Application.OSX) {
				fontData.setStyle(style);
				OsWindows.INSTANCE.setStyle(fontData, style);
			} else {
				fontData.setStyle(style);
			}

			font = new Font(Application.getDisplay(), fontData);
			modelFontMap.put(key, font);
		}
		return font;
	}
	
	public static Image getUrlImage(URL url) {
		// Unlike getImage, a failed download caches the placeholder under the URL, so that URL is
		// not fetched again.
		Image image = urlImageMap.get(url);
		if (image == null) {
			try {
				HttpURLConnection con;
				final Proxy mProxy;
				File tmpFile = null;
				// The proxy port is parsed with Integer.parseInt; a non-numeric value throws
				// NumberFormatException, which the IOException handler does not catch, so it
				// reaches the caller.
				if (Config.INSTANCE.isEnabledProxy()) {
					// If URL(http or https) has to use a proxy setting, get connection by proxy settings
					SocketAddress sa = new InetSocketAddress(Config.INSTANCE.getProxyAddress(), Integer.parseInt(Config.INSTANCE.getProxyPort()));
					mProxy = new Proxy(Proxy.Type.HTTP, sa);
					con = (HttpURLConnection) url.openConnection(mProxy);
				} else {
					con = (HttpURLConnection) url.openConnection();
				}
				InputStream is = con.getInputStream();
				OutputStream os = null;
				try {
					// The body goes to a temp file because the Image is built from a path; the
					// finally block deletes the file whether or not decoding succeeds.
					tmpFile = File.createTempFile("~GWD", ".tmp");
					os = new FileOutputStream(tmpFile);
					byte[] b = new byte[2048];
					int length;
					while ((length = is.read(b)) != -1) {
						os.write(b, 0, length);
					}
					is.close();
					os.close();
					image = new Image(Application.getDisplay(), tmpFile.getAbsolutePath());
				} finally {
					is.close();
					if (os != null) {
						os.close();
					}
					if (tmpFile != null) {
						tmpFile.delete();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				MessagePopup.openWarning(e.getMessage());
				image = getPluginImage("xbox.png");
			}
			urlImageMap.put(url, image);
		}
		return image;
	}
	
	/**
	 * method that will take care of thumbnails for video contents. 
	 * if a thumnail exists, method returns path for thumbnail file otherwise will be created
	 * @param videoPath
	 */
	public static String getVideoThumbnail(String videoPath) {
		// The thumbnail path is the video path with its extension replaced by png, so any existing
		// file at that path is reused as is.
		String thumbnailPath = getVideoThumbnailPath(videoPath);
		File file = new File(thumbnailPath);
		if (file.exists()){
			return thumbnailPath;
		} 
		return createVideoThumbnail(videoPath);
	}
	
	/**
	 * method that will create video thumbnail file
	 * @param videoPath
	 * @return
	 */
	private static String createVideoThumbnail(String videoPath) {
		try {
			// Grabs frame 0 and writes it as PNG; it returns null when decoding or writing fails.
			BufferedImage img = AWTFrameGrab.getFrame(new File(videoPath), 0);
			String thumbnailPath = getVideoThumbnailPath(videoPath);
			ImageIO.write(img, "png", new File(thumbnailPath));
		    return thumbnailPath;
		} catch (IOException | JCodecException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * return path for thumbnail contents
	 * @param videoPath
	 * @return
	 */
	private static String getVideoThumbnailPath(String videoPath) {
		// Keeps everything up to and including the last character with code 46, then appends png.
		// When that character is absent, lastIndexOf gives -1 and the result is just png.
		int position = videoPath.lastIndexOf(46);
		return videoPath.substring(0, position + 1) + "png";
	}

	/**
	 * return true if the image is a video
	 * @param imagePath
	 * @return
	 */
	public static boolean isVideoPath(String imagePath) {
		// A case-sensitive suffix match against ResourceManager.SUPPORT_VIDEO_FORMATS.
		for (String ext : ResourceManager.SUPPORT_VIDEO_FORMATS) {
			if (imagePath.endsWith(ext)) {
				return true;
			}
		}
		return false;
	}
	
}
