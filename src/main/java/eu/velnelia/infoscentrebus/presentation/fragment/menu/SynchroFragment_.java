/*
 * Extends SynchroFragment with wiring for the sync screen: before the parent's onCreate it fills
 * the service fields from per-activity instances, and after the view exists it binds the view
 * fields and click listeners and then calls initViews. onCreateView keeps the parent's view if one
 * is returned and otherwise inflates fragment_synchro. That root view is stored in contentView_,
 * which internalFindViewById searches and onDestroyView clears along with every view field.
 * showAccueil is routed onto the UI thread and synchronize onto a background thread, while the
 * builder creates this subclass with arguments attached.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateConverterSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateFormatterSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.preferences.PreferencesSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.synchronisation.SynchronisationSAImpl_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SynchroFragment_
    extends SynchroFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root of the current view hierarchy; non-null only between onCreateView and onDestroyView.
     */
    private View contentView_;
    /**
     * Collects the listeners registered while init_ runs; it fires them once, from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed while init_ registers listeners, so the
        // registration lands here; the previous notifier is put back afterwards so later
        // registrations are not captured.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the service fields are already set when the parent's
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView every lookup yields null, which is why
        // onViewChanged null-checks the views it wires.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent takes precedence; the layout is inflated only as a fallback, with
        // attachToRoot false because the fragment framework attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_synchro, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references releases the destroyed hierarchy; onViewChanged assigns them
        // again when a new view is created.
        contentView_ = null;
        btnSynchro = null;
        backBtOk = null;
        imgSwitch = null;
        spinnerTime = null;
        imgCombo = null;
        viewLine = null;
        layoutTxtHeader = null;
        textHeader = null;
        layoutTxtFooter = null;
        textFooter = null;
        textSynchro1 = null;
        textSynchro2 = null;
        textButton = null;
        textButtonNon = null;
        textButtonOui = null;
        layPageBackground = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Every service is obtained through getInstance_ with the hosting activity, so
        // getActivity() must already be non-null at onCreate time.
        administrerUserSA = AdministrerUserSAImpl_ .getInstance_(getActivity());
        synchronisationSA = SynchronisationSAImpl_ .getInstance_(getActivity());
        dateFormatterSA = DateFormatterSAImpl_ .getInstance_(getActivity());
        dateConverterSA = DateConverterSAImpl_ .getInstance_(getActivity());
        preferencesSA = PreferencesSAImpl_ .getInstance_(getActivity());
        imageDownloaderSA = ImageDownloaderSAImpl_ .getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View fields are assigned only here, after super.onViewCreated has returned, so the
        // parent's onViewCreated still sees them unbound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked",
        "SameReturnValue"
    })
    @Override
    public <T extends Object> T getBean(Class<T> beanClass) {
        // Unchecked lookup by class key; a class that was never put returns null.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T extends Object> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null; only the three clickable views are
        // guarded below.
        btnSynchro = ((ImageView) hasViews.internalFindViewById(R.id.btn_synchro));
        backBtOk = ((ImageView) hasViews.internalFindViewById(R.id.back_bt_ok));
        imgSwitch = ((ImageView) hasViews.internalFindViewById(R.id.img_switch));
        spinnerTime = ((Spinner) hasViews.internalFindViewById(R.id.update_interval_time));
        imgCombo = ((ImageView) hasViews.internalFindViewById(R.id.image_combo));
        viewLine = hasViews.internalFindViewById(R.id.view_line);
        layoutTxtHeader = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutTxtHeader));
        textHeader = ((TextView) hasViews.internalFindViewById(R.id.textHeader));
        layoutTxtFooter = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutTxtFooter));
        textFooter = ((TextView) hasViews.internalFindViewById(R.id.textFooter));
        textSynchro1 = ((TextView) hasViews.internalFindViewById(R.id.txtSynchro1));
        textSynchro2 = ((TextView) hasViews.internalFindViewById(R.id.txtSynchro2));
        textButton = ((TextView) hasViews.internalFindViewById(R.id.text_button));
        textButtonNon = ((TextView) hasViews.internalFindViewById(R.id.text_button_non));
        textButtonOui = ((TextView) hasViews.internalFindViewById(R.id.text_button_oui));
        layPageBackground = ((RelativeLayout) hasViews.internalFindViewById(R.id.page_background));
        // The OK button is looked up only to attach a listener and is not kept in a field.
        View view_btn_ok = hasViews.internalFindViewById(R.id.btn_ok_sync_auto);
        if (imgSwitch!= null) {
            imgSwitch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SynchroFragment_ .this.onClickSwitch();
                }

            }
            );
        }
        if (btnSynchro!= null) {
            btnSynchro.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SynchroFragment_ .this.synchro();
                }

            }
            );
        }
        if (view_btn_ok!= null) {
            view_btn_ok.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SynchroFragment_ .this.validateSynchro();
                }

            }
            );
        }
        // Called last, once every field is assigned and every listener attached.
        initViews();
    }

    @Override
    protected void showAccueil() {
        // The parent's showAccueil is posted to the main thread with an empty id and zero delay,
        // so callers such as the background synchronize can use it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SynchroFragment_ .super.showAccueil();
            }

        }
        , 0);
    }

    @Override
    protected void synchronize() {
        // Returns at once; the parent's synchronize runs as a background task with an empty id,
        // zero delay and empty serial key.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SynchroFragment_ .super.synchronize();
                } catch (Throwable e) {
                    // Any failure is handed to the thread's default uncaught-exception handler
                    // instead of ending silently inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SynchroFragment>
    {


        @Override
        public SynchroFragment build() {
            // The subclass is built, not SynchroFragment, so the injection and view binding above
            // take effect; the builder's arguments are attached before returning.
            SynchroFragment_ fragment_ = new SynchroFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
