/*
 * Runs an endless background loop that synchronizes RSS for stored users about every five minutes.
 * Each start command calls synchronize(). The static synchronizing flag makes it launch a worker
 * thread only when no loop is running. The worker syncs, sleeps, clears the flag and calls
 * synchronize() again, so each pass starts the next thread before it ends.
 */
package eu.velnelia.infoscentrebus.service.metier.synchronizer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSA;
import eu.velnelia.infoscentrebus.service.applicatif.synchronisation.SynchronisationSA;

import java.util.List;

import org.androidannotations.annotations.AfterInject;

public class SynchronizerBoot extends Service {
	protected SynchronisationSA synchronisationSA;
	protected AdministrerUserSA administrerUserSA;
	/**
	 * Static, so it is shared by all instances of the service and is the only guard against two
	 * loops running at once.
	 */
	private static boolean synchronizing;
	private Thread threadSynchro;
	private List<UserDto> allUsers;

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
		// START_STICKY asks the system to restart the service after it is killed, which calls
		// onStartCommand and restarts the loop.
		return START_STICKY;
	}

	private void synchronize() {
		if (!synchronizing) {
			synchronizing = true;

			// When synchronize() is called from inside the worker, this is the current thread
			// interrupting itself; it finishes right after starting its replacement.
			if (threadSynchro != null) {
				threadSynchro.interrupt();
				threadSynchro = null;
			}

			threadSynchro = new Thread() {
				@Override
				public void run() {
					try {
						allUsers = administrerUserSA.findAllUsers();
						Boolean shouldSync = false;

						// Synchronization is skipped unless at least one user has automatic sync
						// turned on.
						for (UserDto u : allUsers) {
							if (u.isSyncAutoActivated()) {
								shouldSync = true;
								break;
							}
						}

						if (shouldSync) {
							// Once one user has sync on, every user is synchronized, including
							// those with it off.
							for (UserDto u : allUsers) {
								synchronisationSA.synchronizeRss(u, true);
							}
						}
						shouldSync = false;
						// 5 * 60 * 1000 = 300000 ms, so passes start about five minutes apart.
						sleep(5 * 60 * 1000);
						synchronizing = false;
						synchronize();
					} catch (Exception e) {
						// A failed pass waits the same delay before the next one.
						try {
							sleep(5 * 60 * 1000);
						} catch (InterruptedException ie) {
						}
						// Clearing the flag before the call lets synchronize() start the next
						// thread; otherwise the loop would stop for good.
						synchronizing = false;
						synchronize();
					}
				}
			};

			threadSynchro.start();
		}
	}
}
