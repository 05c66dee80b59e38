/*
 * Declares image file services. These cover downloading from URLs into files, saving bitmaps to
 * and finding them in private storage, and decoding local files into bitmaps or views. They also
 * register a file with the gallery, delete files, Base64-encode a bitmap, and re-decode a file
 * until it reaches a minimum width.
 */
package eu.velnelia.infoscentrebus.service.applicatif.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import eu.velnelia.infoscentrebus.presentation.views.BackgroundImageView;

public interface ImageDownloaderSA {

    void downloadImage(String sourceUrl, String fileName) throws Exception;

    void downloadImageRss(String sourceUrl, String fileName) throws Exception;

    String getBitmapFromUrl(String sourceUrl, String fileName, Long expectedSize);

    String saveBitmapToFile(Bitmap bitmap, String filename);

    void getLocalImage(String sAbsoluteFilePath, ImageView image);

    void getLocalImageCapture(String sAbsoluteFilePath, ImageView image);

    Bitmap getLocalImage(String sAbsoluteFilePath);

    void applyLocalBitmap(String sAbsoluteFilePath, BackgroundImageView image);

    void applyLocalBitmap2(String sAbsoluteFilePath, ImageView image);

    void imageToGallery(String filepath, Context context);

    String getImageFile(String imageFilePath);

    boolean deleteImageFile(String fileName);

    String getEncoded64ImageString(Bitmap bitmap);

    Bitmap resizedBitmapImage(String mSelectedPath, Bitmap bitmap);


}
