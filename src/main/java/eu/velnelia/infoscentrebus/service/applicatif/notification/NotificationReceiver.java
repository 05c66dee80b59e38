/*
 * A service started when a news notification is tapped: it makes sure MainActivity is running and
 * then asks it to show the news carried in the intent. If the activity is not active, the service
 * finishes any old instance, launches a new one and polls on a background thread until the
 * activity is active. Otherwise it shows the news at once. The user and the news arrive as JSON
 * strings in the USER and RSS extras, and the service stops itself after each attempt.
 */
package eu.velnelia.infoscentrebus.service.applicatif.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity_;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;

public class NotificationReceiver
    extends Service
{

    /**
     * Milliseconds between the checks that the launched main activity has started.
     */
    private static final int WAIT_DELAY = 1000;

    /**
     * Binding is not supported; the service only runs through start requests.
     */
    @Override
    public IBinder onBind (Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if(!MainActivity.isActive)
        {
            try
            {
                // There may be no old instance to finish, so any exception is only logged as a
                // warning and the launch goes on.
                MainActivity.getInstance().finish();
            }
            catch (Exception e)
            {
                Log.w("Sceensoft", "no old activity to close");
            }
            Intent i = new Intent(this, MainActivity_.class);
            i.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);

            // Waits off the main thread until the new activity has started, so that getInstance
            // returns it rather than the old or no instance.
            new Thread()
            {
                @Override
                public void run()
                {
                    try
                    {
                        do
                        {
                            Thread.sleep(WAIT_DELAY);
                        }
                        while (!MainActivity.isActive);
                    }
                    catch (Exception e)
                    {
                        Log.w("Velnelia", "failed to wait fo activity");
                    }
                    // This also runs when the wait is interrupted, in which case the activity may
                    // not be active yet.
                    showNewsDetail(intent, false);
                }
            }.start();
        }
        else
        {
            showNewsDetail(intent, true);
        }
        // NOT_STICKY: if the system kills the service, it does not restart it with a null intent.
        return START_NOT_STICKY;
    }

    /**
     * Shows the news in MainActivity; isActive tells it whether the activity was already running.
     * A JSON read failure is logged and nothing is shown. stopSelf runs in both cases.
     */
    private void showNewsDetail(Intent intent, boolean isActive) {
        ObjectMapper objectMapper = new ObjectMapper();
        try
        {
            UserDto user = objectMapper.readValue(intent.getStringExtra("USER"), UserDto.class);
            RssDto rss = objectMapper.readValue(intent.getStringExtra("RSS"), RssDto.class);

            (MainActivity.getInstance()).showDetailNews(user, rss, isActive);

        }
        catch (IOException e)
        {
            Log.e("NOTIF", "ERROR : " + e.getMessage());
        }
        stopSelf();
    }
}
