/*
 * Subclass adding a static intent builder aimed at itself, so callers get an intent for this
 * service through FullScreenST_.intent(context) and the library's builder methods.
 */
package eu.velnelia.infoscentrebus.service.technique.fullscreen;

import android.content.Context;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class FullScreenST_
    extends FullScreenST
{


    public static FullScreenST_.IntentBuilder_ intent(Context context) {
        return new FullScreenST_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<FullScreenST_.IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, FullScreenST_.class);
        }

    }

}
