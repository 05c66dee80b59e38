/*
 * Lets the user turn automatic synchronisation on or off and choose an interval, and starts a
 * manual RSS synchronisation. `initViews` seeds the switch and spinner from the static fields
 * `MainActivity.SYNCHRO_AUTO_ACTIVATED` and `SYNCHRO_INTERVALL`, then applies theme colours and
 * skin images. `validateSynchro` writes the choices to those statics, the preferences and the
 * current user record, then shows a popup. `synchro` raises `NO_START_ACTION` and the sync-running
 * flag before synchronising. `showAccueil` clears both flags and calls `pop(true)`.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.menu;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity;
import eu.velnelia.infoscentrebus.presentation.fragment.GenericFragment;
import eu.velnelia.infoscentrebus.presentation.fragment.popup.SinglePopup;
import eu.velnelia.infoscentrebus.presentation.fragment.user.UserFragment;
import eu.velnelia.infoscentrebus.presentation.widget.Widget;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSA;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateConverterSA;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateFormatterSA;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSA;
import eu.velnelia.infoscentrebus.service.applicatif.preferences.PreferencesSA;
import eu.velnelia.infoscentrebus.service.applicatif.synchronisation.SynchronisationSA;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.io.File;

@EFragment(R.layout.fragment_synchro)
public class SynchroFragment extends GenericFragment {
    @ViewById
    ImageView btnSynchro;
    @ViewById
    TextView textButton;
    @ViewById
    protected TextView textHeader;
    @ViewById
    protected TextView textSynchro1;
    @ViewById
    protected TextView textSynchro2;
    @ViewById
    ImageView imgCombo;
    @ViewById
    TextView textButtonNon;
    @ViewById
    TextView textButtonOui;
    @ViewById
    ImageView imgSwitch;
    @ViewById
    protected Spinner spinnerTime;
    @ViewById
    protected RelativeLayout layoutTxtHeader;
    @ViewById
    protected TextView textFooter;
    @ViewById
    protected RelativeLayout layoutTxtFooter;
    @ViewById(R.id.page_background)
    RelativeLayout layPageBackground;
    @ViewById
    View viewLine;
    @ViewById
    ImageView backBtOk;

    private SinglePopup popup;
    private String iconPath;
    private File file;

    /**
     * Here the value is a spinner position, unlike the duration kept by `ModAffNewsFragment`.
     */
    private int itemSelected;
    private boolean autoUpdate;
    /**
     * Nine ascending values, from 5 to 1440. This class stores spinner positions, not these
     * values.
     */
    public static int [] delaysList ={5,10,15,30,60,120,240,720,1440};


    @Bean
    protected SynchronisationSA synchronisationSA;
    @Bean
    protected PreferencesSA preferencesSA;
    @Bean
    protected AdministrerUserSA administrerUserSA;
    @Bean
    protected DateConverterSA dateConverterSA;
    @Bean
    protected DateFormatterSA dateFormatterSA;
    @Bean
    protected ImageDownloaderSA imageDownloaderSA;

    @AfterViews
    protected void initViews() {
        // Same skin folder as in `ModAffNewsFragment`: `<data dir>/data/<package>/<user
        // code>/zipFiles/`.
        iconPath = Environment.getDataDirectory().getPath() + "/data/" + getContext().getPackageName() + "/" + UserFragment.currentUser.getUserCode() + "/zipFiles/";

        if ((file = new File(iconPath + "bt_update.png")).exists())
            imageDownloaderSA.getLocalImage(iconPath + "bt_update.png", btnSynchro);
        if ((file = new File(iconPath + "back_bt_ok.png")).exists())
            imageDownloaderSA.getLocalImage(iconPath + "back_bt_ok.png", backBtOk);
        // Each colour gets a '#' prefix for `Color.parseColor`; a null colour keeps the layout
        // default.
        if (headerBColor != null)
            layoutTxtHeader.setBackgroundColor(Color.parseColor("#" + headerBColor));

        if (getFooterBColor()!= null)
            layoutTxtFooter.setBackgroundColor(Color.parseColor("#"+ getFooterBColor()));

        if (getFooterColor()!= null)
            textFooter.setTextColor(Color.parseColor("#"+getFooterColor()));

        if (pageBackground != null)
            layPageBackground.setBackgroundColor(Color.parseColor("#"+pageBackground));

        if (getPageHeader() != null)
            textHeader.setTextColor(Color.parseColor("#"+getPageHeader()));

        if (getPageContent() != null) {
            textButton.setTextColor(Color.parseColor("#" + getPageContent()));
            textButtonNon.setTextColor(Color.parseColor("#" + getPageContent()));
            textButtonOui.setTextColor(Color.parseColor("#" + getPageContent()));
        }

        if (getPageTitle()!= null){
            textSynchro1.setTextColor(Color.parseColor("#"+ getPageTitle()));
            textSynchro2.setTextColor(Color.parseColor("#"+ getPageTitle()));
        }

        textFooter.setText(getString(R.string.copyright));
        layoutTxtFooter.setVisibility(View.VISIBLE);

        // The initial toggle comes from the shared static, not from the user record.
        autoUpdate = MainActivity.SYNCHRO_AUTO_ACTIVATED;

        if(autoUpdate){
            if((file = new File(iconPath + "switch_on.png")).exists()){
                imageDownloaderSA.getLocalImage(iconPath + "switch_on.png", imgSwitch);
            }
        } else {
            if((file = new File(iconPath + "switch_off.png")).exists()){
                imageDownloaderSA.getLocalImage(iconPath + "switch_off.png", imgSwitch);
            }
        }

        if((file = new File(iconPath + "combo.png")).exists()){
            imageDownloaderSA.getLocalImage(iconPath + "combo.png", imgCombo);
        }

        // Unlike the colours above, this one is parsed without a null check, so `getTraitColor`
        // must hold a colour here.
        viewLine.setBackgroundColor(Color.parseColor("#" + UserFragment.currentUser.getTraitColor()));
        //set drawable to spinnerTime
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(2, Color.TRANSPARENT);
        spinnerTime.setBackground(drawable);

        // The stored value is used directly as a position; for example 3 selects the fourth entry.
        itemSelected = MainActivity.SYNCHRO_INTERVALL;
        spinnerTime.setSelection(itemSelected);

        spinnerTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Keeps the position only; the entry's text is not read.
                itemSelected = position;

                if (adapterView.getChildAt(0) != null && getPageContent() != null )
                    ((TextView) adapterView.getChildAt(0)).setTextColor(Color.parseColor("#" + getPageContent()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        popup = new SinglePopup(getContext());
    }

    @Click(R.id.img_switch)
    void onClickSwitch(){
        // Only the local flag and the icon change until `validateSynchro`.
        autoUpdate = !this.autoUpdate;
        if(autoUpdate){
            if((file = new File(iconPath + "switch_on.png")).exists()){
                imageDownloaderSA.getLocalImage(iconPath + "switch_on.png", imgSwitch);
            }
        } else {
            if((file = new File(iconPath + "switch_off.png")).exists()){
                imageDownloaderSA.getLocalImage(iconPath + "switch_off.png", imgSwitch);
            }
        }
    }

    @Background
    protected void synchro(){
        // Blocks the start action before showing progress. The flag is cleared again either by
        // `showAccueil` or by the failure branch of `synchronize`.
        MainActivity.NO_START_ACTION = true;
        showProgress(getString(R.string.please_wait));
        synchronize();
    }

    @UiThread
    protected void synchronize(){
        MainActivity.setIsSyncRun(true);
            // Runs on the UI thread via @UiThread although called from a background method; a
            // non-zero result keeps the screen open and clears the sync flags.
            int ret = synchronisationSA.synchronizeRss(UserFragment.currentUser, true);
            dismissProgress();
            if(ret == 0) {
                showAccueil();
                // The widget is refreshed only after a successful sync.
                Widget.update(getActivity());
            } else {
                MainActivity.setIsSyncRun(false);
                MainActivity.NO_START_ACTION = false;
            }
    }

    protected void showAccueil(){
        // Shared by the success path of `synchronize` and by the popup's OK button, so both clear
        // the sync flags before `pop(true)`.
        MainActivity.setIsSyncRun(false);
        MainActivity.NO_START_ACTION = false;
        pop(true);
    }

    /**
     * With no id given, the click binds to the view whose id matches the method name.
     */
    @Click
    protected void validateSynchro(){
        // firstLaunch is raised only when the mode or interval actually changed, so an unchanged
        // save does not trigger it.
        if ((MainActivity.SYNCHRO_AUTO_ACTIVATED != autoUpdate) || (MainActivity.SYNCHRO_INTERVALL != itemSelected)){
            MainActivity.firstLaunch = true;
        }

        // The same two values go to three places, in this order: the `MainActivity` statics, the
        // preferences under "SYNCHRO_INTERVALL" and "SYNCHRO_AUTO_ACTIVATED", and the persisted
        // user record.
        MainActivity.SYNCHRO_AUTO_ACTIVATED = autoUpdate;
        MainActivity.SYNCHRO_INTERVALL = itemSelected;
        preferencesSA.putInt("SYNCHRO_INTERVALL", itemSelected);
        preferencesSA.putBool("SYNCHRO_AUTO_ACTIVATED", autoUpdate);
        UserFragment.currentUser.setSyncAutoActivated(autoUpdate);
        UserFragment.currentUser.setSyncIntervall(itemSelected);
        administrerUserSA.updateUser(UserFragment.currentUser);

        popup.show();
        popup.getMessageTxt().setText(getString(R.string.param_saved));
        // The listener is replaced on each save; OK dismisses the popup and leaves through
        // `showAccueil`.
        popup.getBtnValider().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                showAccueil();
            }
        });
    }

    /**
     * Returns the host activity as `MainActivity`, or null when no activity is attached or the
     * cast throws.
     */
    MainActivity getMainActivity() {
        try {
            if (getActivity() != null)
                return (MainActivity) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
