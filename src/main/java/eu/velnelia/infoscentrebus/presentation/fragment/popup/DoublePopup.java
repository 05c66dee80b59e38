/*
 * Two-button confirmation dialog whose content the caller fills in. onCreate inflates
 * popup_double_btn, styles it, and stores the message text, the OK label and both button
 * containers in fields. The caller reads them through the getters to set text and click listeners.
 * These fields stay null until onCreate runs, which happens when the dialog is first shown, so the
 * getters must be used after show().
 */
package eu.velnelia.infoscentrebus.presentation.fragment.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.presentation.fragment.GenericFragment;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSA;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSAImpl_;

public class DoublePopup extends Dialog{
	private TextView messageTxt;
	private RelativeLayout btnValider;
	private RelativeLayout btnAnnuler;
	private TextView txtButton;
	private ImageDownloaderSA imageDownloaderSA;
	private String imgButton;
	private String colorButton;

	public DoublePopup(Context context, String imgButton, String colorButton) {

		super(context);
		imageDownloaderSA=ImageDownloaderSAImpl_.getInstance_(context);
		this.imgButton = imgButton;
		this.colorButton = colorButton;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_double_btn);
		/////////////BACKGROUND COLOR///////////
		LinearLayout layPageBackground = (LinearLayout)findViewById(R.id.page_background);
		layPageBackground.setBackgroundColor(Color.parseColor("#"+colorButton));
		/////////////BOUTONS//////////////////
		ImageView backBtOk = (ImageView)findViewById(R.id.back_bt_ok);
		ImageView backBtAnnuler = (ImageView)findViewById(R.id.back_bt_annuler);
		// Both buttons use the same background image.
		imageDownloaderSA.getLocalImage(imgButton, backBtOk);
		imageDownloaderSA.getLocalImage(imgButton, backBtAnnuler);

		TextView popupText = (TextView)findViewById(R.id.popup_text);
		if(GenericFragment.pageContent != null){
			popupText.setTextColor(Color.parseColor("#"+ GenericFragment.pageContent));
		}

		setMessageTxt(popupText);

		TextView textButton = (TextView)findViewById(R.id.text_button);
		if(GenericFragment.pageContent != null){
			textButton.setTextColor(Color.parseColor("#"+ GenericFragment.pageContent));
		}
		setTxtButton(textButton);

		TextView textButtonNon = (TextView)findViewById(R.id.text_button_non);
		if(GenericFragment.pageContent != null){
			textButtonNon.setTextColor(Color.parseColor("#"+ GenericFragment.pageContent));
		}

		 // No click listener is attached here; a button does nothing unless the caller sets one
		 // through getBtnValider or getBtnAnnuler.
		 setBtnValider((RelativeLayout) findViewById(R.id.ok_button));

		 setBtnAnnuler((RelativeLayout) findViewById(R.id.cancel_button));
	}

	public RelativeLayout getBtnValider() {
		return btnValider;
	}

	/**
	 * Private, unlike the cancel and label setters, so only onCreate can replace the OK container.
	 */
	private void setBtnValider(RelativeLayout btnValider) {
		this.btnValider = btnValider;
	}

	public TextView getMessageTxt() {
		return messageTxt;
	}

	private void setMessageTxt(TextView messageTxt) {
		this.messageTxt = messageTxt;
	}

	public RelativeLayout getBtnAnnuler() {
		return btnAnnuler;
	}

	public void setBtnAnnuler(RelativeLayout btnAnnuler) {
		this.btnAnnuler = btnAnnuler;
	}

	public TextView getTxtButton() {
		return txtButton;
	}

	public void setTxtButton(TextView txtButton) {
		this.txtButton = txtButton;
	}
}
