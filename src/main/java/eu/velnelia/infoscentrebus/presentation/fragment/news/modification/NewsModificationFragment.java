/*
 * Edit screen for one existing news item (RssDto). afterviews fills the form from the item given
 * through setRssDto, applies theme colours and local icons, and wires the image, date and category
 * controls. On save, updateNews escapes and validates the fields, copies them onto the same RssDto
 * and hands it to updateRss, which sends it to the remote service, stores it locally on "ok",
 * synchronizes, and returns through showAccueil. The methods share dateExpiration, imgChanged and
 * imgEncoded, and keep toggling the static MainActivity.NO_START_ACTION. setRssDto and the view
 * and service fields must be assigned before afterviews runs, because it dereferences them.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.news.modification;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.commun.utils.AsyncHelper;
import eu.velnelia.infoscentrebus.commun.utils.StringUtils;
import eu.velnelia.infoscentrebus.commun.views.ImagePicker;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity;
import eu.velnelia.infoscentrebus.presentation.fragment.GenericFragment;
import eu.velnelia.infoscentrebus.presentation.fragment.popup.CapturePopup;
import eu.velnelia.infoscentrebus.presentation.fragment.popup.DatePickerFragment;
import eu.velnelia.infoscentrebus.presentation.fragment.popup.SinglePopup;
import eu.velnelia.infoscentrebus.presentation.fragment.user.UserFragment;
import eu.velnelia.infoscentrebus.service.applicatif.database.rss.AdministrerRssSA;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateConverterSA;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSA;
import eu.velnelia.infoscentrebus.service.applicatif.rss.RssSA;
import eu.velnelia.infoscentrebus.service.applicatif.synchronisation.SynchronisationSA;

import java.io.File;
import java.util.Calendar;

/**
 * The colour fields (pageBackground, headerBColor, pageContent, and so on) and helpers such as
 * pop, showProgress and showMessage are not declared here, so they come from GenericFragment. Each
 * colour is a hex string without the leading "#".
 */
public class NewsModificationFragment extends GenericFragment {
    private String color;
    private UserDto user;
    /**
     * Static, so its value is shared by every instance; when true, showAccueil pops two screens
     * instead of one.
     */
    public static boolean doublePop;

