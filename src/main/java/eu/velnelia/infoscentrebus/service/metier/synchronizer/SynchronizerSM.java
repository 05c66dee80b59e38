/*
 * Runs one background update of users' info for each start command that arrives while no update is
 * running. A static flag blocks overlapping runs and is cleared when the thread ends, whether it
 * succeeded or failed.
 */
package eu.velnelia.infoscentrebus.service.metier.synchronizer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import eu.velnelia.infoscentrebus.service.applicatif.synchronisation.SynchronisationSA;

import org.androidannotations.annotations.AfterInject;

public class SynchronizerSM extends Service {
	protected SynchronisationSA synchronisationSA;
	/**
	 * Static and shared by all instances; if it stayed true, every later start command would be
	 * ignored.
	 */
	private static boolean synchronizing;

	@AfterInject
	protected void afterInject() {
		synchronizing = false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		synchronize();
		return START_STICKY;
	}

	private void synchronize() {
		if (!synchronizing) {
			synchronizing = true;


			Thread threadSynchro = new Thread() {
				@Override
				public void run() {
					try {
						synchronisationSA.updateUsersInfo();

						synchronizing = false;
					} catch (Exception e) {
						// Cleared on failure too, so a failed update does not block later starts.
						synchronizing = false;
					}
				}
			};

			threadSynchro.start();
		}
	}
}
