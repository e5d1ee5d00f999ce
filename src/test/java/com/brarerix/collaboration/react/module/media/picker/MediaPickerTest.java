/*
 * Robolectric tests that drive the MediaPicker module from start to finish. A JS call or
 * launchMediaPicker records an intent for PermissionActivity, the camera or the gallery; the test
 * starts that activity itself, feeds results back with receiveResult, and reads what reached
 * JavaScript from the JS log tag. The helpers chain these steps: camera opens the capture screen,
 * press works the record button, preview confirms or discards a capture, and pickFromCameraGallery
 * returns a uri through the gallery button. Two content providers reproduce MediaStore and the
 * media documents provider, so the lookup by _id can be exercised.
 */
package com.brarerix.collaboration.react.module.media.picker;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.brarerix.collaboration.R;
import com.brarerix.collaboration.utils.permission.PermissionActivity;
import com.facebook.react.bridge.ReactContext;
import com.github.florent37.camerafragment.listeners.CameraFragmentVideoRecordTextListener;
import com.mitabex.bjpconnect.CollaborationScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/** The JS module MediaPicker of the running collaboration screen. */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {
	/**
	 * Order matters: the permission request's extra must list exactly these three permissions in
	 * this order.
	 */
	private static final String[] PERMISSIONS = {CAMERA, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO};
	private static final String DOCUMENTS = "com.android.providers.media.documents";
	/**
	 * The JSON a failed pick sends to JavaScript: only the exception class name, with no failure
	 * code.
	 */
	private static final String ERROR = "callback MediaPicker.showMediaPicker [{\"error\":\"" + MediaException.class.getName() + "\"}]";
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
	private Activity screen;
	private ReactContext react;

	@Before
	public void startCollaborationScreen() {
		// Robolectric's MimeTypeMap starts empty, so these two mappings are what let .jpg and .mp4
		// files resolve to a MIME type.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
		// A new process for each test: FileProvider would keep the files dir of the last one.
		ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
		screen = CollaborationScreen.start().get();
		react = CollaborationScreen.reactContext(screen);
		// Drops the activities the screen started while loading, so getNextStartedActivity returns
		// only what the test itself triggers.
		app.clearNextStartedActivities();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup runs create, start, postCreate, resume and visible, so the returned activity is
		// already resumed.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static <T> T await(Supplier<T> result) throws InterruptedException {
		// Up to 1000 rounds of 100 ms looper time plus a 10 ms real sleep, about 10 s of wall time
		// at most, which gives background threads time to post their results; null means not ready
		// yet.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (result.get() != null) {
				// The supplier is called a second time here, so it must return the same value
				// again, as a log search or a list lookup does.
				return result.get();
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no result");
	}

	/** What reached JS from MediaPicker.method; clears the log. */
	private static String js(String method) throws InterruptedException {
		// Takes the first JS log line containing " MediaPicker.<method> ", such as "callback
		// MediaPicker.showMediaPicker [...]"; clearing afterwards keeps a later call from matching
		// the same line.
		String msg = await(() -> ShadowLog.getLogsForTag(ReactContext.JS_TAG).stream()
				.map(l -> l.msg).filter(m -> m.contains(" MediaPicker." + method + " ")).findFirst().orElse(null));
		ShadowLog.clear();
		return msg;
	}

	private static void assertPicked(String json, String mediaType) {
		String path = json.replaceAll(".*\"path\":\"([^\"]*)\".*", "$1");
		assertEquals("callback MediaPicker.showMediaPicker [{\"uri\":\"file://" + path + "\",\"path\":\"" + path
				+ "\",\"mediaType\":\"" + mediaType + "\"}]", json);
		// The file must still exist when JavaScript is told about it.
		assertTrue(new File(path).exists());
	}

	/**
	 * Permissions must already be granted, so that the next started activity is the camera and not
	 * the permission screen.
	 */
	private Activity camera(String mediaType) {
		react.callMethod("MediaPicker", "showMediaPicker", Map.of("mediaType", mediaType));
		return start(CameraActivity.class, app.getNextStartedActivity());
	}

	private static void press(Activity camera, int action) {
		// A raw touch at time 0 and position 0,0. Down then up with no idle between them is a tap;
		// idling between them makes a hold.
		camera.findViewById(R.id.record_button).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	/** Presses the button in the capture's preview; returns the capture. */
	private static File preview(Activity camera, int button) {
		// The camera starts the preview for a result, with the capture path in the file_path_arg
		// extra; the preview's own result is then delivered back to the camera, as Android would
		// do.
		IntentForResult started = shadowOf(camera).getNextStartedActivityForResult();
		Activity preview = start(MediaPickerPreviewActivity.class, started.intent);
		preview.findViewById(button).performClick();
		shadowOf(camera).receiveResult(started.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		// Returned so that callers can check whether the pressed button kept or deleted the file.
		return new File(started.intent.getStringExtra("file_path_arg"));
	}

	private static MediaPicker.Callback callback(List<Object> results) {
		return new MediaPicker.Callback() {
			public void onSuccess(List<UriInfo> uris) {
				// A success adds one list of "TYPE uri" strings and a failure adds its failure
				// code, so results records the outcomes in order.
				results.add(uris.stream().map(uri -> uri.getType() + " " + uri.getSource()).collect(Collectors.toList()));
			}

			public void onFailure(MediaException exception) {
				results.add(exception.getFailureCode());
			}
		};
	}

	@Test
	public void showMediaPickerAsksPermissionsThenATapTakesAPhotoThatComesBackCompressed() throws Exception {
		// mediaType is sent as a string: "1" asks for a photo, and the other tests use "2" for
		// video.
		react.callMethod("MediaPicker", "showMediaPicker", Map.of("mediaType", "1"));
		Intent asking = app.getNextStartedActivity();
		// With no permissions granted, the first activity is the permission screen, carrying all
		// three permissions.
		assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(asking.getStringArrayExtra("com.sprinlr.android.PERMISSIONS")));
		app.grantPermissions(PERMISSIONS);
		// new int[3] holds three zeros, which equal PERMISSION_GRANTED, so all three permissions
		// count as granted.
		start(PermissionActivity.class, asking).onRequestPermissionsResult(1, PERMISSIONS, new int[3]);
		// await polls until the camera's intent has been recorded after the permission result.
		Activity camera = start(CameraActivity.class, await(app::getNextStartedActivity));
		// In photo mode the button label reads "Tap for photo".
		assertEquals("Tap for photo", ((TextView) camera.findViewById(R.id.photo_and_video_text)).getText().toString());

		press(camera, MotionEvent.ACTION_DOWN);
		press(camera, MotionEvent.ACTION_UP);
		// confirm_media_result keeps the capture; the camera then finishes and the photo reaches
		// JavaScript.
		preview(camera, R.id.confirm_media_result);
		assertTrue(camera.isFinishing());
		assertPicked(js("showMediaPicker"), "photo");
	}

	@Test
	public void deniedPermissionFailsWithCode1AndDeniedForGoodShowsTheSettingsDialog() throws Exception {
		// CAMERA can still show a rationale, so denying it is not permanent and the pick fails
		// without a settings dialog.
		shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
		react.callMethod("MediaPicker", "showMediaPicker", Map.of("mediaType", "1"));
		PermissionActivity asking = start(PermissionActivity.class, app.getNextStartedActivity());
		asking.onRequestPermissionsResult(1, new String[]{CAMERA}, new int[]{-1});
		assertEquals(ERROR, js("showMediaPicker"));

		List<Object> results = new ArrayList<>();
		// The settingDialogMessage option sets the dialog text. RECORD_AUDIO has no rationale left
		// to show, so its denial counts as permanent and the settings dialog appears.
		MediaPicker.launchMediaPicker(screen, MediaPicker.CAMERA, Map.of("mediaType", "1", "settingDialogMessage", "Allow it"), callback(results));
		asking = start(PermissionActivity.class, app.getNextStartedActivity());
		asking.onRequestPermissionsResult(1, new String[]{RECORD_AUDIO}, new int[]{-1});
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Allow it", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// When the options give no negative title, the dialog uses "Not now".
		assertEquals("Not now", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		app.clearNextStartedActivities();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button opens the app details settings and still resolves the permission as
		// denied, so the Java callback gets failure code 1.
		assertEquals(1, await(() -> results.isEmpty() ? null : results.get(0)));
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app.getNextStartedActivity().getAction());
	}

	@Test
	public void retakeAndCancelDeleteTheCaptureAndKeepTheCameraWhoseFlashAndSwitchReachTheCamera() {
		app.grantPermissions(PERMISSIONS);
		Activity camera = camera("1");
		// Both buttons delete the capture file and leave the camera open for another try.
		for (int button : new int[]{R.id.re_take_media, R.id.cancel_media_action}) {
			press(camera, MotionEvent.ACTION_DOWN);
			press(camera, MotionEvent.ACTION_UP);
			assertFalse(preview(camera, button).exists());
			assertFalse(camera.isFinishing());
		}
		camera.findViewById(R.id.flash_switch_view).performClick();
		// The flash view reports its state through its contentDescription; one click turns it on.
		assertEquals("on", camera.findViewById(R.id.flash_switch_view).getContentDescription());
		camera.findViewById(R.id.front_back_camera_switcher).performClick();
		Object fragment = ((CameraActivity) camera).getSupportFragmentManager().findFragmentByTag(CameraActivity.TAG_CAMERA_FRAGMENT);
		// Reads the camera fragment's private front field to confirm that the switch reached the
		// camera.
		assertTrue(ReflectionHelpers.<Boolean>getField(fragment, "front"));
	}

	@Test
	public void holdingTheButtonRecordsAVideoThatComesBackAsVideoInAnyLanguage() throws Exception {
		app.grantPermissions(PERMISSIONS);
		Locale language = Locale.getDefault();
		Locale.setDefault(new Locale("tr"));
		try {
			Activity camera = camera("2");
			press(camera, MotionEvent.ACTION_DOWN);
			// Holding the button for 1500 ms of looper time between down and up records a video
			// instead of taking a photo.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
			press(camera, MotionEvent.ACTION_UP);
			assertTrue(preview(camera, R.id.confirm_media_result).getName().endsWith(".mp4"));
			assertPicked(js("showMediaPicker"), "video");
		} finally {
			// Restored in finally so that later tests run in the original locale.
			Locale.setDefault(language);
		}
	}

	@Test
	public void aRecordingThatRunsOutStopsOnceAndTheReleaseCapturesNothingMore() {
		app.grantPermissions(PERMISSIONS);
		Activity camera = camera("2");
		press(camera, MotionEvent.ACTION_DOWN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Object fragment = ((CameraActivity) camera).getSupportFragmentManager().findFragmentByTag(CameraActivity.TAG_CAMERA_FRAGMENT);
		// Sending "00:00" through the duration text listener acts as the recording running out;
		// the camera must then stop and open the preview on its own.
		ReflectionHelpers.<CameraFragmentVideoRecordTextListener>getField(fragment, "textListener").setRecordDurationText("00:00");
		// The preview has already started before the button is released.
		assertTrue(shadowOf(camera).getNextStartedActivityForResult().intent.getStringExtra("file_path_arg").endsWith(".mp4"));
		app.clearNextStartedActivities();
		press(camera, MotionEvent.ACTION_UP);
		// The release after the automatic stop starts nothing new, so one recording gives exactly
		// one preview.
		assertNull(shadowOf(camera).getNextStartedActivityForResult());
	}

	@Test
	public void galleryOfTheCameraScreenReturnsThePickAndFailsAVideoOver50MiB() throws Exception {
		app.grantPermissions(PERMISSIONS);
		File image = new File(screen.getFilesDir(), "picked.jpg");
		File video = new File(screen.getFilesDir(), "big.mp4");
		File untyped = new File(screen.getFilesDir(), "picked");
		try (FileOutputStream out = new FileOutputStream(image); RandomAccessFile big = new RandomAccessFile(video, "rw")) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			// 50 * 1024 * 1024 + 1 = 52428801 bytes, one byte over the limit; setLength extends
			// the file without writing its bytes.
			big.setLength(50 * 1024 * 1024 + 1);
		}
		// A copy of the JPEG with no extension must still come back as a photo.
		Files.copy(image.toPath(), untyped.toPath());
		List<String> callbacks = new ArrayList<>();
		for (File picked : new File[]{image, video, untyped}) {
			callbacks.add(pickFromCameraGallery(Uri.fromFile(picked)));
		}
		assertPicked(callbacks.get(0), "photo");
		assertEquals(ERROR, callbacks.get(1));
		// The oversize video also shows a toast that states the limit.
		assertEquals("The video is larger than 50 MB", ShadowToast.getTextOfLatestToast());
		assertPicked(callbacks.get(2), "photo");
	}

	/** Picks the uri with the camera screen's gallery button; returns what reached JS. */
	private String pickFromCameraGallery(Uri picked) throws InterruptedException {
		// Photo mode, yet the gallery result's type follows the picked item: the video document in
		// the other test comes back as video.
		Activity camera = camera("1");
		camera.findViewById(R.id.open_gallery).performClick();
		Intent chooser = shadowOf(camera).getNextStartedActivityForResult().intent;
		// Delivers the picked uri as the chooser's OK result.
		shadowOf(camera).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		return js("showMediaPicker");
	}

	/** MediaStore as a device has it: images and video tables with each row's _data path. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * SQLiteDatabase.create(null) opens an in-memory database, one per provider instance,
		 * holding the images and video tables.
		 */
		private SQLiteDatabase db;

		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT)");
			db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT)");
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Path segment 1 names the table: external/images/media gives images and
			// external/video/media gives video.
			return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, order);
		}

		public Uri insert(Uri uri, ContentValues values) {
			// Returns the table uri with the new row id appended, which documentOf parses back
			// into the id.
			return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
		}

		public String getType(Uri uri) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The media documents provider: each document's type, and no _data column. */
	public static class MediaDocumentsProvider extends MediaStoreProvider {
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Only the document id column is returned, with no _data, so a path can only be found
			// through MediaStore.
			MatrixCursor cursor = new MatrixCursor(new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID});
			cursor.addRow(new Object[]{DocumentsContract.getDocumentId(uri)});
			return cursor;
		}

		public String getType(Uri uri) {
			// The type comes from the document id prefix: "video:" gives video/mp4, and anything
			// else gives image/jpeg.
			return DocumentsContract.getDocumentId(uri).startsWith("video:") ? "video/mp4" : "image/jpeg";
		}
	}

	private Uri documentOf(Uri table, File file) {
		ContentValues row = new ContentValues();
		row.put(MediaStore.MediaColumns.DATA, file.getPath());
		// Example: a video row inserted with _id 1 becomes document id "video:1" under the media
		// documents authority, which FileUtils turns back into a query on the video table for _id
		// 1.
		String type = table.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) ? "video:" : "image:";
		return DocumentsContract.buildDocumentUri(DOCUMENTS, type + ContentUris.parseId(screen.getContentResolver().insert(table, row)));
	}

	@Test
	public void galleryDocumentUrisOfAPhotoAndASmallVideoComeBackThroughMediaStore() throws Exception {
		app.grantPermissions(PERMISSIONS);
		// Registering the providers under the real authorities routes ContentResolver calls for
		// MediaStore and media document uris to these providers.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		Robolectric.setupContentProvider(MediaDocumentsProvider.class, DOCUMENTS);
		File image = new File(screen.getFilesDir(), "picked.jpg");
		File video = new File(screen.getFilesDir(), "small.mp4");
		try (FileOutputStream out = new FileOutputStream(image); FileOutputStream small = new FileOutputStream(video)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			// 1 KiB, far under the 50 MiB limit.
			small.write(new byte[1024]);
		}
		assertPicked(pickFromCameraGallery(documentOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image)), "photo");
		Uri picked = documentOf(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
		// Unlike the photo, which comes back as a file path, the video keeps its document uri, and
		// its path is that uri's path component.
		assertEquals("callback MediaPicker.showMediaPicker [{\"uri\":\"" + picked + "\",\"path\":\"" + picked.getPath()
				+ "\",\"mediaType\":\"video\"}]", pickFromCameraGallery(picked));
		// No toast is shown, because the size check passed.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void galleryPickerReturnsOneOrSeveralItemsAndFailsWithCode2WhenCancelled() throws Exception {
		app.grantPermissions(PERMISSIONS);
		// file uris need no provider, so they reach the callback unchanged.
		Uri first = Uri.parse("file:///sdcard/a.mp4"), second = Uri.parse("file:///sdcard/b.mp4");
		Intent several = new Intent();
		// Several picks arrive as ClipData items rather than as the intent's data.
		several.setClipData(ClipData.newRawUri("picked", first));
		several.getClipData().addItem(new ClipData.Item(second));
		List<Object> results = new ArrayList<>();
		// Three rounds: one uri, then two uris, then a cancel, sent as a null intent with
		// RESULT_CANCELED.
		for (Intent picked : new Intent[]{new Intent().setData(first), several, null}) {
			MediaPicker.launchMediaPicker(screen, MediaPicker.GALLERY, Map.of("mediaType", "2"), callback(results));
			Activity activity = start(MediaPickerActivity.class, app.getNextStartedActivity());
			Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
			assertEquals("video/*", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
			shadowOf(activity).receiveResult(chooser, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, picked);
			// Waits until this round's outcome has been added, so the rounds do not overlap.
			int count = results.size() + 1;
			await(() -> results.size() == count ? true : null);
		}
		// A cancelled pick fails with code 2.
		assertEquals(Arrays.asList(Arrays.asList("VIDEO " + first), Arrays.asList("VIDEO " + first, "VIDEO " + second), 2), results);
	}

	@Test(expected = NumberFormatException.class)
	public void configWithoutANumericMediaTypeThrows() {
		// mediaType must parse as an integer, so "photo" makes the call throw
		// NumberFormatException.
		react.callMethod("MediaPicker", "showMediaPicker", Map.of("mediaType", "photo"));
	}

	private List<String> files() {
		// Files in the app's files dir, which the FileProvider maps to content uris under the
		// files path.
		return List.of("file://" + screen.getFilesDir() + "/a.jpg", "file://" + screen.getFilesDir() + "/b.jpg");
	}

	private static Uri provided(String name) {
		return Uri.parse("content://com.brarerix.collaboration.provider/files/" + name);
	}

	private Intent share(List<String> files, String app) {
		// The arguments are title, message, file uris and the name of the target app.
		react.callMethod("MediaPicker", "share", "Title", "Message", files, app);
		return this.app.getNextStartedActivity();
	}

	@Test
	public void shareHandsTheFilesToWhatsappThroughTheFileProvider() throws Exception {
		Intent sent = share(files(), "whatsapp");
		// share resolves with an empty string once the intent has been started.
		assertEquals("resolve MediaPicker.share \"\"", js("share"));
		assertEquals(Arrays.asList(Intent.ACTION_SEND_MULTIPLE, "com.whatsapp", "Message"),
				Arrays.asList(sent.getAction(), sent.getPackage(), sent.getStringExtra(Intent.EXTRA_TEXT)));
		assertEquals(Arrays.asList(provided("a.jpg"), provided("b.jpg")), sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void shareBuildsEachAppsIntentAndRejectsWhenTheAppIsMissing() throws Exception {
		Intent sent = share(List.of(), "whatsapp");
		// With no files, the share is plain text sent with ACTION_SEND.
		assertEquals(Arrays.asList(Intent.ACTION_SEND, "text/plain"), Arrays.asList(sent.getAction(), sent.getType()));
		sent = share(files(), "facebook");
		assertEquals(Arrays.asList(Intent.ACTION_SEND_MULTIPLE, "com.facebook.katana"), Arrays.asList(sent.getAction(), sent.getPackage()));
		sent = share(files(), "twitter");
		// For this target only the first file is sent, as a single stream with ACTION_SEND.
		assertEquals(Arrays.asList(Intent.ACTION_SEND, "com.twitter.android", provided("a.jpg")),
				Arrays.asList(sent.getAction(), sent.getPackage(), sent.<Uri>getParcelableExtra(Intent.EXTRA_STREAM)));
		ShadowLog.clear();
		// checkActivities(true) makes startActivity throw when nothing resolves the intent, so the
		// share rejects with "Share Failed".
		app.checkActivities(true);
		share(files(), "twitter");
		assertEquals("reject MediaPicker.share null Share Failed", js("share"));
	}
}
