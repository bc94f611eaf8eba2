// Start command's host: runs the app in Robolectric (the stand-in device) with the stand-in ad service,
// performs the taps named on the command line and prints what the user would see. Not a test of the app.
// mvn -q test -Dtest=StartApp [-Dactivity=CLASS] [-Dtaps=name,back,...] [-Dsettle=MILLIS]
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import standin.AdServiceStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	private final File screens = new File("target/screens");
	private int shot, toastsSeen, dialogsSeen, hitsSeen;
	private AdServiceStandIn server;

	@Test
	public void start() throws Exception {
		// The native graphics runtime looks up its JNI classes on first use; doing that once here, before
		// the app's threads decode images, keeps two threads from doing it at the same time.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		server = AppHost.start();
		long settle = Long.getLong("settle", 4000);
		String name = System.getProperty("activity", "com.melledor.nakedandfunnyvidoes.MainActivity");
		if (!name.contains(".")) {
			name = "com.melledor.nakedandfunnyvidoes." + name;
		}
		Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), Class.forName(name)), settle);
		Deque<Activity> back = new ArrayDeque<>();
		for (String tap : System.getProperty("taps", "").split(",")) {
			if (tap.isBlank()) {
				continue;
			}
			System.out.println("== tap " + tap);
			if (tap.trim().equals("back")) {
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else {
				tap(activity, tap.trim());
			}
			AppHost.settle(settle);
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				back.push(activity);
				activity = open(next, settle);
			} else {
				if (activity.isFinishing() && !back.isEmpty()) {
					activity = back.pop();
				}
				show(activity);
			}
		}
	}

	private Activity open(Intent intent, long settle) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		AppHost.settle(settle);
		show(activity);
		return activity;
	}

	private void tap(Activity activity, String tap) throws Exception {
		try {
			activity.getClass().getMethod(tap, View.class).invoke(activity, (View) null);
			return;
		} catch (NoSuchMethodException notAMethod) {
			// a view's id name
		}
		int id = activity.getResources().getIdentifier(tap, "id", activity.getPackageName());
		if (id == 0) {
			id = activity.getResources().getIdentifier(tap, "anim", activity.getPackageName());
		}
		for (View root : windows(activity)) {
			View v = root.findViewById(id);
			if (v != null && v.isShown()) {
				v.performClick();
				return;
			}
		}
		System.out.println("   no view or method named " + tap);
	}

	private List<View> windows(Activity activity) {
		List<View> roots = new ArrayList<>();
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				roots.add(dialogs.get(i).getWindow().getDecorView());
			}
		}
		// windows the app adds itself, such as the floating icon
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Activity.WINDOW_SERVICE))).getViews()) {
			if (!v.getClass().getSimpleName().equals("DecorView")) {
				roots.add(v);
			}
		}
		roots.add(activity.getWindow().getDecorView());
		return roots;
	}

	private void show(Activity activity) throws Exception {
		System.out.println("activity: " + activity.getClass().getName() + " " + texts(activity.getWindow().getDecorView()));
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			Dialog d = dialogs.get(dialogsSeen);
			System.out.println("dialog: " + d.getClass().getName() + " " + texts(d.getWindow().getDecorView()));
		}
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			Object text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text");
			System.out.println("toast: " + text);
		}
		List<AdServiceStandIn.Hit> hits = server.hits();
		for (; hitsSeen < hits.size(); hitsSeen++) {
			System.out.println("ad service: " + hits.get(hitsSeen));
		}
		screens.mkdirs();
		for (View root : windows(activity)) {
			save(root);
		}
	}

	private static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			sb.append('[').append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	private void save(View root) throws Exception {
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
			root.layout(0, 0, Math.max(1, root.getMeasuredWidth()), Math.max(1, root.getMeasuredHeight()));
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(screens, String.format("%02d-%s.png", ++shot, root.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   saved " + file);
	}
}
