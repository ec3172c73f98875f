package com.samsung.gwd.test;

import com.samsung.gwd.ui.UI;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.commands.ExecutionException;
import org.json.simple.JSONObject;

/**
 * A check: fails the test case unless TestBot.equals holds for the kind and the three values.
 * Paths of the project and file kinds may start with a preset such as $Test or $Workspace.
 */
public class TestStepEquals extends TestStep {
	static final String TYPE = "equals";

	/** obj1, a saved project, against obj2, the expected project (archive or folder). */
	public static final int TYPE_PROJECT = 0;
	/** The id of the model obj1 (model.top.most) against obj2. */
	public static final int TYPE_MODEL = 1;
	/** The contents of the file obj1 against the file obj2. */
	public static final int TYPE_FILE = 2;
	/** A state named by obj1, such as "no popup exist". */
	public static final int TYPE_STATUS = 3;
	/** The property obj2 of the edit part obj1 against the value obj3. */
	public static final int TYPE_EDITPART = 4;

	private int kind;
	private String obj1;
	private String obj2;
	private String obj3;

	public TestStepEquals(int kind, String obj1, String obj2, String obj3) {
		this.kind = kind;
		this.obj1 = obj1;
		this.obj2 = obj2;
		this.obj3 = obj3;
	}

	@Override
	public void execute(TestCaseItem tc) throws ExecutionException {
		final TestBot bot = TestBot.INSTANCE;
		boolean equal;
		if (kind == TYPE_PROJECT || kind == TYPE_FILE) {
			equal = bot.equals(kind, resolve(obj1), resolve(obj2), obj3);
		} else {
			// Models and widgets are read on the display thread.
			final AtomicReference<Object> result = new AtomicReference<Object>();
			UI.getInstance().getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					try {
						result.set(bot.equals(kind, obj1, obj2, obj3));
					} catch (ExecutionException | RuntimeException e) {
						result.set(e);
					}
				}
			});
			if (result.get() instanceof Exception)
				throw new ExecutionException(((Exception) result.get()).getMessage());
			equal = (Boolean) result.get();
		}
		if (!equal)
			throw new ExecutionException((tc == null ? "" : tc.getName() + " : ") + "not equal " + this);
	}

	/**
	 * Replaces a leading preset, the text before the first '/', by its folder.
	 */
	String resolve(String path) {
		if (path == null)
			return null;
		int index = path.indexOf('/');
		if (index < 0)
			return TestBot.INSTANCE.convertPresetPath(path);
		String head = path.substring(0, index);
		String base = TestBot.INSTANCE.convertPresetPath(head);
		if (base.equals(head))
			return path;
		return new File(base, path.substring(index + 1)).getPath();
	}

	@Override
	String getType() {
		return TYPE;
	}

	@SuppressWarnings("unchecked")
	@Override
	JSONObject toJson() {
		JSONObject obj = new JSONObject();
		obj.put("kind", kind);
		obj.put("obj1", obj1);
		obj.put("obj2", obj2);
		obj.put("obj3", obj3);
		return obj;
	}
}
