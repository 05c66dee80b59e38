/*
 * Lets the user pick a news slide duration from a spinner and toggle a screen mode, then saves
 * both choices to the current user. `initViews` reads the saved values from
 * `UserFragment.currentUser`, applies the theme colours and loads skin images from the user's
 * `zipFiles` folder. The spinner listener and `onClickSwitch` change only the local fields
 * `itemSelected` and `screenMode`. `validate` writes them back, stores the duration under a
 * preference key, and shows a popup whose OK button dismisses it and leaves through `showAccueil`.
 * `onStart` runs after `initViews` and re-reads the saved screen mode, so an unsaved toggle is
 * lost on restart.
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
import eu.velnelia.infoscentrebus.presentation.fragment.GenericFragment;
import eu.velnelia.infoscentrebus.presentation.fragment.popup.SinglePopup;
import eu.velnelia.infoscentrebus.presentation.fragment.user.UserFragment;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSA;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateConverterSA;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSA;
import eu.velnelia.infoscentrebus.service.applicatif.preferences.PreferencesSA;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.io.File;

@EFragment(R.layout.fragment_mode_affichage_news)
public class ModAffNewsFragment extends GenericFragment  {
    @ViewById(R.id.aff_validate)
    protected RelativeLayout affButton;
    @ViewById
    protected TextView textHeader;
    @ViewById
    ImageView imgSwitch;
    @ViewById
    ImageView imgCombo;
    @ViewById(R.id.aff_news_spinner)
    protected Spinner affSpinner;
    @ViewById
    TextView textPleinEcran;
    @ViewById
    TextView textDuree;
    @ViewById
    TextView textButton;
    @ViewById
    TextView textButtonOui;
    @ViewById
    TextView textButtonNon;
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

    /**
     * Created once in `initViews` and reused by every `validate` call.
     */
    private SinglePopup popup;
    /**
     * Folder holding the user's skin images. It is set in `initViews`, which must run before
     * `onStart` or any click uses it.
     */
    private String iconPath;
    private File file;


    /**
     * Holds the slide duration value itself, such as 15, not a spinner position.
     */
    private int itemSelected;
    /**
     * Boxed flag mirrored from the user record and flipped by `onClickSwitch`.
     */
    private Boolean screenMode;

    @Bean
    protected PreferencesSA preferencesSA;
    @Bean
    protected AdministrerUserSA administrerUserSA;
    @Bean
    protected DateConverterSA dateConverterSA;
    @Bean
    protected ImageDownloaderSA imageDownloaderSA;

    @AfterViews
    protected void initViews() {
        // For package name P and user code U this gives `<data dir>/data/P/U/zipFiles/`.
        iconPath = Environment.getDataDirectory().getPath() + "/data/" + getContext().getPackageName() + "/" + UserFragment.currentUser.getUserCode() + "/zipFiles/";

        // Each skin image is loaded only if its file exists; otherwise the layout's own image
        // stays.
        if ((file = new File(iconPath + "back_bt_ok.png")).exists())
            imageDownloaderSA.getLocalImage(iconPath + "back_bt_ok.png", backBtOk);

        // Theme colours are stored without the leading '#', which `Color.parseColor` needs. For
        // example "1A2B3C" becomes "#1A2B3C". A null colour keeps the layout default.
        if (headerBColor != null)
            layoutTxtHeader.setBackgroundColor(Color.parseColor("#" + headerBColor));

        if (getFooterBColor()!= null)
            layoutTxtFooter.setBackgroundColor(Color.parseColor("#"+ getFooterBColor()));

        if (getFooterColor()!= null)
            textFooter.setTextColor(Color.parseColor("#"+getFooterColor()));

        textFooter.setText(getString(R.string.copyright));
        layoutTxtFooter.setVisibility(View.VISIBLE);

        if (pageBackground != null)
            layPageBackground.setBackgroundColor(Color.parseColor("#"+pageBackground));

        if (getPageHeader() != null)
            textHeader.setTextColor(Color.parseColor("#"+getPageHeader()));

        if (getPageContent() != null){
            textButton.setTextColor(Color.parseColor("#"+getPageContent()));
            textButtonNon.setTextColor(Color.parseColor("#"+getPageContent()));
            textButtonOui.setTextColor(Color.parseColor("#"+getPageContent()));
        }

        if (getPageTitle()!=null){
            textPleinEcran.setTextColor(Color.parseColor("#"+ getPageTitle()));
            textDuree.setTextColor(Color.parseColor("#"+ getPageTitle()));
        }

        if (UserFragment.currentUser.getTraitColor() != null)
            viewLine.setBackgroundColor(Color.parseColor("#" + UserFragment.currentUser.getTraitColor()));
        //set drawable to affSpinner
        GradientDrawable drawable = new GradientDrawable();
        // A transparent fill and stroke remove the spinner's visible default background.
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(2, Color.TRANSPARENT);
        affSpinner.setBackground(drawable);

        try {
            itemSelected = UserFragment.currentUser.getSlideDuration();
            // screenMode is a Boolean, so a null from the user would throw on unboxing in the if
            // below and be swallowed by the catch.
            screenMode = UserFragment.currentUser.isScreenMode();

            if(screenMode){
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

            // Maps a known duration to its spinner position: 5→0, 10→1, 15→2, 30→3, 60→4. Any
            // other value, for example 20, shows position 0 while `itemSelected` keeps 20 until
            // the listener reports a selection.
            switch (itemSelected){
                case 5: affSpinner.setSelection(0);
                    break;
                case 10: affSpinner.setSelection(1);
                    break;
                case 15: affSpinner.setSelection(2);
                    break;
                case 30: affSpinner.setSelection(3);
                    break;
                case 60: affSpinner.setSelection(4);
                    break;
                default:
                    affSpinner.setSelection(0);
                    break;
            }

        }catch (Exception ex){
            // On failure the rest of the block is skipped, but the listener and popup below are
            // still set up.
            ex.printStackTrace();
        }

        affSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Takes the leading number of the entry's text, so an entry reading "30 …" yields
                // 30. A first token that is not numeric throws `NumberFormatException` here.
                String[] spinnerValue = affSpinner.getItemAtPosition(position).toString().split(" ");
                itemSelected = Integer.parseInt(spinnerValue[0]);

                // Child 0 is the view showing the current selection, so it is recoloured on each
                // selection.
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
        // Only the local flag and the icon change; nothing is stored until `validate`.
        screenMode = !this.screenMode;
        if(screenMode){
            if((file = new File(iconPath + "switch_on.png")).exists()){
                imageDownloaderSA.getLocalImage(iconPath + "switch_on.png", imgSwitch);
            }
        } else {
            if((file = new File(iconPath + "switch_off.png")).exists()){
                imageDownloaderSA.getLocalImage(iconPath + "switch_off.png", imgSwitch);
            }
        }
    }

    @Click(R.id.aff_validate)
    protected void validate(){
        // The user record is updated and persisted first. The same duration is then also stored
        // under "fullScreenUpdateDuration" in the preferences.
        UserFragment.currentUser.setScreenMode(screenMode);
        UserFragment.currentUser.setSlideDuration(itemSelected);
        administrerUserSA.updateUser(UserFragment.currentUser);

        preferencesSA.putInt("fullScreenUpdateDuration", itemSelected);
        popup.show();
        popup.getMessageTxt().setText(getString(R.string.param_saved));
        // The listener is set again on each save and replaces the previous one.
        popup.getBtnValider().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                showAccueil();
            }
        });
    }

    @UiThread
    protected void showAccueil(){
        // Restores the menu icon before calling `pop(false)`.
        setMenuIcon(getMenuIcon());
        pop(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the saved mode, discarding any toggle that was not validated, and refreshes the
        // switch image to match.
        screenMode = UserFragment.currentUser.isScreenMode();

        if(screenMode){
            if((file = new File(iconPath + "switch_on.png")).exists()){
                imageDownloaderSA.getLocalImage(iconPath + "switch_on.png", imgSwitch);
            }
        } else {
            if((file = new File(iconPath + "switch_off.png")).exists()){
                imageDownloaderSA.getLocalImage(iconPath + "switch_off.png", imgSwitch);
            }
        }
    }
}
