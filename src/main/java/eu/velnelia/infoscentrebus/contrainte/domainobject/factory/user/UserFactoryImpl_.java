/*
 * Holds one shared UserFactoryImpl, created lazily on the first getInstance_ call and reused by
 * every later caller.
 */
package eu.velnelia.infoscentrebus.contrainte.domainobject.factory.user;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserFactoryImpl_ extends UserFactoryImpl {
  private Context context_;
  private Object rootFragment_;
  private static UserFactoryImpl_ instance_;

  private UserFactoryImpl_(Context context) {
    context_ = context;
  }

  private UserFactoryImpl_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  public static UserFactoryImpl_ getInstance_(Context context) {
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      // Keeps the application context instead of the caller's context, so the long-lived instance
      // does not hold a short-lived one.
      instance_ = new UserFactoryImpl_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  /**
   * UserFactoryImpl declares no bean fields, so there is nothing to inject here.
   */
  private void init_() {
  }

}
