// Stand-in for the Android device that hosts the app: Robolectric, with the stand-in ad service behind
// the JVM's proxy setting and DownloadService bound as Android would bind it. Used by the start command
// (StartApp) and the tests.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.framework.download.DownloadService;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.AdServiceStandIn;

public final class AppHost {
	public static AdServiceStandIn server;

	private AppHost() {
	}

	/** Starts the stand-in ad service (once per JVM) and binds DownloadService for this test's application. */
	public static AdServiceStandIn start() {
		if (server == null) {
			server = AdServiceStandIn.start();
		}
		server.clearHits();
		Application app = RuntimeEnvironment.getApplication();
		// as on Android, unbinding does not call onServiceDisconnected
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		// a mounted SD card with room for the downloads
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		DownloadService service = Robolectric.setupService(DownloadService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				service.onBind(new Intent(app, DownloadService.class)));
		return server;
	}

	/**
	 * Lets the work a test started end (the app's worker threads outlive it): idles until the stand-in
	 * has had no request for a second, ten seconds at most.
	 */
	public static void quiet() {
		long end = System.currentTimeMillis() + 10000;
		int seen = -1;
		for (int still = 0; still < 3 && System.currentTimeMillis() < end;) {
			still = server.hits().size() == seen ? still + 1 : 0;
			seen = server.hits().size();
			settle(300);
		}
	}

	/**
	 * Lets the main looper and the background threads work for up to the given real time, moving the
	 * looper's clock along with it so that delayed messages and animation frames run.
	 */
	public static void settle(long millis) {
		long last = System.currentTimeMillis();
		long end = last + millis;
		shadowOf(Looper.getMainLooper()).idle();
		while (last < end) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
		}
	}
}
