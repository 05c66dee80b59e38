/*
 * For every broadcast it receives, whatever the action, it starts the SynchronizerBoot_ service,
 * which runs the recurring RSS synchronization.
 */
package eu.velnelia.infoscentrebus.service.metier.synchronizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent dailyUpdater = new Intent(context, SynchronizerBoot_.class);
		context.startService(dailyUpdater);
	}
}
