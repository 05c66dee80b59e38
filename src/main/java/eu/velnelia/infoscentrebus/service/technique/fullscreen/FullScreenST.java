/*
 * Android service that, on each start request, opens the full-screen activity with its popup extra
 * set to true, then asks not to be restarted if killed; it offers no binding.
 */
package eu.velnelia.infoscentrebus.service.technique.fullscreen;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import eu.velnelia.infoscentrebus.presentation.activity.FullScreenActivity_;

public class FullScreenST extends Service {

    private static final String POPUP_FLAG = "NEED_POPUP";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Intent activity = new Intent(this, FullScreenActivity_.class);
        // Required because a service has no task of its own to launch an activity into.
        activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.putExtra(POPUP_FLAG, true);
        startActivity(activity);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
