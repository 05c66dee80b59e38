/*
 * Subclass that binds the views, beans and click handlers of `ModAffNewsFragment` and is the class
 * that actually gets instantiated. `onCreate` fetches the beans. `onViewCreated` fires the
 * notifier, which calls `onViewChanged`; that looks up every view by id, attaches the switch and
 * validate click listeners, and only then calls `initViews`. `onDestroyView` drops the view
 * references, and `showAccueil` is moved onto the UI thread.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateConverterSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.preferences.PreferencesSAImpl_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModAffNewsFragment_
    extends ModAffNewsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that `onViewCreated` fires to start view binding.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Bean store for `getBean`/`putBean`; an absent key yields null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier so that `init_` registers this fragment with it. The
        // previous notifier is put back after `super.onCreate`.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each bean is obtained through its `getInstance_` factory using the host activity.
        preferencesSA = PreferencesSAImpl_.getInstance_(getActivity());
        administrerUserSA = AdministrerUserSAImpl_.getInstance_(getActivity());
        dateConverterSA = DateConverterSAImpl_.getInstance_(getActivity());
        imageDownloaderSA = ImageDownloaderSAImpl_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating the fragment's layout when the superclass supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_mode_affichage_news, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires `onViewChanged` only once the view exists, so `internalFindViewById` can find
        // children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears view references so the destroyed hierarchy is not kept. The next `onViewChanged`
        // binds them again.
        contentView_ = null;
        layPageBackground = null;
        imgSwitch = null;
        imgCombo = null;
        viewLine = null;
        affSpinner = null;
        affButton = null;
        backBtOk = null;
        layoutTxtHeader = null;
        textHeader = null;
        textPleinEcran = null;
        textDuree = null;
        textButton = null;
        textButtonNon = null;
        textButtonOui = null;
        layoutTxtFooter = null;
        textFooter = null;
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view has been created yet.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        layPageBackground = hasViews.internalFindViewById(R.id.page_background);
        imgSwitch = hasViews.internalFindViewById(R.id.img_switch);
        imgCombo = hasViews.internalFindViewById(R.id.img_combo);
        viewLine = hasViews.internalFindViewById(R.id.view_line);
        affSpinner = hasViews.internalFindViewById(R.id.aff_news_spinner);
        affButton = hasViews.internalFindViewById(R.id.aff_validate);
        backBtOk = hasViews.internalFindViewById(R.id.back_bt_ok);
        layoutTxtHeader = hasViews.internalFindViewById(R.id.layoutTxtHeader);
        textHeader = hasViews.internalFindViewById(R.id.textHeader);
        textPleinEcran = hasViews.internalFindViewById(R.id.text_plein_ecran);
        textDuree = hasViews.internalFindViewById(R.id.text_duree);
        textButton = hasViews.internalFindViewById(R.id.text_button);
        textButtonNon = hasViews.internalFindViewById(R.id.text_button_non);
        textButtonOui = hasViews.internalFindViewById(R.id.text_button_oui);
        layoutTxtFooter = hasViews.internalFindViewById(R.id.layoutTxtFooter);
        textFooter = hasViews.internalFindViewById(R.id.textFooter);
        // Click listeners are attached only to views present in the layout. The switch calls
        // `onClickSwitch` and the validate button calls `validate`.
        View view_imgSwitch = ((View) imgSwitch);
        if (view_imgSwitch!= null) {
            view_imgSwitch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ModAffNewsFragment_.this.onClickSwitch();
                }

            }
            );
        }
        View view_affButton = ((View) affButton);
        if (view_affButton!= null) {
            view_affButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ModAffNewsFragment_.this.validate();
                }

            }
            );
        }
        // Called last so that every view field is already bound when `initViews` uses it.
        initViews();
    }

    @Override
    protected void showAccueil() {
        // Posts the base `showAccueil` to the UI thread with zero delay, so it can be called from
        // any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ModAffNewsFragment_.super.showAccueil();
            }

        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ModAffNewsFragment>
    {


        @Override
        public ModAffNewsFragment build() {
            // The builder always returns this subclass, with its collected arguments attached.
            ModAffNewsFragment_ fragment_ = new ModAffNewsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
