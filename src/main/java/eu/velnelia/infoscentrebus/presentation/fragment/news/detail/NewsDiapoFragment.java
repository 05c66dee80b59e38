/*
 * Swipeable news detail screen: a ViewPager holds one NewsDetailFragment_ per item of the static
 * rssDtos list, drawn over a background image with a header and footer themed from the static
 * user. The binding step calls afterViews, which marks the screen active, applies the design,
 * empties the pager and refills it at newsPosition. Turning to a page records the position in
 * MainActivity, marks that item read in the database and refreshes the widget. rssDtos, user,
 * isActive and diapoInstance are static, so every instance shares them and rssDtos and user have
 * to be set before the view is created.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.news.detail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity;
import eu.velnelia.infoscentrebus.presentation.fragment.GenericFragment;
import eu.velnelia.infoscentrebus.presentation.fragment.user.UserFragment;
import eu.velnelia.infoscentrebus.presentation.fragment.user.UserPagerAdapter;
import eu.velnelia.infoscentrebus.presentation.views.BackgroundImageView;
import eu.velnelia.infoscentrebus.presentation.widget.Widget;
import eu.velnelia.infoscentrebus.service.applicatif.database.rss.AdministrerRssSA;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSA;
import eu.velnelia.infoscentrebus.service.applicatif.preferences.PreferencesSA;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_news_diapo)
public class NewsDiapoFragment extends GenericFragment implements ViewPager.OnPageChangeListener {

	/**
	 * Page to open or currently shown; set by setCurrentPosition before display and updated by
	 * onPageSelected.
	 */
	private int newsPosition;
	/**
	 * Color string handed unchanged to every detail page.
	 */
	private String color;
	private Bitmap background;
	public static UserDto user;
    /**
     * True from afterViews or onResume until onStop clears it, unless MainActivity.NO_START_ACTION
     * is set at that point.
     */
    public static boolean isActive = false;
    public static List<RssDto> rssDtos;
    /**
     * Last instance whose views were bound, assigned in afterViews.
     */
    public static NewsDiapoFragment diapoInstance;
    UserPagerAdapter adapter;

    @Bean
    protected ImageDownloaderSA imageDownloaderSA;

    @Bean
    protected AdministrerRssSA administrerRssSA;

    @ViewById
    protected ViewPager newsPager;

    @ViewById
    protected BackgroundImageView pagerBackground;

    @Bean
    protected PreferencesSA preferencesSA;

    @AfterViews
    protected void afterViews() {
        // Stores "DETAIL" under userScreen so other code can tell this screen is showing; onStop
        // resets it to "".
        preferencesSA.putString("userScreen", "DETAIL");
        isActive = true;
        setApplicationDesign();
        // Removing any previous adapter first means fillPager starts from an empty pager, and the
        // pager stays empty if rssDtos is null.
        newsPager.setAdapter(null);
        diapoInstance = this;
        fillPager();
    }

    public void setApplicationDesign() {

        // loadBackground reads user.getBackground(), so it needs both the image service and a
        // user.
        if (imageDownloaderSA != null && user != null) {

            loadBackground();
        }

        this.setBackIcon(UserFragment.userFilePath + "bt_back.png");
        this.setUpMenuButton();

        if (user != null) {
            this.setLogoHeader(user.getLogoHeader());
            this.setHeaderBColor(user.getHeaderBColor());
            this.setHeaderColor(user.getHeaderColor());
            this.setFooterBColor(user.getFooterBColor());
            this.setFooterColor(user.getFooterColor());

            // With getDataDirectory giving "/data", package "p" and user code "42", this yields
            // "/data/data/p/42/zipFiles/", the folder the font is loaded from.
            String filePath = Environment.getDataDirectory().getPath() + "/data/"
                    + getContext().getPackageName() + "/" + user.getUserCode() + "/zipFiles/";

            this.setApplicationFont(user, filePath);
        }

        this.setActionbarVisibility(true);
        this.setFooterVisibility(true);
    }

    private void loadBackground() {

        // The bitmap is detached from the view before it is recycled, so the view never draws a
        // recycled bitmap.
        if (background != null) {

            pagerBackground.setImageBitmap(null);
            background.recycle();
            background = null;
        }

        // Without a user background image the default bg_screen mipmap is shown.
        if (user.getBackground() != null) {

            imageDownloaderSA.applyLocalBitmap(user.getBackground(), pagerBackground);
        } else {
            pagerBackground.setImageResource(R.mipmap.bg_screen);
        }
    }

    // region FOOTER ------------------------------------------------------------------------------
    @ViewById
    protected RelativeLayout layoutTxtFooter;

    @ViewById
    protected TextView textFooter;

    protected void setFooterVisibility(Boolean isVisible) {

        // Stored colors are hex digits without "#", so "FF0000" becomes "#FF0000"; a null color
        // keeps the layout default, and a malformed one makes Color.parseColor throw
        // IllegalArgumentException.
        textFooter.setText(getString(R.string.copyright));

        if (getFooterBColor() != null) layoutTxtFooter.setBackgroundColor(Color.parseColor("#" + getFooterBColor()));
        if (getFooterColor() != null) textFooter.setTextColor(Color.parseColor("#" + getFooterColor()));

        // isVisible is a Boolean, so null would throw on unboxing; callers here pass true.
        if (isVisible) {
            layoutTxtFooter.setVisibility(View.VISIBLE);
        } else {
            layoutTxtFooter.setVisibility(View.GONE);
        }
    }
    // endregion

	public void fillPager() {

        if (rssDtos != null) {
            int itemPosition = 0;
            List<GenericFragment> fragments = new ArrayList<GenericFragment>();

            // One detail page per news item
            for (RssDto rssDto : rssDtos) {

                // Pages are built in list order and tagged with their index, e.g. 0, 1, 2 for
                // three items, so a pager position indexes rssDtos directly in onPageSelected.
                NewsDetailFragment_ newsFragment = new NewsDetailFragment_();

                newsFragment.setRssDto(rssDto);
                newsFragment.setUser(user);
                newsFragment.setColor(color);
                newsFragment.setItemPosition(itemPosition);
                newsFragment.setFullScreen(false);

                itemPosition++;
                fragments.add(newsFragment);
            }

            adapter = new UserPagerAdapter(getChildFragmentManager(), fragments);

            // ViewPager raises a limit below 1 to 1, so this still keeps one neighbouring page on
            // each side.
            newsPager.setOffscreenPageLimit(0);
            newsPager.setAdapter(adapter);
            newsPager.addOnPageChangeListener(this);
            // ViewPager clamps an out-of-range index to the first or last page.
            newsPager.setCurrentItem(newsPosition);
        }
    }

    /**
     * Only releases the background bitmap; the pager and its adapter are left as they are.
     */
    public void clearAdapter() {

        if (background != null) {

            pagerBackground.setImageBitmap(null);
            background.recycle();
            background = null;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {

    }

    @Override
    public void onPageSelected(int position) {

        // Shifts the history: moving from page 2 to page 3 leaves beforeLastPosition 2 and
        // lastPosition 3.
        newsPosition = position;

        MainActivity.beforeLastPosition = MainActivity.lastPosition;
        MainActivity.lastPosition = position;

        RssDto rssDto = rssDtos.get(position);
        // Only unread items are written, so revisiting a page causes no database update.
        if(rssDto.isRead() == false)
        {
            rssDto.setRead(true);
            administrerRssSA.update(rssDto);
        }

        // A failed widget refresh is logged as a warning and ignored; String.valueOf turns a null
        // message into "null" for Log.w.
        try {
            Widget.update(this.getActivity());
        }
        catch (Exception ex)
        {
            Log.w("Velnelia", String.valueOf(ex.getLocalizedMessage()));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onResume() {

        super.onResume();
        // Also resets NO_START_ACTION, so the next onStop clears state unless the flag is set
        // again before it.
        preferencesSA.putString("userScreen", "DETAIL");
        isActive = true;
        MainActivity.NO_START_ACTION = false;
    }

    @Override
    public void onStop() {

        super.onStop();
        // While NO_START_ACTION is true, a stop keeps the screen marked active and leaves the
        // background in place.
        if (!MainActivity.NO_START_ACTION) {

            clearAdapter();
            preferencesSA.putString("userScreen", "");
            isActive = false;
        }
    }

    /**
     * Static and shared by all instances; it has to be called before fillPager runs, and the list
     * order fixes the page order.
     */
    public static void  setRssDtos(List<RssDto> rssList) {
        rssDtos = rssList;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public static UserDto getUser() {
        return user;
    }

    public static void setUser(UserDto user) {
        NewsDiapoFragment.user = user;
    }

    public void setCurrentPosition(int position) {
        this.newsPosition = position;
    }
}
