package com.samsung.gwd;

import com.samsung.gwd.gef.models.ModelRoot;

import java.lang.reflect.Field;

import org.eclipse.gef.commands.CommandStack;

/**
 * The current project with the state newProject gives it (a fresh normal root being edited,
 * marked loaded), set without the editor, preview and workspace folders that newProject also
 * touches.
 */
public class LoadedProject {

	public static Project open(DeviceSpec spec, boolean loaded) throws Exception {
		Project project = Project.createProject();
		project.setDeviceSpec(spec);
		ModelRoot normal = new ModelRoot("normal");
		set(project, "normal", normal);
		set(project, "editingRoot", normal);
		set(project, "editingModel", normal);
		set(project, "loaded", loaded);
		return project;
	}

	/** Closes it as an unloaded project, which leaves the editor and the folders alone. */
	public static void close(Project project) throws Exception {
		set(project, "loaded", false);
		project.closeProject();
	}

	/**
	 * Gives it a command stack without the project's listener, which refreshes the editor and titles
	 * it with the name that such a project has not.
	 */
	public static void plainStack(Project project) throws Exception {
		set(project, "normalCmdStack", new CommandStack());
	}

	private static void set(Project project, String name, Object value) throws Exception {
		Field field = Project.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(project, value);
	}
}
