/*
 * Tests the singleton engine's lifecycle under Robolectric: the return codes of Init,
 * prepareEngine and doStep, and status changes that take effect only when the main looper is
 * idled. Each test takes the shared instance, and the @After hook releases it so the next test
 * starts from NONE. Native events are simulated with postEventFromNative followed by a looper run.
 */
package com.arcsoft.filter;

import static com.arcsoft.filter.ArcFilterGlobalDefine.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArcFilterEngineTest {
	
	/**
	 * Without this, the next test would get the engine this one left inited, and its Init would
	 * return ARCFILTER_ERR_BAD_STATE.
	 */
	@After
	public void releaseEngine() {
		ArcFilterEngine.releaseInstance();
	}
	
	/**
	 * Runs every message queued on the main looper, which is the only point where status changes
	 * and callbacks are delivered.
	 */
	private static void runLooper() {
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	/**
	 * Renders one nature-filter frame at 640x480 in and out with alpha 30; callers check only the
	 * return code.
	 */
	private static int doStep(ArcFilterEngine engine) {
		return engine.doStep(ARCFILTER_EFFECTID_FILTER_NATURE, 1, true, new float[16], new Rect(0, 0, 640, 480), 640, 480,
				2, new Rect(0, 0, 640, 480), 640, 480, 30);
	}
	
	@Test
	public void getInstanceGivesOneEngineUntilReleased() {
		ArcFilterEngine engine = ArcFilterEngine.getInstance();
		assertSame(engine, ArcFilterEngine.getInstance());
		assertEquals(ARCFILTER_OK, engine.Init("res"));
		runLooper();
		assertEquals(ARCFILTER_ENGINE_STATUS_PREPARING, engine.getStatus());
		
		ArcFilterEngine.releaseInstance();
		ArcFilterEngine next = ArcFilterEngine.getInstance();
		assertNotSame(engine, next);
		// The new instance starts at NONE, so the old engine's status does not carry over.
		assertEquals(ARCFILTER_ENGINE_STATUS_NONE, next.getStatus());
	}
	
	@Test
	public void prepareEngineRunsOnlyAfterInit() {
		ArcFilterEngine engine = ArcFilterEngine.getInstance();
		assertEquals(ARCFILTER_ERR_BASIC_BASE, engine.prepareEngine());
		
		engine.Init("res");
		assertEquals(ARCFILTER_OK, engine.prepareEngine());
		runLooper();
		assertEquals(ARCFILTER_ENGINE_STATUS_RUNNING, engine.getStatus());
	}
	
	@Test
	public void doStepNeedsInitAndSurface() {
		ArcFilterEngine engine = ArcFilterEngine.getInstance();
		assertEquals(ARCFILTER_ERR_BASIC_BASE, doStep(engine));
		
		engine.Init("res");
		// Init alone is not enough; doStep fails until prepareEngine has run.
		assertEquals(ARCFILTER_ERR_BASIC_BASE, doStep(engine));
		
		engine.prepareEngine();
		assertEquals(ARCFILTER_OK, doStep(engine));
	}
	
	@Test
	public void statusFollowsEventsWhileInited() {
		ArcFilterEngine engine = ArcFilterEngine.getInstance();
		engine.Init("res");
		// Init returns at once but PREPARING is queued, so the status reads NONE until the looper
		// runs.
		assertEquals(ARCFILTER_ENGINE_STATUS_NONE, engine.getStatus());
		runLooper();
		assertEquals(ARCFILTER_ENGINE_STATUS_PREPARING, engine.getStatus());
		assertEquals(ARCFILTER_ERR_BAD_STATE, engine.Init("res"));
		
		engine.UnInit();
		assertEquals(ARCFILTER_ENGINE_STATUS_NONE, engine.getStatus());
		assertEquals(ARCFILTER_OK, engine.Init("res"));
		engine.UnInit();
		// UnInit right after the second Init means its queued PREPARING is not applied, and the
		// status stays NONE.
		runLooper();
		assertEquals(ARCFILTER_ENGINE_STATUS_NONE, engine.getStatus());
	}
	
	@Test
	public void captureCallbackReceivesTheResult() {
		ArcFilterEngine engine = ArcFilterEngine.getInstance();
		engine.Init("res");
		final Object[] received = new Object[4];
		engine.setCaptureProcessCallback((data, width, height, conf) -> {
			received[0] = data;
			received[1] = width;
			received[2] = height;
			received[3] = conf;
		});
		byte[] data = {1, 2, 3};
		// The long holds 0x280 (640) in its low bits and arrives as width, with 480 as height;
		// nothing is received until runLooper.
		engine.postEventFromNative(ARCFILTER_MSG_CAPTURE_PROCESS_DONE, 0x100000280L, 480, data);
		assertNull(received[0]);
		runLooper();
		assertSame(data, received[0]);
		assertEquals(640, received[1]);
		assertEquals(480, received[2]);
		assertEquals(Bitmap.Config.ARGB_8888, received[3]);
	}
}
