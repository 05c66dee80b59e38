package eu.velnelia.infoscentrebus.service.metier.synchronizer;

import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.synchronisation.SynchronisationSAImpl_;

/**
 * Subclass that the boot receiver starts, so the services are injected before onStartCommand.
 */
public final class SynchronizerBoot_
    extends SynchronizerBoot
{


    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        synchronisationSA = SynchronisationSAImpl_.getInstance_(this);
        administrerUserSA = AdministrerUserSAImpl_.getInstance_(this);
        afterInject();
    }

}
