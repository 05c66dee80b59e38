/*
 * Runs a full-screen news slideshow over the static rssDtos list, which callers fill through
 * setRssDtos, setUser and setColor before the activity starts. fillPager keeps only news whose
 * image is on disk, builds one detail fragment per kept item and works out how many laps pass
 * before a sync. A background timer started in onCreate calls changePage every preferredDelay
 * seconds and re-arms itself until finished is set. Selecting a page marks its news read and
 * refreshes the widget. Stopping without finishing starts a static countdown thread that onResume
 * interrupts if the screen comes back in time, and back press opens an identification popup
 * instead of leaving.
 */
package eu.velnelia.infoscentrebus.presentation.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.presentation.fragment.GenericFragment;
import eu.velnelia.infoscentrebus.presentation.fragment.news.detail.DialogImage;
import eu.velnelia.infoscentrebus.presentation.fragment.news.detail.NewsDetailFragment_;
import eu.velnelia.infoscentrebus.presentation.fragment.popup.IdentificationPopup;
import eu.velnelia.infoscentrebus.presentation.fragment.user.UserPagerAdapter;
import eu.velnelia.infoscentrebus.presentation.views.BackgroundImageView;
import eu.velnelia.infoscentrebus.presentation.widget.Widget;
import eu.velnelia.infoscentrebus.service.applicatif.database.rss.AdministrerRssSA;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSA;
import eu.velnelia.infoscentrebus.service.applicatif.mms.MmsSA;
import eu.velnelia.infoscentrebus.service.applicatif.preferences.PreferencesSA;
import eu.velnelia.infoscentrebus.service.technique.fullscreen.FullScreenST_;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Slideshow activity that pages through the shared static news list, advancing one slide every
 * preferredDelay seconds and triggering a sync after LAPS_COUNT full rounds.
 */
public class FullScreenActivity extends GenericActivity implements ViewPager.OnPageChangeListener {

    /**
     * Intent extra that onCreate removes when present, so later reads of the same intent see
     * false.
     */
    private static final String POPUP_FLAG = "NEED_POPUP";
    /**
     * Milliseconds per second of slide duration; the timer sleeps preferredDelay *
     * ANIMATION_DELAY, so 7 s becomes 7000 ms.
     */
    private static final int ANIMATION_DELAY = 1*1000;
    /**
     * Public and static, and rewritten in place by fillPager, so after it runs the list holds only
     * shown news and its indices match pager positions.
     */
    public static List<RssDto> rssDtos;
    private static UserDto user;
    /**
     * Seconds per slide taken from the user, never below 5 once set.
     */
    private int preferredDelay;
    private static String color;
    public static boolean isActive;
    protected PreferencesSA preferencesSA;
    protected ViewPager newsPager;
    protected BackgroundImageView detailBackground;
    private int currentPosition;
    protected AdministrerRssSA administrerRssSA;
    /**
     * Read by changePage to stop the slide timer and by onStop to decide whether to start the
     * background countdown; set by finish and onDestroy, cleared in afterViews.
     */
    private boolean finished;

    /**
     * Recomputed by fillPager from TIME_TO_SYNC, the list size and the slide delay; the 5 here
     * holds only until then.
     */
    private int LAPS_COUNT = 5;

    /**
     * Time budget in seconds (300) that fillPager divides by the length of one lap to get
     * LAPS_COUNT.
     */
    private int TIME_TO_SYNC = 60*5;

    /**
     * Wraps since the last sync or fillPager run; both reset it to 0.
     */
    private int currentLaps;

    /**
     * Static, so a countdown started by one instance can be interrupted by a later instance's
     * onResume or finish.
     */
    public static Thread thread;

    private static final int BACKGROUND_COUNT_DELAY = 5000;

    protected ImageDownloaderSA imageDownloaderSA;

    /**
     * Close icon for the image dialog, built in loadCustomBackground from the user's code.
     */
    String iconPath;

