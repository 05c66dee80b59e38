/*
 * Dialog that lets the user choose an image source, gallery or camera, where both choices are
 * handled by listeners the caller passes in. The constructor only stores the listeners and the
 * styling values. onCreate inflates popup_choose_capture, applies the background color, the button
 * image and the theme text colors, and then attaches the listeners. The cancel area only dismisses
 * the dialog.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.presentation.fragment.GenericFragment;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSA;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSAImpl_;

/**
 * Popup de sélection de la source de capture de l'image
 *
 */
public class CapturePopup extends Dialog {
    private ImageDownloaderSA imageDownloaderSA;
    /**
     * Set to the most recently created popup in onCreate; because it is static, it outlives the
     * dialog until another popup replaces it.
     */
    public static Dialog captureInstance;
    private Context context;
    private View.OnClickListener galleryListener;
    private View.OnClickListener captureListener;
    /**
     * Image name passed to getLocalImage for the cancel button background.
     */
    private String imgButton;
    /**
     * Hex color without the leading '#': "FF8800" becomes "#FF8800". A value that parseColor
     * rejects throws IllegalArgumentException in onCreate.
     */
    private String colorButton;

    public CapturePopup(Context context, View.OnClickListener gallery, View.OnClickListener capture, String imgButton, String colorButton){
        super(context);
        this.context = context;
        galleryListener = gallery;
        captureListener = capture;
        imageDownloaderSA=ImageDownloaderSAImpl_.getInstance_(context);
        this.imgButton = imgButton;
        this.colorButton = colorButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        captureInstance = this;
        // Must come before setContentView, because Android accepts window features only before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_choose_capture);
        /////////////BACKGROUND COLOR///////////
        LinearLayout layPageBackground = (LinearLayout)findViewById(R.id.page_background);
        layPageBackground.setBackgroundColor(Color.parseColor("#"+colorButton));
        /////////////BOUTONS//////////////////
        ImageView backBtAnnuler = (ImageView)findViewById(R.id.back_bt_annuler);
        imageDownloaderSA.getLocalImage(imgButton, backBtAnnuler);

        TextView textGalerie = (TextView)findViewById(R.id.text_galerie);
        TextView textPhoto = (TextView)findViewById(R.id.text_photo);
        TextView textButtonNon = (TextView)findViewById(R.id.text_button_non);
        // The theme colors are static fields on GenericFragment and may be unset, in which case
        // the layout's own text colors stay.
        if(GenericFragment.pageContent != null){
            textGalerie.setTextColor(Color.parseColor("#"+ GenericFragment.pageContent));
            textPhoto.setTextColor(Color.parseColor("#"+ GenericFragment.pageContent));
            textButtonNon.setTextColor(Color.parseColor("#"+ GenericFragment.pageContent));
        }
        /////////////TITLE////////////////
        TextView textDialogTitle = (TextView)findViewById(R.id.text_dialog_title);
        if(GenericFragment.pageTitle != null){
            textDialogTitle.setTextColor(Color.parseColor("#"+ GenericFragment.pageTitle));
        }
        ///////////////////////////////////
        RelativeLayout btn_annuler = (RelativeLayout)findViewById(R.id.chooser_annuler);
        btn_annuler.setOnClickListener(annulerListener);
        LinearLayout choose_gallery = (LinearLayout)findViewById(R.id.choose_gallery);
        choose_gallery.setOnClickListener(galleryListener);
        LinearLayout choose_appareil = (LinearLayout)findViewById(R.id.choose_appareil);
        choose_appareil.setOnClickListener(captureListener);

    }

    private View.OnClickListener annulerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
}
