/*
 * Subclass of MenuFragment that fetches its five services, inflates listview_menu, binds the menu,
 * bgMenu and webSiteLink fields, and posts close to the UI thread. onCreate installs this
 * fragment's notifier while init_ registers the listener and fetches the services, then restores
 * the previous notifier. onViewCreated makes the notifier call onViewChanged, which only binds the
 * fields. Filling the list is left to onResume through initViews, which runs after the view is
 * created. onDestroyView clears the root view and the three bound fields, and builder() creates
 * instances that carry the builder's argument bundle.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.service.applicatif.database.rss.AdministrerRssSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.notification.NotificationSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.preferences.PreferencesSAImpl_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Menu principal/utilisateur.
 */
public final class MenuFragment_
    extends MenuFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root of the inflated layout. internalFindViewById returns null while it is null.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps this fragment's notifier installed only while init_ registers the listener, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T)((contentView_ == null)?null:contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the superclass returns no view. attachToRoot is false because the
            // fragment manager attaches the view.
            contentView_ = inflater.inflate(R.layout.listview_menu, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // These fields stay null until onViewChanged binds them again. headerMenu and adapter in
        // MenuFragment are not cleared here.
        menu = null;
        bgMenu = null;
        webSiteLink = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The services are set before super.onCreate, so superclass code in onCreate can already
        // use them.
        administrerUserSA = AdministrerUserSAImpl_.getInstance_(getActivity());
        administrerRssSA = AdministrerRssSAImpl_.getInstance_(getActivity());
        preferencesSA = PreferencesSAImpl_.getInstance_(getActivity());
        notificationSA = NotificationSAImpl_.getInstance_(getActivity());
        imageDownloaderSA = ImageDownloaderSAImpl_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields are bound only after super.onViewCreated returns.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MenuFragment_.FragmentBuilder_ builder() {
        return new MenuFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null.
        menu = ((ListView) hasViews.internalFindViewById(R.id.listview_menu));
        bgMenu = ((LinearLayout) hasViews.internalFindViewById(R.id.backGroundMenu));
        webSiteLink = ((TextView) hasViews.internalFindViewById(R.id.web_site_link));
    }

    @SuppressWarnings("unused")
    void close() {
        // Posts the superclass close, and so closeMenu, to the UI thread with no delay. The
        // caller, such as showFragment, does not wait for it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuFragment_.super.close();
            }
        }, 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MenuFragment_.FragmentBuilder_, MenuFragment>
    {


        @Override
        public MenuFragment build() {
            // Builds this subclass so that the wiring above applies, with the builder's argument
            // bundle.
            MenuFragment_ fragment_ = new MenuFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
