/*
 * Asks for a three-part code of five characters per field and compares it with the user's code to
 * leave screen mode. onCreate themes the layout from the colours in GenericFragment and wires the
 * three fields and two buttons to this popup's listeners. show(Activity) closes any other popup on
 * screen, records the activity and starts a 30-second inactivity timer, which every text change
 * restarts. A matching code turns screen mode off, saves the user, dismisses the popup and
 * finishes the recorded activity. A wrong code or a field of the wrong length only shows a toast.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.presentation.fragment.GenericFragment;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSA;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSA;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSAImpl_;

public class IdentificationPopup extends Dialog implements TextWatcher,
		View.OnFocusChangeListener {

	/**
	 * currentEdit is the field that last gained focus, set by onFocusChange and read by
	 * onTextChanged to pick the next field; it stays null until a field reports focus.
	 */
	private EditText currentEdit, editCode1pop, editCode2pop, editCode3pop;
	/**
	 * Each of the three fields must hold exactly this many characters, so a full code with its two
	 * dashes is 5+1+5+1+5 = 17 characters.
	 */
	private static final int CODE_LENGTH = 5;
	/**
	 * Milliseconds passed to Thread.sleep, so the popup closes after 30 seconds without a text
	 * change.
	 */
	private static final int UNACTIVE_COUNT_DELAY = 30 * 1000;

	private ImageDownloaderSA imageDownloaderSA;

	private String colorButton;

	/**
	 * The running inactivity timer, replaced on every restart.
	 */
	private Thread thread;
	/**
	 * Shared by all instances so that show(Activity) can close whichever popup is on screen before
	 * showing this one.
	 */
	private static IdentificationPopup currentInstance;
	/**
	 * Set only by show(Activity) and finished after a correct code, so calling plain show() leaves
	 * it null and nothing is finished.
	 */
	private Activity activity;

	private UserDto userDto;

	private AdministrerUserSA administrerUserSA;

	public IdentificationPopup(Context context, UserDto userDto, String colorButton) {
		super(context);
		this.userDto = userDto;
		administrerUserSA = AdministrerUserSAImpl_.getInstance_(getContext());
		imageDownloaderSA = ImageDownloaderSAImpl_.getInstance_(context);
		this.colorButton = colorButton;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_identification);

		final ImageView backBtOk = (ImageView) findViewById(R.id.back_bt_ok);
		final ImageView backBtCancel = (ImageView) findViewById(R.id.back_bt_annuler);

		imageDownloaderSA.getLocalImage(GenericFragment.buttonBackground,
				backBtOk);
		imageDownloaderSA.getLocalImage(GenericFragment.buttonBackground,
				backBtCancel);
		
		final RelativeLayout layBtnOk = (RelativeLayout) findViewById(R.id.layBtnOk);
		final RelativeLayout layBtnAnnuler = (RelativeLayout) findViewById(R.id.layBtnAnnuler);

		final TextView textButtonOui = (TextView) findViewById(R.id.text_button_oui);
		final TextView textButtonNon = (TextView) findViewById(R.id.text_button_non);

		final LinearLayout layPageBackground = (LinearLayout) findViewById(R.id.lay_page_background);
		final LinearLayout editBackground = (LinearLayout) findViewById(R.id.edit_background);

		final TextView textDialogTitle = (TextView) findViewById(R.id.text_dialog_title);

		// Theme colours are stored as hex digits without '#', so "FF0000" becomes "#FF0000";
		// Color.parseColor throws IllegalArgumentException on a malformed value, and a null value
		// keeps the layout's own colour.
		if (GenericFragment.pageContent != null) {
			textButtonOui.setTextColor(Color
					.parseColor("#" + GenericFragment.pageContent));
			textButtonNon.setTextColor(Color
					.parseColor("#" + GenericFragment.pageContent));
			textDialogTitle.setTextColor(Color
					.parseColor("#" + GenericFragment.pageContent));
		}

		if (GenericFragment.pageBackground != null) {
			layPageBackground.setBackgroundColor(Color
					.parseColor("#" + GenericFragment.pageBackground));
		}

		// Frame around the three fields: a transparent fill with a 4px border in the content
		// colour, and the border is drawn only when that colour is set.
		GradientDrawable editBackgroundShape = new GradientDrawable();
		editBackgroundShape.setShape(GradientDrawable.RECTANGLE);
		editBackgroundShape.setCornerRadius(15);
		editBackgroundShape.setColor(Color.TRANSPARENT);
		if (GenericFragment.pageContent != null) {
			editBackgroundShape.setStroke(4, Color.parseColor("#"
					+ GenericFragment.pageContent));
		}

		editBackground.setBackground(editBackgroundShape);

		// One drawable serves as background for all three fields, and its fill and border use the
		// same field colour.
		final GradientDrawable editShapeNormale = new GradientDrawable();
		editShapeNormale.setShape(GradientDrawable.RECTANGLE);
		editShapeNormale.setCornerRadius(15);
		if (GenericFragment.pageBackgroundField != null) {
			editShapeNormale.setColor(Color.parseColor("#"
					+ GenericFragment.pageBackgroundField));
			editShapeNormale.setStroke(4, Color.parseColor("#"
					+ GenericFragment.pageBackgroundField));
		}

		editCode3pop = (EditText) findViewById(R.id.editCode3pop);
		editCode2pop = (EditText) findViewById(R.id.editCode2pop);
		editCode1pop = (EditText) findViewById(R.id.editCode1pop);

		editCode1pop.setBackground(editShapeNormale);
		editCode2pop.setBackground(editShapeNormale);
		editCode3pop.setBackground(editShapeNormale);

		if (GenericFragment.pageContent != null) {
			editCode1pop.setHintTextColor(Color.parseColor("#"
					+ GenericFragment.pageContent));
			editCode2pop.setHintTextColor(Color.parseColor("#"
					+ GenericFragment.pageContent));
			editCode3pop.setHintTextColor(Color.parseColor("#"
					+ GenericFragment.pageContent));

			editCode1pop.setTextColor(Color.parseColor("#"
					+ GenericFragment.pageContent));
			editCode2pop.setTextColor(Color.parseColor("#"
					+ GenericFragment.pageContent));
			editCode3pop.setTextColor(Color.parseColor("#"
					+ GenericFragment.pageContent));
		}

		// The popup itself listens to all three fields; the listeners move focus forward and
		// restart the timer.
		editCode1pop.addTextChangedListener(this);
		editCode2pop.addTextChangedListener(this);
		editCode3pop.addTextChangedListener(this);

		editCode1pop.setOnFocusChangeListener(this);
		editCode2pop.setOnFocusChangeListener(this);
		editCode3pop.setOnFocusChangeListener(this);

		// Cancel only dismisses; when the pending timer fires it finds the popup not showing and
		// does nothing.
		layBtnAnnuler.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		layBtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: "ABCDE", "12345" and "fghij" join to "ABCDE-12345-fghij", which matches
				// a stored code "abcde-12345-FGHIJ" because the comparison ignores case.
				if (checkInputsLength()) {
					String inputCode = editCode1pop.getText().toString() + "-"
							+ editCode2pop.getText().toString() + "-"
							+ editCode3pop.getText().toString();

					if (inputCode.equalsIgnoreCase(userDto.getUserCode())) {
						// set screen to normal mode
						userDto.setScreenMode(false);
						administrerUserSA.updateUser(userDto);

						// After saving, the popup closes and the activity given to show(Activity)
						// is finished, if one was given.
						dismiss();
						if (activity != null) {
							activity.finish();
						}
					} else {
						Toast.makeText(getContext(),
								getContext().getString(R.string.wrong_code),
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getContext(),
							getContext().getString(R.string.wrong_length),
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * The previous popup is closed before this one becomes currentInstance, and the activity is
	 * stored before the OK button can use it. The timer starts only after the dialog is shown. Any
	 * exception is printed and swallowed, so the caller never sees a failed show.
	 */
	public void show(Activity activity) {
		try {
			if (currentInstance != null && currentInstance.isShowing()) {
				try {
					currentInstance.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			currentInstance = this;
			this.activity = activity;
			show();
			runCounterDown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Interrupting the previous timer makes its sleep throw InterruptedException, which is caught
	 * silently, so that thread ends without dismissing. The new thread then waits the full delay
	 * again.
	 */
	public void runCounterDown() {
		if (thread != null) {
			thread.interrupt();
		}
		thread = new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(UNACTIVE_COUNT_DELAY);
					// Dismisses the popup that started the timer, not a newer one shown since.
					if (IdentificationPopup.this.isShowing()) {
						IdentificationPopup.this.dismiss();
					}
					if (thread != null) {
						thread.interrupt();
						thread = null;
					}
				} catch (InterruptedException e) {
				}
			}
		};
		thread.start();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// s is the edited field's text, but the next field is chosen by currentEdit. When the text
		// reaches exactly 5 characters, focus jumps from field 1 to field 2 or from field 2 to
		// field 3; the third field has no successor.
		if (s.length() == CODE_LENGTH) {
			if (currentEdit == editCode1pop) {
				editCode2pop.requestFocus();
			} else if (currentEdit == editCode2pop) {
				editCode3pop.requestFocus();
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		runCounterDown();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only a focus gain updates currentEdit; losing focus leaves it unchanged.
		if (hasFocus) {
			if (v == editCode1pop) {
				currentEdit = editCode1pop;

			}
			if (v == editCode2pop) {
				currentEdit = editCode2pop;
			}
			if (v == editCode3pop) {
				currentEdit = editCode3pop;
			}
		}
	}

	/**
	 * All three fields must hold exactly CODE_LENGTH characters, so text that is too short or too
	 * long in any field fails; && stops at the first field that fails.
	 */
	private boolean checkInputsLength() {
		return checkTextLength(editCode1pop) && checkTextLength(editCode2pop)
				&& checkTextLength(editCode3pop);
	}

	private boolean checkTextLength(EditText editCodePop) {
		return editCodePop.getText().toString().length() == CODE_LENGTH;
	}

}
