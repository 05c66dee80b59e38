package eu.velnelia.infoscentrebus.commun.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user take a photo or pick one from the gallery, and gives back the chosen image as a
 * file of the app's external cache folder.
 */
public class ImagePicker {

    private static final String TAG = "ImagePicker";
    /**
     * A fixed name: each capture overwrites the previous one until getImageFromResult moves it.
     */
    private static final String TEMP_IMAGE_NAME = "capture.jpg";

    /**
     * Chooser between the gallery and the camera; the camera writes its photo into the temporary
     * file that getImageFromResult reads back, through the app's FileProvider (a file:// output is
     * refused or rewritten by recent Android versions).
     */
    public static Intent getPickImageIntent(Activity activity) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // getTempUri must build the same uri here and in getImageFromResult, or the camera-result
        // test there no longer matches.
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri(activity));
        // Without this grant, the camera app cannot write to the content uri.
        takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        Intent chooserIntent = Intent.createChooser(pickIntent, "Choisir une image");
        // The camera is offered as an extra entry beside the gallery apps.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] { takePhotoIntent });
        return chooserIntent;
    }

    /**
     * Returns the absolute path of a new file holding the chosen image, or null when nothing was
     * chosen or the image could not be copied. Each image gets its own file name, since the name is
     * sent with the news.
     */
    public static String getImageFromResult(Activity activity, int resultCode, Intent imageReturnedIntent) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        File tempFile = getTempFile(activity);
        File imageFile;
        // A camera result carries no uri, or the uri of the temporary file it was given.
        boolean isCamera = (imageReturnedIntent == null || imageReturnedIntent.getData() == null
                || imageReturnedIntent.getData().equals(getTempUri(activity)));
        if (isCamera) {
            // The millisecond time stamp gives each pick its own name, as "image_<millis>.jpg".
            imageFile = new File(activity.getExternalCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
            // Moving the capture off the fixed temp name keeps the next capture from overwriting
            // it. If the camera wrote no file, the rename fails and null is returned.
            if (!tempFile.renameTo(imageFile)) {
                return null;
            }
        } else {
            Uri selectedImage = imageReturnedIntent.getData();
            // The extension follows the content's MIME type, e.g. "image/png" gives "png". An
            // unknown type falls back to "jpg".
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(selectedImage));
            if (extension == null) {
                extension = "jpg";
            }
            imageFile = new File(activity.getExternalCacheDir(), "image_" + System.currentTimeMillis() + "." + extension);
            try {
                InputStream in = activity.getContentResolver().openInputStream(selectedImage);
                OutputStream out = new FileOutputStream(imageFile);
                // Copied in 8 KB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.close();
                in.close();
            } catch (IOException e) {
                Log.e(TAG, "Can not copy the picked image : " + e.getMessage());
                return null;
            }
        }
        return imageFile.getAbsolutePath();
    }

    private static File getTempFile(Activity activity) {
        return new File(activity.getExternalCacheDir(), TEMP_IMAGE_NAME);
    }

    private static Uri getTempUri(Activity activity) {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", getTempFile(activity));
    }

}
