/*
 * Static file and image helpers for loading SWT images, pruning the project's resource folder,
 * copying and deleting trees, and saving, validating, cropping and resizing images. Pruning builds
 * a whitelist of relative paths from the current project's components and resource tree, lists
 * every file through searchDirectory, and deletes what is not whitelisted. Copying relies on
 * checkFile to decide whether an existing target is the same file: fileCopy refuses to overwrite a
 * differing target, while dirCopy asks the user first.
 */
package com.samsung.gwd.utils;

import com.samsung.gwd.Application;
import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ActionConfigEnum;
import com.samsung.gwd.gef.models.ModelAnimation;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelImage;
import com.samsung.gwd.gef.models.ModelIndex;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.resource.ResourceModel;
import com.samsung.gwd.resource.ResourceModelFolder;
import com.samsung.gwd.resource.ResourceModelRoot;
import com.samsung.gwd.ui.popup.FileConflictPopup;
import com.samsung.gwd.ui.popup.MessagePopup;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.file.FileAlreadyExistsException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;

public class ImageUtil {
	
	/**
	 * With an empty deviceDir, the path is read as a class-path resource, and null is returned
	 * when the resource is absent or its stream fails to close. Otherwise deviceDir and path are
	 * joined with no separator added, so deviceDir must end with one.
	 */
	public static Image loadDeviceImage(String deviceDir, String path) {
		Image image = null;
		InputStream is = null;
		ClassLoader classLoader = ImageUtil.class.getClassLoader();
		if (deviceDir.equalsIgnoreCase("")){
			is = classLoader.getResourceAsStream(path);
			System.out.println("is="+is+"  path="+deviceDir+path);
			if (is != null) {
				image = new Image(Application.getDisplay(), is);
				try {
					is.close();
				} catch (IOException npe){
					return null;
				}
			}
		} else {
			image = new Image(Application.getDisplay(), deviceDir+path);
		}
		return image;
	}
	
	/**
	 * Removes unused files from the resources directory of the current project
	 */
	public static void cleanUpResource() {

		// The resource folder is the current project's directory with BuildConfig.PATH_RES
		// appended.
		String resDir = new String(Project.getCurrent().getProjectDir() + BuildConfig.PATH_RES);
		cleanUpResource(resDir);
	}
	
