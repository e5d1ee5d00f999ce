/*
 * Robolectric tests of ImageUtils' static helpers: downloadFile saving a Fresco-loaded image under
 * external storage, getProcessedBitmapFile applying EXIF rotation, downloadExternalMedia copying a
 * content URI, and getSampleSize. The jpeg helper writes a blank JPEG of a given size into the
 * app's files dir as input. frescoOnTheHost has to run before downloadFile so that Fresco's
 * pipeline uses heap buffers and a BitmapFactory decoder that work on the JVM. download blocks
 * until the Promise settles.
 */
package com.brarerix.collaboration.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferFactory;
import com.facebook.common.memory.PooledByteBufferOutputStream;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.react.bridge.Promise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

/** The ImageUtils calls made from outside the SDK. */
@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Compresses a blank ARGB_8888 bitmap at quality 90; writing under an existing name replaces
	 * that file.
	 */
	private File jpeg(String name, int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Files.write(new File(app.getFilesDir(), name).toPath(), out.toByteArray()).toFile();
	}

	/**
	 * A device gives Fresco native memory for encoded images and bitmaps it can decode into again;
	 * this JVM host has neither, so Fresco gets heap buffers and a plain BitmapFactory decoder.
	 */
	private void frescoOnTheHost() {
		// Every buffer this factory makes wraps a plain byte array.
		PooledByteBufferFactory heap = new PooledByteBufferFactory() {
			public PooledByteBuffer newByteBuffer(byte[] bytes) {
				return new PooledByteBuffer() {
					public int size() { return bytes.length; }
					public byte read(int offset) { return bytes[offset]; }
					public int read(int offset, byte[] into, int intoOffset, int length) {
						// Clamps the copy to the bytes left: a 10-byte buffer read at offset 8 for
						// 5 bytes copies 2 and returns 2.
						length = Math.min(length, bytes.length - offset);
						System.arraycopy(bytes, offset, into, intoOffset, length);
						return length;
					}

					// No native memory backs these buffers, so the pointer is 0, and close does
					// nothing; isClosed is always false, so a buffer stays readable after Fresco
					// closes it.
					public long getNativePtr() { return 0; }
					public void close() { }
					public boolean isClosed() { return false; }
				};
			}

			// Every other way of making a buffer ends in the byte-array version; the size hint on
			// the stream variant is ignored.
			public PooledByteBuffer newByteBuffer(int size) { return newByteBuffer(new byte[size]); }
			public PooledByteBuffer newByteBuffer(InputStream in) throws IOException { return newByteBuffer(in.readAllBytes()); }
			public PooledByteBuffer newByteBuffer(InputStream in, int size) throws IOException { return newByteBuffer(in); }
			// Gathers writes in memory; toByteBuffer wraps a copy of what has been written so far.
			public PooledByteBufferOutputStream newOutputStream() {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				return new PooledByteBufferOutputStream() {
					public void write(int b) { bytes.write(b); }
					public int size() { return bytes.size(); }
					public PooledByteBuffer toByteBuffer() { return newByteBuffer(bytes.toByteArray()); }
				};
			}

			public PooledByteBufferOutputStream newOutputStream(int size) { return newOutputStream(); }
		};
		// Only the byte buffer factory of the pool factory is replaced; decoding reads the encoded
		// stream with BitmapFactory and wraps the result with rotation 0, released by
		// SimpleBitmapReleaser.
		Fresco.initialize(app, ImagePipelineConfig.newBuilder(app)
				.setPoolFactory(new PoolFactory(PoolConfig.newBuilder().build()) {
					public PooledByteBufferFactory getPooledByteBufferFactory() { return heap; }
				})
				.setImageDecoder((image, length, quality, options) -> new CloseableStaticBitmap(
						BitmapFactory.decodeStream(image.getInputStream()), SimpleBitmapReleaser.getInstance(), quality, 0))
				.build());
	}

	private static String download(String url) throws InterruptedException {
		// A one-slot array so the anonymous Promise can hand back its result; resolve and reject
		// leave different prefixes, so the outcome and its message can be compared as one string.
		String[] result = new String[1];
		ImageUtils.downloadFile(url, new Promise() {
			public void resolve(Object value) { result[0] = "resolve " + value; }
			public void reject(String code, String message) { result[0] = "reject " + message; }
		});
		// Runs up to 1000 rounds of 10 ms looper time plus 10 ms real sleep, about 10 seconds, and
		// returns null if the Promise never settled.
		for (int i = 0; i < 1000 && result[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		return result[0];
	}

	@Test
	public void downloadFileResolvesTheSavedPathOfAnImageFrescoLoadsAndRejectsOneItCannot() throws Exception {
		// External storage has to read as mounted, or the image has nowhere to be saved.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		frescoOnTheHost();
		// The saved name is always Test.jpeg under <package>/images, whatever the source file is
		// called.
		File saved = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/images/Test.jpeg");
		assertEquals("resolve " + saved, download(Uri.fromFile(jpeg("photo.jpg", 40, 30)).toString()));
		// A width of 40 shows the saved file holds the downloaded image.
		assertEquals(40, BitmapFactory.decodeFile(saved.getPath()).getWidth());
		assertEquals("reject Failed to download image", download(Uri.fromFile(new File(app.getFilesDir(), "none.jpg")).toString()));
		// A file where the images folder goes: the image can't be written, so no path comes back.
		saved.delete();
		// The images folder can only be deleted once it is empty, which is why Test.jpeg goes
		// first.
		saved.getParentFile().delete();
		saved.getParentFile().createNewFile();
		// A failed save still resolves, only with null.
		assertEquals("resolve null", download(Uri.fromFile(jpeg("photo.jpg", 40, 30)).toString()));
	}

	@Test
	public void processedBitmapFileTurnsAnImageRotated90Upright() throws Exception {
		// A 40x30 image marked as rotated 90 degrees must come back 30 wide and 40 high.
		File file = jpeg("rotated.jpg", 40, 30);
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		Bitmap upright = BitmapFactory.decodeFile(ImageUtils.getProcessedBitmapFile(file.getPath()).getPath());
		assertEquals(30, upright.getWidth());
		assertEquals(40, upright.getHeight());
	}

	@Test
	public void downloadExternalMediaCopiesTheBytesOfAContentUri() throws Exception {
		// No provider serves this URI; the shadow content resolver hands out the registered bytes.
		Uri uri = Uri.parse("content://com.example.gallery/7");
		byte[] bytes = {1, 2, 3, 4};
		shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
		File copy = new File(ImageUtils.downloadExternalMedia(app, uri).getPath());
		assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void sampleSizeFollowsItsComment() {
		// Each row is width, height and expected sample size: 3000x1000 and 1000x2048 must give 2,
		// and 800x600 must give 0.
		int[][] sidesAndSize = {{3000, 1000, 2}, {1000, 2048, 2}, {800, 600, 0}};
		for (int[] c : sidesAndSize) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.outWidth = c[0];
			options.outHeight = c[1];
			assertEquals(c[2], ImageUtils.getSampleSize(options));
		}
	}
}
