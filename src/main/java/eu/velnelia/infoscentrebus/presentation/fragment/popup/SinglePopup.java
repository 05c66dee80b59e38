/*
 * Shows a one-button message dialog themed with the colours and button image held in
 * GenericFragment. onCreate builds the layout and stores the message text, the button label and
 * the button layout. Callers reach these through the getters to set text and a click listener.
 * Dialog.show() runs onCreate on first display, so the getters return null until show() has been
 * called, and callers show the popup first and then fill it, as ParametersFragment does.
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

public class SinglePopup extends Dialog {

	/**
	 * Stays null when no button background was set at construction.
	 */
	private ImageDownloaderSA imageDownloaderSA;
	private RelativeLayout btnValider;
	private TextView messageTxt;
	private TextView txtButton;

	public SinglePopup(Context context) {
		super(context);
		// The image downloader is created whenever onCreate below needs it for buttonBackground.
		if (GenericFragment.buttonBackground != null) {
			imageDownloaderSA = ImageDownloaderSAImpl_.getInstance_(context);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_simple_btn);
		
		final LinearLayout pageBackground = (LinearLayout) findViewById(R.id.page_background);
		final ImageView backBtOk = (ImageView) findViewById(R.id.back_bt_ok);

		// Colour values are hex digits without '#'; a null value keeps the layout's default.
		if (GenericFragment.pageBackground != null) {
			pageBackground.setBackgroundColor(Color
					.parseColor("#" + GenericFragment.pageBackground));
		}

		if (GenericFragment.buttonBackground != null) {
			imageDownloaderSA.getLocalImage(GenericFragment.buttonBackground,
					backBtOk);
		}

		final RelativeLayout chooser = (RelativeLayout) findViewById(R.id.chooser_annuler);

		final TextView messageText = (TextView) findViewById(R.id.popup_text);
		if (GenericFragment.pageContent != null) {
			messageText.setTextColor(Color.parseColor("#"
					+ GenericFragment.pageContent));
		}
		// Kept so that callers can set the message after show(); otherwise the layout's own text
		// stays.
		setMessageTxt(messageText);

		final TextView textButton = (TextView) findViewById(R.id.text_button);
		if (GenericFragment.pageContent != null) {
			textButton.setTextColor(Color.parseColor("#"
					+ GenericFragment.pageContent));
		}
		setTxtButton(textButton);

		final RelativeLayout btnOk = (RelativeLayout) findViewById(R.id.popup_button);
		// onCreate attaches no click listener, so the button does nothing until a caller sets one
		// through getBtnValider().
		setBtnValider(btnOk);
	}

	public RelativeLayout getBtnValider() {
		return btnValider;
	}

	private void setBtnValider(RelativeLayout btnValider) {
		this.btnValider = btnValider;
	}

	public TextView getMessageTxt() {
		return messageTxt;
	}

	private void setMessageTxt(TextView messageTxt) {
		this.messageTxt = messageTxt;
	}

	public TextView getTxtButton() {
		return txtButton;
	}

	public void setTxtButton(TextView txtButton) {
		this.txtButton = txtButton;
	}

}