	/**
	 * Whitelist and file-list entries are paths relative to resDir compared by exact string
	 * equality. resDir should therefore be in the same form getCanonicalPath returns, or the
	 * prefix is not stripped and no whitelisted file is matched.
	 */
	public static void cleanUpResource(String resDir) {
		List<String> totallist = new ArrayList<String>();
		List<String> whitelist = new ArrayList<String>();
		List<ModelComponent> objlist = new ArrayList<ModelComponent>();
		
		objlist.addAll(Project.getCurrent().getNormalRoot().getFlatChildren());
		// Ambient high components are only counted when the project has that root.
		if(Project.getCurrent().hasAODHigh()) {
			objlist.addAll(Project.getCurrent().getAmbientHighRoot().getFlatChildren());
		}
		whitelist.add("watchface.xml");
		whitelist.add("resource.xml");
		
		for(int i=0;i<objlist.size();i++) {
			ModelComponent temp = objlist.get(i);
			if(temp instanceof ModelAnimation) {
				// An animation keeps the image name for each frame index from 0 to getDuration()
				// minus one.
				for(int j=0;j<((ModelAnimation)temp).getDuration();j++) {
					whitelist.add(((ModelAnimation)temp).getCurruntImage(j).getName());
				}
			} else if(temp instanceof ModelIndex) {
				whitelist.add(((ModelIndex)temp).getName());
				// An index keeps both its own name and the same name with a Merged_ prefix.
				whitelist.add("Merged_"+((ModelIndex)temp).getName());
				
			} else if(temp instanceof ModelImage) {
				whitelist.add(((ModelImage)temp).getName());
				
				// A button image whose action is CHANGE_IMAGE also keeps each of its
				// getImageCount() alternative image paths.
				if(temp.getActionConfig() != null && temp.isButton()&& temp.getActionConfig().getActionState()==ActionConfigEnum.ACTION_STATE.CHANGE_IMAGE){
					for(int j=0;j<temp.getActionConfig().getImageCount();j++)
						whitelist.add(temp.getActionConfig().getChangeImagePath(j));
				}
			} else if(temp instanceof ModelText) {
				if(((ModelText)temp).hasBitmapFont()) {
					// Only the last path segment of the bitmap font name is used. Example: a name
					// ending in MyFont keeps every file in the custom font folder MyFont, each
					// added as fonts, MyFont and the file name joined with the platform separator.
					String[] tokens = ((ModelText)temp).getBitmapFont().getName().split(Pattern.quote(File.separator));
					String fontFolderName = tokens[tokens.length - 1];
					File fontFolder = new File(Project.getCurrent().getProjectDir() + BuildConfig.PATH_CUSTOM_FONT + fontFolderName);
					if(fontFolder.exists()) {
						for(File file : fontFolder.listFiles()) {
							whitelist.add("fonts" + File.separator + fontFolderName + File.separator + file.getName());
						}
					}
				} else {
					// Every other font name except the one compared here keeps a single fonts
					// entry named after the font with a .ttf extension.
					if(!((ModelText)temp).getFontName().equals("Tizen")){
						whitelist.add("fonts" + File.separator + (((ModelText)temp).getFontName()) + ".ttf");
					}
				}
		}
			
		}
		addResources2WhiteList(ResourceModelRoot.instance, null, whitelist);
		try {
			searchDirectory(resDir,resDir, totallist);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		for (int i = 0; i < whitelist.size(); i++) {
			String item = whitelist.get(i);
			// Whitelist entries may contain forward slashes, so on Windows they are rewritten to
			// backslashes to equal the listed paths.
			if (System.getProperty("os.name").contains("Windows")) {
				while (item.contains("/"))
					item = item.replace("/", File.separator);
			}
			totallist.remove(item);
		}
		
		for(int i=0;i<totallist.size();i++) {
			File temp =new File(resDir+File.separator+totallist.get(i));
			
			if(temp.exists()) {
				Application.LOGGER.info("Cleanup : "+temp.getAbsolutePath());
				temp.delete();
			}
		}
		// The project is saved whenever any unlisted path was found, even if those files had
		// already disappeared.
		if(totallist.size() != 0) {
			try {
				Project.getCurrent().saveProject();
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Recursively appends each regular file's canonical path with every occurrence of dir removed.
	 * Example: with dir /p/res, the file /p/res/img/a.png is added as /img/a.png. A path that is
	 * not a readable directory adds nothing.
	 */
	public static void searchDirectory(String dirPath,String dir ,List<String> list) throws IOException{
		File dirFile = new File(dirPath);

		File[] fileList = dirFile.listFiles();
		if(fileList==null)return;

		try {
			for (int i = 0; i < fileList.length; i++) {
				File file = fileList[i];
				if (file.isFile()) {
					list.add(file.getCanonicalPath().replace(dir, ""));  

				} else if (file.isDirectory()) {
					searchDirectory(file.getCanonicalPath().toString(),dir,list);

				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns false without writing when the target exists and checkFile counts it as the same
	 * file. Throws when the target exists and differs. Otherwise it copies the whole source
	 * through file channels and returns true.
	 */
	public static boolean fileCopy(File src, String targetFile) throws IOException{
		File target = new File(targetFile);
		if(target.exists()){
			if(checkFile(src, target))
				return false;
			
			throw new IOException(targetFile+" already exists.");
		}
		
		FileInputStream inFis = null;
		FileOutputStream outFos = null;
		FileChannel fcin = null;
		FileChannel fcout = null;
		try {
			inFis = new FileInputStream(src);
			outFos = new FileOutputStream(targetFile);

			fcin = inFis.getChannel();
			fcout = outFos.getChannel();

			long size = fcin.size();
			fcin.transferTo(0, size, fcout);
		} catch (IOException e) {
			throw e;
		} finally {
			if(fcin!=null)
				fcin.close();
			if(fcout!=null)
				fcout.close();
			if(inFis!=null)
				inFis.close();
			if(outFos!=null)
				outFos.close();
		}
		return true;
	}

	/**
	 * True means no conflict and false means the files differ. Checks run cheapest first: a
	 * missing target or any directory, then an identical path, then a length mismatch. Files that
	 * do not decode as images count as equal only when both end in the same .ttf file name, with
	 * no bytes compared. Images compare their decoded raster data element by element. Any
	 * exception becomes an IOException with no message.
	 */
	public static boolean checkFile(File file, File compFile) throws IOException{
		if(!compFile.exists() || compFile.isDirectory() || file.isDirectory())
			return true;
		
		if(compFile.equals(file))
			return true;
		
		if(compFile.length() != file.length())
			return false;
		
		try{
			BufferedImage input = ImageIO.read(compFile);

			
			
			if(input==null){
				if(compFile.getAbsolutePath().endsWith(".ttf")){
					String tokens[]=compFile.getAbsolutePath().split(Pattern.quote(File.separator));
					String tokens2[]=file.getAbsolutePath().split(Pattern.quote(File.separator));
					if(tokens[tokens.length-1].equals(tokens2[tokens2.length-1]))
						return true;
				}
				
				return false;
			}
			
				
			DataBuffer input_db = input.getData().getDataBuffer();
			int input_size = input_db.getSize();

			BufferedImage target = ImageIO.read(file);
			DataBuffer target_db = target.getData().getDataBuffer();
			int target_size = target_db.getSize();

			if(input_size!= target_size)
				return false;

			for(int i=0;i<input_size;i++){
				if(input_db.getElem(i)!=target_db.getElem(i))
					return false;
			}
		}catch( Exception e){
			throw new IOException();
		}
		
		return true;
	}
	
	/**
	 * Copies a folder tree or a single file. In a folder, destination folders are created level by
	 * level and each file goes through fileCopy, which still skips identical targets and throws on
	 * differing ones. A single file overwrites the destination byte for byte.
	 */
	public static void dirCopyWithoutChecking(File directory, File Destdir)throws IOException 
	{
		InputStream in;
		OutputStream out;
		if(directory.isDirectory()==true){ // 사용자가 설정한 directory가 디렉토리라면 
			//directory 파일을 destDir로 생성한다.
			
			if(!Destdir.exists())
				Destdir.mkdir();
			
			String[] children=directory.list(); // pathname에서 다른 파일을 탐색해서 배열에 담는다.
			for(int i=0; i<children.length; i++) {
				Application.LOGGER.debug(children[i]);
				File srcFile = new File(directory, children[i]);
				File destFile = new File(Destdir, children[i]);
				if(srcFile.isDirectory() == true){
					dirCopyWithoutChecking(srcFile, destFile);
				}else{
					fileCopy(srcFile,Destdir.toString()+File.separator+children[i]);
				}

			}
		} else{ // 사용자가 설정한 directory가 파일이라면 
			// directory는 파일명이 포함된 경로이므로 
			// 해당 경로와 destDir가 같다면 copy할 필요가 없음(반대로 말하면 복사도 가능)
			String directoryPath = directory.getAbsolutePath();
			String destPath = Destdir.getAbsolutePath();
			// Opening the output would truncate a file copied onto itself before it is read, so
			// identical paths return early.
			if(directoryPath.equals(destPath)) return; // copy할 필요 없다면, 그냥 종료.
			in = new FileInputStream(directory); // input stream
			try {
				out = new FileOutputStream(Destdir);
				try {
					byte[] buf = new byte[1024];
					int len;
					while((len = in.read(buf)) > 0){
						out.write(buf, 0, len);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		}
	}

	/**
	 * Throws FileNotFoundException for a missing source. For a file that checkFile reports as
	 * different from an existing target, the user is asked through FileConflictPopup. Any choice
	 * other than replace throws, stopping the copy and leaving files already copied in place.
	 */
	public static void dirCopy(File directory, File Destdir)throws FileNotFoundException, FileAlreadyExistsException, IOException 
	{
		if(!directory.exists())
			throw new FileNotFoundException(directory.getAbsolutePath());
		
		if(directory.isDirectory()==true){ // 사용자가 설정한 directory가 디렉토리라면 
			//directory 파일을 destDir로 생성한다.
			
			if(!Destdir.exists())
				Destdir.mkdir();
			
			String[] children=directory.list(); // pathname에서 다른 파일을 탐색해서 배열에 담는다.
			for(int i=0; i<children.length; i++) {
				File srcFile = new File(directory, children[i]);
				File destFile = new File(Destdir, children[i]);
				
				if(srcFile.isDirectory() == true){
					dirCopy(srcFile, destFile);
				}else if(!checkFile(srcFile, destFile)) {
					FileConflictPopup compConflict = new FileConflictPopup(Application.getMainShell(), srcFile.getName());
					compConflict.open();
					int returnStatus = compConflict.getRadioStatus();
					// 1: the user chose to replace the existing file
					if(returnStatus != 1) {
						throw new IOException();
					} else {
						// Replace overwrites just this file, then the loop moves on to the next
						// child.
						dirCopyWithoutChecking(srcFile, destFile);
						RM.resetImage(directory.getAbsolutePath());
						RM.resetImage(Destdir.getAbsolutePath());
						continue;
					}
				}else{
					// Reached when the target is missing or identical; fileCopy writes the first
					// case and skips the second.
					fileCopy(srcFile,Destdir.toString()+File.separator+children[i]);
				}
			}
		}else{ // 사용자가 설정한 directory가 파일이라면 
			// directory는 파일명이 포함된 경로이므로 
			// 해당 경로와 destDir가 같다면 copy할 필요가 없음(반대로 말하면 복사도 가능)
			dirCopyWithoutChecking(directory, Destdir);
		}
	}

	/**
	 * Deletes depth-first, printing and skipping each file that cannot be deleted. The folder's
	 * own delete result is ignored, so a non-empty folder stays without notice.
	 */
	public static void deleteDirectory(File directory) {
		if( directory.exists() ) {
			File[] files = directory.listFiles();
			for(File file : files) {
				if(file.isDirectory()) {
					deleteDirectory(file);
				}
				else {
					try {
						if(!file.delete()) {
							System.out.println(String.format("deleteDirectory fail : %s", file.getName()));
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
			directory.delete();

		}
	}

	/**
	 * Stops at the first entry that cannot be deleted and returns false, leaving the remaining
	 * entries and every parent in place.
	 */
	public static boolean deleteWithDirectory(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteWithDirectory(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}


	/**
	 * Children of the root are added by bare name. Deeper children are prefixed by their folder
	 * names joined with File.separator, for example icons then a.png for a file in folder icons.
	 */
	private static void addResources2WhiteList(ResourceModelFolder folder, String strPath ,List<String> whitelist){
		for (ResourceModel obj : folder.getChildren()) {
			if(obj instanceof ResourceModelFolder){
				if(strPath == null)
					addResources2WhiteList((ResourceModelFolder)obj, obj.getName() ,whitelist);
				else
					addResources2WhiteList((ResourceModelFolder)obj, strPath+File.separator+obj.getName(), whitelist);
			} else {
				if(strPath == null)
					whitelist.add(obj.getName());
				else
					whitelist.add(strPath+File.separator+obj.getName());
			}
		}
	}

	/**
	 * Only the image's current ImageData is written, in the given SWT format. An existing
	 * read-only file is made writable first, and a failed save is only printed, so callers cannot
	 * detect it.
	 */
	public static void save(Image image, String path, int format){
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] {image.getImageData()};

		File f = new File(path);
		if(f.isFile()){
			if(!f.canWrite()){
				f.setWritable(true);
			}
		}

		try{
			loader.save(path,format);
		}catch(Exception eReadOnly){
			eReadOnly.printStackTrace();
		}
	}
	
	  
	/**
	 * Returns false if text contains a colon, backslash, slash, percent, asterisk, question mark,
	 * vertical bar, double quote, less-than or greater-than sign, and true otherwise, including
	 * for an empty string.
	 */
	public static boolean isValidName(String text) {
		Pattern pattern = Pattern.compile("[:\\\\/%*?:|\"<>]");
		Matcher match= pattern.matcher(text);
		boolean isMatch = match.find();
		return !isMatch;
	}
	
	/**
	 * Validates by actually loading the file as an SWT image and disposing it at once. On failure
	 * the exception message is shown in a warning popup.
	 */
	public static boolean checkImage(String path){
		try{
			new Image(Display.getCurrent(), path).dispose();
			return true;
		}catch(Exception e){
			MessagePopup.openWarning(e.getMessage());
		}
		return false;
	}
	
	/* crop the image around its center to the target aspect ratio */
	public static String cropImage(String src, int destWidth, int destHeight) {
		try {
			File f = new File(src);

			BufferedImage bfImage = ImageIO.read(f);
			int orginWidth = bfImage.getWidth();
			int orginHeight = bfImage.getHeight();
			
			double orginRatio = (double) orginHeight / (double) orginWidth;
			double destRatio = (double) destHeight / (double) destWidth;
			double ratio;
			
			// Ratios are height over width, and the crop is capped at the requested size. Example:
			// for a 300 x 600 source and a 400 x 400 target, 2.0 >= 1.0 gives width min(300, 400)
			// = 300, height 300 and offset (0, 150). On an IOException the source path is returned
			// unchanged.
			if (orginRatio >= destRatio) {
				ratio = destRatio;
				destWidth = Math.min(orginWidth, destWidth);
				destHeight = (int) (ratio * destWidth);
			} else {
				ratio = destRatio;
				destHeight = Math.min(orginHeight, destHeight);
				destWidth = (int) (destHeight / ratio);
			}
			int pointX = (orginWidth - destWidth) / 2;
			int pointY = (orginHeight - destHeight) / 2;

			BufferedImage cropedImage = bfImage.getSubimage(pointX, pointY,
					destWidth, destHeight);

			int pointOfDot = f.getName().lastIndexOf('.');
			// The text after the last dot serves as the ImageIO format name, so the written file
			// keeps the source's format, saved beside it as name_resize.ext.
			String formatName = f.getName().substring(pointOfDot + 1);

			String des = f.getAbsoluteFile().getParent() + File.separator
					+ f.getName().substring(0, pointOfDot) + "_resize." + formatName;
			File desfile = new File(des);
			ImageIO.write(cropedImage, formatName, desfile);
			
			return des;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return src;
	}

	/**
	 * Type 1 scales to 512 x 512 and takes its alpha channel from a plugin mask image. Types 0 and
	 * 2 keep height 512 and use a base width of 432 or 480 times a fixed ratio, truncated to int.
	 * Any other type leaves the width at 0.
	 */
	public static CImage resizeCImage(String path, int targetDeviceType){
		
		CImage cImg = new CImage(RM.getImage(path));
		
		if(targetDeviceType == 1){
			Image image = RM.getPluginImage("bg_build_unshow_mask_512.png");
			cImg.resize(512, 512, true);
			cImg.setAlphaMask(image.getImageData().alphaData);
		}else{
			RM.getPluginImage("bg_build_unshow_mask.png");
			int newWidth = 0;
			if(targetDeviceType == 0) {
				double ratio = 2.3703703703703702;
				newWidth = (int) (432.0 * ratio);
			} else if(targetDeviceType == 2) {
				double ratio = 1.4222222222222223;
				newWidth = (int) (480.0 * ratio);
			}
			cImg.resize(newWidth, 512, true);
		}
		return cImg;
	}

	/**
	 * The resized copy is saved beside the source as name_resize.ext, and that new path is
	 * returned.
	 */
	public static String resizeImage(String path, int targetDeviceType){
		CImage image = resizeCImage(path, targetDeviceType);
		
		File f = new File(path);
		int pointOfDot = f.getName().lastIndexOf('.');
		String formatName = f.getName().substring(pointOfDot + 1);
		String des = f.getAbsoluteFile().getParent() + File.separator
				+ f.getName().substring(0, pointOfDot) + "_resize." + formatName;

		image.save(des);
		
		return des;
	}
	
	
}
