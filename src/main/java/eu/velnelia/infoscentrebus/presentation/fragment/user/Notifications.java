/*
 * Controls two badges, each an icon with a count label found by id in the view given to the
 * constructor: one for user news and one for archived news. Each show method makes its badge
 * visible with the count as its text, or hides the badge when the count is zero.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import eu.velnelia.infoscentrebus.R;

public class Notifications {

    protected ImageView notifNewsUser;
    protected TextView notifTxtNewsUser;
    protected ImageView notifNewsArchived;
    protected TextView notifTxtNewsArchived;

    public Notifications(View view) {
        notifNewsUser = (ImageView) view.findViewById(R.id.notifNewsUser);
        notifTxtNewsUser = (TextView) view.findViewById(R.id.notifTxtNewsUser);
        notifNewsArchived = (ImageView) view.findViewById(R.id.notifNewsArchived);
        notifTxtNewsArchived = (TextView) view.findViewById(R.id.notifTxtNewsArchived);
    }

    public void showNotifArchived(int nbNotif) {
        // Any non-zero count is shown, negative ones included; a count of 3 shows the label "3".
        if (nbNotif != 0) {
            notifNewsArchived.setVisibility(View.VISIBLE);
            notifTxtNewsArchived.setVisibility(View.VISIBLE);
            notifTxtNewsArchived.setText(String.valueOf(nbNotif));
        } else {
            notifNewsArchived.setVisibility(View.GONE);
            notifTxtNewsArchived.setVisibility(View.GONE);
        }
    }

    public void showNotifUser(int nbNotif) {
        if (nbNotif != 0) {
            notifNewsUser.setVisibility(View.VISIBLE);
            notifTxtNewsUser.setVisibility(View.VISIBLE);
            notifTxtNewsUser.setText(String.valueOf(nbNotif));
        } else {
            notifNewsUser.setVisibility(View.GONE);
            notifTxtNewsUser.setVisibility(View.GONE);
        }
    }

    /**
     * Hides only the user news badge; the archived badge keeps its state.
     */
    public void clearNotifs() {
        notifNewsUser.setVisibility(View.GONE);
        notifTxtNewsUser.setVisibility(View.GONE);
    }

}
