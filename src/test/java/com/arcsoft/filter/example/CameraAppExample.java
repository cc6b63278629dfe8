/*
 * Drives the engine the way a camera app would and prints each return code instead of asserting.
 * It runs Init and prepareEngine, then idles the main looper so the status reads as a camera app
 * would see it. Next it sets a 90-degree mask rotation and renders three 1280x720 frames with
 * different filters. Last, it calls UnInit and then releaseInstance.
 */
package com.arcsoft.filter.example;

import static com.arcsoft.filter.ArcFilterGlobalDefine.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;

import com.arcsoft.filter.ArcFilterEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A camera app's use of the engine, run under Robolectric as its Android host:
 * mvn -q test -Dtest=CameraAppExample
 */
@RunWith(RobolectricTestRunner.class)
public class CameraAppExample {
	
	@Test
	public void run() {
		ArcFilterEngine engine = ArcFilterEngine.getInstance();
		System.out.println("Init = " + engine.Init("/sdcard/arcfilter/res"));
		System.out.println("prepareEngine = " + engine.prepareEngine());
		// The host's main looper delivers the engine's status events.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("getStatus = " + engine.getStatus());
		engine.setMaskRotate(ARCFILTER_MASK_ROTATE_90);
		System.out.println("setMaskRotate(ARCFILTER_MASK_ROTATE_90)");
		
		int[] effects = {ARCFILTER_EFFECTID_FILTER_AIBAOCOLOR, ARCFILTER_EFFECTID_FILTER_NATURE, ARCFILTER_EFFECTID_FILTER_SMALLFRESH};
		int[] alphas = {0, 30, 100};
		// The 16 floats form a 4x4 identity matrix.
		float[] textureMatrix = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
		Rect preview = new Rect(0, 0, 1280, 720);
		Rect output = new Rect(0, 0, 1280, 720);
		// effects and alphas are read at the same index, so the two arrays must stay the same
		// length; alpha goes 0, 30, 100 across the three filters.
		for(int i = 0; i < effects.length; i++) {
			int res = engine.doStep(effects[i], 1, true, textureMatrix, preview, 1280, 720, 2, output, 1280, 720, alphas[i]);
			// getName turns the effect id into a readable label for the log line.
			System.out.println("doStep(" + getName(effects[i]) + ", alpha " + alphas[i] + ") = " + res);
		}
		
		// UnInit comes before releaseInstance, so the engine leaves its inited state before the
		// singleton is dropped.
		System.out.println("UnInit = " + engine.UnInit());
		ArcFilterEngine.releaseInstance();
		System.out.println("releaseInstance");
	}
}
