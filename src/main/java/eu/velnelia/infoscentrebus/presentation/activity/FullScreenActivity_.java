/*
 * Subclass of FullScreenActivity that injects the four services and sets full-screen window flags
 * before the parent's onCreate runs. Whenever a layout is set, it binds the pager, background and
 * close views and then calls afterViews. fillPager runs on the UI thread 500 ms after each call,
 * and changePage is posted to the UI thread, so the background slide timer never touches views
 * itself. IntentBuilder_ starts the activity from a context, a platform fragment or a support
 * fragment.
 */
package eu.velnelia.infoscentrebus.presentation.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.presentation.views.BackgroundImageView;
import eu.velnelia.infoscentrebus.service.applicatif.database.rss.AdministrerRssSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.mms.MmsSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.preferences.PreferencesSAImpl_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FullScreenActivity_ extends FullScreenActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Receives layout changes and relays them to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored by putBean and read by getBean, one per class; a class with no bean gives null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is installed while init_ registers the activity and the parent's onCreate
        // sets its layout; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout again notifies once more, so the views are bound to the new layout
        // and afterViews runs again.
        setContentView(R.layout.fragment_news_fullscreen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * The services must exist before super.onCreate, which writes to preferencesSA;
     * requestWindowFeature also has to come before any setContentView.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        preferencesSA = PreferencesSAImpl_.getInstance_(this);
        administrerRssSA = AdministrerRssSAImpl_.getInstance_(this);
        imageDownloaderSA = ImageDownloaderSAImpl_.getInstance_(this);
        mms = MmsSAImpl_.getInstance_(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout change rebinds the views through onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FullScreenActivity_.IntentBuilder_ intent(Context context) {
        return new FullScreenActivity_.IntentBuilder_(context);
    }

    public static FullScreenActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new FullScreenActivity_.IntentBuilder_(fragment);
    }

    public static FullScreenActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new FullScreenActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> isClass) {
        return ((T) beans_.get(isClass));
    }

    @Override
    public <T> void putBean(Class<T> isClass, T bean) {
        beans_.put(isClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout get no click listener. The background calls
        // clickBackground, and the close button calls close, which finishes the activity.
        newsPager = ((ViewPager) hasViews.internalFindViewById(R.id.newsPager));
        detailBackground = ((BackgroundImageView) hasViews.internalFindViewById(R.id.DetailBackground));
        View view_fullScreenBackground = hasViews.internalFindViewById(R.id.fullScreenBackground);
        View view_btnClose = hasViews.internalFindViewById(R.id.btnClose);
        if (view_fullScreenBackground!= null) {
            view_fullScreenBackground.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FullScreenActivity_.this.clickBackground();
                }

            }
            );
        }
        if (view_btnClose!= null) {
            view_btnClose.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FullScreenActivity_.this.close();
                }

            }
            );
        }
        // afterViews runs only after the fields above are set, since it uses newsPager and
        // detailBackground.
        afterViews();
    }

    @Override
    public void fillPager() {
        // Each call is delayed 500 ms on the UI thread, so the filtered list and the adapter
        // change on that thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FullScreenActivity_.super.fillPager();
            }

        }
        , 500L);
    }

    @Override
    protected void changePage() {
        // Called from the timer thread; posting to the UI thread with no delay makes the parent's
        // changePage move the pager on the thread that owns it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FullScreenActivity_.super.changePage();
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FullScreenActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FullScreenActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), FullScreenActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), FullScreenActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A support fragment comes first, then a platform fragment with the last options, then an
         * activity context. Any other context can only start the activity, without a result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