    protected MmsSA mms;



    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        // Marks this screen as the one showing; onStop resets the value to an empty string.
        preferencesSA.putString("userScreen", "FULLSCREEN");

        if (getIntent().getBooleanExtra(POPUP_FLAG, false)) {
            getIntent().removeExtra(POPUP_FLAG);
        }

        setContentView(R.layout.fragment_news_fullscreen);
        currentPosition = 0;

        if (rssDtos != null) {
            // Needs user to be set whenever rssDtos is; slide durations of 5 or less become 5.
            preferredDelay = user.getSlideDuration();

            if (preferredDelay <= 5) {
                preferredDelay = 5;
            }

            // Starts the first timer tick before the pager is filled; each changePage then
            // schedules the next one.
            waitBeforeChangingPage();

        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On a configuration change the background is reloaded and, if the image dialog was up, it
        // is reopened in the new orientation.
        if (imageDownloaderSA != null && user != null) {
            loadCustomBackground();
        }
    }

    private void loadCustomBackground() {

        // The close icon is read from <data dir>/data/<package>/<user
        // code>/zipFiles/picto_close.png.
        String zipFolder = Environment.getDataDirectory().getPath() + "/data/" + getPackageName() + "/" + user.getUserCode() + "/zipFiles/";
        iconPath = zipFolder + "picto_close.png";
        isActive = true;

        // Clears the previous bitmap before applying the one for the current orientation.
        detailBackground.setImageBitmap(null);

        // Portrait uses getBackground and landscape uses getBackgroundH; the static isLandScape
        // flag tells DialogImage which one applies.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            DialogImage.isLandScape = false;
            imageDownloaderSA.applyLocalBitmap(user.getBackground(), detailBackground);
        } else {
            Log.e("Kiosque", user.getBackgroundH());
            DialogImage.isLandScape = true;
            imageDownloaderSA.applyLocalBitmap(user.getBackgroundH(), detailBackground);
        }


