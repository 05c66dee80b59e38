package eu.velnelia.infoscentrebus;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Clears the process-wide state the app keeps in statics (bean singletons, the shared database
 * helper), so each Robolectric test starts like a fresh process.
 */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	public static void resetStatics() throws Exception {
		File root = new File("target/classes/eu/velnelia/infoscentrebus");
		reset(root, "eu.velnelia.infoscentrebus");
		Field helper = Class.forName("eu.velnelia.infoscentrebus.repository.commun.AbstractCommunRepository")
				.getDeclaredField("databaseHelper");
		helper.setAccessible(true);
		helper.set(null, null);
	}

	private static void reset(File dir, String pkg) throws Exception {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				reset(f, pkg + "." + f.getName());
			} else if (f.getName().endsWith("_.class")) {
				Class<?> c = Class.forName(pkg + "." + f.getName().replace(".class", ""));
				for (Field field : c.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && field.getType() == c) {
						field.setAccessible(true);
						field.set(null, null);
					}
				}
			}
		}
	}
}
