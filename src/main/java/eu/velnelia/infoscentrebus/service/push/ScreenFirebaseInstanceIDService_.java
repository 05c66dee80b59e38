/*
 * Adds a static intent(Context) factory to the Firebase instance ID service. It returns a builder
 * bound to this subclass, so callers can build an Intent that starts this service without naming
 * the class.
 */
package eu.velnelia.infoscentrebus.service.push;

import android.content.Context;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class ScreenFirebaseInstanceIDService_
    extends ScreenFirebaseInstanceIDService
{

    public static ScreenFirebaseInstanceIDService_.IntentBuilder_ intent(Context context) {
        return new ScreenFirebaseInstanceIDService_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<ScreenFirebaseInstanceIDService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, ScreenFirebaseInstanceIDService_.class);
        }

    }

}
