/*
 * When the Firebase instance ID token is refreshed, it fetches the new token and logs only that a
 * refresh happened, not the token itself.
 */
package eu.velnelia.infoscentrebus.service.push;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class ScreenFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "InstanceIDService";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        FirebaseInstanceId.getInstance().getToken();
        Log.e(TAG, "Refreshed token");
    }
}
