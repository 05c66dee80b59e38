/*
 * Holds one shared RssFactoryImpl, created lazily on the first getInstance_ call. Creation wires
 * in the shared date formatter bean, so every caller gets the same instance with its dependency
 * set.
 */
package eu.velnelia.infoscentrebus.contrainte.domainobject.factory.rss;

import android.content.Context;

import eu.velnelia.infoscentrebus.service.applicatif.date.DateFormatterSAImpl_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RssFactoryImpl_ extends RssFactoryImpl {
  private Context context_;
  private Object rootFragment_;
  private static RssFactoryImpl_ instance_;

  private RssFactoryImpl_(Context context) {
    context_ = context;
  }

  private RssFactoryImpl_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
  }

  public static RssFactoryImpl_ getInstance_(Context context) {
    if (instance_ == null) {
      // Swaps the current view notifier for null while the bean is built, then puts the previous
      // one back, so building the bean leaves the caller's notifier as it was.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new RssFactoryImpl_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    dateFormatterSA = DateFormatterSAImpl_.getInstance_(context_);
  }

}