        // An open image dialog is dismissed and rebuilt with the current orientation and the same
        // image. A failed dismiss is only logged, and the new dialog's close button clears
        // isShowDialog before dismissing.
        if (DialogImage.isShowDialog) {

            try {
                DialogImage.getCustomDialog().dismiss();
            } catch (Exception e) {
                Log.w("Kiosque", "can't show image");
            }


            final DialogImage dialogImage = new DialogImage();
            dialogImage.showDialogImage(this, getApplicationContext(), true, DialogImage.isLandScape, DialogImage.imageFileName, new View.OnClickListener() {

                @Override public void onClick(View v) {
                    DialogImage.isShowDialog = false;
                    DialogImage.getCustomDialog().dismiss();
                }
            }, iconPath, null);

        }

    }

    protected void showMessageToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Runs once the views are bound: clears finished, drops the old adapter, refills the pager and
     * loads the background when the services and user are set.
     */
    protected void afterViews() {
        isActive = true;
        finished = false;
        newsPager.setAdapter(null);

        fillPager();

        if (imageDownloaderSA != null && user != null) {
            loadCustomBackground();
        }
    }

    @Override public void onResume() {
        super.onResume();
        isActive = true;
        preferencesSA.putString("userScreen", "FULLSCREEN");


        // The screen came back before the countdown from onStop fired; interrupting it while it
        // sleeps makes the thread skip finish and the service start.
        if (thread != null && rssDtos != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * With no list the activity finishes. Otherwise each fragment gets its index in the filtered
     * list, so fragment positions and rssDtos indices stay equal.
     */
    public void fillPager() {
        if (rssDtos != null) {


            List<GenericFragment> fragments = new ArrayList<GenericFragment>();
            List<RssDto> imagedLoadedrssDtos = new ArrayList<RssDto>();

            // Only news whose image is already available locally are shown
            int count = 0;
            for (RssDto rssDto : rssDtos) {

                if (imageIsDownloaded(rssDto)) {
                    NewsDetailFragment_ fragment = new NewsDetailFragment_();
                    fragment.setRssDto(rssDto);
                    fragment.setUser(user);
                    fragment.setColor(color);
                    fragment.setItemPosition(count);
                    fragment.setFullScreen(true);
                    fragments.add(fragment);
                    imagedLoadedrssDtos.add(rssDto);
                    count++;
                }

            }

            // The list is cleared and refilled rather than replaced, so every holder of the shared
            // reference sees the filtered list.
            rssDtos.clear();
            rssDtos.addAll(imagedLoadedrssDtos);
            currentLaps = 0;
            if (rssDtos.size() > 0) {
                preferredDelay = user.getSlideDuration();

                if (preferredDelay <= 5) {
                    preferredDelay = 5;
                }

                // Number of full rounds of the slideshow before an automatic sync
                LAPS_COUNT = TIME_TO_SYNC / (rssDtos.size() * preferredDelay);

                // Integer division: 10 news at 6 s give 300 / 60 = 5 laps, while 20 news at 20 s
                // give 300 / 400 = 0, which is raised to 1 here.
                if (LAPS_COUNT < 1) {
                    LAPS_COUNT = 1;
                }

            } else {
                // With nothing to show, the lap count is fixed at 60.
                LAPS_COUNT = 60;
            }

            // The activity listens for page changes to mark news read, then restores
            // currentPosition.
            UserPagerAdapter pagerAdapter = new UserPagerAdapter(getSupportFragmentManager(), fragments);
            newsPager.setAdapter(pagerAdapter);
            newsPager.addOnPageChangeListener(this);
            newsPager.setCurrentItem(currentPosition, true);
        } else {
            this.finish();
        }
    }

    /**
     * A news item without a server image counts as loaded. Otherwise the name from the last slash
     * on, slash included, is looked up, so "img/a.jpg" checks "/a.jpg", and a null file means the
     * image is not downloaded.
     */
    public boolean imageIsDownloaded(RssDto rssDto) {

        boolean loaded = true;
        String imageName;

        if (rssDto.getImageOnServer() != null) {

            imageName = rssDto.getImageOnServer().substring(rssDto.getImageOnServer().lastIndexOf("/"));

            if (imageDownloaderSA.getImageFile(imageName) == null) {
                loaded = false;
            }

        } else {
            loaded = true;

        }

        return loaded;

    }

    public static void setRssDtos(List<RssDto> rssDtos) {
        FullScreenActivity.rssDtos = rssDtos;
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The index into rssDtos is valid because fillPager gave the pager one page per item in the
     * same order.
     */
    @Override public void onPageSelected(int position) {
        currentPosition = position;

        if (rssDtos.size() > 0) {
            RssDto rssDto = rssDtos.get(currentPosition);

            // Only the first selection of an unread news item writes to the database.
            if (!rssDto.isRead()) {
                rssDto.setRead(true);
                administrerRssSA.update(rssDto);
            }
        }

        // Widget refresh failures are ignored so paging continues.
        try {
            Widget.update(this);
        } catch (Exception e) {
        }

    }

    /**
     * Interrupts any pending countdown thread, even when the countdown itself calls finish.
     * Setting finished stops the slide timer at its next tick and keeps onStop from starting
     * another countdown.
     */
    @Override public void finish() {
        super.finish();

        if (thread != null) {
            thread.interrupt();
        }

        finished = true;
    }

    /**
     * A destroyed instance, finished or recreated, stops its page timer: changePage returns once
     * finished is set.
     */
    @Override protected void onDestroy() {
        finished = true;
        super.onDestroy();
    }

    @Override public void onStop() {
        super.onStop();
        // Tells other code that this screen is no longer in front.
        isActive = false;
        preferencesSA.putString("userScreen", "");

        // Leaving without finishing starts a countdown of BACKGROUND_COUNT_DELAY ms, after which
        // the activity closes and the full screen service starts.
        if (!finished) {
            // Leaving the screen without closing it: go back to the full screen service after a delay
            thread = new Thread() {
                @Override public void run() {

                    try {

                        Thread.sleep(BACKGROUND_COUNT_DELAY);
                        // After the delay the thread finishes this activity, clears the static
                        // reference and starts FullScreenST_; an interrupt during the sleep skips
                        // all three.
                        Intent dialogIntent = new Intent(FullScreenActivity.this, FullScreenST_.class);
                        FullScreenActivity.this.finish();
                        thread = null;
                        startService(dialogIntent);

                    } catch (InterruptedException e) {
                        Log.e("Kiosque", "interrupting background count");
                    }
                }
            };
            thread.start();
        }
    }

    @Override public void onPageScrollStateChanged(int state) {

    }

    /**
     * Each call starts a new thread that sleeps preferredDelay seconds and then calls changePage,
     * which the overriding subclass posts to the UI thread. An interrupt only cuts the wait short;
     * changePage still runs.
     */
    protected void waitBeforeChangingPage() {
        Thread display = new Thread() {

            @Override public void run() {

                try {
                    Thread.sleep(preferredDelay * ANIMATION_DELAY);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                changePage();
            }
        };

        display.start();
    }

    /**
     * Moves to the next slide, or wraps to 0 after the last one. A sync runs only once the lap
     * count exceeds LAPS_COUNT, so LAPS_COUNT + 1 wraps are needed. A finished slideshow stops its timer here.
     */
    protected void changePage() {
        if (finished)
            return;
        // An empty list also lands in the wrap branch, since 0 < -1 is false, so laps still count
        // toward a sync.
        if (newsPager.getCurrentItem() < rssDtos.size() - 1) {
            newsPager.setCurrentItem(newsPager.getCurrentItem() + 1, true);
        } else {

            currentLaps++;
            if (currentLaps > LAPS_COUNT) {
                currentLaps = 0;

                // The lap count is reset even when auto sync is off, so counting restarts either
                // way.
                if (user.isSyncAutoActivated()) {
                    Log.i("SYNCHRO", "LAPS COMPLETED ... RESTART : ");
                    MainActivity.getInstance().getRssOnLine(user);
                }

            }

            newsPager.setCurrentItem(0, true);
        }

        waitBeforeChangingPage();
    }

    protected void clickBackground() {
    }

    protected void close() {
        this.finish();
    }

    /**
     * Does not call super, so back never closes this screen directly; instead it opens the
     * identification popup with the shared page background.
     */
    @Override public void onBackPressed() {
        showPopup();
    }

    private void showPopup() {

        IdentificationPopup identificationPopup;
        String popupBackground = GenericFragment.pageBackground;

        identificationPopup = new IdentificationPopup(this, user, popupBackground);
        identificationPopup.show(this);

    }

    public static String getColor() {
        return color;
    }

    public static void setColor(String color) {
        FullScreenActivity.color = color;
    }

    public static UserDto getUserDto() {
        return user;
    }

    public static void setUser(UserDto user) {
        FullScreenActivity.user = user;
    }

    /**
     * Long-press handler: copies the dialog's image, then saves it to the gallery under
     * DCIM/NewsImages, where mms.duplicateImage puts the copy, using the image's file name.
     */
    View.OnLongClickListener saveImageOnLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {

            String imagePath = null;

            File extStore = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
            if (DialogImage.imageFileName != null) {
                String[] split = DialogImage.imageFileName.split("/");

                // Only the last path segment is kept: "a/b/c.jpg" is saved as
                // <DCIM>/NewsImages/c.jpg. A failed duplicate is printed, and the gallery call
                // still runs.
                imagePath = extStore.getPath() + "/NewsImages/" + split[split.length - 1];

                try {
                    mms.duplicateImage(DialogImage.imageFileName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Without a dialog image there is no path, so a toast is shown instead.
            if (imagePath != null) {
                imageDownloaderSA.imageToGallery(imagePath, getBaseContext());
            } else {
                showMessageToast("Cette news n'a pas d'image.");
            }

            return true;
        }
    };
}
