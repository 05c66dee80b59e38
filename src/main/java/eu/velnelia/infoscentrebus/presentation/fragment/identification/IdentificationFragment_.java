/*
 * Extends the sign-in fragment by injecting its service singletons, binding its views and click
 * handlers, and moving several methods onto other threads. identify, deleteRegId and
 * deleteAllRegId run on a background executor. displayMessage, showHome and hideIdentification are
 * posted to the UI thread after 0, 2000 and 500 ms. During onCreate, init_ registers the fragment
 * with a notifier installed only for that call. onViewCreated then fires that notifier, and
 * onViewChanged binds the views and calls afterviews, so the base class sees bound fields there.
 * onDestroyView clears them again.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.identification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.service.applicatif.database.rss.AdministrerRssSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateConverterSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateFormatterSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.identification.IdentificationSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.preferences.PreferencesSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.synchronisation.SynchronisationSAImpl_;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IdentificationFragment_
    extends IdentificationFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The root view; internalFindViewById returns null before onCreateView and after
     * onDestroyView.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Backs getBean and putBean; getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * Installs this fragment's notifier so that the registration in init_ attaches to it, then
     * restores the previous one so other components are not affected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass is kept; otherwise the layout is inflated without
        // attaching to the container, which the fragment framework does itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_identification, container, false);
        }
        return contentView_;
    }

    /**
     * Drops every view reference, so these fields stay null until the next onViewChanged binds
     * them again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        editCode1 = null;
        editCode2 = null;
        editCode3 = null;
        text_nickname = null;
        nickname = null;
        textFooter = null;
        privacyCheckBox = null;
        privacyText = null;
    }

    /**
     * Runs in onCreate before super.onCreate, when getActivity already returns the host, so every
     * service is obtained before any view or click callback.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        synchronisationSA = SynchronisationSAImpl_.getInstance_(getActivity());
        administrerUserSA = AdministrerUserSAImpl_.getInstance_(getActivity());
        identificationSA = IdentificationSAImpl_.getInstance_(getActivity());
        preferencesSA = PreferencesSAImpl_.getInstance_(getActivity());
        dateFormatterSA = DateFormatterSAImpl_.getInstance_(getActivity());
        imageDownloaderSA = ImageDownloaderSAImpl_.getInstance_(getActivity());
        administrerRssSA = AdministrerRssSAImpl_.getInstance_(getActivity());
        dateConverterSA = DateConverterSAImpl_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged below, which binds the views and then runs afterviews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @SuppressWarnings("unchecked")
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Looks up each view by id; click listeners are attached only to views that are found, and
     * afterviews runs last so all fields are set when it reads them.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        editCode1 = ((EditText) hasViews.internalFindViewById(R.id.editCode1));
        editCode2 = ((EditText) hasViews.internalFindViewById(R.id.editCode2));
        editCode3 = ((EditText) hasViews.internalFindViewById(R.id.editCode3));
        text_nickname = ((TextView) hasViews.internalFindViewById(R.id.text_nickname));
        nickname = ((EditText) hasViews.internalFindViewById(R.id.nickname));
        textFooter = ((TextView) hasViews.internalFindViewById(R.id.textFooter));
        privacyCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.checkPrivacy));
        privacyText = ((TextView) hasViews.internalFindViewById(R.id.privacy_text));
        View view_btnValidate = hasViews.internalFindViewById(R.id.btnValidate);
        if (privacyCheckBox!= null) {
            privacyCheckBox.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IdentificationFragment_.this.changePrivacy();
                }

            }
            );
        }
        if (view_btnValidate!= null) {
            view_btnValidate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IdentificationFragment_.this.clickValidate();
                }

            }
            );
        }
        afterviews();
    }

    @Override
    protected void displayMessage(final String errorMessage) {
        // displayMessage is called from the background identify, so it is posted to the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IdentificationFragment_.super.displayMessage(errorMessage);
            }

        }
        , 0L);
    }

    /**
     * Runs the base showHome on the UI thread 2000 ms after the background identify succeeds; the
     * base method checks whether the activity is still attached by then.
     */
    @Override
    protected void showHome() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IdentificationFragment_.super.showHome();
            }

        }
        , 2000L);
    }

    /**
     * Closes the progress dialog 500 ms after the call; showHome calls it just before relaunching
     * MainActivity, so the dialog is closed after that.
     */
    @Override
    public void hideIdentification() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IdentificationFragment_.super.hideIdentification();
            }

        }
        , 500L);
    }

    /**
     * Runs off the UI thread because it makes server calls. Anything thrown is handed to the
     * default uncaught-exception handler.
     */
    @Override
    public void deleteAllRegId(final List<UserDto> userDtos) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    IdentificationFragment_.super.deleteAllRegId(userDtos);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Runs concurrently with the identify that clickValidate starts right after it, so the two
     * have no fixed order.
     */
    @Override
    public void deleteRegId(final String regId, final String code) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    IdentificationFragment_.super.deleteRegId(regId, code);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Keeps the blocking getUserInfo call off the UI thread, so clickValidate returns as soon as
     * the task is queued.
     */
    @Override
    protected void identify(final String code, final String userNickname, final String regId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    IdentificationFragment_.super.identify(code, userNickname, regId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds an instance of this subclass, not of the base class, so injection, binding and the
     * thread rules above apply; builder arguments become the fragment's arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, IdentificationFragment>
    {


        @Override
        public IdentificationFragment build() {
            IdentificationFragment_ fragment_ = new IdentificationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
