/*
 * Concrete subclass of NewsImageFragment that injects the image service in onCreate and inflates
 * fragement_news_image unless the parent supplies a view. Once onViewCreated fires the notifier,
 * it binds the close area and the image view and then calls afterviews. onDestroyView clears the
 * root and both view fields.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.news.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSAImpl_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsImageFragment_
    extends NewsImageFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier only while onCreate runs, so init_'s registration
        // lands on it, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null outside the view's lifetime.
        return (T) contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A parent-built view takes precedence over inflating the image layout.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragement_news_image, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // After this, a click handler or any other code that reads these fields sees null.
        layBtnClose = null;
        imgNewsDetail = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The service is fetched through the activity, so the fragment needs to be attached by
        // onCreate.
        imageDownloaderSA = ImageDownloaderSAImpl_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, which leads to onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewsImageFragment_ .FragmentBuilder_ builder() {
        return new NewsImageFragment_ .FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The close area is looked up by the capitalised id LayBtnClose.
        layBtnClose = ((RelativeLayout) hasViews.internalFindViewById(R.id.LayBtnClose));
        imgNewsDetail = ((ImageView) hasViews.internalFindViewById(R.id.imgNewsDetail));
        // afterviews runs only once both fields are bound, because it sets the click listener and
        // loads the image right away.
        afterviews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NewsImageFragment_ .FragmentBuilder_, NewsImageFragment>
    {


        @Override
        public NewsImageFragment build() {
            // The builder's args bundle becomes the arguments of the new instance.
            NewsImageFragment_ fragment_ = new NewsImageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
