/*
 * Dialog that offers to share one news item by email or by MMS, plus a cancel choice. onCreate
 * inflates popup_choose, applies the background color, the button image and the theme colors, then
 * binds the three areas to the listeners declared below. The MMS path builds text from the RssDto
 * and sends it with or without a duplicated image. The email path opens an email fragment filled
 * in with the user and the news item. Every choice dismisses the dialog, even after a failure,
 * which is reported with a toast.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.presentation.fragment.GenericFragment;
import eu.velnelia.infoscentrebus.presentation.fragment.email.EmailFragment_;
import eu.velnelia.infoscentrebus.presentation.fragment.user.UserFragment;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSA;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.mms.MmsSA;
import eu.velnelia.infoscentrebus.service.applicatif.mms.MmsSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.mobile.MobileSA;
import eu.velnelia.infoscentrebus.service.applicatif.mobile.MobileSAImpl_;

import java.io.File;
import java.io.IOException;

public class ChooserPopup extends Dialog {


    private RssDto rssDto;
    private UserDto userDto;
    private Context context;
    /**
     * Field initializers run after super(context), so getContext() already returns the dialog's
     * context here.
     */
    private MobileSA mobileSA=MobileSAImpl_.getInstance_(getContext());
    private MmsSA mmsSA=MmsSAImpl_.getInstance_(getContext());
    private ImageDownloaderSA imageDownloaderSA;
    private String imgButton;
    private String colorButton;

    public ChooserPopup(Context context, RssDto rssDto, UserDto userDto, String imgButton, String colorButton){
        super(context);
        this.rssDto = rssDto;
        this.userDto = userDto;
        this.context = context;
        imageDownloaderSA=ImageDownloaderSAImpl_.getInstance_(context);
        this.imgButton = imgButton;
        this.colorButton = colorButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_choose);
        /////////////BACKGROUND COLOR///////////
        LinearLayout layPageBackground = (LinearLayout)findViewById(R.id.page_background);
        layPageBackground.setBackgroundColor(Color.parseColor("#"+colorButton));
        /////////////BOUTONS//////////////////
        ImageView backBtAnnuler = (ImageView)findViewById(R.id.back_bt_annuler);
        // Loads the image named by imgButton into the cancel button background; colorButton above
        // must be hex digits without '#'.
        imageDownloaderSA.getLocalImage(imgButton, backBtAnnuler);
        TextView textEmail = (TextView)findViewById(R.id.text_email);
        TextView textMms = (TextView)findViewById(R.id.text_mms);
        TextView textButtonNon = (TextView)findViewById(R.id.text_button_non);
        if(GenericFragment.pageContent != null){
            textEmail.setTextColor(Color.parseColor("#"+ GenericFragment.pageContent));
            textMms.setTextColor(Color.parseColor("#"+ GenericFragment.pageContent));
            textButtonNon.setTextColor(Color.parseColor("#"+ GenericFragment.pageContent));
        }
        /////////////TITLE////////////////
        TextView textDialogTitle = (TextView)findViewById(R.id.text_dialog_title);
        if(GenericFragment.pageTitle != null){
            textDialogTitle.setTextColor(Color.parseColor("#"+ GenericFragment.pageTitle));
        }
        ///////////////////////////////////
        RelativeLayout btn_annuler = (RelativeLayout)findViewById(R.id.chooser_cancel);
        btn_annuler.setOnClickListener(cancel);
        LinearLayout btn_mail = (LinearLayout)findViewById(R.id.choose_mail);
        btn_mail.setOnClickListener(mail);
        LinearLayout btn_mms = (LinearLayout)findViewById(R.id.choose_mms);
        btn_mms.setOnClickListener(mms);

    }

    private View.OnClickListener cancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Message layout: the title, then a "\nCatégorie : X" line when the category is non-empty,
     * then a blank line, then the description with each "line_separator" marker turned into a
     * newline. Title "T", category "C" and description "a line_separatorb" give "T\nCatégorie :
     * C\n\na \nb".
     */
    private View.OnClickListener mms = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String smsText = "";
                String categorie = "";
                if(rssDto.getCategory() != null && !rssDto.getCategory().isEmpty()) {
                    categorie = "\nCatégorie : " + rssDto.getCategory();
                }
                // The image branch is chosen by getImageOnServer, but the stored file name is
                // taken from getImage.
                if (rssDto.getImageOnServer() != null) {
                    final File path = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM).getAbsolutePath());
                    String sep="/";
                    String[] nameSplitted = rssDto.getImage().split(sep);
                    // The last path segment of the image is used as the file name under
                    // DCIM/NewsImages; for example, "a/b/pic.jpg" becomes
                    // ".../DCIM/NewsImages/pic.jpg".
                    String storeFileName = path.getPath() + "/NewsImages/" + nameSplitted[nameSplitted.length-1];
                    // A failed duplication is only logged; sending still goes ahead with the
                    // computed path.
                    try {
                        mmsSA.duplicateImage(rssDto.getImage());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    String description = "";
                    if(rssDto.getDescription() != null) {
                        description = rssDto.getDescription().replace("line_separator","\n");
                    }
                    smsText = rssDto.getTitle() + categorie + "\n\n" + description;
                    mmsSA.sendMMS(smsText, storeFileName);
                } else {
                    String description = "";
                    if(rssDto.getDescription() != null) {
                        description = rssDto.getDescription();
                    }
                    // Builds the same text as the image branch, with the null check done before
                    // the marker replacement.
                    smsText = rssDto.getTitle() + categorie + "\n\n" + description.replace("line_separator","\n");
                    mmsSA.sendMMS(smsText);

                }
            } catch (Exception exc) {
                // Any exception from building or sending is logged under the MMS tag and shown as
                // a long toast; the dialog is still dismissed below.
                exc.printStackTrace();
                Log.e("MMS","ERROR : "+exc.getMessage());
                Toast.makeText(getContext(), exc.getMessage(), Toast.LENGTH_LONG).show();
            }
            dismiss();
        }
    };

    private View.OnClickListener mail = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The email fragment gets the user, the news item and a null sender, and is shown
                // in mainContainer through the static UserFragment.fragment; if that reference is
                // null, the resulting exception is caught and shown as a toast.
                EmailFragment_ emailFragment_ = new EmailFragment_();
                emailFragment_.setUser(userDto);
                emailFragment_.setRssDto(rssDto);
                emailFragment_.setSender(null);
                UserFragment.fragment.showFragment(R.id.mainContainer, emailFragment_,
                        false, true);
            } catch (Exception exc) {
                exc.printStackTrace();
                Toast.makeText(getContext(), exc.getMessage(), Toast.LENGTH_LONG).show();
            }
            dismiss();
        }
    };
}
