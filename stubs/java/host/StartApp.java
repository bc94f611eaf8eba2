// Start command's host: runs the app in Robolectric (the stand-in device) with the stand-in ad service,
// performs the taps named on the command line and prints what the user would see. Not a test of the app.
// mvn -q test -Dtest=StartApp [-Dactivity=CLASS] [-Dtaps=name,Class.N,<name,back,...] [-Dsettle=MILLIS]
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import org.robolectric.android.controller.ActivityController;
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
		ActivityController<? extends Activity> current = open(new Intent(RuntimeEnvironment.getApplication(), Class.forName(name)), settle);
		Deque<ActivityController<? extends Activity>> back = new ArrayDeque<>();
		for (String tap : System.getProperty("taps", "").split(",")) {
			if (tap.isBlank()) {
				continue;
			}
			System.out.println("== tap " + tap);
			Activity activity = current.get();
			if (tap.trim().equals("back")) {
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else {
				tap(activity, tap.trim());
			}
			AppHost.settle(settle);
			Intent next = null;
			for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				if (appActivity(started) != null) {
					next = started;
				} else {
					// what leaves the app: an install, a market link, another app's launch
					System.out.println("started: " + started.getAction() + " " + started.getData() + " " + started.getType()
							+ (started.getComponent() == null ? "" : " " + started.getComponent().flattenToShortString()));
				}
			}
			if (next != null) {
				current.pause().stop();
				back.push(current);
				current = open(next, settle);
			} else {
				if (activity.isFinishing()) {
					current.pause().stop().destroy();
					if (back.isEmpty()) {
						System.out.println("no activity left");
						return;
					}
					current = back.pop().restart().resume();
					AppHost.settle(settle);
				}
				show(current.get());
			}
		}
	}

	private static Class<? extends Activity> appActivity(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (NullPointerException | ClassNotFoundException e) {
			return null;
		}
	}

	private ActivityController<? extends Activity> open(Intent intent, long settle) throws Exception {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(appActivity(intent), intent).setup();
		AppHost.settle(settle);
		show(controller.get());
		return controller;
	}

	/**
	 * A method named in android:onClick is called; a view, named by its id or by its class's simple name
	 * with ".N" for the N-th shown one, is touched at its centre, or swiped leftwards when the name
	 * starts with "<".
	 */
	private void tap(Activity activity, String tap) throws Exception {
		boolean swipe = tap.startsWith("<");
		String name = swipe ? tap.substring(1) : tap;
		try {
			// Android passes the clicked View to a method named in android:onClick, but this host
			// passes null, so a method that reads its argument throws here where it would work on
			// a device.
			activity.getClass().getMethod(tap, View.class).invoke(activity, (View) null);
			return;
		} catch (NoSuchMethodException notAMethod) {
			// a view
		}
		int n = 1;
		int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
		if (id == 0) {
			id = activity.getResources().getIdentifier(name, "anim", activity.getPackageName());
		}
		if (name.matches(".+\\.\\d+")) {
			n = Integer.parseInt(name.substring(name.lastIndexOf('.') + 1));
			name = name.substring(0, name.lastIndexOf('.'));
		}
		List<View> found = new ArrayList<>();
		for (View root : windows(activity)) {
			collect(root, id, name, found);
		}
		if (found.size() < n) {
			System.out.println("   no view or method named " + tap);
			return;
		}
		touch(found.get(n - 1), swipe);
	}

	private static void collect(View view, int id, String type, List<View> found) {
		if (!view.isShown()) {
			return;
		}
		if (id != 0 ? view.getId() == id : view.getClass().getSimpleName().equals(type)) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, type, found);
			}
		}
	}

	/** Touches the view through its window's root view, as a finger there would. */
	private static void touch(View view, boolean swipe) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float y = at[1] + view.getHeight() / 2f;
		float from = at[0] + view.getWidth() * (swipe ? 0.9f : 0.5f);
		float to = at[0] + view.getWidth() * (swipe ? 0.1f : 0.5f);
		int moves = swipe ? 5 : 0;
		long down = SystemClock.uptimeMillis();
		View root = view.getRootView();
		// On a device the topmost window under the finger gets the touch first, but here the
		// events go straight to the root of the view that was found, even when a dialog or another
		// window covers it.
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= moves; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / moves, y, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * moves + 20, MotionEvent.ACTION_UP, to, y, 0));
	}

	private List<View> windows(Activity activity) {
		List<View> roots = new ArrayList<>();
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing() && owner(dialogs.get(i).getContext()) == activity) {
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

	private static Context owner(Context context) {
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context;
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
		if (view instanceof WebView) {
			sb.append("[web ").append(shadowOf((WebView) view).getLastLoadedUrl()).append(']');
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
