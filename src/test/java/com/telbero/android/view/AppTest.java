/*
 * Drives the app on Robolectric's JVM Android. Screens are launched through the startup page, and
 * GCM broadcasts are run through the receiver and then the service. Network reports are caught by
 * a local HttpServer, and the tests match its queued requests by path prefix. BEFORE is made the
 * default uncaught handler before each test, so passedOn records whatever a crash handler passes
 * on to it.
 */
package com.telbero.android.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.util.Log;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.sun.net.httpserver.HttpServer;
import com.telbero.android.app18759.R;
import com.telbero.android.lib.controller.*;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;
import com.telbero.android.push.GcmIntentService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.*;

/** The app's jobs, one test each; README's start runs the two that print the screen opened. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/** The default handler that the app's crash handler finds. */
	private static final List<Throwable> passedOn = new ArrayList<>();
	private static final Thread.UncaughtExceptionHandler BEFORE = (thread, throwable) -> passedOn.add(throwable);

	@Before
	public void setHandlerBefore() {
		Thread.setDefaultUncaughtExceptionHandler(BEFORE);
	}

	/** SGActivitySmartphone with bool debug true, as README's switch to debug mode makes it. */
	public static class DebugSmartphone extends SGActivitySmartphone {
		private Resources debug;

		@Override
		public Resources getResources() {
			final Resources res = super.getResources();
			// Built once and cached, so every call returns the same Resources object; getBoolean
			// answers true for R.bool.debug and defers to the real resources for any other id.
			if (debug == null) {
				debug = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
					@Override
					public boolean getBoolean(int id) {
						return id == R.bool.debug || super.getBoolean(id);
					}
				};
			}
			return debug;
		}
	}

	/** A listener on 127.0.0.1 that keeps each request as "path body". */
	static class Listener implements AutoCloseable {
		final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
		/**
		 * Port 0 lets the system pick a free port, which url then reads back.
		 */
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		/**
		 * The trailing slash lets callers append paths such as "appversion" and "crash" directly.
		 */
		final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

		Listener() throws IOException {
			server.createContext("/", exchange -> {
				requests.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
				// A length of -1 sends status 200 with no response body.
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			});
			server.start();
		}

		String next(String prefix) throws InterruptedException {
			// Requests that don't match prefix are dropped; ten seconds with no request at all
			// ends the wait with an AssertionError.
			for (String request; (request = requests.poll(10, TimeUnit.SECONDS)) != null; ) {
				if (request.startsWith(prefix)) {
					return request;
				}
			}
			throw new AssertionError("no request " + prefix);
		}

		@Override
		public void close() {
			server.stop(0);
		}
	}

	/** Launches SGStartupPage as the launcher does and starts the screen that it opens. */
	static ActivityController<SGActivityMain> launch() throws Exception {
		final SGStartupPage page = Robolectric.buildActivity(SGStartupPage.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// The startup page must finish itself. The screen it started is rebuilt from that intent
		// and taken through create, start and resume.
		assertTrue(page.isFinishing());
		final Intent next = shadowOf(page).getNextStartedActivity();
		return Robolectric.buildActivity((Class<SGActivityMain>) Class.forName(next.getComponent().getClassName()), next).setup();
	}

	/** Asserts that the launcher opens this screen with its six views bound, also recreated, and prints them. */
	private static void assertOpens(Class<?> screenClass) throws Exception {
		final ActivityController<SGActivityMain> controller = launch();
		String shown = screenClass.getSimpleName() + " opened, showing";
		// Two passes, over the launched screen and then its recreation, each checking the screen's
		// class and its six bound views.
		for (SGActivityMain screen : new SGActivityMain[] { controller.get(), controller.recreate().get() }) {
			assertEquals(screenClass, screen.getClass());
			for (String name : new String[] { "mainContentLayout", "navigationBarLayout", "menuBarLayout",
					"navigationBarAndContentContainer", "splashScreenContainer", "pushOverlayContainer" }) {
				final Field field = SGActivityAbstract.class.getDeclaredField(name);
				field.setAccessible(true);
				final View view = (View) field.get(screen);
				// Each field must be the very view that the screen returns for that view's own id.
				assertSame(name, screen.findViewById(view.getId()), view);
				shown += "\n  " + name + ": " + screen.getResources().getResourceEntryName(view.getId());
			}
			System.out.println(shown);
			// The second pass prints under a shorter heading.
			shown = "recreated:";
		}
	}

	@Test
	public void phoneScreenOpensTheSmartphoneScreen() throws Exception {
		assertOpens(SGActivitySmartphone.class);
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenOpensTheTabletScreen() throws Exception {
		assertOpens(SGActivityTablet.class);
	}

	@Test
	public void backRequestFinishesTheScreen() throws Exception {
		final SGActivityMain screen = launch().get();
		screen.onBackRequested();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void appGoingToTheBackgroundAndBackReachesTheListener() throws Exception {
		// The screen is recreated first, so exactly two log lines prove that only the new screen's
		// callbacks still fire; clear drops anything logged before the stop and start.
		final ActivityController<SGActivityMain> controller = launch().recreate();
		ShadowLog.clear();
		controller.pause().stop().start();
		final List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("SGActivitySmartphone");
		assertEquals("app went to the background", logged.get(0).msg);
		assertEquals("app came back to the foreground", logged.get(1).msg);
		assertEquals(2, logged.size());
	}

	/** Broadcasts a GCM message, runs the service that it starts and lists the notifications. */
	private static String receive(String... extras) {
		final Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// Extras come as key, value pairs, so ("telbero", "A", "title", "T") puts two extras.
		for (int i = 0; i < extras.length; i += 2) {
			message.putExtra(extras[i], extras[i + 1]);
		}
		RuntimeEnvironment.getApplication().sendBroadcast(message);
		// Idling runs the receiver, which starts the service; the service is then run by hand on
		// the intent it was started with.
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.buildIntentService(GcmIntentService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).handleIntent();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// A TreeSet sorts the lines, so the result does not depend on the order of the
		// notifications.
		final TreeSet<String> shown = new TreeSet<>();
		for (Notification notification : shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications()) {
			final Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
			shown.add(opens.getStringExtra("telbero") + " " + notification.extras.get(Notification.EXTRA_TITLE) + "/"
					+ notification.extras.get(Notification.EXTRA_TEXT) + " " + opens.getComponent().getClassName().substring(25));
		}
		return shown.toString();
	}

	@Test
	public void messagesPostReplaceOrAddNotifications() {
		// The same id "A" replaces its notification and a new id "B" adds one. A message without
		// an id and a send_error message change nothing, and two lines are logged under
		// GcmIntentService over the whole run.
		assertEquals("[A T/1 SGActivitySmartphone]", receive("telbero", "A", "title", "T", "text", "1"));
		assertEquals("[A T/2 SGActivitySmartphone]", receive("telbero", "A", "title", "T", "text", "2"));
		final String both = "[A T/2 SGActivitySmartphone, B U/3 SGActivitySmartphone]";
		assertEquals(both, receive("telbero", "B", "title", "U", "text", "3"));
		assertEquals(both, receive("title", "V"));
		assertEquals(both, receive("telbero", "C", "message_type", "send_error"));
		assertEquals(2, ShadowLog.getLogsForTag("GcmIntentService").size());
	}

	/** Hands the screen a push id in a new intent and returns the page that its overlay shows. */
	private static WebView open(ActivityController<? extends SGActivityMain> controller, String id) {
		controller.newIntent(new Intent().putExtra("telbero", id));
		// Only the smartphone overlay id is looked up, so callers must pass smartphone screens.
		final ViewGroup overlay = controller.get().findViewById(R.id.sgPushOverlayContainerSmartphone);
		assertTrue(overlay.isShown());
		return (WebView) overlay.getChildAt(0);
	}

	@Test
	public void openedPushShowsItsPageOnceInARow() {
		final ActivityController<DebugSmartphone> controller = Robolectric.buildActivity(DebugSmartphone.class,
				new Intent().putExtra("telbero", "P1")).setup();
		// Launching a debug screen with an id shows this toast.
		assertEquals("checkPushMessage => open push notification with notificationId: P1", ShadowToast.getTextOfLatestToast());
		final WebView page = open(controller, "P2");
		assertEquals("https://api.storeapp.example/push/P2?app=app18759", shadowOf(page).getLastLoadedUrl());
		// Opening the same id again must keep the same WebView, that is, showPage is not called a
		// second time.
		assertSame(page, open(controller, "P2"));
	}

	@Test
	public void appVersionReachesTheApiServerInUse() throws Exception {
		final SGActivityMain screen = launch().get();
		try (Listener listener = new Listener()) {
			// Only the URL changes; the identifier in the body stays the one already in use.
			SGServerConfigDialog.setApiServerUrl(screen, listener.url);
			screen.onAppVersionRequested();
			assertEquals("/appversion app=app18759&version=1.0", listener.next("/appversion"));
		}
	}

	@Test
	public void okSavesAndAppliesTheServerUntilTheDialogShowsAgain() throws Exception {
		try (Listener listener = new Listener()) {
			// A debug screen shows the server dialog on its first setup.
			final ActivityController<DebugSmartphone> controller = Robolectric.buildActivity(DebugSmartphone.class).setup();
			final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			final ViewGroup fields = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
			((EditText) fields.getChildAt(0)).setText(listener.url);
			((EditText) fields.getChildAt(1)).setText("other");
			((CheckBox) fields.getChildAt(2)).setChecked(true);
			// Clicking OK saves through the provider and posts the version report on a new thread.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			final String report = "/appversion app=other&version=1.0";
			assertEquals(report, listener.next("/appversion"));
			// The new identifier and server also reach the push page URL.
			assertEquals(listener.url + "push/S1?app=other", shadowOf(open(controller, "S1")).getLastLoadedUrl());

			// Recreated, then fresh after "don't show again": no dialog, the saved server used.
			for (DebugSmartphone screen : new DebugSmartphone[] { controller.recreate().get(),
					Robolectric.buildActivity(DebugSmartphone.class).setup().get() }) {
				// The saved show_server_config_dialog value of 0 is what keeps this fragment
				// absent.
				assertNull(screen.getSupportFragmentManager().findFragmentByTag("SGServerConfigDialog"));
				assertEquals(report, listener.next("/appversion"));
			}
		}
	}

	@Test
	public void uncaughtExceptionIsReportedThenPassedOn() throws Exception {
		final SGCrashHandler handler = SGCrashHandler.getInstance(launch().get());
		// Outside debug mode, launching installs the app's single crash handler as the default.
		assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
		try (Listener listener = new Listener()) {
			handler.setReportUrl(listener.url + "crash");
			final Exception crash = new IllegalStateException("boom");
			handler.uncaughtException(Thread.currentThread(), crash);
			// The body starts with the package name and a newline, then the exception's
			// printStackTrace text.
			listener.next("/crash com.telbero.android.app18759\njava.lang.IllegalStateException: boom\n\tat ");
			// BEFORE must have received exactly this throwable, once.
			assertEquals(List.of(crash), passedOn);
		}
	}

	@Test
	public void debugModeLeavesTheCrashHandlerOut() {
		Robolectric.setupActivity(DebugSmartphone.class);
		assertSame(BEFORE, Thread.getDefaultUncaughtExceptionHandler());
	}

	@Test
	public void errorsAreReportedAndLowerLevelsAreNot() throws Exception {
		final SGErrorLogger logger = SGErrorLogger.getInstance(launch().get());
		try (Listener listener = new Listener()) {
			logger.setReportUrl(listener.url + "error");
			logger.log(Log.INFO, "Test", "quiet");
			logger.log(Log.ERROR, "Test", "loud");
			// INFO (4) is below the default ERROR (6); had "quiet" been sent, it would match this
			// prefix first and fail the equality check.
			assertEquals("/error com.telbero.android.app18759\nTest: loud", listener.next("/error com.telbero.android.app18759\nTest: "));
		}
	}
}
