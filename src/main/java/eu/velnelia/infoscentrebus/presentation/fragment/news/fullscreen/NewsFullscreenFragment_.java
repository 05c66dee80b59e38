/*
 * Subclass of NewsFullscreenFragment that wires up the views, the services and the thread hops.
 * onCreate installs this fragment's notifier while init_ registers the fragment and looks up the
 * preferences and RSS services. onCreateView inflates the fullscreen layout when the base class
 * returns no view. onViewCreated then fires onViewChanged, which binds the pager, attaches the
 * click handlers and calls afterviews. changePage is moved onto the UI thread, and onDestroyView
 * clears the view and pager references, which ends the slideshow loop.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.news.fullscreen;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.service.applicatif.database.rss.AdministrerRssSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.preferences.PreferencesSAImpl_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsFullscreenFragment_
    extends NewsFullscreenFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registration in init_ lands on this fragment's notifier, and the old
        // notifier is put back once the base onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T
        extends View > T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is unset
        // in both cases.
        return ((contentView_ == null)?null :((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback layout used when the base class supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_news_fullscreen, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Nulling the pager makes any changePage still waiting on a timer return without
        // scheduling another one.
        newsPager = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs from onCreate, when the fragment is attached, so getActivity supplies the context
        // for both service lookups.
        preferencesSA = PreferencesSAImpl_.getInstance_(getActivity());
        administrerRssSA = AdministrerRssSAImpl_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, so afterviews only runs once the inflated view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewsFullscreenFragment_ .FragmentBuilder_ builder() {
        return new NewsFullscreenFragment_ .FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never passed to putBean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        newsPager = ((ViewPager) hasViews.internalFindViewById(R.id.newsPager));
        View view_fullScreenBackground = hasViews.internalFindViewById(R.id.fullScreenBackground);
        View view_btnClose = hasViews.internalFindViewById(R.id.btnClose);
        // A layout without these ids simply leaves the handler unset.
        if (view_fullScreenBackground!= null) {
            view_fullScreenBackground.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsFullscreenFragment_.this.clickBackground();
                }

            }
            );
        }
        if (view_btnClose!= null) {
            view_btnClose.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsFullscreenFragment_.this.close();
                }

            }
            );
        }
        afterviews();
    }

    @Override
    protected void changePage() {
        // The timer thread calls this method, so the base changePage, which moves the ViewPager,
        // is posted to the UI thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsFullscreenFragment_.super.changePage();
            }

        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NewsFullscreenFragment_.FragmentBuilder_, NewsFullscreenFragment>
    {


        @Override
        public NewsFullscreenFragment build() {
            NewsFullscreenFragment_ fragment_ = new NewsFullscreenFragment_();
            // Passes the arguments collected by the builder on to the new fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
