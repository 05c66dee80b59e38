/*
 * Form screen that builds a news item (RssDto) from a title, detail, link, optional expiration
 * date, category and optional picked image, and submits it. afterviews applies the theme through
 * setApplicationDesign, clears the fields and wires the listeners. The date field opens
 * DatePickerFragment, whose callback fills both dateExpiration and the field. insertNew escapes
 * and validates the input, then insertRss passes the item to rssSA and, on "ok", runs
 * synchronisation. showAccueil reports the outcome in a popup and pops the fragment, and the
 * static MainActivity.NO_START_ACTION flag is set or cleared along each path.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.menu;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.commun.utils.StringUtils;
import eu.velnelia.infoscentrebus.commun.views.ImagePicker;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity_;
import eu.velnelia.infoscentrebus.presentation.fragment.GenericFragment;
import eu.velnelia.infoscentrebus.presentation.fragment.popup.CapturePopup;
import eu.velnelia.infoscentrebus.presentation.fragment.popup.DatePickerFragment;
import eu.velnelia.infoscentrebus.presentation.fragment.popup.SinglePopup;
import eu.velnelia.infoscentrebus.presentation.fragment.user.UserFragment;
import eu.velnelia.infoscentrebus.presentation.widget.Widget;
import eu.velnelia.infoscentrebus.service.applicatif.database.rss.AdministrerRssSA;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateConverterSA;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSA;
import eu.velnelia.infoscentrebus.service.applicatif.rss.RssSA;
import eu.velnelia.infoscentrebus.service.applicatif.synchronisation.SynchronisationSA;

import java.io.File;
import java.util.Calendar;

public class CreationNewsFragment extends GenericFragment {

    protected EditText txtTitle;
    protected EditText txtDetail;
    protected EditText txtLink;
    protected EditText txtDate;
    protected ImageView btnDate;
    protected Spinner categoriesList;
    protected RelativeLayout mainCategories;

    TextView textButtonOui;
    TextView textButtonNon;

    protected ImageView imgNews;
    ImageView backBtOk;
    ImageView backBtAnnuler;

    TextView lblDate;

    TextView textCategory;

    RelativeLayout layPageBackground;

    protected RelativeLayout layoutTxtHeader;

    protected TextView textHeader;

    protected AdministrerRssSA administrerRssSA;
    protected RssSA rssSA;
    protected SynchronisationSA synchronisationSA;
    protected ImageDownloaderSA imageDownloaderSA;
    protected DateConverterSA dateConverterSA;

    /**
     * Holds the picker result in day/month/year order, which showDatePicker splits on '/'. An
     * empty value means no date.
     */
    private String dateExpiration;
    Bitmap mBitmap;
    /**
     * Per-user folder of theme images, set in setApplicationDesign. It ends with '/' so that file
     * names can be appended directly.
     */
    private String iconPath;
    /**
     * True only after a successful pick in onActivityResult; insertNew attaches imgEncoded only
     * when it is set.
     */
    private boolean imgChanged = false;
    private File file;
    protected TextView textFooter;
    protected RelativeLayout layoutTxtFooter;
    /**
     * Value returned by ImagePicker.getImageFromResult. It is both displayed in imgNews and sent
     * as the item's image.
     */
    private String imgEncoded;
    /**
     * Category picked in the spinner. It stays empty when the user has no categories, and that
     * empty value is what insertNew sends.
     */
    private String itemSelected = "";

    // Activity request codes (used for onActivityResult)
    private static final int RESULT_CAPTURE_IMAGE = 2;
    /**
     * onActivityResult reacts only to this request code.
     */
    private static final int PICK_IMAGE_ID = 234;
    private static final int RESULT_GALLERY_IMAGE = 1;
    private Uri mCapturedImageURI;


    /**
     * Prepares a blank form each time it runs: it asks for read permission if missing, applies the
     * theme, clears every field, wires the date and image listeners and fills the category
     * spinner.
     */
    public void afterviews() {

        // This check works on any API level; marshmallowReadPermissionCheck then requests the
        // permission only on API 23 and above.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            marshmallowReadPermissionCheck();
        }

        setApplicationDesign();
        txtDetail.setVerticalScrollBarEnabled(true);
        txtDetail.setHorizontalScrollBarEnabled(true);
        // Resetting dateExpiration together with the text keeps the picker and insertNew from
        // seeing a leftover date.
        dateExpiration = "";
        txtDate.setText("");
        // Focusing the field opens the picker. The click listener below covers taps on a field
        // that already has focus, which raise no focus change.
        txtDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDatePicker();
                }
            }
        });

        txtDate.setOnClickListener(onClickBtnDateListener);
        // The clear button is shown only while the field holds text. A date written by onDateSet
        // reveals it, and the empty text set by onClearDateListener hides it again.
        txtDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    btnDate.setVisibility(View.VISIBLE);
                } else {
                    btnDate.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        btnDate.setOnClickListener(onClearDateListener);
        txtTitle.setText("");
        txtDetail.setText("");
        txtLink.setText("");

        if (pageTitle != null) {
            lblDate.setTextColor(Color.parseColor("#" + pageTitle));
        }
        if (pageContent != null) {
            textCategory.setTextColor(Color.parseColor("#" + pageContent));
        }
        // Categories arrive as one string joined by "##", so "A##B" gives two spinner entries.
        // With no categories the block is hidden.
        if (UserFragment.currentUser.getCategories() != null && !UserFragment.currentUser.getCategories().isEmpty()) {
            String categories = UserFragment.currentUser.getCategories();
            String[] categoryNames = categories.split("##");
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, categoryNames);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            categoriesList.setAdapter(dataAdapter);
            mainCategories.setVisibility(View.VISIBLE);
            categoriesList.setSelection(0);
            categoriesList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    itemSelected = categoriesList.getItemAtPosition(position).toString();
                    // Recolours the closed spinner's shown text (its first child) to the page
                    // content colour after each choice.
                    if (parent.getChildAt(0) != null && getPageContent() != null) {
                        ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#" + pageContent));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            mainCategories.setVisibility(View.GONE);
        }

        imgNews.setOnClickListener(onImageClickListener);
        // Reset after wiring so that a new form never submits an earlier picked image.
        imgChanged = false;
    }

    /**
     * Applies the theme colours and the optional per-user images. Each one is applied only when it
     * is present, so anything missing keeps the layout default. It also sets NO_START_ACTION and
     * hides the clear-date button.
     */
    public void setApplicationDesign() {
        MainActivity.NO_START_ACTION = true;
        // Gives <data dir>/data/<package>/<user code>/zipFiles/; for example, user code 42 and
        // package p give /data/data/p/42/zipFiles/.
        iconPath = Environment.getDataDirectory().getPath()
                + "/data/" + this.getContext().getPackageName()
                + "/"
                + UserFragment.currentUser.getUserCode() + "/"
                + "zipFiles/";
        btnDate.setVisibility(View.GONE);

        // Theme colours are kept as hex digits without '#', so one is prefixed before
        // Color.parseColor.
        if (headerBColor != null) {
            layoutTxtHeader.setBackgroundColor(Color.parseColor("#" + headerBColor));
        }

        if (pageBackground != null) {
            layPageBackground.setBackgroundColor(Color.parseColor("#" + pageBackground));
        }
        if (pageBackgroundField != null) {
            txtTitle.setBackgroundColor(Color.parseColor("#" + pageBackgroundField));
            txtDetail.setBackgroundColor(Color.parseColor("#" + pageBackgroundField));
            txtLink.setBackgroundColor(Color.parseColor("#" + pageBackgroundField));
            txtDate.setBackgroundColor(Color.parseColor("#" + pageBackgroundField));
            // A transparent rectangle replaces the spinner's default background so the page colour
            // shows through.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setColor(Color.TRANSPARENT);
            int strokeWidth = 2;
            shape.setStroke(strokeWidth, Color.TRANSPARENT);
            categoriesList.setBackground(shape);
        }
        if (pageHeader != null) {
            textHeader.setTextColor(Color.parseColor("#" + pageHeader));
        }
        if (getPageContent() != null) {
            txtTitle.setTextColor(Color.parseColor("#" + pageContent));
            txtTitle.setHintTextColor(Color.parseColor("#" + pageContent));
            txtDetail.setTextColor(Color.parseColor("#" + pageContent));
            txtDetail.setHintTextColor(Color.parseColor("#" + pageContent));
            txtLink.setHintTextColor(Color.parseColor("#" + pageContent));
            txtLink.setTextColor(Color.parseColor("#" + pageContent));
            txtDate.setHintTextColor(Color.parseColor("#" + pageContent));
            txtDate.setTextColor(Color.parseColor("#" + pageContent));
            textButtonNon.setTextColor(Color.parseColor("#" + getPageContent()));
            textButtonOui.setTextColor(Color.parseColor("#" + getPageContent()));
        }
        if (pageTitle != null) {
            lblDate.setTextColor(Color.parseColor("#" + pageTitle));
        }
        // Each image is loaded only if its file exists. The same ok image is drawn on both the
        // confirm and cancel buttons.
        file = new File(iconPath + "img_place_detail.png");
        if (file.exists()) {
            imageDownloaderSA.getLocalImage(iconPath + "img_place_detail.png", imgNews);
        }
        file = new File(iconPath + "back_bt_ok.png");
        if (file.exists()) {
            imageDownloaderSA.getLocalImage(iconPath + "back_bt_ok.png", backBtOk);
            imageDownloaderSA.getLocalImage(iconPath + "back_bt_ok.png", backBtAnnuler);
        }
        file = new File(iconPath + "clear_edit_date.png");
        if (file.exists()) {
            imageDownloaderSA.getLocalImage(iconPath + "clear_edit_date.png", btnDate);
        }
        if (getFooterBColor() != null) {
            layoutTxtFooter.setBackgroundColor(Color.parseColor("#" + getFooterBColor()));
        }
        if (getFooterColor() != null) {
            textFooter.setTextColor(Color.parseColor("#" + getFooterColor()));
        }
        textFooter.setText(getString(R.string.copyright));
        layoutTxtFooter.setVisibility(View.VISIBLE);
    }

    /**
     * Angle brackets are escaped so that the text is not read as HTML markup. For example "a<b"
     * becomes "a&lt;b".
     */
    public String correctBugAndroid(String s) {
        return s.replace("<", "&lt;").replace(">", "&gt;");
    }


    /**
     * Opens the image chooser. If read permission is missing, it only requests it, and the user
     * must tap again after granting.
     */
    View.OnClickListener onImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cleared before leaving for the chooser; onActivityResult sets it again on success.
            MainActivity.NO_START_ACTION = false;
            // An empty builder yields a policy with no checks, so this removes any StrictMode VM
            // checks set earlier, such as file URI exposure.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                marshmallowReadPermissionCheck();
            } else {
                Intent chooseImageIntent = ImagePicker.getPickImageIntent(getActivity());
                startActivityForResult(chooseImageIntent, PICK_IMAGE_ID);
            }


        }
    };

    View.OnClickListener onGalleryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            launchGalleryImage();
            CapturePopup.captureInstance.dismiss();
        }
    };

    View.OnClickListener onCaptureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CapturePopup.captureInstance.dismiss();
        }
    };

    View.OnClickListener onClickBtnDateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDatePicker();
        }
    };

    /**
     * Clears both the text and dateExpiration; the text watcher then hides this button.
     */
    View.OnClickListener onClearDateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            txtDate.setText("");
            dateExpiration = "";
        }
    };


    /**
     * Reads and escapes the form, validates it, and either builds an RssDto for insertRss or shows
     * the validation message. Link and date are trimmed before escaping, while title and detail
     * are not.
     */
    public void insertNew() {

        RssDto rssDto = new RssDto();
        String title = correctBugAndroid(txtTitle.getText().toString());
        // The detail is escaped first and then passed through StringUtils.textWithLinebreak.
        String description = StringUtils.textWithLinebreak(correctBugAndroid(txtDetail.getText().toString()));
        String link = correctBugAndroid(txtLink.getText().toString().trim());
        String date = correctBugAndroid(txtDate.getText().toString().trim());
        String checkItem;

        // Returns "OK" or a message to show to the user.
        checkItem = checkItemValidation(title, description, link, date);

        if (checkItem.equalsIgnoreCase("OK")) {
            rssDto.setTitle(title);

            if (description != null) {
                rssDto.setDescription(description);
            } else {
                rssDto.setDescription("");
            }

            if (link != null) {
                rssDto.setLink(link);
            } else {
                rssDto.setLink("");
            }

            rssDto.setOwnerCode(UserFragment.currentUser.getUserCode());

            // The stored value comes from dateExpiration, the picker result; the text only decides
            // whether a date was chosen.
            if (date.trim().length() > 0) {
                rssDto.setExpirationDate(dateExpiration);
                rssDto.setStrExpirationDate(dateExpiration);
            }
            rssDto.setImgChanged(false);
            // Every later outcome dismisses this progress, either through displayMessage or
            // through showAccueil.
            showProgress(getString(R.string.creation_news));
            if (imgChanged) {
                rssDto.setImage(imgEncoded);
                rssDto.setImgChanged(true);
            }
            rssDto.setCategory(itemSelected);
            MainActivity.NO_START_ACTION = true;
            insertRss(rssDto, UserFragment.currentUser.getNickName(), UserFragment.currentUser.getRegId());
        } else {
            displayMessage(checkItem);
        }
    }

    /**
     * A null result, or any result other than "ok" (case ignored), shows the failure message. "ok"
     * starts synchronisation, and an exception there still ends in the result popup with the error
     * text. Each failure path clears NO_START_ACTION.
     */
    void insertRss(RssDto rssDto, String userNickname, String regId) {
        String msg = "";
        try {
            msg = rssSA.insertRss(rssDto, userNickname, regId);
            if (msg == null) {
                MainActivity.NO_START_ACTION = false;
                displayMessage(getString(R.string.echec_creation_news));
            } else if (msg.equalsIgnoreCase("ok")) {
                try {
                    startSynchronize();

                } catch (Exception e) {
                    MainActivity.NO_START_ACTION = false;
                    showAccueil(false);
                }
            } else {
                MainActivity.NO_START_ACTION = false;
                displayMessage(getString(R.string.echec_creation_news));
            }

        } catch (Exception e) {
            MainActivity.NO_START_ACTION = false;
            displayMessage(getString(R.string.echec_creation_news));
            e.printStackTrace();
        }
    }

    public void startSynchronize() {
        synchronize();
    }

    /**
     * Sets UserFragment.isLoading and runs synchronizeRss for the current user. A result of 0
     * counts as success; any other value leads to the synchronisation error popup.
     */
    public void synchronize() {
        UserFragment.isLoading = true;
        int result = synchronisationSA.synchronizeRss(UserFragment.currentUser, false);
        if (result == 0) {
            showAccueil(true);
        } else {
            showAccueil(false);
        }
    }

    /**
     * Dismisses progress and shows a one-button popup. On success its text depends on whether the
     * user requires moderation; otherwise it shows the synchronisation error.
     */
    public void showAccueil(boolean result) {
        MainActivity.NO_START_ACTION = true;
        dismissProgress();
        final SinglePopup popup = new SinglePopup(getActivity());
        popup.show();
        if (result) {
            if (UserFragment.currentUser.getRequireModeration()) {
                popup.getMessageTxt().setText(getString(R.string.succes_creaton_news_moderation));
            } else {
                popup.getMessageTxt().setText(getString(R.string.succes_creaton_news));
            }
        } else {
            popup.getMessageTxt().setText(getString(R.string.rss_error_synchro));
        }
        popup.getTxtButton().setText("Ok");
        // Pressing Ok updates the widget, sets lastPosition to 0, increments beforeLastPosition
        // and pops this fragment.
        popup.getBtnValider().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Widget.update(getActivity());
                popup.dismiss();
                MainActivity.lastPosition = 0;
                MainActivity.beforeLastPosition++;
                pop(false);
            }
        });
    }

    /**
     * Clears NO_START_ACTION, starts MainActivity_ and finishes the current activity.
     */
    public void startMainActivity() {
        MainActivity.NO_START_ACTION = false;
        Intent splashActivityIntent = new Intent(getActivity(), MainActivity_.class);
        getActivity().startActivity(splashActivityIntent);
        getActivity().finish();
    }

    /**
     * Checks run in order and only the first failure is returned: empty title, then a non-blank
     * link that isValidURLSyntaxe rejects, then a non-blank date that dateConverterSA reports as
     * expired. For example, a blank title with a bad link reports only the title. All arguments
     * must be non-null.
     */
    public String checkItemValidation(String title, String description, String link, String date) {
        String result = "OK";
        if (title.trim().isEmpty()) {
            result = "Veuillez saisir un titre.";
        } else if (!(link.trim().isEmpty()) && !isValidURLSyntaxe(link)) {
            result = "Le lien doit être une URL.";
        } else if (date.trim().length() > 0 && !dateConverterSA.checkExpirationDate(date)) {
            result = "La date d'expiration saisie est expirée.";
        }
        return result;
    }

    public void cancelUpdate() {
        MainActivity.NO_START_ACTION = false;
        pop(false);
    }

    /**
     * Dismisses progress first so the message is not left behind the progress display.
     */
    protected void displayMessage(String message) {
        dismissProgress();
        showMessage("Information", message);
    }

    void showToast(String message) {
        dismissProgress();
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the picker at the stored date, or at today when dateExpiration does not split into
     * three parts. The stored month is 1-based and the picker's is 0-based, so a stored 3 is
     * passed as 2. Non-numeric parts would make Integer.parseInt throw.
     */
    private void showDatePicker() {
        DatePickerFragment datePicker = new DatePickerFragment();
        /**
         * Set Up Current Date Into dialog
         */
        Calendar calendar = Calendar.getInstance();
        Bundle args = new Bundle();
        String[] strDate = dateExpiration.split("/");

        if (strDate.length == 3) {
            args.putInt("year", Integer.parseInt(strDate[2]));
            args.putInt("month", Integer.parseInt(strDate[1]) - 1);
            args.putInt("day", Integer.parseInt(strDate[0]));
        } else {
            args.putInt("year", calendar.get(Calendar.YEAR));
            args.putInt("month", calendar.get(Calendar.MONTH));
            args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        }
        datePicker.setArguments(args);
        /**
         * Set Call back to pass values
         */
        datePicker.setCallBack(ondate);
        // TYPE_NULL keeps the keyboard from editing the field, so its text comes only from the
        // picker.
        txtDate.setInputType(InputType.TYPE_NULL);
        datePicker.show(getFragmentManager(), "Date Picker");

    }

    /**
     * The picker's 0-based month is made 1-based (2 becomes 3), and the result is formatted by
     * dateConverterSA. It is then written to dateExpiration and to the field, which reveals the
     * clear button.
     */
    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            dateExpiration = dateConverterSA.formateDateToString(String.valueOf(dayOfMonth) +
                    "/" + String.valueOf(monthOfYear
                    + 1) + "/" + String.valueOf(year));
            txtDate.setText(dateExpiration);
        }
    };


    @Override
    public void onStop() {
        super.onStop();
        // Set after each stop, whatever flow led there.
        MainActivity.NO_START_ACTION = true;
    }


    /**
     * Runtime requests exist only from API 23 on. Request code 2 is the one
     * onRequestPermissionsResult handles.
     */
    private void marshmallowReadPermissionCheck() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("TAG", "request Code: " + String.valueOf(requestCode) + "-" + permissions);
        // Only code 2 is handled. A denial shows a toast, and nothing repeats the request.
        switch (requestCode) {
            case 2:
                // An empty result means the request was interrupted, so the permission is not granted
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showMessageToast(getResources().getString(R.string.permission_lecture_requise));
                }

                break;
        }
    }


    public void launchGalleryImage() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Start the Intent

        startActivityForResult(intent, RESULT_GALLERY_IMAGE);
    }

    public void launchCaptureImage() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, RESULT_GALLERY_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On success the picked image is shown in imgNews and marked for upload. On cancel
        // imgChanged is cleared, so insertNew sends no image.
        if (requestCode == PICK_IMAGE_ID) {
            if (resultCode == Activity.RESULT_OK) {
                Log.e("tag", String.valueOf(data));
                imgEncoded = ImagePicker.getImageFromResult(getActivity(), resultCode, data);
                imageDownloaderSA.getLocalImageCapture(imgEncoded, imgNews);
                imgChanged = true;
                MainActivity.NO_START_ACTION = true;
            } else {
                MainActivity.NO_START_ACTION = false;
                imgChanged = false;
            }
        }
    }
}
