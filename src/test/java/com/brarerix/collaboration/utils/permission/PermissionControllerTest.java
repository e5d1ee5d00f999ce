/*
 * Robolectric tests of PermissionController's static helpers and singleton. requestPermission
 * calls the listener at once when the permission is held; otherwise it starts PermissionActivity
 * and calls the listener once that activity gets its result. hasPermissions is true only when
 * every listed permission is held.
 */
package com.brarerix.collaboration.utils.permission;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** PermissionController as called from outside the SDK. */
@RunWith(RobolectricTestRunner.class)
public class PermissionControllerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void requestPermissionAnswersAtOnceWhenHeldAndThroughPermissionActivityOtherwise() {
		List<String> answers = new ArrayList<>();
		// Records each answer as "permission granted" in call order, so the test can check both
		// order and count.
		PermissionController.SinglePermissionsResultListener listener = (permission, granted) -> answers.add(permission + " " + granted);
		// With CAMERA already held, the first request must be answered on the spot and must start
		// no activity.
		shadowOf(app).grantPermissions(CAMERA);
		PermissionController.getPermissionController().requestPermission(app, CAMERA, listener);
		assertEquals(Arrays.asList(CAMERA + " true"), answers);
		assertNull(shadowOf(app).getNextStartedActivity());

		PermissionController.getPermissionController().requestPermission(app, RECORD_AUDIO, listener);
		// Builds the PermissionActivity from the intent the controller started, then checks that
		// it asked the system for RECORD_AUDIO.
		PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals(RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// Request code 1 with result 0, which is PackageManager.PERMISSION_GRANTED.
		activity.onRequestPermissionsResult(1, new String[]{RECORD_AUDIO}, new int[]{0});
		// The listener is only called for RECORD_AUDIO once 300 ms of looper time have run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(Arrays.asList(CAMERA + " true", RECORD_AUDIO + " true"), answers);
	}

	@Test
	public void hasPermissionsIsFalseAsSoonAsOneIsMissing() {
		shadowOf(app).grantPermissions(CAMERA);
		assertTrue(PermissionController.hasPermissions(app, Arrays.asList(CAMERA)));
		// The missing permission comes first in the list and CAMERA is held, yet the result is
		// false.
		assertFalse(PermissionController.hasPermissions(app, Arrays.asList(RECORD_AUDIO, CAMERA)));
	}
}
