/*
 * Runs the sign-in screen, where the user enters a code in three five-character fields plus a
 * nickname or e-mail, accepts the privacy text and validates. clickValidate checks the inputs and
 * connectivity and uses isAlreadyLogged to decide whether stored accounts and server registrations
 * are dropped first. It then calls initGcm, which gets a Firebase token and passes it to identify.
 * identify asks synchronisationSA for the user and either shows an error or calls showHome, which
 * relaunches MainActivity. Shared state lives in MainActivity's static fields and the
 * "logoutActivated" preference, and showHome depends on identificationCode, which only a
 * successful identify sets.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.identification;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity_;
import eu.velnelia.infoscentrebus.presentation.fragment.GenericFragment;
import eu.velnelia.infoscentrebus.presentation.fragment.user.UserFragment;
import eu.velnelia.infoscentrebus.service.applicatif.database.rss.AdministrerRssSA;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSA;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateConverterSA;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateFormatterSA;
import eu.velnelia.infoscentrebus.service.applicatif.identification.IdentificationSA;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSA;
import eu.velnelia.infoscentrebus.service.applicatif.preferences.PreferencesSA;
import eu.velnelia.infoscentrebus.service.applicatif.synchronisation.SynchronisationSA;

import java.util.ArrayList;
import java.util.List;

public class IdentificationFragment extends GenericFragment implements TextWatcher, View.OnFocusChangeListener {

    private static final int TRANSITION_DELAY = 500;
    private static final int SHOW_HOME_DELAY = 2000;

    /**
     * Each of the three code fields must hold exactly this many characters, and reaching it moves
     * focus to the next field.
     */
    private static final int CODE_LENGTH = 5;

    protected EditText editCode1;

    protected EditText editCode2;

    protected EditText editCode3;

    protected TextView text_nickname;

    protected EditText nickname;

    protected TextView textFooter;

    protected CheckBox privacyCheckBox;

    protected TextView privacyText;

    /**
     * The field that last gained focus, set by onFocusChange; onTextChanged uses it to know which
     * field's text changed, because all four fields share this listener.
     */
    private EditText currentEdit;
    /**
     * Starts false and mirrors the checkbox through changePrivacy; below Lollipop afterviews sets
     * it to true because the checkbox is hidden there.
     */
    private boolean privacyIsAccepted = false;

    protected SynchronisationSA synchronisationSA;

    protected AdministrerUserSA administrerUserSA;

    protected IdentificationSA identificationSA;

    protected PreferencesSA preferencesSA;

    protected DateFormatterSA dateFormatterSA;

    protected ImageDownloaderSA imageDownloaderSA;

    protected AdministrerRssSA administrerRssSA;

    protected DateConverterSA dateConverterSA;

    private String iconPath;

    private String colorPage;

    /**
     * Set only in the success branch of identify; showHome reads identificationCode to find the
     * matching stored user.
     */
    private String identificationCode;
    private String identificationNickname;

    /**
     * Sets up the screen once the views are bound: privacy text, nickname prefill and the text and
     * focus listeners.
     */
    protected void afterviews() {
        setActionbarVisibility(false);

        textFooter.setText(getString(R.string.copyright));

        // From Lollipop on, the privacy HTML with clickable links goes into the checkbox itself;
        // below it, the HTML goes into a separate TextView and acceptance is assumed.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            privacyCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
            privacyCheckBox.setText(Html.fromHtml(getResources().getString(R.string.privacy_text)));
        }
        else {
            privacyText.setMovementMethod(LinkMovementMethod.getInstance());
            privacyText.setText(Html.fromHtml(getResources().getString(R.string.privacy_text)));
            privacyCheckBox.setVisibility(View.INVISIBLE);
            privacyText.setVisibility(View.VISIBLE);
            privacyIsAccepted = true;
        }

        // With no nickname in memory, takes the first non-empty nickname among the stored users;
        // if none has one, NICKNAME keeps the last user's value, which may be null or empty.
        if(MainActivity.NICKNAME == null || MainActivity.NICKNAME.isEmpty())
        {
            List<UserDto> userDtos = administrerUserSA.findAllUsers();

            for(UserDto userDto : userDtos)
            {
                MainActivity.NICKNAME = userDto.getNickName();

                if(MainActivity.NICKNAME != null && !MainActivity.NICKNAME.isEmpty())
                {
                    break;
                }
            }
        }

        // When the current user manages the owner's e-mail, the label asks for an e-mail, and the
        // same field then holds it.
        if(UserFragment.currentUser != null && UserFragment.currentUser.getManageOwnerEmail())
        {
            text_nickname.setText(getString(R.string.insert_email));
        }

        nickname.setText(MainActivity.NICKNAME);

        editCode1.addTextChangedListener(this);
        editCode2.addTextChangedListener(this);
        editCode3.addTextChangedListener(this);
        nickname.addTextChangedListener(this);

        editCode1.setOnFocusChangeListener(this);
        editCode2.setOnFocusChangeListener(this);
        editCode3.setOnFocusChangeListener(this);
        nickname.setOnFocusChangeListener(this);
    }

    protected void changePrivacy() {
        privacyIsAccepted = privacyCheckBox.isChecked();
    }

    /**
     * Checks run in this order: privacy (enforced only from Lollipop), the three code lengths, a
     * non-empty nickname, then connectivity, and each failure shows its own message.
     */
    protected void clickValidate() {

        if(!privacyIsAccepted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            showMessage(null, getString(R.string.privacy_must_be_accepted));
            return;
        }

        if(checkInputsLength()) {
            if (checkNotEmpty(nickname)) {
                if (isConnected()) {
                    // Joins the parts with hyphens, for example "ABCDE", "FGHIJ", "KLMNO" becomes
                    // "ABCDE-FGHIJ-KLMNO", which is the form compared with stored user codes.
                    String code = editCode1.getText().toString() + "-" + editCode2.getText().toString() + "-" + editCode3.getText().toString();
                    String userNickname = nickname.getText().toString();

                    // isAlreadyLogged also copies the matched account into MainActivity's REG_ID,
                    // USER_CODE and NICKNAME, which the two else branches below use.
                    if (!isAlreadyLogged(code)) {
                        showProgress(getString(R.string.please_wait));

                        // After a logout every stored user, its server registration and the RSS
                        // data are dropped before the new identification. deleteAllRegId runs in
                        // the background on the accounts read before the local deletes.
                        if(preferencesSA.getBool("logoutActivated"))
                        {
                            deleteAllRegId(administrerUserSA.findAllUsers());
                            administrerUserSA.deleteAllUsers();
                            administrerRssSA.deleteAll();
                            MainActivity.userCount = 0;
                        }

                        initGcm(code, userNickname);
                    } else if(preferencesSA.getBool("logoutActivated")){
                        deleteRegId(MainActivity.REG_ID, MainActivity.USER_CODE);
                        showProgress(getString(R.string.please_wait));
                        initGcm(code, userNickname);
                    }
                    else{
                        // The code is stored and there was no logout, so it is identified again
                        // only while the sync flag is set. A failed identify leaves that flag set,
                        // so validating again retries.
                        if(MainActivity.isSyncRun())
                        {
                            deleteRegId(MainActivity.REG_ID, MainActivity.USER_CODE);
                            showProgress(getString(R.string.please_wait));
                            initGcm(code, userNickname);
                        }
                        else {
                            // Compte déjà connecté
                            showMessage(null, getString(R.string.identification_account_already_connected));
                        }
                    }
                } else {
                    // Requis : connexion Internet
                    showMessage("Information", getString(R.string.identification_connection_required));
                }
            } else {
                // The nickname field is empty; the message depends on whether the field is used
                // for an e-mail.
                if(UserFragment.currentUser != null && UserFragment.currentUser.getManageOwnerEmail()) {
                    // E-mail invalide
                    showMessage("Information", getString(R.string.wrong_email));
                }
                else{
                    // Surnom invalide
                    showMessage("Information", getString(R.string.wrong_nickname));
                }
            }
        } else {
            // Longueur du code invalide
            showMessage("Information",getString(R.string.wrong_length));
        }
    }

    /**
     * Compares the code with every stored user code, ignoring case and skipping null codes, and
     * returns true on the first match. With no stored users it first seeds the sync preferences
     * with interval 1 and auto sync on.
     */
    private boolean isAlreadyLogged(String uniqueCode) {
        List<UserDto> userDtos = administrerUserSA.findAllUsers();

        //first installation
        if(userDtos.size() == 0)
        {
            preferencesSA.putInt("SYNCHRO_INTERVALL", 1);
            preferencesSA.putBool("SYNCHRO_AUTO_ACTIVATED", true);
        }

        for (UserDto userDto : userDtos) {
            if (userDto.getUserCode() != null) {
                if (userDto.getUserCode().equalsIgnoreCase(uniqueCode)) {

                    MainActivity.REG_ID = userDto.getRegId();
                    MainActivity.USER_CODE = userDto.getUserCode();
                    MainActivity.NICKNAME = userDto.getNickName();

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unregisters, through identificationSA, each user that has a non-null regId. The first
     * exception ends the loop and is discarded, so later users are not processed.
     */
    public void deleteAllRegId(List<UserDto> userDtos)
    {
        try {
            for (UserDto userDto : userDtos) {
                if (userDto.getRegId() != null) {
                    identificationSA.deleteRegId(userDto.getRegId(), userDto.getUserCode());
                }
            }
        }
        catch (Exception e)
        {

        }
    }


    /**
     * Unregisters a single regId and code; any failure is discarded so the caller's flow goes on.
     */
    public void deleteRegId(String regId, String code)
    {
        try {
            identificationSA.deleteRegId(regId,code);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Reads the current Firebase token and goes to identify unless it equals the empty string; a
     * null token is not equal to "" and is passed on.
     */
    public void initGcm(String code, String userNickname)
    {
        String regId = FirebaseInstanceId.getInstance().getToken();

        if(!"".equals(regId)) {
            Log.i("RSS", "REGISTRATION : " + regId);
            identify(code, userNickname, regId);
        }
    }

    /**
     * Sets the activity's sync flag, then calls getUserInfo and waits for it. Results 1 to 5 are
     * failures, each mapped to a message, and any other value counts as success. Any exception is
     * reported as a connection error.
     */
    protected void identify(String code, String userNickname, String regId) {
        try {
            Log.i("RSS", "GET USER INFO !!!");

            // The fragment may already be detached when this runs, and every later step needs the
            // activity.
            if(getMainActivity() == null)
            {
                Log.i("identifiate error", "getMainActivity is NULL");
                return;
            }

            getMainActivity().setIsSyncRun(true);

            final int result = synchronisationSA.getUserInfo(code, userNickname, regId);

            switch (result) {
                case 1:
                    // Echec, utilisateur inconnu
                    displayMessage(getString(R.string.unknown_user));
                    break;
                case 2:
                    // Echec, erreur de connexion
                    displayMessage(getString(R.string.connection_error));
                    break;
                case 3:
                    // Echec, RSS
                    displayMessage(getContext().getString(R.string.rss_error));
                    break;
                case 4:
                    // Echec, image
                    displayMessage(getContext().getString(R.string.image_error));
                    break;
                case 5:
                    // Echec, erreur certificats de sécurité
                    displayMessage(getString(R.string.identification_ssl_error));
                    break;
                // Success: stores the code in the activity and in identificationCode, which
                // showHome needs to find the user's position.
                default:
                    try {
                        if (getMainActivity() == null) {
                            return;
                        }
                        getMainActivity().setCodeUnique(code);
                        identificationCode = code;
                        identificationNickname = userNickname;
                        showHome();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        catch (Exception e)
        {
            Log.e("error identifiate", String.valueOf(e.getMessage()));
            displayMessage(getString(R.string.connection_error));
        }
    }

    /**
     * Closes the progress dialog before showing the message so the two are not on screen together.
     */
    protected void displayMessage(String errorMessage)
    {
        dismissProgress();
        // Échec de l'identification
        showMessage("Information", errorMessage);
    }

    /**
     * Clears the sync flag and the logout preference, finds the identified user's index among the
     * stored users, applies its font and saves the index, then relaunches MainActivity. With no
     * stored users it stops after the resets and leaves the progress dialog shown.
     */
    protected void showHome() {

        if(getMainActivity() == null)
        {
            return;
        }

        getMainActivity().setIsSyncRun(false);
        preferencesSA.putBool("logoutActivated", false);

        List<UserDto> userDtos = new ArrayList<UserDto>();
        userDtos.addAll(administrerUserSA.findAllUsers());

        if (userDtos.size() > 0) {

            int pos = 0;

            for(UserDto userDto : userDtos)
            {
                // The match is case-sensitive, unlike isAlreadyLogged; if no code matches, no
                // position is saved and pos is left unused.
                if(identificationCode.equals(userDto.getUserCode())) {
                    // Builds the user's directory path, for example
                    // "/data/data/<package>/ABCDE-FGHIJ-KLMNO/zipFiles/" when getDataDirectory
                    // returns "/data".
                    String storage = Environment.getDataDirectory().getPath() + "/data/" + getContext().getPackageName() + "/" + userDto.getUserCode() + "/" + "zipFiles/";
                    setApplicationFont(userDto, storage);
                    // The key is written as "userPostion"; readers must use that exact spelling.
                    preferencesSA.putInt("userPostion", pos);
                    MainActivity.userPosition  = pos;
                    break;
                }

                pos++;
            }



            MainActivity.startSynchroService = false;
            MainActivity.activeTab = 0;

            final Intent intent = new Intent(getActivity(), MainActivity_.class);
            getActivity().startActivity(intent);

            hideIdentification();

            // Finishing this activity removes the sign-in screen from the back stack behind the
            // new MainActivity.
            getActivity().finish();
        }
    }

    /**
     * Only closes the progress dialog.
     */
    public void hideIdentification() {
        dismissProgress();
    }

    private boolean checkInputsLength() {
        return checkTextLength(editCode1) &&
                checkTextLength(editCode2) &&
                checkTextLength(editCode3);
    }

    /**
     * The length must equal CODE_LENGTH exactly, so both 4 and 6 characters fail.
     */
    private boolean checkTextLength(EditText edit) {
        return edit.getText().toString().length() == CODE_LENGTH;
    }

    private boolean checkNotEmpty(EditText edit) 
    {
        return edit.getText().toString().length() > 0;
    }

    // --- TextWatcher ---
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    /**
     * When a field reaches 5 characters, focus moves from code 1 to code 2 to code 3 to nickname.
     * A 5-character nickname matches no branch, so focus stays there.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == CODE_LENGTH) {
            if (currentEdit == editCode1) {
                editCode2.requestFocus();
            } else if (currentEdit == editCode2) {
                editCode3.requestFocus();
            } else if (currentEdit == editCode3) {
                nickname.requestFocus();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}

    /**
     * Only gaining focus updates currentEdit; losing focus leaves the last value in place.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (v == editCode1) {
                currentEdit = editCode1;
            }
            if (v == editCode2) {
                currentEdit = editCode2;
            }
            if (v == editCode3) {
                currentEdit = editCode3;
            }
            if (v == nickname) {
                currentEdit = nickname;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns null when the fragment is detached, or when the cast fails, in which case the stack
     * trace is printed.
     */
    MainActivity getMainActivity()
    {
        try {
            if(getActivity() != null)
                return (MainActivity) getActivity();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getColorPage() {
        return colorPage;
    }

    public void setColorPage(String colorPage) {
        this.colorPage = colorPage;
    }
}
