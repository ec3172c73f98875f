/*
 * Loads a feature class from a jar in the lib folder under Path.CONTENTS and exercises it through
 * reflection, printing each result to standard output. init creates the single instance at most
 * once, and getInstance returns null until init has run. checkFeature builds a new class loader on
 * every call, so the class is loaded again each time. It then runs a fixed sequence of
 * constructor, field and method calls, and closes the loader on every exit path.
 */
package com.samsung.gwd;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

class LoadFeature {
	private static LoadFeature instance;

	String        className = "com.samsung.gwd.feature.Feature";
	String        jarName   = "gwdFeature.jar";
	/**
	 * Resolved once when the instance is built, so a later change to Path.CONTENTS does not move
	 * jarFile.
	 */
	String        jarPath   = Path.CONTENTS + "lib" + File.separator + jarName;
	File          jarFile   = new File(jarPath);

	private LoadFeature() {

	}

	public static void init() {
		if (instance != null)
			return;

		instance = new LoadFeature();
	}

	public static LoadFeature getInstance() {
		return instance;
	}

	public void checkFeature() {
		URLClassLoader classLoader = null;
		try {
			// The "jar:" prefix with the "!/" suffix addresses the root of the archive, so class
			// names resolve against the entries inside the jar.
			URL classURL = new URL("jar:" + jarFile.toURI().toURL() + "!/");
			classLoader = new URLClassLoader(new URL[] { classURL });
			Class<?> featureClass = classLoader.loadClass(className);
			// Needs an accessible no-argument constructor; this first object only serves the
			// no-argument Test call below.
			Object obj = featureClass.newInstance();

			// getDeclaredMethod only looks at methods declared on the class itself, unlike the
			// getMethod lookups further down, which also see inherited public ones.
			Method method = featureClass.getDeclaredMethod("Test");
			System.out.println(method.invoke(obj));

			Class<?>[] constructorParamClass = new Class<?>[] { int.class, String.class };
			Object[] constructorParamObject = new Object[] { 1, "member1" };
			Constructor<?> constructor = featureClass.getConstructor(constructorParamClass);
			// Builds a second object from Feature(int, String) with 1 and "member1"; the field
			// reads and the two-argument calls all use this object.
			Object object = constructor.newInstance(constructorParamObject);

			Field field = featureClass.getField("member1");
			System.out.println(field.get(object));
			field = featureClass.getField("member2");
			System.out.println(field.get(object));

			Class<?>[] methodParamClass = new Class<?>[] { int.class };
			Object[] methodParamObject = new Object[] { 1 };
			method = featureClass.getMethod("Test", methodParamClass);
			System.out.println(method.invoke(object, methodParamObject));

			methodParamClass = new Class<?>[] { int.class, String.class };
			methodParamObject = new Object[] { 2, "member2" };
			method = featureClass.getMethod("Test", methodParamClass);
			System.out.println(method.invoke(object, methodParamObject));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Null when the URL could not be built, because the failure happened before a loader
			// existed.
			if (classLoader != null) {
				try {
					classLoader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
