/*
 * Moves image bytes between the network, app storage and views. Downloads stream an HTTP response
 * into a file in 1024-byte chunks; getBitmapFromUrl also checks the byte count and returns the
 * saved path or null. Local files go through Glide straight into a view, or through BitmapFactory.
 * There the applyLocalBitmap variants sample large files down and keep results in a map keyed by
 * path. The context field, assigned from outside, and afterInject, which creates that map, must
 * both be ready before storage and caching methods run.
 */
package eu.velnelia.infoscentrebus.service.applicatif.image;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import eu.velnelia.infoscentrebus.commun.utils.ExifUtil;
import eu.velnelia.infoscentrebus.presentation.views.BackgroundImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

// ##
// ######## service applicatif ####
// ##
public class ImageDownloaderSAImpl implements ImageDownloaderSA {

    /**
     * Supplies the cache and private directories and the Glide request in getLocalImageCapture;
     * imageToGallery uses its own parameter instead.
     */
    protected Context context;

    /**
     * Decoded bitmaps keyed by absolute path, shared by both applyLocalBitmap variants, which
     * sample the same way and so can reuse each other's entries. A failed decode stores null, so
     * that path is decoded again next time.
     */
    private Map<String, Bitmap> images;

    private static final float OPTIMAL_HEIGHT = 800;

    private static final int DEFAULT_MIN_WIDTH_QUALITY = 400;

    protected void afterInject() {

        images = new HashMap<>();

    }

    /**
     * Downloads into a temporary file, then copies it over the target, so the target is replaced
     * only after the whole response has arrived. Errors while opening or reading the connection
     * propagate; errors during the copy are only logged and leave the temporary file behind.
     */
    @Override
    public void downloadImage(String sourceUrl, String fileName) throws Exception {

        String tempUrl = sourceUrl;
        if (!tempUrl.startsWith("http:") && !tempUrl.startsWith("https:")) {
            tempUrl = "http://" + tempUrl;
        }
        String tempFileName = fileName + "-temp";

        URL url;

        BufferedInputStream inStream;

        OutputStream outStream;
        File fileTemp = new File(tempFileName);

        url = new URL(tempUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        try {
            conn.setUseCaches(false);

            inStream = new BufferedInputStream(conn.getInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(fileTemp));

            byte[] buffer = new byte[1024];
            int size;

            while ((size = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, size);
            }

            // Closing flushes the buffer, so the full download is on disk before the copy reads
            // it.
            outStream.close();
            inStream.close();

        } finally {
            conn.disconnect();
        }

        try {

            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }

            InputStream inStream2 = new FileInputStream(fileTemp);
            outStream = new BufferedOutputStream(new FileOutputStream(file));

            byte[] buffer2 = new byte[1024];
            int size2;

            while ((size2 = inStream2.read(buffer2)) > 0) {
                outStream.write(buffer2, 0, size2);
            }

            inStream2.close();
            outStream.close();

            // Reached only when the copy finished, so the temporary file is removed only on
            // success.
            fileTemp.delete();
        } catch (Exception e) {

            Log.e("RSS", "DOWN IMAGE FAILED : " + e.getMessage());

        }

    }

