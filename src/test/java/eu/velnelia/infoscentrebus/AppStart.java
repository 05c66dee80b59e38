package eu.velnelia.infoscentrebus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.velnelia.infoscentrebus.presentation.activity.MainActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.NewsServer;

/**
 * The app's start under Robolectric, its host here: starts the web-service stand-in, launches
 * MainActivity_ and prints what its first screen shows. Run with `mvn -q test -Dtest=AppStart`;
 * with `-Dstart.code=<a code of stubs/accounts.properties>` that code is then typed in and validated,
 * and the screen the app restarts on is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		NewsServer.start();
		MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
		print(activity.getWindow().getDecorView(), "");
		String code = System.getProperty("start.code");
		if (code != null) {
			activity.finish();
			AppTestSupport.resetStatics();
			MainActivity_ main = AppTestSupport.login(code, "Invité");
			System.out.println("=== " + code + " ===");
			print(main.getWindow().getDecorView(), "");
		}
	}

	static void print(View view, String indent) {
		if (!view.isShown()) {
			return;
		}
		String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(indent + name + " [" + view.getClass().getSimpleName() + "] " + text.getText()
					+ (text.getHint() != null ? " (" + text.getHint() + ")" : ""));
		} else if (!name.isEmpty()) {
			System.out.println(indent + name + " [" + view.getClass().getSimpleName() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
