package com.samsung.gwd;

import java.io.File;
import java.io.InputStream;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.swt.graphics.Image;

/**
 * What the project list and the recent list know of a .gwd file without opening it. type is the
 * device kind Project.getProjectInfo reads from the file: 0 Fit2, 1 circle, 2 Gear S, 3 unknown.
 */
public class ProjectInfo {
	public String path;
	public String name;
	public int type;
	public boolean locked;
	public String xmlVersion;

	public ProjectInfo(String path, String name, int type) {
		this(path, name, type, false);
	}

	public ProjectInfo(String path, String name, int type, boolean locked) {
		this(path, name, type, locked, null);
	}

	public ProjectInfo(String path, String name, int type, boolean locked, String xmlVersion) {
		this.path = path;
		this.name = name;
		this.type = type;
		this.locked = locked;
		this.xmlVersion = xmlVersion;
	}

	public boolean exists() {
		return new File(path + name + Project.PROJECT_EXT).isFile();
	}

	/**
	 * The icon saved inside the project file, or null when it has none or cannot be read (e.g. an
	 * encrypted project).
	 */
	public Image getThumbnail() {
		if (path == null || locked) {
			return null;
		}
		try (ZipFile zip = new ZipFile(path + name + Project.PROJECT_EXT)) {
			ZipEntry entry = zip.getEntry("icon.png");
			if (entry == null) {
				return null;
			}
			try (InputStream is = zip.getInputStream(entry)) {
				return new Image(Application.getDisplay(), is);
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Two entries are the same project when path and name match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ProjectInfo)) {
			return false;
		}
		return Objects.equals(path, ((ProjectInfo) obj).path) && Objects.equals(name, ((ProjectInfo) obj).name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(path, name);
	}
}
