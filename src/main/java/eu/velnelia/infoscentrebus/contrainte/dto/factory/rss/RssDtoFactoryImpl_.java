/*
 * Provides one shared RssDtoFactoryImpl per process, created on first request from the application
 * context and wired with the shared DateFormatterSAImpl_ instance so its date formatting works.
 */
package eu.velnelia.infoscentrebus.contrainte.dto.factory.rss;

import android.content.Context;

import eu.velnelia.infoscentrebus.service.applicatif.date.DateFormatterSAImpl_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RssDtoFactoryImpl_
        extends RssDtoFactoryImpl {


    /**
     * Created once; later calls return it and ignore their context argument.
     */
    private static RssDtoFactoryImpl_ instance;

    private Context context;
    private Object rootFragment;

    private RssDtoFactoryImpl_(Context context) {
        this.context = context;
    }

    private RssDtoFactoryImpl_(Context context, Object rootFragment) {
        this.context = context;
        this.rootFragment = rootFragment;
    }

    public static RssDtoFactoryImpl_ getInstance_(Context context) {
        if (instance == null) {
            // The active OnViewChangedNotifier is set to null while init_ runs and put back
            // afterwards, so building this object registers nothing with it.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new RssDtoFactoryImpl_(context.getApplicationContext());
            instance.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init_() {
        dateFormatterSA = DateFormatterSAImpl_.getInstance_(context);
    }

}
