/*
 * Static helpers for an SWT desktop tool: bit-flag checks, recursive directory deletion, packing a
 * file into a password-protected AES zip, measuring and converting images and text, printing
 * widget trees, truncating numbers, naming files so they don't collide, formatting coordinates,
 * handling an "expr_" prefix, and mapping old font names to entries of FontConfig's font list. The
 * methods don't share state. The font helpers read FontConfig and the current Project.
 */
package com.samsung.gwd.utils;

import com.samsung.gwd.Application;
import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.FontConfig;
import com.samsung.gwd.Path;
import com.samsung.gwd.Project;

import de.idyl.winzipaes.AesZipFileEncrypter;
import de.idyl.winzipaes.impl.AESEncrypter;
import de.idyl.winzipaes.impl.AESEncrypterBC;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class Util {
	/**
	 * The private constructor keeps the class from being instantiated.
	 */
	private Util() {}

	/**
	 * @brief Compare specific style to style
	 * @param stype (int) Style
	 * @param style (SWT) Specific style
	 * 
	 * @return boolean 
	 */
	public static boolean containsStyle(int stype, int style) {
		
		// True only when every bit of style is also set in stype: stype 0b0110 with style 0b0010
		// gives true, with style 0b1010 gives false. A style of 0 always gives true.
		if( (stype & style) == style ) {
			return true;
		} 
		return false;
	}
	
		/**
	     * Delete all files in directory and current directory itself
	     * 
	     * @param (File) directory (is File Object )
	     * */
	 public static void deleteDir( File directory ) {
	    	// Walks depth first, so each subdirectory is emptied by the recursive call before the
	    	// loop moves on, and the directory itself is removed last, once its files are gone.
	    	if( directory.exists() ) {
	    		File[] files = directory.listFiles();
	    		for( File file : files ) {
	    			if( file.isDirectory() ) {
	    				deleteDir( file );
	    			}
	    			else try {
						// A failed delete is only logged at debug level and the walk continues;
						// the directory delete below also ignores its result.
						if (!file.delete())
							Application.LOGGER
									.debug(String
											.format(
													"deleteDirectory fail : %s, %s",
													file.getName(),
													directory
															.getAbsolutePath()));
					} catch (Exception e) {
						e.printStackTrace();
					}
	    		} // end for
	    		directory.delete();
	    	}   
	    }// end deleteDir
	 
	public static void zipWithPassword(String rawzipFileName,
			String rawaesFileName, String password) {
		File zipFileObject = new File(rawzipFileName);

		// The archive goes beside the source with a new name: source /a/b/x.zip and rawaesFileName
		// "proj" give /a/b/proj_encrypted.gwd.
		String zipFileName = String.format("%s%s%s%s%s", zipFileObject
				.getAbsoluteFile().getParent(), File.separator,
				rawaesFileName, "_encrypted", ".gwd");

		try {
			File infile = new File(rawzipFileName);

			// The copy lands in a fresh temporary directory under the source's own name. The entry
			// is added from this copy under that bare name.
			File input = new File(Files.createTempDirectory("gwd").toFile(), infile.getName());

			FileUtils.copyFile(infile, input);

			File outfile = new File(zipFileName);
			// The archive is built beside the copy and only moved to its destination once closed.
			File output = new File(input.getParentFile(), outfile.getName());

			AESEncrypter encrypter = new AESEncrypterBC();
			encrypter.init(password, 255);

			AesZipFileEncrypter ze = new AesZipFileEncrypter(output, encrypter);
			try {
				// The password is also given to the encrypter above; close runs in finally so the
				// archive is closed even if add throws.
				ze.add(input, input.getName(), password);
			} finally {
				ze.close();
			}

			// Moving only after close means the destination never holds a half-written archive.
			FileUtils.moveFile(output, outfile);

			// Deleted only on success; after a failure the temporary copy stays.
			input.delete();
			input.getParentFile().delete();

		} catch (IOException e) {
			// I/O failures are printed and swallowed, so callers get no sign that no archive was
			// written.
			e.printStackTrace();
		}
	}

	public static int getTextHeight(String text, Font font, int width, boolean Justify) {
		// The layout needs the application's display and is disposed before returning, so each
		// call builds and frees its own layout.
		TextLayout tl = new TextLayout(Application.getDisplay());
		
		int ret =0;
		tl.setText(text);
		tl.setFont(font);
		tl.setWidth(width);
		tl.setJustify(Justify);
		// The height of the bounds with text wrapped at width is the value the caller receives.
		ret = tl.getBounds().height;
		tl.dispose();
		return ret;
	}
	
	public static void convert2png(String path) {
		Image image = null; 
		try { 
			// If the image can't be loaded, the method prints the error and returns without
			// writing anything.
			image = RM.getImage(path);
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		ImageLoader imageLoader = new ImageLoader(); 
		imageLoader.data = new ImageData[] {image.getImageData()}; 
		File f = new File(path);
		if(f.isFile() && !f.canWrite()){
			f.setWritable(true);
		}
		try {
			// The PNG is written next to the source with its last extension replaced:
			// "dir/pic.jpg" becomes "dir/pic.png". Save errors are printed, not thrown.
			imageLoader.save(path.substring(0, path.lastIndexOf("."))+".png", SWT.IMAGE_PNG);
		} catch(Exception eReadOnly) {
			eReadOnly.printStackTrace();
		}
	}

	public static void printTree(Control control, int startLevel) {
		String print = "";
		for(int i=0; i<startLevel; i++)
			print += " ";
		print += control;
		// The location is relative to the parent, so it is mapped to display coordinates through
		// the parent before printing.
		print += control.getParent().toDisplay(control.getLocation());
		System.out.println(print);
		
		if(control instanceof Composite) {
			// Each child level is indented four more spaces than its parent.
			for(Control c : ((Composite) control).getChildren())
				printTree(c, startLevel+4);
		}
	}
	
	public static void printTree(Shell control, int startLevel) {
		
		// The shell itself is not printed; its direct children start at startLevel.
		for( Control c : control.getChildren() ) {
			printTree(c, startLevel);
		}
	}
	
	/**
	 * @Brief round value. 
	 * @param value (double)
	 * @param point : 소수점 아래 몇번째 자리까지 표시할 것인지(int)
	 * */
	public static double round(double value, int point) {
        // Cuts the decimal value to point digits toward zero. For example, round(2.567, 2) gives
        // 2.56 and round(-2.567, 2) gives -2.56.
        return new BigDecimal(Double.toString(value)).setScale(point, RoundingMode.DOWN).doubleValue();
    }
	
	public static boolean isImageFile( String file ) {
		
		// The match is on the suffix only and ignores case, so "A.PNG" counts as an image.
		if( file.toLowerCase().endsWith(".png") ||
			file.toLowerCase().endsWith(".jpg") ||
			file.toLowerCase().endsWith(".bmp") ||
			file.toLowerCase().endsWith(".gif") ||
			file.toLowerCase().endsWith(".psd") ) {
			return true;
		}
		
		return false;
	}
	
	public static String getUniqueFileName( String path, String fileName ) {
		

    	File destFolder = new File( path );
    	
    	int postfix = 0;
    	String fileNameWithoutExt = "";
    	String extension = Path.getExt(fileName);
    	
    	
        // Null is returned when path isn't a directory, and also when all 1000 candidates below
        // already exist.
        if( !destFolder.isDirectory() ) {
        	return null;
        }
        
		// Only one digit after the last underscore matches, so "photo_3" matches and "photo_12"
		// does not.
		Pattern pattern = Pattern.compile("^.*_\\d$");
		fileNameWithoutExt = Path.getNameWithoutExt(fileName);
		
		Matcher m = pattern.matcher( fileNameWithoutExt );
		
		String targetname = "";

		if( m.matches() ) {
			targetname = fileNameWithoutExt.substring( 0, fileNameWithoutExt.lastIndexOf("_") );
			
 			// The digit becomes the next number to try: "photo_3.png" gives targetname "photo" and
 			// postfix 4, so candidates run photo_4 to photo_1003. A name without the suffix starts
 			// at photo_0.
 			postfix = Integer.parseInt( fileNameWithoutExt.substring( fileNameWithoutExt.lastIndexOf("_") + 1 ) ) + 1;
		}
		else {
			targetname = fileNameWithoutExt;
		}

    	for( int i=postfix; i<postfix+1000; i++ ) {
    		File file = new File( String.format( "%s%s_%s.%s", Path.addSeparator( path ), targetname, String.valueOf( i ), extension ) );
    		if( !file.exists() ) {
    			return file.getName();
    		}
    	}
    	
    	return null;
	}
	
	public static String Geo2Str(double latitude, double longitude) {
		String ret = "";
		// Zero and negative values take the S and W branches; for example (37.5, -122.25) gives
		// "N37.50 W122.25".
		if(latitude > 0) {
			ret += "N";
			ret += String.format("%.2f", latitude);
		} else {
			ret += "S";
			ret += String.format("%.2f", (-latitude));
		}
		ret += " ";
		if(longitude > 0) {
			ret += "E";
			ret += String.format("%.2f", longitude);
		} else {
			ret += "W";
			ret += String.format("%.2f", (-longitude));
		}
		return ret;
	}
	
	public static String addExprTag(String source){
		String result =  "expr_" + source;
		return result;
	}
	
	public static String removeExprTag(String source){
		String result = "";
		int startPoint = "expr_".length();		
		
		// Strips the first five characters without checking they are "expr_", so callers should
		// check with checkExprTag first.
		result = source.substring(startPoint);
		return result;
	}
	
	public static boolean checkExprTag(String source){		
		try{
			// Strings shorter than five characters throw here and are reported as untagged.
			String flag = source.substring(0,5);
			if(!flag.equals("expr_"))
				return false;			
		}catch(StringIndexOutOfBoundsException e){
			return false;
		}
		
		return true;
	}
	
	/**
	 * @return 
	 * the lastest Font name
	 * 
	 * @param oldFontName
	 * where the name is from older TIZEN fonts
	 * 
	 * */	
	public static String getLastestFontName( String oldFontName ) {
		
		// Drops the "Gear " prefix and the .ttf or .TTF extension, then returns the first list
		// name ending with what remains: "Gear Foo.ttf" matches a name ending in "Foo". With no
		// match the input comes back unchanged.
		String old = oldFontName.replace("Gear ", "").replace(".ttf", "").replace(".TTF", ""); 
		for(int i = 0; i <  FontConfig.tizenFontList.size(); i++) {
			if(FontConfig.tizenFontList.get(i).getName().endsWith(old))
				return FontConfig.tizenFontList.get(i).getName();
		}				
		
		return oldFontName;
	}
	
	/**
	 * Renames the custom font files of the current project
	 * to the matching latest TIZEN font names.
	 * 
	 * */
	public static void syncFontName() {
		File oldFontDir = new File( Project.getCurrentRegardlessOfLoad().getProjectDir() + File.separator + BuildConfig.PATH_CUSTOM_FONT);
		if(oldFontDir.exists()) {
			String[] oldFontList = oldFontDir.list();
			for(int i = 0; i < oldFontList.length; i++) {
				// Each file name is reduced the same way as in getLastestFontName before matching.
				String oldFontName = oldFontList[i].replace("Gear ", "").replace(".ttf", "").replace(".TTF", "");
				for(int j = 0; j < FontConfig.tizenFontList.size(); j++) {
					if(FontConfig.tizenFontList.get(j).getName().endsWith(oldFontName)) {
						File f = new File( Project.getCurrentRegardlessOfLoad().getProjectDir() + File.separator + BuildConfig.PATH_CUSTOM_FONT + oldFontList[i] );
						// The file is renamed to the first matching list name plus ".ttf", and the
						// inner loop stops so only one rename is tried per file.
						f.renameTo(new File(Project.getCurrentRegardlessOfLoad().getProjectDir() + File.separator + BuildConfig.PATH_CUSTOM_FONT + FontConfig.tizenFontList.get(j).getName() + ".ttf"));
						break;
					}					
				}
			}	
		}		
	}
}
