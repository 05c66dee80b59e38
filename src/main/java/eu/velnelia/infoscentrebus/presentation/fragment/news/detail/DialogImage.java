/*
 * Shows a locally stored news image in a dialog sized to the display, with a close button whose
 * icon and click handler come from the caller. A long press on the image, when an RssDto was
 * supplied, downloads the image again on a worker thread into the same file name and updates the
 * DTO, then clears Glide's disk cache from two timed threads. The dialog, activity, context,
 * orientation flag and showing flag are static, so each showDialogImage call overwrites them for
 * every instance. getCustomDialog returns whichever dialog was built most recently.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.news.detail;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.commun.views.CustomImageView;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSA;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSAImpl_;

import java.io.File;

public class DialogImage {
    /**
     * Null until the first showDialogImage call; replaced by each later call.
     */
    private static Dialog customDialog;
    ImageView btnCloseImage;
    private boolean fromFullScreen;
    private static Activity activity;
    private static Context context;
    public static boolean isLandScape;
    private String imagePath;
    private ImageDownloaderSA imageDownloaderSA;
    CustomImageView imgNewsDetail;
    /**
     * Set true just before showing; the shown code clears it only on the back key.
     */
    public static boolean isShowDialog = false;
    public static String imageFileName;

    public static Dialog getCustomDialog() {
        return customDialog;
    }

    /**
     * finalFileName is the local image shown and is later reused for re-download; closeIconPath is
     * the image loaded into the close button.
     */
    public void showDialogImage(Activity activity, Context context, boolean fullscreen, boolean landScape, String finalFileName, View.OnClickListener onClickListener, String closeIconPath, RssDto rssDto) {
        this.fromFullScreen = fullscreen;
        // Static fields are written through this, so the last caller's activity and context are
        // what the cleanup threads use.
        this.activity = activity;
        this.context = context;
        this.imageDownloaderSA = ImageDownloaderSAImpl_.getInstance_(activity);
        this.rssDto = rssDto;
        isLandScape = landScape;
        imagePath = finalFileName;
        customDialog = new Dialog(activity, R.style.MyDialog);
        // Requesting no title must come before setContentView, which the next lines perform.
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout follows the caller's landScape flag, not the device's current orientation.
        if (isLandScape) {
            customDialog.setContentView(R.layout.fragment_news_image_land);
        } else {
            customDialog.setContentView(R.layout.fragement_news_image);
        }
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        int width = 0;
        int height = 0;

        // Both branches read the default display's pixel size; the result is used to stretch the
        // dialog window to the full display.
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT > 8) {
            Display display = wm.getDefaultDisplay();
            width = display.getWidth();
            height = display.getHeight();
        } else {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        }
        WindowManager.LayoutParams dialogWindowAttributes = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps everything but the overridden width and
        // height.
        dialogWindowAttributes.copyFrom(customDialog.getWindow().getAttributes());
        dialogWindowAttributes.width = width;
        dialogWindowAttributes.height = height;
        customDialog.getWindow().setAttributes(dialogWindowAttributes);

        RelativeLayout layClose = (RelativeLayout) customDialog.findViewById(R.id.LayBtnClose);
        btnCloseImage = (ImageView) customDialog.findViewById(R.id.btnCloseImage);
        this.imageDownloaderSA.getLocalImage(closeIconPath, btnCloseImage);
        imgNewsDetail = (CustomImageView) customDialog.findViewById(R.id.imgNewsDetail);
        // When the local file gives no bitmap, the image view keeps whatever the layout sets.
        Bitmap bitmap = this.imageDownloaderSA.getLocalImage(finalFileName);
        if (bitmap != null)
            imgNewsDetail.setImageBitmap(bitmap);
        imgNewsDetail.setOnLongClickListener(redownloadImageOnLongClick);
        layClose.setOnClickListener(onClickListener);
        if (this.fromFullScreen) {
            hideStatusBar(customDialog);
        }
        isShowDialog = true;
        customDialog.show();
        // Every key is consumed because onKey always returns true; only back dismisses the dialog
        // and clears isShowDialog.
        customDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    isShowDialog = false;
                    customDialog.dismiss();
                }
                return true;
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void hideStatusBar(Dialog dialog) {
        // Below Jelly Bean the window fullscreen flag is set; from Jelly Bean on, the decor view's
        // system UI fullscreen flag is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) { //ye olde method
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else { // Jelly Bean
                View decorView = dialog.getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
        }
    }

    RssDto rssDto;
    View.OnLongClickListener redownloadImageOnLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Without a DTO there is nothing to fetch, so false lets the long click go unconsumed.
            if (rssDto != null) {
                Thread threadDownloadImage = new Thread() {
                    public void run() {
                        // The name keeps the slash: "/news/a.jpg" gives "/a.jpg", which
                        // downloadImage uses for both the fetch and the saved file.
                        downloadImage(rssDto, imagePath.substring(imagePath.lastIndexOf("/")));
                    }
                };
                threadDownloadImage.start();

                // Glide's disk cache is cleared off the main thread, after 10 s with the activity
                // and 12 s with the context; these delays are not tied to the download finishing,
                // and errors are ignored.
                Thread threadCleanImage = new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(10000);
                            Glide.get(activity).clearDiskCache();

                        } catch (Exception e) {
                        }

                    }
                });
                threadCleanImage.start();

                Thread threadCleanContext = new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(12000);
                            Glide.get(context).clearDiskCache();

                        } catch (Exception e) {
                        }

                    }
                });
                threadCleanContext.start();

                return true;
            } else
                return false;

        }
    };

    /**
     * Fetches the server image to a temporary path, decodes it, saves it under imageName and
     * points the DTO at the saved file. It returns true only when decode and save both succeed;
     * any exception is printed and yields false. It runs on the long-press worker thread and
     * changes the caller's RssDto.
     */
    boolean downloadImage(RssDto currentRssDto, String imageName) {
        boolean downloaded = false;
        try {
            Log.i("SYNCHRO", "news title: " + currentRssDto.getTitle());
            String pathName = imageDownloaderSA.getBitmapFromUrl(currentRssDto.getImageOnServer(), imageName, currentRssDto.getLength());

            if (pathName != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(pathName);
                if (bitmap != null && imageDownloaderSA.saveBitmapToFile(bitmap, imageName) != null) {
                    currentRssDto.setImage(imageDownloaderSA.getImageFile(imageName));
                    downloaded = true;

                }
                //delete the temp file
                File tempFile = new File(pathName);
                // The temporary file is removed whether or not decoding or saving succeeded.
                if (tempFile.exists())
                    tempFile.delete();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return downloaded;
    }


}
