/*
 * Static helpers for image and media files, all reading the app context from SprCollaborator when
 * none is passed in. downloadFile fetches a decoded image through the Fresco pipeline and writes
 * it as a JPEG via saveBitmapToFile, which builds its folder with getImageDirectory. resizeImage
 * recompresses with Compressor. The decode helpers and getProcessedBitmapFile downsample with
 * getSampleSize. getProcessedBitmapFile also rotates by EXIF orientation and writes the result
 * back over its input. downloadExternalMedia copies a content or URL stream into a local file, and
 * close is its quiet cleanup.
 */
package com.brarerix.collaboration.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.react.bridge.Promise;
import com.brarerix.collaboration.config.SprCollaborator;

import id.zelory.compressor.Compressor;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageUtils {


    /**
     * Resolves the promise with a file path, or rejects on a null bitmap or a pipeline failure.
     * The file name is always "Test", so each download replaces the previous one. The resolved
     * path is null when saveBitmapToFile cannot write.
     */
    public static void downloadFile(final String url, final Promise promise) {


        final Context context = SprCollaborator.shared().getContext();

        // Init pipline
        ImagePipeline imagePipeline = Fresco.getImagePipeline();

        // Config request
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();

        // Calling data source
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, null);

        // Subscribe
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {

                if (bitmap == null) {
                    promise.reject("Failed to download image");
                } else {
                    String localFilePath = ImageUtils.saveBitmapToFile(context, bitmap, "Test");
                    promise.resolve(localFilePath);
                }

            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                promise.reject("Failed to download image");
            }
        }, CallerThreadExecutor.getInstance());

    }


    /**
     * The float bounds are truncated to int and the output is a JPEG at quality 75. Any exception
     * returns the original file unchanged.
     */
    public static File resizeImage(File imageFile, float height, float width) {
        File resizedImage = imageFile;
        try {

            Context context = SprCollaborator.shared().getContext();
            resizedImage = new Compressor(context).setMaxWidth((int) width).setMaxHeight((int) height)
                    .setQuality(75).setCompressFormat(Bitmap.CompressFormat.JPEG).compressToFile(imageFile);

        } catch (Exception e) {
            // No - op
        }
        return resizedImage;
    }


    /**
     * Returns null when external storage is not mounted or the write fails. Any existing file with
     * the same name is deleted first.
     */
    public static String saveBitmapToFile(Context context, Bitmap bitmap, String filename) {

        String path = null;

        if (!StringUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            Log.d("ImageUtils", Environment.getExternalStorageState());
        } else {

            File imageDir = getImageDirectory(context);
            // Files always get a ".jpeg" suffix added to the given name.
            File imageFile = new File(imageDir, filename + ".jpeg");

            if (imageFile.exists()) {
                imageFile.delete();
            }
            FileOutputStream fos = null;
            try {
                imageFile.createNewFile();
                fos = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                path = imageFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                close(fos);
            }

        }

        return path;

    }


    /**
     * Builds "<external storage>/<package name>/images". The mkdirs result is ignored, so a folder
     * that already exists is fine.
     */
    private static File getImageDirectory(Context context) {
        String ExternalStorageDirectoryPath = Environment
                .getExternalStorageDirectory()
                .getAbsolutePath();

        String ApplicationPackageName = context.getApplicationContext().getPackageName();

        String targetPath = ExternalStorageDirectoryPath + "/" + ApplicationPackageName + "/images";

        File targetLocation = new File(targetPath);

        targetLocation.mkdirs();

        return targetLocation;

    }

    /**
     * Halves the larger side until it is at most 1024, doubling the factor each time, then halves
     * the factor once more if the side is now below 1024. For 3000x2000: 3000→1500→750 gives 4,
     * and 750 < 1024 gives 2. A side of exactly 1024 gives 1. A side of 500 gives 0, which
     * BitmapFactory treats as 1.
     */
    public static int getSampleSize(BitmapFactory.Options options) {

        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        int inSampleSize = 1;

        if (imageWidth > imageHeight) {
            imageHeight = imageWidth;
        }

        while (imageHeight > 1024) {
            imageHeight = imageHeight / 2;
            inSampleSize = inSampleSize * 2;
        }

        if (imageHeight < 1024) {
            inSampleSize = inSampleSize / 2;
        }

        return inSampleSize;
    }


    /**
     * The first pass only reads the bounds into options. The second decodes pixels with the sample
     * size computed from them.
     */
    public static Bitmap decodeSampledBitmapFromFilePath(String filePath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = ImageUtils.getSampleSize(options);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath, options);

    }


    /**
     * Returns a file Uri for the local copy, or null on null input or any copy error. Videos go
     * under "/spr/video" and other types under "/spr/images" on mounted external storage. Without
     * it, everything goes to the app cache directory.
     */
    public static Uri downloadExternalMedia(Context context, Uri uri) {

        if (context == null || uri == null) {
            return null;
        }

        File f = null;

        String contentType = context.getContentResolver().getType(uri);
        boolean isVideo = false;
        // Any MIME type that contains "video" gets the video folder, and its extension where it
        // has a known one. Other files are saved with no extension.
        if (contentType != null && contentType.contains("video")) {
            isVideo = true;
        }

        File storage = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            storage = new File(Environment.getExternalStorageDirectory() + "/spr/" + (isVideo ? "video" : "images"));
        } else {
            storage = context.getApplicationContext().getCacheDir();
        }

        InputStream inputStream = null;
        OutputStream output = null;

        try {

            final File folder = storage;

            if (!folder.exists()) {
                folder.mkdirs();
            }

            if (uri.toString().startsWith("content://")) {
                inputStream = context.getContentResolver().openInputStream(uri);
            } else {
                inputStream = new URL(uri.toString()).openStream();
            }

            // The name comes from the current time in milliseconds, for example
            // "spr-1700000000000.mp4" for a video whose MIME type maps to mp4.
            String filename = "spr-" + System.currentTimeMillis();
            String extension = isVideo ? MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType) : null;
            if (extension != null) {
                filename += "." + extension;
            }
            f = new File(storage, filename);
            output = new FileOutputStream(f);
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[1024];
            int sizeIn = -1;
            while ((sizeIn = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, sizeIn);
            }
            output.flush();
            output.close();
            inputStream.close();
            return Uri.fromFile(f);
        } catch (FileNotFoundException exception) {
            // No - op
        } catch (MalformedURLException exception) {
            // No - op
        } catch (IOException exception) {
            // No - op
        }
        // A failed copy closes both streams and leaves no partial file.
        close(output);
        close(inputStream);
        if (f != null) {
            f.delete();
        }
        return null;
    }

    /**
     * Accepts null and swallows IOException, so cleanup paths can call it on streams that may
     * never have opened.
     */
    private static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException exception) {
            // No - op
        }
    }


    /**
     * Rewrites the file at filePath in place with its EXIF rotation applied. If decoding fails,
     * the file is left untouched. A File for the same path is returned in every case that does not
     * throw.
     */
    public static File getProcessedBitmapFile(String filePath) {
        Bitmap bitmap = null;


        if (filePath != null) {

            /* bitmap factory */
            BitmapFactory.Options options;

            try {

                /* using options to get image size and compression factor */
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);

                /* get sample size */
                int sampleSize = getSampleSize(options);

                /* decode image */
                BitmapFactory.Options tmpOptions = new BitmapFactory.Options();
                tmpOptions.inPurgeable = true;
                tmpOptions.inSampleSize = sampleSize;
                bitmap = BitmapFactory.decodeFile(filePath, tmpOptions);

                /* check if the image was decoded */
                if (bitmap != null) {

                    ExifInterface exif = new ExifInterface(filePath);
                    String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                    /* set orientation to 1 if it's null */
                    int orientation = orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;

                    /*set degree */
                    int degree = 0;
                    /*mark orientation*/
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        degree = 90;
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        degree = 180;
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        degree = 270;
                    }

                    /* rotate the bitmap with the transformation and assign it to the bitmap */
                    Matrix matrix = new Matrix();
                    // Rotates about the bitmap centre. For 90 and 270 degrees the new bitmap's
                    // width and height swap: an 800x600 image tagged ROTATE_90 becomes 600x800.
                    matrix.setRotate(degree, ((float) bitmap.getWidth()) / 2, ((float) bitmap.getHeight()) / 2);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, tmpOptions.outWidth, tmpOptions.outHeight, matrix, true);
                }

            } catch (Exception e) {
                // No - op
            }
        }

        // The output is always PNG, whatever extension the path has.
        if (bitmap != null) {
            try {
                FileOutputStream out = new FileOutputStream(filePath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                // No -op
            }
        }

        return new File(filePath);
    }

}
