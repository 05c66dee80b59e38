/*
 * Provides one shared UserDtoFactoryImpl per process, built on first request from the application
 * context. Its init_ fetches the shared RssDtoFactoryImpl_, whose own first request injects the
 * date formatter, so one call here wires the whole chain.
 */
package eu.velnelia.infoscentrebus.contrainte.dto.factory.user;

import android.content.Context;

import eu.velnelia.infoscentrebus.contrainte.dto.factory.rss.RssDtoFactoryImpl_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserDtoFactoryImpl_
        extends UserDtoFactoryImpl {


    /**
     * Kept for the life of the process; only the first call builds it, and later calls ignore
     * their context argument.
     */
    private static UserDtoFactoryImpl_ instance;

    private Context context;
    private Object rootFragment;

    private UserDtoFactoryImpl_(Context context) {
        this.context = context;
    }

    private UserDtoFactoryImpl_(Context context, Object rootFragment) {
        this.context = context;
        this.rootFragment = rootFragment;
    }

    public static UserDtoFactoryImpl_ getInstance_(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new UserDtoFactoryImpl_(context.getApplicationContext());
            instance.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init_() {
        rssDtoFactory = RssDtoFactoryImpl_.getInstance_(context);
    }

}
