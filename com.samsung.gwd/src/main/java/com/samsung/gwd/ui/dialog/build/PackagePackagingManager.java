/*
 * Builds the .tpk package for the current project. packaging() deletes and recreates the staging
 * directory "<base>/.tpk", stages the executable, manifest and icon, exports the project, then
 * signs the staging directory through PackageLoadProfileXml and zips it into the configured
 * package path. It runs off the UI thread, posting progress of 40, 50, 70 and 90 through syncExec.
 * Between stages it checks BuildAction.threadBuild for cancellation; on cancel it marks the build
 * finished, clears the forced tpk version and returns, leaving whatever was already staged. The
 * constructor must run first, since it fixes the staging path that the signer uses.
 */
package com.samsung.gwd.ui.dialog.build;

import com.samsung.gwd.Application;
import com.samsung.gwd.BuildConfig;
import com.samsung.gwd.DeviceSpec;
import com.samsung.gwd.Project;
import com.samsung.gwd.action.project.BuildAction;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.utils.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;

public class PackagePackagingManager {
	private String prjName;
	private String buildDir;
	PackageLoadProfileXml profileXml;
	File res;
	File sharedRes;
	String sharedResPath;
	String resPath;
	String origin_path;
	private OutputStream outStream = null;

	/**
	 * Octal 0755 is 493 decimal: read, write and execute for the owner, read and execute for the
	 * rest.
	 */
	public static final int TPK_DEFAULT_FILE_PERMISSION = 0755;
	public static final String BUILD_DIR_NAME = ".tpk";
	public static final String BUILD_DIR_NAME_WGT = ".wgt";

	public PackagePackagingManager(String basePath,String prjName) throws IOException, Exception
	{
		buildDir = new String(basePath);
		this.prjName = new String(prjName);

		// For example, a basePath of "/work/clock" gives a staging directory of
		// "/work/clock/.tpk".
		origin_path = new String(buildDir+File.separator+BUILD_DIR_NAME);

		// The signer is bound to the staging directory, so it signs whatever packaging() has
		// copied there.
		this.profileXml = new PackageLoadProfileXml(origin_path);

		// A JVM-wide system property that routes commons-logging to a no-op logger for the rest of
		// the process.
		System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.NoOpLog");
	}

