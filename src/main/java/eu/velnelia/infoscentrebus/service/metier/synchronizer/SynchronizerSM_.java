package eu.velnelia.infoscentrebus.service.metier.synchronizer;

import eu.velnelia.infoscentrebus.service.applicatif.synchronisation.SynchronisationSAImpl_;

/**
 * Subclass that MainActivity starts, so the services are injected before onStartCommand.
 */
public final class SynchronizerSM_
    extends SynchronizerSM
{


    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        synchronisationSA = SynchronisationSAImpl_.getInstance_(this);
        afterInject();
    }

}
