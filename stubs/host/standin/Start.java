package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): runs the app under Robolectric, Android's host here, which builds
 * GetFit (with the host's part of binding BLEService, TestGetFit) and then the manifest's launcher,
 * as a tap on the app's icon does; the band and server stand-ins are in reach. It prints the
 * screen that shows, one line a text.
 *
 *   mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws ClassNotFoundException {
		ServerStandIn.get();
		new BandStandIn("HP").install();
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("GetFit, " + screen.getSimpleName() + ":");
		print(activity.getWindow().getDecorView());
	}

	/** The texts (or empty fields' hints) of the views on screen. */
	private static void print(View view) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = TextUtils.isEmpty(text.getText()) ? text.getHint() : text.getText();
			if (!TextUtils.isEmpty(shown)) {
				System.out.println("  [" + view.getClass().getSimpleName() + "] " + shown);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