	public void packaging() throws IOException, Exception {
		String tpkName;
		if(Project.getCurrent().getDeviceSpec()==DeviceSpec.GEAR_S3)
		{
			if(BuildConfig.INSTANCE.getTpkVersion().equals("4.0.0.0"))
				tpkName=prjName+"_TW4"+".tpk";
			else
				tpkName=prjName+"_TW3"+".tpk";
		}
		else
			tpkName = prjName+".tpk";
		
		String packagePath=BuildConfig.INSTANCE.getTpkPath();
		Application.LOGGER.info("packaging()::packagePath = " + packagePath);
		
		packagePath = packagePath + File.separator + tpkName;
		File fPackage = new File(packagePath);
		// An existing package of the same name is removed before the new one is written.
		if(fPackage.exists()){
			fPackage.delete();
		}
		File tpkDir = new File(origin_path);
		// Clearing the staging directory keeps files from an earlier build out of the signature
		// and the package. A failure here is only printed, and the build continues.
		try {
			if(tpkDir.exists()){
				FileUtils.deleteDirectory(tpkDir);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		tpkDir.mkdir();

		// The same cancel check sits after each stage, so a cancelled build stops before the next
		// progress update.
		if(BuildAction.threadBuild.isCancel()){
			BuildAction.isBuildFinished=true;
			BuildConfig.forceBuild_tpkVersion = null;
			return;
		}

		// syncExec blocks this thread until the UI thread has applied the progress value.
		UI.getInstance().getDisplay().syncExec(new Runnable()
		{
			public void run() { BuildAction.compBuild.setProgress(40); }
		});

		resPath = new String(origin_path+File.separator+"res");
		res = new File(resPath);
		res.mkdir();
		String sharedPath = new String(origin_path+File.separator+BuildConfig.PATH_SHARED);
		File shared = new File(sharedPath);
		shared.mkdir();
		sharedResPath = new String(origin_path+File.separator+BuildConfig.PATH_SHARED_RES);
		sharedRes = new File(sharedResPath);
		sharedRes.mkdir();
		// The res directory was made above, so this one-level mkdir for res/fonts has an existing
		// parent.
		String fontsPath = new String(origin_path+File.separator+"res"+File.separator+"fonts");
		File fonts = new File(fontsPath);
		fonts.mkdir();
		// Copies the executable and the manifest into the staging directory; a missing source file
		// throws IOException out of packaging().
		createOriginTpkDir(origin_path, Project.getCurrent().getProjectName());

		Application.LOGGER.info("export xml");
		Project.getCurrent().export();
		File srcFile;
		// A saved thumbnail is resized for the device's screen type and used as the icon.
		// Otherwise the icon file from the project's shared resource folder is used. Either way it
		// is copied under the manifest's icon name.
		if(Project.getCurrent().isExistSavedThumbnailPath())
			srcFile = new File(ImageUtil.resizeImage(Project.getCurrent().getThumbnailPath(),Project.getCurrent().getDeviceSpec().screenType));
		else srcFile = new File(Project.getCurrent().getProjectDir()+ BuildConfig.PATH_SHARED_RES + Project.getCurrent().getManifest().getIconName());
			
		File dstFile =  new File(sharedResPath+Project.getCurrent().getManifest().getIconName());

		Application.LOGGER.info("trying copy icon : " + srcFile.getAbsolutePath() + ", " + dstFile.getAbsolutePath());

		FileUtils.copyFile(srcFile, dstFile);

		Application.LOGGER.info("copy icon done");

		if(BuildAction.threadBuild.isCancel()){
			BuildAction.isBuildFinished=true;
			BuildConfig.forceBuild_tpkVersion = null;
			return;
		}
		UI.getInstance().getDisplay().syncExec(new Runnable()
		{
			public void run() { BuildAction.compBuild.setProgress(50); }
		});

		// Signing runs only after every file is staged, and before the temporary manifest is
		// removed and the directory zipped.
		profileXml.runSigning();

		if(BuildAction.threadBuild.isCancel()){
			BuildAction.isBuildFinished=true;
			BuildConfig.forceBuild_tpkVersion = null;
			return;
		}
		UI.getInstance().getDisplay().syncExec(new Runnable()
		{
			public void run() { BuildAction.compBuild.setProgress(70); }
		});

		// Removes ".manifest.tmp" from the staging directory so it is not zipped into the package.
		deleteTempfile(origin_path);
		try{

			PackageZipGenerator zip = new PackageZipGenerator();
			zip.setOutputStream(outStream);
			// An IOException from zipping is passed on to the caller, and progress stops here.
			zip.zipping(new File(origin_path), packagePath, 0755);
		}
		catch (IOException e1) { throw e1; }

		if(BuildAction.threadBuild.isCancel()){
			BuildAction.isBuildFinished=true;
			BuildConfig.forceBuild_tpkVersion = null;
			return;
		}
		UI.getInstance().getDisplay().syncExec(new Runnable()
		{
			public void run() { BuildAction.compBuild.setProgress(90); }
		});
	}

	private void deleteTempfile(String origin_path) {
		File tmpfile = new File(new String(origin_path+File.separator+".manifest.tmp"));
		tmpfile.delete();
	}

	/**
	 * The executable is taken from the project's Debug folder and placed under bin.
	 * tizen-manifest.xml goes to the staging root.
	 */
	private void createOriginTpkDir(String origin_path, String projectName) throws IOException {
		String binPath = new String(origin_path+File.separator+"bin");
		File bin = new File(binPath);
		bin.mkdir();
		FileUtils.copyFile(new File(new String(Project.getCurrent().getProjectDir()+"Debug"+File.separator+Project.getCurrent().getManifest().getExecName())),new File(new String(binPath+"/"+Project.getCurrent().getManifest().getExecName())));		
		FileUtils.copyFile(new File(new String(Project.getCurrent().getProjectDir()+"tizen-manifest.xml")),new File(new String(origin_path+File.separator+"tizen-manifest.xml")));
	}

	private void generateWgtContents(String origin_path) throws IOException {


		String cssPath = new String(origin_path+ File.separator + "css");
		File css = new File(cssPath);
		css.mkdir();

		String jsPath = new String(origin_path+ File.separator + "js");
		File js = new File(jsPath);
		js.mkdir();

		File index = new File(origin_path + File.separator+ "index.html");
		FileOutputStream fos = new FileOutputStream(index);
		String[] index_html = new String[] { "<!DOCTYPE html>", "<html>",
				"<head>", "    <meta charset=\"utf-8\"/>",
				"    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\">",
				"    <meta name=\"description\" content=\"Watchface generated by Tizen "+ C.str.APPLICATION_TITLE +"\"/>", "", 
				"    <title>"+ C.str.APPLICATION_TITLE +"</title>", "", "    <script type=\"text/javascript\" src=\"js/main.js\"></script>"  
				, "    <link rel=\"stylesheet\" href=\"css/style.css\" />", "</head>", "<body>", "    <canvas id=\"clock\" class=\"content\"></canvas>", "</body>", "</html>" };
		for (String tmp: index_html) {
			fos.write(tmp.getBytes());
			fos.write("\r\n".getBytes());
		}
		fos.close();
	}
}
