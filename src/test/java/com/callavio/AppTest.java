package com.callavio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.belsadex.comp.Common;
import com.callavio.local.UserLocal;
import com.callavio.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the stand-in server on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0, "stubs/server/data.json");
		server.start();
		Common.ServerUrl = "http://127.0.0.1:" + server.getPort() + "/";
		// the app's statics outlive a test as they outlive an activity
		MApplication.mainIndexData = null;
		MApplication.productClassFirstList.clear();
		UserLocal.getInstance().setUser(null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper, 100 ms a step, until the condition holds (worker threads answer meanwhile). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			if (i > 300)
				throw new AssertionError("timed out");
			Thread.sleep(20);
			pass(100);
		}
	}

	/** Lets worker threads answer and the main looper run five seconds. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			pass(500);
		}
	}

	public static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A pull from near the top of the list, far enough to refresh. */
	public static void pullDown(PullToRefreshView pull) {
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 300, 0));
	}

	/** The footer, the pull view's last child, is back to its resting text. */
	public static boolean footerClosed(PullToRefreshView pull) {
		return ((TextView) pull.getChildAt(2)).getText().equals("上拉加载更多");
	}

	/** Starts the activity that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName()))
			throw new AssertionError("expected " + expected.getSimpleName() + ", started " + intent);
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
