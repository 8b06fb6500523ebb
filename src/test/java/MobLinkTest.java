/*
 * Robolectric tests that run DataHelper against a MobServer started once on port 18081. They check
 * the listener callbacks, queued in results and read through next(), and the request lines the
 * server prints to stdout, captured in log.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.*;
import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.*;

import com.mob.moblink.model.*;
import com.mob.moblink.unity.GetMobIdListener;
import com.mob.moblink.utils.*;

@RunWith(RobolectricTestRunner.class)
public class MobLinkTest implements DataHelper.OnGetConfigListener, DataHelper.OnGetSceneListner {
	/**
	 * Static and never reset, so count sees output from every test run so far in this class.
	 */
	static final ByteArrayOutputStream log = new ByteArrayOutputStream();
	final BlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();

	@BeforeClass
	public static void startServer() throws Exception {
		System.setOut(new PrintStream(log, true));
		// Arguments: port 18081, key "key", secret "secret", scenes disabled in the config reply.
		MobServer.main(new String[] { "18081", "key", "secret", "false" });
	}

	static void server(int port) {
		System.setProperty("api.server", "http://localhost:" + port);
	}

	/**
	 * split takes line as a regex, and limit -1 keeps trailing empty pieces. For example, "a X b
	 * X" split on "X" gives 3 pieces, which counts as 2 matches.
	 */
	static int count(String line) {
		return log.toString().split(line, -1).length - 1;
	}

	public void onConfig(int code, ConfigResponse response) {
		results.add(new Object[] { code, response });
	}

	public void onScene(int code, SceneResponse response) {
		results.add(new Object[] { code, response });
	}

	Object[] next() throws Exception {
		Object[] result = results.poll(5, TimeUnit.SECONDS);
		Thread.sleep(100); // the busy flag clears after the listener
		return result;
	}

	@Test
	public void sceneStateFollowsPolicyUntilCachedConfigTurnsScenesOff() throws Exception {
		// Nothing listens on 18082, so the config call is expected to report code 0 with a null
		// response.
		server(18082); // down
		DataHelper helper = new DataHelper();
		helper.getConfig(this);
		assertArrayEquals(new Object[] { 0, null }, next());
		server(18081);
		PolicyHelper.getInstance().setEnabled(false);
		helper.getScene(this); // no config cached yet
		assertEquals(200, next()[0]);
		helper.getScene(this);
		next();
		PolicyHelper.getInstance().setEnabled(true);
		new DataHelper().getScene(this);
		next();
		// The three getScene calls above are expected to send states 2, 3 and 1 in that order.
		assertTrue(log.toString().contains("state=2 200\n/scene?state=3 200\n/scene?state=1 200\n"));
		PolicyHelper.getInstance().setEnabled(false);
		helper.getConfig(this);
		Object[] config = next();
		assertEquals(200, config[0]);
		assertFalse(((ConfigResponse) config[1]).isSceneEnabled());
		// The listener is expected to receive the very object held as the cached config.
		assertSame(config[1], helper.getCachedConfig());
		helper.getScene(this);
		// With scenes disabled in the cached config, getScene is expected not to call back at all.
		assertNull(results.poll(500, TimeUnit.MILLISECONDS));
	}

	@Test
	public void failedVerifyRetriesEveryThirtySecondsThreeAttemptsAtMost() throws Exception {
		server(18081);
		new DataHelper().verifyKey("key", "secret");
		new DataHelper().verifyKey("key", "wrong");
		for (int attempt = 1; attempt <= 3; attempt++) {
			// Each failing attempt is detected by its 403 request line appearing in the log.
			while (count("wrong 403") < attempt) {
				Thread.sleep(10);
			}
			Thread.sleep(500);
			// due 30 s later, none after the third
			assertEquals(attempt < 3 ? SystemClock.uptimeMillis() + 30000 : 0, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
			// Advances the main Looper's clock 30 seconds so the scheduled retry runs.
			shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
		}
		// The correct key is sent once, with no retry after its 200.
		assertEquals(1, count("secret=secret 200"));
	}

	@Test
	public void mobIdReachesTheGameObject() throws Exception {
		Constructor<GetMobIdListener> constructor = GetMobIdListener.class.getDeclaredConstructor(String.class, String.class);
		constructor.setAccessible(true); // as Unity does over JNI
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mobID", "id-1");
		constructor.newInstance("MobLink", "OnGetMobId").onResult(map);
		assertEquals(1, count("UnitySendMessage MobLink.OnGetMobId: id-1\n"));
	}
}