    /**
     * Same download as downloadImage but with no temporary step: bytes go straight into the target
     * path, and any failure propagates after the connection is closed.
     */
    @Override
    public void downloadImageRss(String sourceUrl, String fileName) throws Exception {

        URL url;

        BufferedInputStream inStream;

        OutputStream outStream;

        String tempUrl = sourceUrl;

        if (!tempUrl.startsWith("http:") && !tempUrl.startsWith("https:")) {
            tempUrl = "http://" + tempUrl;
        }

        File file = new File(fileName);

        url = new URL(tempUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        try {

            conn.setUseCaches(false);

            inStream = new BufferedInputStream(conn.getInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(file));

            byte[] buffer = new byte[1024];
            int size;

            while ((size = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, size);
            }

            outStream.close();
            inStream.close();

        } finally {
            conn.disconnect();
        }

    }

    @Override
    public String getBitmapFromUrl(String sourceUrl, String fileName, Long expectedSize) {

        File pictureFile = null;

        // Every branch below picks the same folder under context.getCacheDir(), so the storage
        // state does not change where the file goes.
        boolean hasCache = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (hasCache) {

            try {

                pictureFile = new File(context.getCacheDir(), "SCREEN_SOFT_DIR");

            } catch (Exception e) {
                Log.e("SYNCHRO", "External Storage error");
                pictureFile = new File(context.getCacheDir(), "SCREEN_SOFT_DIR");
            }

        } else {

            pictureFile = new File(context.getCacheDir(), "SCREEN_SOFT_DIR");

        }

        // Create the storage directory if it does not exist
        if (!pictureFile.exists()) {
            pictureFile.mkdirs();
        }

        // Create a media file name
        String mImageName = fileName;
        pictureFile = new File(pictureFile, mImageName);

        // Removes a copy from an earlier run, so the size check applies to this download only.
        if (pictureFile.exists()) {

            pictureFile.delete();

        }

        try {

            // Unlike the other download methods, this one uses the URL exactly as given, with no
            // scheme added.
            URL url = new URL(sourceUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setRequestProperty("Accept", "*/*");

            InputStream input = new BufferedInputStream(conn.getInputStream());

            OutputStream output = new BufferedOutputStream(new FileOutputStream(pictureFile));

            byte data[] = new byte[1024];

            long total = 0;

            int count;
            while ((count = input.read(data)) != -1) {
                total += count;

                output.write(data, 0, count);

            }

            output.flush();
            output.close();
            input.close();

            conn.disconnect();

            // Keep the file only if both the downloaded and the written size match the expected size
            if (total == expectedSize.longValue() && pictureFile.length() == expectedSize.longValue()) {

                return pictureFile.getAbsolutePath();

            }

        } catch (MalformedURLException e) {
            Log.i("SYNCHRO", "ERROR URL " + e.getMessage());
            return null;
        } catch (IOException e) {
            Log.i("SYNCHRO", "Down crash " + e.getMessage());
            return null;
        } catch (Exception e) {
            Log.i("SYNCHRO", "ERROL " + e.getMessage());
            return null;
        }

        // A size mismatch ends here with null, and the written file stays on disk. A null
        // expectedSize throws when unboxed and is caught above, which also gives null. With
        // expectedSize 2048, a 2048-byte response returns the path and a 2000-byte one returns
        // null.
        return null;

    }

    /**
     * Writes the bitmap as PNG under filename in the private imageDir directory, replacing any
     * earlier file. It returns the absolute path, or null when writing fails; getImageFile finds
     * the file by the same name.
     */
    @Override
    public String saveBitmapToFile(Bitmap bitmap, String filename) {

        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

        File mypath = new File(directory, filename);

        if (mypath.exists()) {

            mypath.delete();

        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.close();
            fos.close();
            return mypath.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Glide decodes the file asynchronously into the view as an ARGB_8888 bitmap, tying the
     * request to the view's own context.
     */
    @Override
    public void getLocalImage(String sAbsoluteFilePath, ImageView image) {

        File imageFile = new File(sAbsoluteFilePath);

        Glide.with(image.getContext()).load(imageFile).asBitmap().imageDecoder(new StreamBitmapDecoder(image.getContext(), DecodeFormat.PREFER_ARGB_8888))
                .into(new BitmapImageViewTarget(image));

    }

    @Override
    public void getLocalImageCapture(String sAbsoluteFilePath, ImageView image) {

        File imageFile = new File(sAbsoluteFilePath);

        Glide.with(context).load(imageFile).fitCenter().into(image);

    }

    /**
     * Decodes the whole file at full size in RGB_565, at two bytes per pixel, and returns
     * ExifUtil.rotateBitmap's result for it. Running out of memory yields null.
     */
    @Override
    public Bitmap getLocalImage(String sAbsoluteFilePath) {
        try {
            Bitmap bitmap = null;
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            bmpFactoryOptions.inJustDecodeBounds = false;
            bmpFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            bmpFactoryOptions.inDither = true;
            bitmap = BitmapFactory.decodeFile(sAbsoluteFilePath, bmpFactoryOptions);

            return ExifUtil.rotateBitmap(sAbsoluteFilePath, bitmap);

        } catch (OutOfMemoryError e) {

            return null;
        }
    }

    @Override
    public void applyLocalBitmap(String sAbsoluteFilePath, BackgroundImageView image) {

        Bitmap resourceCopie = images.get(sAbsoluteFilePath);

        if (resourceCopie == null) {

            final BitmapFactory.Options options = new BitmapFactory.Options();

            // This pass only fills outWidth and outHeight, so the size is known before any pixels
            // are allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(sAbsoluteFilePath, options);

            // The ratio scales the longer side to OPTIMAL_HEIGHT. A 3200x2400 image gives 3200 /
            // 800 = 4 and asks for 800x600.
            float ratio = options.outHeight / OPTIMAL_HEIGHT;

            if (options.outWidth > options.outHeight) {
                ratio = options.outWidth / OPTIMAL_HEIGHT;
            }

            options.inSampleSize = calculateInSampleSize(options, (int) (options.outWidth / ratio), (int) (options.outHeight / ratio));

            options.inJustDecodeBounds = false;

            resourceCopie = BitmapFactory.decodeFile(sAbsoluteFilePath, options);

            images.put(sAbsoluteFilePath, resourceCopie);

        }

        // The cached Bitmap itself is set, so every view showing this path shares one instance.
        image.setImageBitmap(resourceCopie);

    }

    /**
     * Uses the same sampling and shared cache as applyLocalBitmap, but targets a plain ImageView
     * set to crop its centre.
     */
    @Override
    public void applyLocalBitmap2(String sAbsoluteFilePath, ImageView image) {

        Bitmap resourceCopie = images.get(sAbsoluteFilePath);

        if (resourceCopie == null) {

            final BitmapFactory.Options options = new BitmapFactory.Options();

            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(sAbsoluteFilePath, options);

            float ratio = options.outHeight / OPTIMAL_HEIGHT;

            if (options.outWidth > options.outHeight) {
                ratio = options.outWidth / OPTIMAL_HEIGHT;
            }

            options.inSampleSize = calculateInSampleSize(options, (int) (options.outWidth / ratio), (int) (options.outHeight / ratio));

            options.inJustDecodeBounds = false;

            resourceCopie = BitmapFactory.decodeFile(sAbsoluteFilePath, options);

            images.put(sAbsoluteFilePath, resourceCopie);

        }

        image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        image.setImageBitmap(resourceCopie);

    }

    /**
     * Doubles the sample size while the halved image stays at least as large as requested. For
     * 3200x2400 asked at 800x600, the halves are 1600x1200. Sizes 1 and 2 pass (1600/2 = 800,
     * 1200/2 = 600) and size 4 fails (400 < 800), so 4 is returned. An image already within the
     * request gives 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

		/* Raw height and width of image -- hauteur et largeur de l’image -- */

        final int height = options.outHeight;

        final int width = options.outWidth;

        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;

            final int halfWidth = width / 2;

            // Calcule la valeur d’échantillonnage la plus grande qui soit
            // une puissance de 2 et qui conserve une hauteur et une
            // largeur supérieure à la hauteur et à la largeur demandées.

            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {

                inSampleSize *= 2;

            }
        }

        return inSampleSize;

    }

    /**
     * Asks the media scanner to index the file for gallery apps. The scan runs in the background,
     * so the success toast only means the request was made.
     */
    @Override
    public void imageToGallery(String filepath, Context context) {
        try {
            MediaScannerConnection.scanFile(context, new String[] { filepath }, null, null);

            Toast.makeText(context, "L'image a été insérée dans la galerie.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "L'image n'a pas été insérée dans la galerie.", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Looks up a bare file name in the imageDir that saveBitmapToFile writes to, and returns null
     * when no such file exists.
     */
    @Override
    public String getImageFile(String imageFilePath) {

        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

        File mypath = new File(directory, imageFilePath);

        if (mypath.exists()) {

            return mypath.getAbsolutePath();

        } else {
            return null;
        }

    }

    /**
     * A path that does not exist counts as success; otherwise the result says whether the delete
     * worked.
     */
    @Override
    public boolean deleteImageFile(String fileName) {

        File file = new File(fileName);

        if (file.exists()) {
            return file.delete();
        }

        return true;
    }

    /**
     * Returns the PNG bytes as a single Base64 line, since NO_WRAP leaves out line breaks.
     */
    @Override
    public String getEncoded64ImageString(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] imageBytes = baos.toByteArray();

        return Base64.encodeToString(imageBytes, Base64.NO_WRAP);

    }

    /**
     * Re-decodes mSelectedPath with sample sizes 5, 3, 2 and 1, coarsest first, stopping at the
     * first result at least DEFAULT_MIN_WIDTH_QUALITY wide. A null decode stops at once and
     * returns null. A 1200-pixel-wide file is at most 300 wide at sample 5, so the sample-3 result
     * is returned. After sample 1, the last result is returned even if it is narrower.
     */
    @Override
    public Bitmap resizedBitmapImage(String mSelectedPath, Bitmap bitmap) {

        int sample[] = new int[4];

        sample[0] = 5;
        sample[1] = 3;
        sample[2] = 2;
        sample[3] = 1;

        int i = 0;

        do {

            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inSampleSize = sample[i];

            bitmap = BitmapFactory.decodeFile(mSelectedPath, options);

            i++;

        } while (bitmap != null && bitmap.getWidth() < DEFAULT_MIN_WIDTH_QUALITY && i < sample.length);

        return bitmap;
    }

}
