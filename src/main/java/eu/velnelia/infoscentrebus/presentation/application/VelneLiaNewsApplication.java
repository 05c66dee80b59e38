/*
 * Installs MultiDex while the application's base context is attached, before any other application
 * code runs.
 */
package eu.velnelia.infoscentrebus.presentation.application;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class VelneLiaNewsApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
