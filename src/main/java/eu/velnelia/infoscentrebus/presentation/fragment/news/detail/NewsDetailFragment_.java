/*
 * Concrete subclass of NewsDetailFragment that supplies its services, inflates and binds its
 * views, and moves three of its methods onto the UI thread or a background thread. onCreate
 * installs this instance's notifier while init_ registers the fragment with it and fetches each
 * service through the activity. onCreateView keeps the root in contentView_, and onViewCreated
 * then fires the notifier, so onViewChanged looks up each widget by id and calls afterViews.
 * onDestroyView drops the root and every widget reference, so view fields are only usable between
 * onViewCreated and onDestroyView.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.news.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.service.applicatif.database.rss.AdministrerRssSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateConverterSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.mms.MmsSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.mobile.MobileSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.preferences.PreferencesSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.rss.RssSAImpl_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsDetailFragment_
    extends NewsDetailFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view kept from onCreateView; every internalFindViewById lookup searches it, and it is
     * null before creation and after onDestroyView.
     */
    private View contentView_;
    /**
     * Notifier that holds this fragment as its listener; it is the current notifier only while
     * onCreate runs, which is when init_ registers.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance store behind getBean and putBean; this class never fills it itself.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, and it is put back after
        // super.onCreate, so later registrations by other fragments go to their own notifier
        // rather than this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs first, so every service field is already assigned when the parent's onCreate
        // executes.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null outside the view's lifetime; the cast is unchecked, so a wrong widget type
        // only fails at the caller's cast.
        return (T) contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view built by the parent takes precedence; otherwise fragment_news_detail is inflated
        // with attachToRoot false, leaving attachment to the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_news_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the widget fields releases the old hierarchy; any code that touches them after
        // onDestroyView, including tasks queued by refreshList or displayMessage, sees null.
        imageContainer = null;
        imgNews = null;
        txtTitle = null;
        txtPubDate = null;
        txtDetail = null;
        txtLink = null;
        owner_nickname = null;
        shareDetail = null;
        archiveDetail = null;
        modifyDetail = null;
        removeDetail = null;
        progressBar = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Every service is obtained through getActivity(), so these lines depend on the fragment
        // being attached when onCreate runs.
        imageDownloaderSA = ImageDownloaderSAImpl_.getInstance_(getActivity());
        dateConverterSA = DateConverterSAImpl_.getInstance_(getActivity());
        mms = MmsSAImpl_.getInstance_(getActivity());
        mobileSA = MobileSAImpl_.getInstance_(getActivity());
        administrerRssSA = AdministrerRssSAImpl_.getInstance_(getActivity());
        administrerUserSA = AdministrerUserSAImpl_.getInstance_(getActivity());
        preferencesSA = PreferencesSAImpl_.getInstance_(getActivity());
        rssSA = RssSAImpl_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, so widget binding and afterViews follow any
        // setup the parent does there.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewsDetailFragment_ .FragmentBuilder_ builder() {
        return new NewsDetailFragment_ .FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id has to exist in the inflated layout; a missing id leaves the field null and a
        // mismatched widget type throws ClassCastException. modifyDetail and removeDetail map to
        // the lowercase ids modifydetail and removedetail.
        imageContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.imageContainer));
        imgNews = ((ImageView) hasViews.internalFindViewById(R.id.imgNews));
        txtTitle = ((TextView) hasViews.internalFindViewById(R.id.txtTitle));
        txtPubDate = ((TextView) hasViews.internalFindViewById(R.id.txtPubDate));
        txtDetail = ((WebView) hasViews.internalFindViewById(R.id.txtDetail));
        txtLink = ((TextView) hasViews.internalFindViewById(R.id.txtLink));
        owner_nickname = ((TextView) hasViews.internalFindViewById(R.id.owner_nickname));
        shareDetail = ((ImageView) hasViews.internalFindViewById(R.id.shareDetail));
        archiveDetail = ((ImageView) hasViews.internalFindViewById(R.id.archiveDetail));
        modifyDetail = ((ImageView) hasViews.internalFindViewById(R.id.modifydetail));
        removeDetail = ((ImageView) hasViews.internalFindViewById(R.id.removedetail));
        progressBar = ((ImageView) hasViews.internalFindViewById(R.id.progressBar));
        // Called only after all twelve fields are bound, so afterViews can use any of them.
        afterViews();
    }

    @Override
    public void refreshList() {
        // Hands the parent's refreshList to the UI thread with zero delay and an empty id, which
        // lets background code such as deleteRss ask for a refresh.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailFragment_ .super.refreshList();
            }

        }, 0L);
    }

    @Override
    protected void displayMessage(final String errorMessage) {
        // Same UI-thread hand-off for displayMessage; errorMessage is final so the Runnable can
        // capture it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsDetailFragment_ .super.displayMessage(errorMessage);
            }

        }, 0L);
    }

    @Override
    protected void deleteRss(final RssDto rssDto, final String nickName, final String regId) {
        // Runs the parent's deleteRss on BackgroundExecutor with an empty id, zero delay and an
        // empty serial, so the caller does not wait. Any Throwable is passed to the default
        // uncaught-exception handler instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NewsDetailFragment_ .super.deleteRss(rssDto, nickName, regId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builder whose accumulated args bundle becomes the arguments of a fresh NewsDetailFragment_;
     * build() is typed as the parent class but returns this subclass.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<NewsDetailFragment_ .FragmentBuilder_, NewsDetailFragment>
    {


        @Override
        public NewsDetailFragment build() {
            NewsDetailFragment_ fragment_ = new NewsDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
