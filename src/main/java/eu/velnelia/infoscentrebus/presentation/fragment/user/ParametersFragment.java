/*
 * Settings screen where the current user edits a nickname, or an email when that user manages
 * their own email. initViews applies the theme colours from GenericFragment, loads the OK button
 * image from the user's folder when it exists, fills the field with the stored nickname and
 * creates the result popup. validate relies on that popup, so initViews has to run first. validate
 * saves a non-empty value through administrerUserSA and MainActivity.NICKNAME, then shows a
 * confirmation whose button returns to the home view; an empty value shows an error message
 * instead.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.user;

import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity;
import eu.velnelia.infoscentrebus.presentation.fragment.GenericFragment;
import eu.velnelia.infoscentrebus.presentation.fragment.popup.SinglePopup;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSA;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateConverterSA;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSA;
import eu.velnelia.infoscentrebus.service.applicatif.preferences.PreferencesSA;

import java.io.File;

public class ParametersFragment extends GenericFragment {

    protected RelativeLayout layoutTxtFooter;
    protected RelativeLayout layoutTxtHeader;
    protected TextView text_nickname;
    protected TextView textFooter;
    protected TextView textHeader;
    protected EditText nickname;

    /**
     * The last value read from or written to the nickname field.
     */
    private String userNickname;

    protected AdministrerUserSA administrerUserSA;
    protected DateConverterSA dateConverterSA;
    protected RelativeLayout affButton;
    protected Spinner affSpinner;

    protected PreferencesSA preferencesSA;


    ImageView backBtOk;

    TextView textButton;
    View viewLine;

    ImageView imgCombo;
    ImageView imgSwitch;

    RelativeLayout layPageBackground;

    /**
     * The button image file that initViews looks for.
     */
    private File file;

    protected ImageDownloaderSA imageDownloaderSA;

    protected void initViews() {
        // With no current user the path is built with an empty user code, as the checks further
        // down allow for it being null.
        iconPath = Environment.getDataDirectory().getPath() + "/data/" +
                getContext().getPackageName() + "/" + (UserFragment.currentUser != null ? UserFragment.currentUser.getUserCode() : "") + "/zipFiles/";

        // For user code "ABC" this is <data dir>/data/<package name>/ABC/zipFiles/back_bt_ok.png;
        // the image is loaded only when the file exists, and otherwise the layout's own image
        // stays.
        file = new File(iconPath + "back_bt_ok.png");

        if (file.exists()) {
            imageDownloaderSA.getLocalImage(iconPath + "back_bt_ok.png", backBtOk);
        }

        if (GenericFragment.headerBColor != null) {
            layoutTxtHeader.setBackgroundColor(Color.parseColor("#" + GenericFragment.headerBColor));
        }
        if (getFooterBColor() != null) {
            layoutTxtFooter.setBackgroundColor(Color.parseColor("#" + getFooterBColor()));
        }
        if (getFooterColor() != null) {
            textFooter.setTextColor(Color.parseColor("#" + getFooterColor()));
        }

        textFooter.setText(getString(R.string.copyright));

        // When the user manages their own email, the label asks for an email, and validate picks
        // the email error message to match.
        if (UserFragment.currentUser != null) {
            if (UserFragment.currentUser.getManageOwnerEmail()) {
                text_nickname.setText(getString(R.string.insert_email));
            }
        }

        layoutTxtFooter.setVisibility(View.VISIBLE);

        if (GenericFragment.pageBackground != null) {
            layPageBackground.setBackgroundColor(Color.parseColor("#" + GenericFragment.pageBackground));
        }
        if (getPageHeader() != null) {
            textHeader.setTextColor(Color.parseColor("#" + getPageHeader()));
        }
        if (getPageContent() != null) {
            text_nickname.setTextColor(Color.parseColor("#" + getPageContent()));
            textButton.setTextColor(Color.parseColor("#" + getPageContent()));
        }

        // With no current user the call throws, the exception is printed, and the field keeps its
        // layout text.
        try {
            userNickname = UserFragment.currentUser.getNickName();
            nickname.setText(userNickname);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created after the views are set up so that validate can reuse one popup; its getters
        // only work after popup.show().
        popup = new SinglePopup(getContext());
    }

    /**
     * Reached from the confirmation popup's button; restores the menu icon from GenericFragment
     * before calling pop(false).
     */
    protected void showAccueil() {
        setMenuIcon(GenericFragment.getMenuIcon());
        pop(false);
    }

    protected void validate() {
        userNickname = nickname.getText().toString();

        // Only an empty string is rejected, so a value made only of spaces counts as non-empty and
        // is saved.
        if (!userNickname.equalsIgnoreCase("")) {
            UserFragment.currentUser.setNickName(userNickname);
            administrerUserSA.updateUser(UserFragment.currentUser);

            MainActivity.NICKNAME = userNickname;
            UserFragment.currentUser.setNickName(userNickname);

            // show() comes before the getters because SinglePopup builds its views on first
            // display; each validate sets a new listener, so only the latest one runs.
            popup.show();
            popup.getMessageTxt().setText(getString(R.string.param_saved));
            popup.getBtnValider().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    showAccueil();
                }
            });
        } else {
            // The error text follows what the field holds: wrong_email for users who manage their
            // own email, and wrong_nickname otherwise or when there is no current user.
            popup.show();
            if (UserFragment.currentUser != null) {
                if (UserFragment.currentUser.getManageOwnerEmail()) {
                    popup.getMessageTxt().setText(getString(R.string.wrong_email));
                } else {
                    popup.getMessageTxt().setText(getString(R.string.wrong_nickname));
                }
            } else {
                popup.getMessageTxt().setText(getString(R.string.wrong_nickname));
            }
            popup.getBtnValider().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
        }

    }

    /**
     * The per-user folder of downloaded theme images, ending in "/zipFiles/".
     */
    private String iconPath;

    private SinglePopup popup;


    @Override
    public void onStart() {
        super.onStart();
    }
}
