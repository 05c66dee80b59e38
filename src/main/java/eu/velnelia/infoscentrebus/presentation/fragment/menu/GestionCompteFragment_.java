/*
 * Subclass of GestionCompteFragment that supplies its services, layout and view fields, and moves
 * two superclass methods onto the UI thread and a background thread. onCreate installs this
 * fragment's own OnViewChangedNotifier while init_ registers the fragment as listener and fetches
 * six services, then puts the previous notifier back. onCreateView inflates
 * fragment_gestion_compte unless the superclass already returned a view. onViewCreated then makes
 * the notifier call onViewChanged, which binds each view field, hooks the add button to addAccount
 * and calls initViews. onDestroyView clears the root view and every bound field, and builder()
 * creates instances that carry the builder's argument bundle.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.service.applicatif.database.rss.AdministrerRssSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateConverterSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.identification.IdentificationSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.preferences.PreferencesSAImpl_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Gestionnaire de comptes utilisateurs.
 */
public final class GestionCompteFragment_
    extends GestionCompteFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root of the inflated layout. internalFindViewById searches only inside it, so every lookup
     * returns null before onCreateView and after onDestroyView.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this fragment's notifier and returns the one it replaced. The
        // registration in init_ must happen while this notifier is installed, and the old notifier
        // is restored once super.onCreate has finished.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // at the caller's assignment, not here.
        return ((T)((contentView_ == null)?null:contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass is kept. The fixed layout is inflated only as a
        // fallback, with attachToRoot false because the fragment manager attaches the returned
        // view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_gestion_compte, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this point, superclass code that touches any of these fields sees null until the
        // next onViewChanged binds them again.
        contentView_ = null;
        layPageBackground = null;
        listViewAccount = null;
        btnAdd = null;
        layoutTxtHeader = null;
        textHeader = null;
        backBtValider = null;
        textAddAccount = null;
        textAccountList = null;
        layoutTxtFooter = null;
        textFooter = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The services are fetched before super.onCreate runs, so superclass code in onCreate can
        // already use them. Each one is obtained through getActivity, which must be non-null at
        // this stage.
        administrerUserSA = AdministrerUserSAImpl_.getInstance_(getActivity());
        administrerRssSA = AdministrerRssSAImpl_.getInstance_(getActivity());
        imageDownloaderSA = ImageDownloaderSAImpl_.getInstance_(getActivity());
        dateConverterSA = DateConverterSAImpl_.getInstance_(getActivity());
        preferencesSA = PreferencesSAImpl_.getInstance_(getActivity());
        identificationSA = IdentificationSAImpl_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound only after super.onViewCreated returns, so superclass code inside
        // onViewCreated still sees null view fields.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GestionCompteFragment_.FragmentBuilder_ builder() {
        return new GestionCompteFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put. The cast is unchecked.
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null. Each result is cast to the type the
        // superclass field expects.
        layPageBackground = ((RelativeLayout) hasViews.internalFindViewById(R.id.page_background));
        listViewAccount = ((ListView) hasViews.internalFindViewById(R.id.listView_account));
        btnAdd = ((RelativeLayout) hasViews.internalFindViewById(R.id.btn_addaccount));
        layoutTxtHeader = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutTxtHeader));
        textHeader = ((TextView) hasViews.internalFindViewById(R.id.textHeader));
        backBtValider = ((ImageView) hasViews.internalFindViewById(R.id.back_bt_valider));
        textAddAccount = ((TextView) hasViews.internalFindViewById(R.id.txt_add_account));
        textAccountList = ((TextView) hasViews.internalFindViewById(R.id.txt_account_list));
        layoutTxtFooter = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutTxtFooter));
        textFooter = ((TextView) hasViews.internalFindViewById(R.id.textFooter));
        // The null check lets the layout omit the add button without failing.
        if (btnAdd!= null) {
            btnAdd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GestionCompteFragment_.this.addAccount();
                }

            });
        }
        // initViews runs last, after every field is bound and the click listener is set.
        initViews();
    }

    @SuppressWarnings("unused")
    public void getListAccount() {
        // Posts the superclass getListAccount to the UI thread with no delay. The caller does not
        // wait for it to run.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GestionCompteFragment_.super.getListAccount();
            }

        }
        , 0);
    }

    @SuppressWarnings("unused")
    public void deleteRegId(final String regId, final String code) {
        // Runs the superclass deleteRegId on the background executor. The parameters are final so
        // the task can capture them.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
        {


            @Override
            public void execute() {
                try {
                    GestionCompteFragment_.super.deleteRegId(regId, code);
                } catch (Throwable e) {
                    // Any Throwable from the task goes to the thread's default uncaught-exception
                    // handler and is not rethrown to the caller.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<GestionCompteFragment_.FragmentBuilder_, GestionCompteFragment>
    {


        @Override
        public GestionCompteFragment build() {
            // Builds this subclass so that all the wiring above applies. args is the bundle the
            // builder has collected.
            GestionCompteFragment_ fragment_ = new GestionCompteFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
