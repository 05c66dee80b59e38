/*
 * Reads the EXIF orientation tag of an image file and applies the matching turn or mirror to an
 * already decoded bitmap through a Matrix. A new bitmap is returned and the old one recycled. An
 * orientation that needs nothing, or a file that cannot be read, gives back the input unchanged.
 */
package eu.velnelia.infoscentrebus.commun.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Remet droite une image selon l'orientation EXIF de son fichier.
 */
public class ExifUtil {

    /**
     * Throwing here keeps the class static-only, even if the constructor is called through
     * reflection.
     */
    private ExifUtil() {
        throw new AssertionError();
    }

    /**
     * Returns the bitmap turned and flipped as the file's EXIF orientation says; the bitmap itself
     * when there is nothing to do or the file cannot be read.
     */
    public static Bitmap rotateBitmap(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int orientation;
        try {
            ExifInterface exif = new ExifInterface(path);
            // A file with no orientation tag reads as ORIENTATION_NORMAL, which falls to the
            // default branch and returns the input as is.
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return bitmap;
        }

        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180);
                // postScale applies the mirror after the rotation, so the order of the two calls
                // matters in the combined cases.
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }

        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Once a separate bitmap exists, the input is recycled, so callers must use only the
        // returned one; for ORIENTATION_ROTATE_90 a 400x300 input comes back 300x400.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
