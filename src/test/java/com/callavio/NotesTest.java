/*
 * Checks two MainActivity-related features under Robolectric with the StubServer. First, the app
 * starts YiZheService. The service posts a notification only when the server has notes; its tap
 * intent opens MainActivity, and a TIME_TICK broadcast starts the service again. Second, the home
 * carousel shows one page and one dot per ad. Its pages open the linked screen with the right
 * extras, and its page timer is shut down once the activity is destroyed.
 */
package com.callavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.callavio.stub.StubServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;

public class NotesTest extends AppTest {
	@Test
	public void serviceTurnsTheNextNoteIntoANotification() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// This start was queued when the test application was created; getNextStartedService also
		// removes it, so the later check sees a new start.
		assertEquals(YiZheService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// the service polls from 08:00 on: move the clock's zone to noon, whatever the hour here
		int hour = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
		TimeZone zone = TimeZone.getDefault();
		// The offset is 12 minus the current GMT hour. At 03:00 GMT that gives GMT+9, and at 15:00
		// GMT it gives "GMT" plus -3, so local time is noon either way.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (12 - hour >= 0 ? "+" : "") + (12 - hour)));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			List<StubServer.Note> notes = server.data.notes;
			// The saved list is put back later, so the second service instance sees the original
			// notes.
			server.data.notes = new ArrayList<>();
			Robolectric.buildService(YiZheService.class).create();
			settle();
			// After the empty list has been served and the looper has run, no notification may
			// exist.
			assertEquals(0, shadowOf(manager).size());

			server.data.notes = notes;
			Robolectric.buildService(YiZheService.class).create();
			waitFor(() -> shadowOf(manager).size() > 0);
		} finally {
			// The default zone is restored even when an assertion fails, so later tests see the
			// real clock.
			TimeZone.setDefault(zone);
		}
		Notification note = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("今日特价", shadowOf(note).getContentTitle());
		// The PendingIntent's saved intent is checked, then actually launched to make sure
		// MainActivity accepts it.
		Intent open = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class, open).setup();

		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// Running the looper briefly lets the registered receiver handle the tick.
		pass(10);
		assertEquals(YiZheService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void carouselShowsAPageAndDotPerAdAndOpensThem() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("to", "index").putExtra("froms", "mainguid")).setup();
		MainActivity main = controller.get();
		// The pager is only looked up once it is in the view tree.
		waitFor(() -> main.findViewById(R.id.viewPager) != null);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.v_dot4).getVisibility());
		// Four ads give dots 1 to 4 visible and the fifth dot hidden.
		assertEquals(View.GONE, main.findViewById(R.id.v_dot5).getVisibility());
		pager.setCurrentItem(1);
		// After moving to page 1, the second dot switches to the dot_black drawable.
		assertTrue(shadowOf(main.findViewById(R.id.v_dot2).getBackground()).getCreatedFromResId() == R.drawable.dot_black);

		pager.getChildAt(0).performClick();
		ActivityBrower brower = next(main, ActivityBrower.class);
		// The first ad is a link, so it opens ActivityBrower with the server's item URL in "furl".
		assertEquals(server.getUrl() + "item/1", brower.getIntent().getStringExtra("furl"));
		pager.getChildAt(1).performClick();
		// The second ad opens Product_Worth with actid 3 and its own title.
		Product_Worth worth = next(main, Product_Worth.class);
		assertEquals(3, worth.getIntent().getIntExtra("actid", 0));
		assertEquals("3折专区", worth.getIntent().getStringExtra("ctitle"));

		// the page timer runs while the carousel is shown and stops once the screen is gone
		Field timer = SlideShowAdView.class.getDeclaredField("scheduledExecutorService");
		timer.setAccessible(true);
		View carousel = main.findViewById(R.id.slideshowView);
		assertFalse(((ExecutorService) timer.get(carousel)).isShutdown());
		// Going through pause, stop and destroy is what must shut the executor down.
		controller.pause().stop().destroy();
		assertTrue(((ExecutorService) timer.get(carousel)).isShutdown());
	}
}
