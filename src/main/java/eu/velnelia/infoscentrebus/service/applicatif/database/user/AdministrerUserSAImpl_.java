/*
 * Keeps one shared instance of the user service, built on the application context, and wires its
 * factories and repository from their own shared instances. The full update and the font-list
 * update are made to run later on the main thread. insertUser in the parent calls updateUser for
 * an existing user, so that update is queued as well.
 */
package eu.velnelia.infoscentrebus.service.applicatif.database.user;

import android.content.Context;

import eu.velnelia.infoscentrebus.contrainte.domainobject.factory.user.UserFactoryImpl_;
import eu.velnelia.infoscentrebus.contrainte.dto.factory.user.UserDtoFactoryImpl_;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.repository.UserRepository_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AdministrerUserSAImpl_
    extends AdministrerUserSAImpl
{

    private Context appContext;
    private Object rootFragment;
    private static AdministrerUserSAImpl_ instance;

    private AdministrerUserSAImpl_(Context context) {
        appContext = context;
    }

    private AdministrerUserSAImpl_(Context context, Object rootFragment) {
        this.appContext = context;
        this.rootFragment = rootFragment;
    }

    /**
     * The instance is created on the first call only, and later contexts are ignored. The
     * view-change notifier is set aside during construction and restored afterwards.
     */
    public static AdministrerUserSAImpl_ getInstance_(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new AdministrerUserSAImpl_(context.getApplicationContext());
            instance.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init_() {
        userFactory = UserFactoryImpl_.getInstance_(appContext);
        userDtoFactory = UserDtoFactoryImpl_.getInstance_(appContext);
        userRepository = UserRepository_.getInstance_(appContext);
        // The application context also supplies the package name the parent uses when building
        // folder paths during deletion.
        context = appContext;
    }

    @Override
    public void updateUser(final UserDto userDto) {
        // Queued with no delay, so the caller returns before the record is written.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
            	AdministrerUserSAImpl_.super.updateUser(userDto);
            }
        }
        , 0);
    }
    
    @Override
    public void updateUserFontList(final UserDto userDto,final String fontlist) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
            	AdministrerUserSAImpl_.super.updateUserFontList(userDto,fontlist);
            }
        }
        , 0);
    }

}