    /**
     * Installing a freshly built VmPolicy replaces any earlier StrictMode VM policy with one that
     * detects nothing. When read permission is missing, this only requests it and opens no picker,
     * so the user has to tap again after granting. A picked image comes back in onActivityResult
     * under PICK_IMAGE_ID.
     */
    View.OnClickListener onImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MainActivity.NO_START_ACTION = false;
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                marshmallowReadPermissionCheck();
            }else{
                Intent getImageFromGallery = ImagePicker.getPickImageIntent(getActivity());
                startActivityForResult(getImageFromGallery, PICK_IMAGE_ID);
            }
        }
    };

    /**
     * Request codes for launchGalleryImage and launchCaptureImage.
     */
    private static final int RESULT_GALLERY_IMAGE = 1;
    private static final int RESULT_CAPTURE_IMAGE = 2;

    /**
     * The popup is reached through the static CapturePopup.captureInstance and is dismissed right
     * after the gallery activity is started.
     */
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
            launchCaptureImage();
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
     * Both the text and dateExpiration are cleared so they stay in step. The empty text then makes
     * the TextWatcher hide btnDate.
     */
    View.OnClickListener onClearDateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            txtDate.setText("");
            dateExpiration = "";
        }
    };

    protected ImageView imgNews;
    /**
     * Holds "" until the spinner reports a selection; updateNews writes it as the news category.
     */
    private String itemSelected = "";
    protected Spinner categoriesList;
    protected EditText txtTitle;
    protected EditText txtDetail;
    protected EditText txtLink;
    protected EditText txtDate;

    private File file;
    private String iconPath;

    protected RelativeLayout mainCategories;
    private Uri mCapturedImageURI;
    Bitmap mBitmap;
    private String imgEncoded;

    /**
     * DatePicker months are zero-based, hence the +1. For example, dayOfMonth 5 and monthOfYear 2
     * give "5/3/" followed by the year, and that string is passed to formateDateToString.
     */
    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String dateSelected = String.valueOf(dayOfMonth) + '/' + String.valueOf(monthOfYear + 1) + '/' + String.valueOf(year);
            dateExpiration = dateConverterSA.formateDateToString(dateSelected);
            txtDate.setText(dateExpiration);
        }
    };
    /**
     * "" means no date. afterviews sets it only when rssDto is set, and showDatePicker splits it,
     * so it must be non-null by then.
     */
    private String dateExpiration;

    /**
     * True only after a picked image returned RESULT_OK; updateNews then sends imgEncoded.
     */
    private boolean imgChanged;
    protected ImageView btnDate;
    private static final int PICK_IMAGE_ID = 234;

    RelativeLayout layPageBackground;

    TextView lblDate;

    TextView textButtonNon;

    TextView textButtonOui;

    TextView textCategory;

    protected ImageView progressBar;

    protected RelativeLayout layoutTxtHeader;

    protected RelativeLayout layoutTxtFooter;

    protected TextView textHeader;

    protected TextView textFooter;

    ImageView backBtOk;

    ImageView backBtAnnuler;

    /**
     * The read-permission request is asynchronous and does not block the rest of the setup.
     * setApplicationDesign must run first because it sets iconPath, which getAndShowImage uses.
     */
    public void afterviews() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            marshmallowReadPermissionCheck();
        }
        setApplicationDesign();
        // Show the news
        if (rssDto != null) {
            // Get the image
            getAndShowImage();
            // Title
            txtTitle.setText(rssDto.getTitle());
            // Detail
            txtDetail.setVerticalScrollBarEnabled(true);
            txtDetail.setHorizontalScrollBarEnabled(true);
            // Description
            if (rssDto.getDescription() != null) {
                // Stored descriptions mark line breaks with the token "line_separator", which is
                // turned back into "\n" for editing.
                String description = rssDto.getDescription().replace("line_separator", "\n");
                txtDetail.setText(description);
            }
            // Link
            if (rssDto.getLink() != null) {
                txtLink.setText(rssDto.getLink());
            }
            if (rssDto.getExpirationDate() != null) {
                String expirDate = dateConverterSA.formateDateToString(rssDto.getExpirationDate());

                // formateDateToString returns "KO" when the stored date cannot be converted. The
                // item is then treated as having no date, and the clear button stays hidden.
                if(expirDate.equalsIgnoreCase("KO")){
                    txtDate.setText("");
                    dateExpiration = "";
                    btnDate.setVisibility(View.GONE);

                }else{
                    txtDate.setText(expirDate);
                    dateExpiration = expirDate;
                    btnDate.setVisibility(View.VISIBLE);
                }

            } else {
                txtDate.setText("");
                dateExpiration = "";
            }

            // listener
            imgNews.setOnClickListener(onImageClickListener);
            imgChanged = false;
        }

        // Tapping and gaining focus both open the picker, so the date can only be entered through
        // the dialog.
        txtDate.setOnClickListener(onClickBtnDateListener);
        
        txtDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showDatePicker();
                }
            }
        });

        txtDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // The clear button is shown only while the field has text, whether the text came
                // from the picker, from afterviews or from clearing.
                if (charSequence.length() > 0) {
                    btnDate.setVisibility(View.VISIBLE);
                } else {
                    btnDate.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        btnDate.setOnClickListener(onClearDateListener);
        // Categories are one string joined with "##". For example, "Sport##Culture" yields two
        // spinner entries, and a null or empty string hides the whole category block.
        if (UserFragment.currentUser.getCategories() == null || UserFragment.currentUser.getCategories().isEmpty()) {
            mainCategories.setVisibility(View.GONE);
        } else {
            String categories = UserFragment.currentUser.getCategories();
            String[] tabCategories = categories.split("##");

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, tabCategories);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            categoriesList.setAdapter(adapter);
            mainCategories.setVisibility(View.VISIBLE);

            // rssDto is read here without a null check. getTabPosition returns -1 when the
            // category is absent or null, since equalsIgnoreCase(null) is false.
            int position = getTabPosition(rssDto.getCategory(), tabCategories);
            categoriesList.setSelection(position);

            categoriesList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    itemSelected = categoriesList.getItemAtPosition(position).toString();
                    // Child 0 is the view showing the current selection, and it is recoloured with
                    // pageContent on each selection.
                    if (parent.getChildAt(0) != null && getPageContent() != null) {
                        ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#" + pageContent));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Case-insensitive linear search that returns the first match, or -1 when nothing matches.
     */
    private int getTabPosition(String category, String[] tabCat) {
        for (int i = 0; i < tabCat.length; i++) {
            if (tabCat[i].equalsIgnoreCase(category)) {
                return i;
            }

        }
        return -1;
    }



    public void setApplicationDesign() {
        // Icons live in a per-user folder, built as the data directory + "/data/" + package name +
        // "/" + user code + "/zipFiles/".
        iconPath = Environment.getDataDirectory().getPath() + "/data/" + getContext().getPackageName() + "/"
                + UserFragment.currentUser.getUserCode() + "/zipFiles/";

        MainActivity.NO_START_ACTION = true;
        // Hidden by default; afterviews shows it again only when a valid expiration date exists.
        btnDate.setVisibility(View.GONE);
        if (pageBackground != null) {
            layPageBackground.setBackgroundColor(Color.parseColor("#" + pageBackground));
        }
        // Each icon replaces the layout's default image only when its file exists in the user
        // folder.
        file = new File(iconPath + "back_bt_ok.png");
        if (file.exists()) {
            imageDownloaderSA.getLocalImage(iconPath + "back_bt_ok.png", backBtOk);
            imageDownloaderSA.getLocalImage(iconPath + "back_bt_ok.png", backBtAnnuler);
        }
        file = new File(iconPath + "clear_edit_date.png");
        if (file.exists()) {
            imageDownloaderSA.getLocalImage(iconPath + "clear_edit_date.png", btnDate);
        }
        new File(iconPath + "picto_chargement.png");
        if (headerBColor != null) {
            layoutTxtHeader.setBackgroundColor(Color.parseColor("#" + headerBColor));
        }
        if (pageBackgroundField != null) {
            txtTitle.setBackgroundColor(Color.parseColor("#" + pageBackgroundField));
            txtDetail.setBackgroundColor(Color.parseColor("#" + pageBackgroundField));
            txtLink.setBackgroundColor(Color.parseColor("#" + pageBackgroundField));
            txtDate.setBackgroundColor(Color.parseColor("#" + pageBackgroundField));
            // A transparent rectangle removes the spinner's default background, so the field
            // colour shows through.
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setColor(Color.TRANSPARENT);
            gd.setStroke(2, Color.TRANSPARENT);
            categoriesList.setBackground(gd);
        }
        if (pageTitle != null) {
            lblDate.setTextColor(Color.parseColor("#" + pageTitle));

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
            textButtonNon.setTextColor(Color.parseColor("#" + pageContent));
            textButtonOui.setTextColor(Color.parseColor("#" + pageContent));
            textCategory.setTextColor(Color.parseColor("#" + pageContent));

        }
        if (getFooterBColor() != null) {
            layoutTxtFooter.setBackgroundColor(Color.parseColor("#" + getFooterBColor()));
        }
        if(getFooterColor()!=null) {
            textFooter.setTextColor(Color.parseColor("#" + getFooterColor()));
        }
        textFooter.setText(getString(R.string.copyright));
        layoutTxtFooter.setVisibility(View.VISIBLE);
    }


    /**
     * A server image is shown only when getImageOnServer is non-null and getLength() is positive;
     * otherwise the local placeholder is used if its file exists.
     */
    public void getAndShowImage() {
        // Recuperer l'image de la news depuis le serveut et l'affiche
        if (rssDto.getImageOnServer() != null && (rssDto.getLength() > 0)) {
            progressBar.setVisibility(View.GONE);
            // Get the image
            String strIndex = rssDto.getImageOnServer();
            int index = strIndex.lastIndexOf("/");
            // substring keeps the last "/". For example, "a/b/pic.jpg" becomes "/pic.jpg", which
            // getImageFile maps to a local path or null.
            strIndex = strIndex.substring(index);
            String path = imageDownloaderSA.getImageFile(strIndex);
            // Show the local image file
            if (path != null) {
                imageDownloaderSA.getLocalImage(path, imgNews);
            }
        } else {
            file = new File(iconPath + "img_place_detail.png");
            if (file.exists()) {
                imageDownloaderSA.getLocalImage(iconPath + "img_place_detail.png", imgNews);
            }
        }
    }

    // Escape < and > as HTML entities.
    public String correctBugAndroid(String strToCorrect) {
        strToCorrect = strToCorrect.replace("<", "&lt;");
        strToCorrect = strToCorrect.replace(">", "&gt;");
        return strToCorrect;
    }

    /**
     * Reads, escapes and validates the fields. On "OK" it mutates rssDto in place, shows a
     * progress dialog and calls updateRss; otherwise it shows the validation message.
     */
    public void updateNews() {
        String title = correctBugAndroid(txtTitle.getText().toString());
        String detail = StringUtils.textWithLinebreak(correctBugAndroid(txtDetail.getText().toString()));
        String link = correctBugAndroid(txtLink.getText().toString().trim());
        String dateExp = correctBugAndroid(txtDate.getText().toString().trim());

        String check = checkItemValidation(title, detail, link, dateExp);
        if (check.equalsIgnoreCase("OK")) {

            // update modify item
            rssDto.setTitle(title);
            if (detail != null) {
                rssDto.setDescription(detail);
            } else {
                rssDto.setDescription("");
            }
            rssDto.setCategory(itemSelected);
            rssDto.setLink(link);
            // A non-empty date sets both date fields. An empty one clears both.
            if (dateExp.trim().length() > 0) {
                // Stores dateExpiration rather than the raw text. The picker listener and the
                // clear listener keep both in step with the field.
                rssDto.setExpirationDate(dateExpiration);
                rssDto.setStrExpirationDate(dateExpiration);
            } else {
                rssDto.setExpirationDate(null);
                rssDto.setStrExpirationDate("");
            }
            // An existing owner is kept; only an item without one is assigned to the current user.
            if (rssDto.getOwnerCode() != null) {
                rssDto.setOwnerCode(rssDto.getOwnerCode());

            } else {
                rssDto.setOwnerCode(UserFragment.currentUser.getUserCode());
            }
            // Reset first so that an unchanged image is flagged false. When an image was picked,
            // imgEncoded holds the path returned by ImagePicker, not image bytes.
            rssDto.setImgChanged(false);
            showProgress(getString(R.string.modification_news));
            // Add image
            if (imgChanged) {
                rssDto.setImage(imgEncoded);
                rssDto.setImgChanged(true);
            }

            MainActivity.NO_START_ACTION = true;
            // update the item into remote DB
            updateRss(rssDto, UserFragment.currentUser.getNickName(), UserFragment.currentUser.getRegId());

        } else {
            displayMessage(check);
        }
    }

    /**
     * A synchronous remote update. Only a case-insensitive "ok" is stored locally and
     * synchronized. A null result, any other string or an exception resets NO_START_ACTION and
     * shows the failure message, which also dismisses the progress dialog.
     */
    void updateRss(RssDto rssDto, String userName, String regId) {
        try {
            String result = rssSA.updateRss(rssDto, userName, regId);
            if (result != null) {
                if (result.equalsIgnoreCase("ok")) {
                    administrerRssSA.update(rssDto);
                    // By this point the news is already saved remotely and locally, so a
                    // synchronization failure still returns to the previous screen.
                    try {
                        startSynchronize();
                    } catch (Exception e) {
                        MainActivity.NO_START_ACTION = false;
                        // The news is updated: the screen goes back without the moderation popup.
                        showAccueil(false);
                    }
                } else { // ko
                    MainActivity.NO_START_ACTION = false;
                    displayMessage(getString(R.string.echec_modification_news));
                }
            } else { // result = null
                MainActivity.NO_START_ACTION = false;
                displayMessage(getString(R.string.echec_modification_news));
            }
        } catch (Exception e) {
            MainActivity.NO_START_ACTION = false;
            displayMessage(getString(R.string.echec_modification_news));
            e.printStackTrace();
        }
    }

    public void startSynchronize() {
        synchronize();
    }

    /**
     * synchronizeRss returning 0 counts as success and allows the moderation popup in showAccueil;
     * any other value returns without it. isLoading is set here and is not reset in this method.
     */
    public void synchronize() {
        UserFragment.isLoading = true;
        if (synchronisationSA.synchronizeRss(UserFragment.currentUser, false) == 0) {
            showAccueil(true);
        } else {
            showAccueil(false);
        }
    }

    /**
     * Dismisses the progress dialog, resets MainActivity.lastPosition, and pops one or two screens
     * depending on doublePop. When action is true and the user requires moderation, the popup's Ok
     * button pops once more. For example, doublePop true plus moderation gives three pops in
     * total.
     */
    public void showAccueil(boolean action) {
        MainActivity.NO_START_ACTION = true;
        dismissProgress();
        MainActivity.lastPosition = 0;
        if (doublePop) {
            pop(false);
            pop(false);
        } else {
            pop(false);
        }

        if (action && UserFragment.currentUser.getRequireModeration()) {
            final SinglePopup popup = new SinglePopup(getActivity());
            popup.show();
            popup.getMessageTxt().setText(getString(R.string.succes_modification_news_moderation));
            popup.getTxtButton().setText("Ok");
            popup.getBtnValider().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    pop(false);
                }
            });
        }
    }


    // Verify phone's permissions
    private void marshmallowReadPermissionCheck() {
        // check android 6 or any for display permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadPermission = getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A toast is shown for any other request code, an empty result array or a refusal.
        if (requestCode != 2 || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            showMessageToast(getResources().getString(R.string.permission_lecture_requise));
        }
    }

    public void launchGalleryImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, RESULT_GALLERY_IMAGE);
    }

    /**
     * Runs only when some app can handle the capture intent. An empty MediaStore row titled
     * "temp.jpg" is inserted, and its URI is passed as EXTRA_OUTPUT so the camera writes the photo
     * there.
     */
    public void launchCaptureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
            mCapturedImageURI = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
            startActivityForResult(intent, RESULT_CAPTURE_IMAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only PICK_IMAGE_ID is handled here.
        if (requestCode == PICK_IMAGE_ID) {//Check which request we're responding to
            if (resultCode == Activity.RESULT_OK) {
                //the user has picked an image. Retrieve the filepath
                String path = ImagePicker.getImageFromResult(getActivity(), resultCode, data);
                // keep the picked image to send it with the news
                imgEncoded = path;
                // display the image
                imageDownloaderSA.getLocalImageCapture(path, imgNews);
                // the user has picked a new image
                imgChanged = true;
                MainActivity.NO_START_ACTION = true;
            } else {
                // A cancelled pick sets imgChanged to false even after an earlier successful pick,
                // so updateNews then sends no image although imgNews still shows it.
                MainActivity.NO_START_ACTION = false;
                imgChanged = false;

            }
        }
    }

    /**
     * Leaves without saving; rssDto may still have been changed only if updateNews ran before.
     */
    public void cancelUpdate() {
        MainActivity.NO_START_ACTION = false;
        pop(false);
    }

    /**
     * Checks the title, then the link, then the date, and returns the first failing message or
     * "OK". The description is never checked, and an empty link or date passes.
     */
    public String checkItemValidation(String title, String description, String link, String date) {
        String toReturn = "OK";
        if (title.trim().isEmpty()) {
            toReturn = "Veuillez saisir un titre.";
        } else if (!link.trim().isEmpty() && !isValidURLSyntaxe(link)) {
            toReturn = "Le lien doit être une URL.";
        } else if (date.trim().length() > 0 && !dateConverterSA.checkExpirationDate(date)) {
            toReturn = "La date d'expiration saisie est expirée.";
        }
        return toReturn;
    }

    /**
     * Pre-fills the dialog from dateExpiration when it splits into three "/" parts read as
     * day/month/year, with the month turned back to zero-based; otherwise today's date is used.
     * Integer.parseInt throws if a part is not numeric.
     */
    private void showDatePicker() {
        DatePickerFragment datePicker = new DatePickerFragment();
        Calendar calendar = Calendar.getInstance();
        Bundle args = new Bundle();
        String[] tabDate = dateExpiration.split("/");
        if (tabDate.length == 3) {
            args.putInt("year", Integer.parseInt(tabDate[2]));
            args.putInt("month", Integer.parseInt(tabDate[1]) - 1);
            args.putInt("day", Integer.parseInt(tabDate[0]));
        } else {
            args.putInt("year", calendar.get(Calendar.YEAR));
            args.putInt("month", calendar.get(Calendar.MONTH));
            args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        }
        datePicker.setArguments(args);
        datePicker.setCallBack(ondate);
        // TYPE_NULL keeps the soft keyboard from opening for the date field.
        txtDate.setInputType(InputType.TYPE_NULL);
        datePicker.show(getFragmentManager(), "Date Picker");
    }

    // Save the image Bitmap into filedata
    void saveBitmapToFile(final Bitmap bitmap, final String fileName) {
        new AsyncHelper<String>() {
            @Override
            protected String background() throws Exception {
                if (imageDownloaderSA.getImageFile(fileName) == null) {
                    return imageDownloaderSA.saveBitmapToFile(bitmap, fileName);
                }
                return null;
            }

            @Override
            protected void success(String path) {
                rssDto.setImage(imageDownloaderSA.getImageFile(fileName));
                try {
                    administrerRssSA.update(rssDto);
                } catch (Exception e) {
                }
            }
        }.launch(getContext());
    }

    /**
     * Dismisses the progress dialog started by updateNews so the message is not left behind it.
     */
    protected void displayMessage(String message) {
        dismissProgress();
        showMessage("Information", message);
    }

    protected RssSA rssSA;

    protected SynchronisationSA synchronisationSA;

    protected DateConverterSA dateConverterSA;

    protected AdministrerRssSA administrerRssSA;

    protected ImageDownloaderSA imageDownloaderSA;

    /**
     * The item being edited. updateNews changes this same object, so the caller of setRssDto sees
     * the changes.
     */
    private RssDto rssDto;

    public void setRssDto(RssDto rssDto) {
        this.rssDto = rssDto;
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * color is kept without "#" and prefixed here.
     */
    public String getColor() {
        return "#" + color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public UserDto getUser() {
        return user;
    }

    public void setUser(UserDto user) {
        this.user = user;
    }
    public boolean isDoublePop() {
        return doublePop;
    }

    /**
     * Writes the static field, so the value affects every instance.
     */
    public void setDoublePop(boolean doublePop) {
        NewsModificationFragment.doublePop = doublePop;
    }
}
