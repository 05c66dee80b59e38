/*
 * Wires EmailFragment through AndroidAnnotations: it injects the two service beans, inflates the
 * layout, binds each view field, attaches the send click and moves the @UiThread and @Background
 * methods onto their threads. onCreate registers the listener and injects the beans, and
 * onCreateView inflates the layout. onViewCreated then fires onViewChanged, which binds the views
 * and ends with initViews. onDestroyView nulls every view reference, so view lookups return null
 * until the view is created again.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.email;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.service.applicatif.email.EmailSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSAImpl_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EmailFragment_
    extends EmailFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();
    private View contentView_;

    /**
     * Entry point for creating instances; the builder sets the fragment's arguments.
     */
    public static EmailFragment_.FragmentBuilder_ builder() {
        return new EmailFragment_.FragmentBuilder_();
    }

    /**
     * Returns null before onCreateView and after onDestroyView, when no content view is held.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current while init_ runs, so the listener registration lands
        // on it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only if the parent returned no view; attachToRoot is false
        // because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list_mail_account, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are released here so the fragment holds none of them once its view is destroyed.
        contentView_ = null;
        listViewAccount = null;
        textExpediteur = null;
        textDestinataire = null;
        textButtonSend = null;
        edtDestinataire = null;
        edtExpediteur = null;
        buttonSend = null;
        backBtValider = null;
        layoutTxtHeader = null;
        textHeader = null;
        layoutTxtFooter = null;
        layPageBackground = null;
        textFooter = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both services are obtained through getInstance_ with the hosting activity as context.
        emailSA = EmailSAImpl_.getInstance_(getActivity());
        imageDownloaderSA = ImageDownloaderSAImpl_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on every listener registered in init_, which binds the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> T getBean(Class<T> beanType) {
        // beans_ maps a class to one instance; an unknown class gives null.
        return ((T) beans_.get(beanType));
    }

    @Override
    public <T> void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listViewAccount = ((ListView) hasViews.internalFindViewById(R.id.listViewAccount));
        textExpediteur = ((TextView) hasViews.internalFindViewById(R.id.text_expediteur));
        textDestinataire = ((TextView) hasViews.internalFindViewById(R.id.text_destinataire));
        textButtonSend = ((TextView) hasViews.internalFindViewById(R.id.buttonSend));
        edtDestinataire = ((EditText) hasViews.internalFindViewById(R.id.edtDestinataire));
        edtExpediteur = ((EditText) hasViews.internalFindViewById(R.id.edtExpediteur));
        buttonSend = ((RelativeLayout) hasViews.internalFindViewById(R.id.layButtonSend));
        backBtValider = ((ImageView) hasViews.internalFindViewById(R.id.back_bt_valider));
        layoutTxtHeader = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutTxtHeader));
        textHeader = ((TextView) hasViews.internalFindViewById(R.id.textHeader));
        layoutTxtFooter = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutTxtFooter));
        layPageBackground = ((RelativeLayout) hasViews.internalFindViewById(R.id.page_background));
        textFooter = ((TextView) hasViews.internalFindViewById(R.id.textFooter));
        // The click is attached only if the layout contains layButtonSend.
        if (buttonSend!= null) {
            buttonSend.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {

                    EmailFragment_.this.sendEmailClick();
                }
            });
        }
        // Called last because initViews and setApplicationDesign use the fields bound above.
        initViews();
    }

    @Override
    void getListAccount() {


        // The parent method is queued on the main thread with no delay. Because of this, initViews
        // returns before the accounts are loaded, and loadListAccount is queued again from inside
        // it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                EmailFragment_.super.getListAccount();
            }
        }, 0L);
    }

    @Override
    void loadListAccount(final ArrayList<String> listAccount) {


        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                EmailFragment_.super.loadListAccount(listAccount);
            }
        }, 0L);
    }

    @Override
    public void backToScreen() {


        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                EmailFragment_.super.backToScreen();
            }
        }, 0L);
    }

    @Override
    protected void displayMessage(final String message) {


        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                EmailFragment_.super.displayMessage(message);
            }
        }, 0L);
    }

    @Override
    public void sendEmail(final String destination) {
        // The parent send runs on BackgroundExecutor; any Throwable is passed to the default
        // uncaught-exception handler instead of being lost on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    EmailFragment_.super.sendEmail(destination);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<EmailFragment_.FragmentBuilder_, EmailFragment>
    {


        @Override
        public EmailFragment build() {
            EmailFragment_ fragment_ = new EmailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
