package eu.velnelia.infoscentrebus.presentation.fragment.popup;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Date picker dialog opened on the date given in the arguments "year", "month" (0 to 11) and "day";
 * the chosen date goes to the listener set with setCallBack.
 */
public class DatePickerFragment extends DialogFragment {

    private OnDateSetListener onDateSetListener;

    public void setCallBack(OnDateSetListener listener) {
        onDateSetListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new DatePickerDialog(getActivity(), onDateSetListener, args.getInt("year"), args.getInt("month"), args.getInt("day"));
    }

}
