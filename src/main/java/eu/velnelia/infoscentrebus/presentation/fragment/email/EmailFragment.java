/*
 * Lets the user pick a sender address from the device's accounts or type one under "Autre", enter
 * recipients separated by semicolons, and send the item held in rssDto as an HTML email through
 * emailSA. initViews applies the colours and binds the adapter. getListAccount then reads
 * AccountManager accounts, parseMailAddress keeps valid addresses without case-insensitive
 * duplicates, and loadListAccount fills accountList and appends "Autre". Tapping send runs
 * checkValidation, then editEmailContent, then sendEmail on a background thread, whose result
 * reaches displayMessage or backToScreen on the UI thread. sender, subject, message and the
 * attachment pair are shared state filled by these steps, and the static indexEmail is also read
 * by ListAccountAdapter.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.email;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.donnee.dto.EmailDto;
import eu.velnelia.infoscentrebus.donnee.dto.EmailResponseDto;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.presentation.fragment.GenericFragment;
import eu.velnelia.infoscentrebus.presentation.fragment.popup.SinglePopup;
import eu.velnelia.infoscentrebus.presentation.fragment.user.UserFragment;
import eu.velnelia.infoscentrebus.service.applicatif.email.EmailSA;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSA;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

@EFragment(R.layout.fragment_list_mail_account)
public class EmailFragment extends GenericFragment {

    @ViewById(R.id.listViewAccount)
    protected ListView listViewAccount;

    @Bean
    protected EmailSA emailSA;

    @Bean
    protected ImageDownloaderSA imageDownloaderSA;

    @ViewById(R.id.text_expediteur)
    TextView textExpediteur;

    @ViewById(R.id.text_destinataire)
    TextView textDestinataire;

    @ViewById(R.id.buttonSend)
    TextView textButtonSend;

    @ViewById(R.id.edtDestinataire)
    protected EditText edtDestinataire;

    @ViewById(R.id.edtExpediteur)
    protected EditText edtExpediteur;

    @ViewById(R.id.layButtonSend)
    protected RelativeLayout buttonSend;

    @ViewById(R.id.back_bt_valider)
    ImageView backBtValider;

    @ViewById(R.id.layoutTxtHeader)
    protected RelativeLayout layoutTxtHeader;

    @ViewById(R.id.textHeader)
    TextView textHeader;

    @ViewById(R.id.layoutTxtFooter)
    protected RelativeLayout layoutTxtFooter;

    @ViewById(R.id.page_background)
    RelativeLayout layPageBackground;

    @ViewById(R.id.textFooter)
    protected TextView textFooter;

    /**
     * Used only to test whether the bt_valider image exists on disk before loading it.
     */
    private File file;

    private UserDto user;
    private RssDto rssDto;
    private String sender;
    private String subject;
    private String message;
    private String link;
    private String attachementUrl;
    private String attachmentName;
    /**
     * True while the typed sender field is in use; checkValidation then takes sender from
     * edtExpediteur instead of the list.
     */
    private boolean autreSelected = false;
    private String iconPath;

    /**
     * Static, so it is shared by every instance and read by ListAccountAdapter.getView to choose
     * the radio image; loadListAccount resets it to 0 when accounts are found.
     */
    public static int indexEmail = 0;
    ArrayList<String> accountList;
    ListAccountAdapter listAccountAdapter;
    /**
     * Filled by checkValidation; sendEmailClick only checks that it is non-empty before sending.
     */
    ArrayList<String> destList;

    Pattern emailPattern = Patterns.EMAIL_ADDRESS;
    /**
     * Matched in onActivityResult to recognise the account chooser started by getListAccount.
     */
    public int REQUEST_CODE_EMAIL = 1;

    /**
     * The adapter is bound to the same accountList object before getListAccount fills it, because
     * loadListAccount changes that list in place and only calls notifyDataSetChanged.
     */
    protected void initViews() {
        setApplicationDesign();
        autreSelected = false;
        accountList = new ArrayList<>();
        listAccountAdapter = new ListAccountAdapter(getContext(), accountList, UserFragment.userFilePath+"radio_on.png", UserFragment.userFilePath+"radio_off.png");
        listViewAccount.setAdapter(listAccountAdapter);
        getListAccount();
        listViewAccount.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Tapping the row that is already selected does nothing. The "Autre" row is recognised by its
     * text and clears sender until checkValidation sets it from the typed field.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (indexEmail != position) {
                indexEmail = position;
                if (accountList.get(position).equalsIgnoreCase("Autre")) {
                    autreSelected = true;
                    edtExpediteur.setVisibility(View.VISIBLE);
                    sender = null;
                } else {
                    autreSelected = false;
                    edtExpediteur.setVisibility(View.GONE);
                    sender = accountList.get(position);
                }
                listAccountAdapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Each colour is a hex string stored without '#', so '#' is prepended. Color.parseColor throws
     * IllegalArgumentException on a malformed value, and a null colour leaves the layout's
     * default.
     */
    public void setApplicationDesign() {
        if (pageBackground != null) {
            layPageBackground.setBackgroundColor(Color.parseColor("#"+pageBackground));
        }
        if (pageHeader != null) {
            textHeader.setTextColor(Color.parseColor("#"+pageHeader));
        }
        if (pageTitle != null) {
            textExpediteur.setTextColor(Color.parseColor("#"+pageTitle));
            textDestinataire.setTextColor(Color.parseColor("#"+pageTitle));
        }
        if (pageContent != null) {
            edtDestinataire.setHintTextColor(Color.parseColor("#"+pageContent));
            edtExpediteur.setHintTextColor(Color.parseColor("#"+pageContent));
            edtDestinataire.setTextColor(Color.parseColor("#"+pageContent));
            edtExpediteur.setTextColor(Color.parseColor("#"+pageContent));
            textButtonSend.setTextColor(Color.parseColor("#"+pageContent));
        }
        if (pageBackgroundField != null) {
            edtExpediteur.setBackgroundColor(Color.parseColor("#"+pageBackgroundField));
            edtDestinataire.setBackgroundColor(Color.parseColor("#"+pageBackgroundField));
        }
        setBackIcon(UserFragment.userFilePath + "bt_back.png");
        file = new File(UserFragment.userFilePath + "bt_valider.png");
        if (file.exists()) {
            imageDownloaderSA.getLocalImage(UserFragment.userFilePath + "bt_valider.png", backBtValider);
        }
        setActionbarVisibility(true);
        // The user's footer colours must be stored before getFooterBColor and getFooterColor are
        // read below, or the footer keeps the previous values.
        if (user != null) {
            setFooterBColor(user.getFooterBColor());
            setFooterColor(user.getFooterColor());
        }
        layoutTxtFooter.setVisibility(View.VISIBLE);
        if (headerBColor != null) {
            layoutTxtHeader.setBackgroundColor(Color.parseColor("#" + headerBColor));
        }
        textFooter.setText(getString(R.string.copyright));
        if (getFooterBColor() != null) {
            layoutTxtFooter.setBackgroundColor(Color.parseColor("#" + getFooterBColor()));
        }
        if (getFooterColor() != null) {
            textFooter.setTextColor(Color.parseColor("#" + getFooterColor()));
        }
        // Both inputs are cleared every time the views are initialised, so the form opens empty.
        edtDestinataire.setText("");
        edtExpediteur.setText("");
    }

    /**
     * Builds subject and HTML message from rssDto and returns "OK" or an error text for a toast.
     * Any exception, such as a null rssDto, yields the localized mail_unavailable string. Example:
     * title "Travaux" and category "Réseau" give a message starting "<p><b>Travaux<br>Catégorie :
     * <u>Réseau</u></b></p>".
     */
    public String editEmailContent() {
        String content = "";
        try {
            // Reset first so values from a previously sent item cannot remain; subject stays empty
            // when the title is null.
            subject = "";
            message = "";
            attachementUrl = "";
            attachmentName = "";
            if (rssDto.getTitle() != null) {
                content = rssDto.getTitle();
                subject = "[Example News] " + rssDto.getTitle();
            }
            if (rssDto.getCategory() != null && !rssDto.getCategory().isEmpty()) {
                content += "<br>Catégorie : <u>" + rssDto.getCategory() + "</u>";
            }
            String description = "";
            if (rssDto.getDescription() != null) {
                // Newlines become <br/> so line breaks survive in the HTML body.
                description = rssDto.getDescription().replace("\n", "<br/>");
            }
            String mailLink = "";
            if (rssDto.getLink() != null) {
                mailLink = rssDto.getLink();
            }
            message = "<p><b>" + content + "</b></p>";
            message += "<p>" + description + "</p>";
            message += "<p>" + mailLink + "</p>";
            // Presence is tested on getImage but the URL comes from getImageOnServer. The name is
            // the last '/' segment, so "img/photo.jpg" gives "photo.jpg".
            if (rssDto.getImage() != null) {
                String[] tab = rssDto.getImageOnServer().split("/");
                attachementUrl = rssDto.getImageOnServer();
                attachmentName = tab[tab.length - 1];
            } else {
                attachementUrl = null;
                attachmentName = null;
            }
            return "OK";
        } catch (Exception e) {
            return getContext().getString(R.string.mail_unavailable);
        }
    }

    /**
     * Concatenates the fields into JSON-shaped text and logs it. Values are inserted as they are,
     * so a null field becomes the text null inside quotes.
     */
    public String buildDataToSend(String destination) {
        String result = "{\n"
                + "\"destination\" :  " + "\"" + destination + "\",\n"
                + "\"sender\" :  " + "\"" + sender + "\",\n"
                + "\"subject\" :  " + "\"" + subject + "\",\n"
                + "\"message\" :  " + "\"" + message + "\",\n"
                + "\"attachementUrl\" :  " + "\"" + attachementUrl + "\",\n"
                + "\"attachmentName\" :  " + "\"" + attachmentName + "\",\n"
                + "}";
        Log.i("EMAIL", result);
        return result;
    }

    /**
     * On API 23 and later, when there is no account, the account chooser opens and its answer
     * comes back through onActivityResult. Otherwise the accounts are parsed at once.
     */
    @UiThread
    void getListAccount() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Account[] accounts = AccountManager.get(getContext()).getAccounts();
            Intent intent = AccountManager.newChooseAccountIntent(null, null, null/*accountTypes*/, null/*descriptionOverrideText*/, null/*authTokenType*/, null/*requiredFeatures*/, null/*addAccountOptions*/);
            if (accounts.length == 0) {
                this.startActivityForResult(intent, REQUEST_CODE_EMAIL);
            } else {
                parseMailAddress(accounts);
            }
        } else {
            Account[] accounts = AccountManager.get(getContext()).getAccounts();
            parseMailAddress(accounts);
        }
    }

    void parseMailAddress(Account[] accounts) {
        ArrayList<String> list = new ArrayList<>();
        ArrayList<String> mailAddresses = new ArrayList<>();
        ArrayList<String> mailAddressesTemp = new ArrayList<>();
        ArrayList<String> doublons = new ArrayList<>();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                mailAddresses.add(account.name);
                mailAddressesTemp.add(account.name);
            }
        }
        if (mailAddresses.size() > 0) {
            for (String mailAddress : mailAddresses) {
                int i = 0;
                // Each address is counted against the whole list, so the work grows with the
                // square of the account count.
                for (String item : mailAddressesTemp) {
                    if (mailAddress.equalsIgnoreCase(item)) {
                        i++;
                    }
                }
                if (i > 1) {
                    // doublons holds lowercase forms, so the first spelling of a duplicated
                    // address is added and later spellings are skipped.
                    if (doublons.indexOf(mailAddress.toLowerCase()) < 0) {
                        list.add(mailAddress);
                    }
                    doublons.add(mailAddress.toLowerCase());
                } else {
                    list.add(mailAddress);
                }
            }
        }
        // Called even with an empty list so that loadListAccount can show the unavailable toast
        // and the typed field.
        loadListAccount(list);
    }

    /**
     * With accounts, it fills accountList, appends "Autre", selects row 0 and hides the typed
     * field. With a null or empty list, it shows a toast, reveals the typed field and clears
     * sender.
     */
    @UiThread
    void loadListAccount(ArrayList<String> listAccount) {
        boolean result = true;
        if (listAccount != null) {
            if (listAccount.size() > 0) {
                // clear and addAll keep the same list object that the adapter holds, so
                // notifyDataSetChanged shows the new rows.
                accountList.clear();
                accountList.addAll(listAccount);
                sender = accountList.get(0);
            } else {
                result = false;
                showMessageToast(getContext().getString(R.string.account_unavailable));
            }
        } else {
            result = false;
            showMessageToast(getContext().getString(R.string.account_unavailable));
        }
        if (result) {
            // "Autre" is always the last row after a successful load, and onItemClickListener
            // recognises it by this text.
            accountList.add("Autre");
            sender = accountList.get(0);
            indexEmail = 0;
            edtExpediteur.setVisibility(View.GONE);
            autreSelected = false;
            listViewAccount.setSelection(indexEmail);
        } else {
            edtExpediteur.setVisibility(View.VISIBLE);
            autreSelected = true;
            sender = null;
        }
        listAccountAdapter.notifyDataSetChanged();

    }

    /**
     * Order matters: checkValidation sets sender and destList, then editEmailContent fills
     * subject, message and attachment, then the background send reads them.
     */
    @Click(R.id.layButtonSend)
    public void sendEmailClick() {
        String check = checkValidation();
        if (!check.equalsIgnoreCase("OK")) {
            showMessageToast(check);
            return;
        }
        String result = editEmailContent();
        if (!result.equalsIgnoreCase("OK")) {
            showMessageToast(result);
            return;
        }
        if (destList != null) {
            if (destList.size() > 0) {
                showProgress(getString(R.string.please_wait));
                // The raw trimmed-free field text, semicolons included, is passed as the
                // destination rather than the entries in destList.
                sendEmail(edtDestinataire.getText().toString());
            } else {
                showMessageToast("Veuillez indiquer le destinataire !");
            }
        } else {
            showMessageToast("Veuillez indiquer le destinataire !");
        }
    }

    /**
     * Runs off the UI thread through the subclass. A response with isSuccess false shows its
     * message, success opens the confirmation popup, and a null response or an exception only
     * dismisses the progress dialog.
     */
    @Background
    public void sendEmail(final String destination) {
        EmailResponseDto responseDto = new EmailResponseDto();
        EmailDto emailDto = new EmailDto();
        try {
            emailDto.setDestination(destination);
            emailDto.setSender(sender);
            emailDto.setSubject(subject);
            emailDto.setMessage(message);
            emailDto.setAttachementUrl(attachementUrl);
            emailDto.setAttachmentName(attachmentName);
            responseDto = emailSA.sendEmail(emailDto);
            dismissProgress();
            if (responseDto != null) {
                if (!responseDto.isSuccess()) {
                    displayMessage(responseDto.getMessage());
                } else {
                    Log.i("EMAIL", "RESPONSE OK");
                    backToScreen();
                }
            }
        } catch (Exception e) {
            dismissProgress();
        }
    }

    /**
     * Shows a one-button confirmation; pressing it closes the popup and calls pop(false) to leave
     * this screen.
     */
    @UiThread
    public void backToScreen() {
        dismissProgress();
        final SinglePopup popup = new SinglePopup(getActivity());
        popup.show();
        popup.getMessageTxt().setText("Email envoyé !");
        popup.getTxtButton().setText("Ok");
        popup.getBtnValider().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                pop(false);
            }
        });
    }

    public String checkValidation() {
        String destinataire = edtDestinataire.getText().toString().trim();
        String expediteur = edtExpediteur.getText().toString().trim();
        if (autreSelected) {
            if (expediteur.isEmpty()) {
                return "Veuillez indiquer l'expéditeur !";
            }
            if (!emailPattern.matcher(expediteur).matches()) {
                return expediteur + " n'est pas un e-mail valide";
            }
            // sender is overwritten only when the typed field is active; otherwise it keeps the
            // value chosen in the list.
            sender = expediteur;
        }
        if (destinataire.isEmpty()) {
            return "Veuillez indiquer le destinataire !";
        }
        // Takes the last character; destinataire is non-empty here, so the start index is at least
        // 0.
        String dest = destinataire.substring((destinataire.length()-1), destinataire.length());
        if (dest.equalsIgnoreCase(";")) {
            return destinataire + " n'est pas un e-mail valide";
        }
        destList = new ArrayList<>();
        String[] tab = destinataire.split(";");
        for (int i = 0; i<tab.length; i++) {
            String email = tab[i].trim();
            if (!emailPattern.matcher(email).matches()) {
                // Cleared on the first invalid address so no partial list remains.
                destList.clear();
                return email + " n'est pas un e-mail valide";
            } else {
                destList.add(email);
            }
        }
        return "OK";
    }

    @UiThread
    protected void displayMessage(String message) {
        dismissProgress();
        showMessage("Information", message);
    }

    /**
     * Whatever the chooser returned, the accounts are read again. If there are still none,
     * loadListAccount shows the toast and the typed field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_EMAIL && resultCode == Activity.RESULT_OK) {
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        }
        Account[] accounts = AccountManager.get(getContext()).getAccounts();
        parseMailAddress(accounts);
    }

    public ArrayList<String> getAccountList() {
        return accountList;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public UserDto getUser() {
        return user;
    }

    public void setUser(UserDto user) {
        this.user = user;
    }

    public RssDto getRssDto() {
        return rssDto;
    }

    public void setRssDto(RssDto rssDto) {
        this.rssDto = rssDto;
    }

    public void setAccountList(ArrayList<String> accountList) {
        this.accountList = accountList;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAttachementUrl() {
        return attachementUrl;
    }

    public void setAttachementUrl(String attachementUrl) {
        this.attachementUrl = attachementUrl;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }
}
