/*
 * Hands out one DateFormatterSAImpl held in a static field. The first getInstance_ call builds it
 * with the application context and runs afterInject through init_, so the formatter exists before
 * it is returned. The view-change notifier is cleared during construction and then restored.
 */
package eu.velnelia.infoscentrebus.service.applicatif.date;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DateFormatterSAImpl_
		extends DateFormatterSAImpl {
	private Context context_;
	private Object rootFragment_;
	private static DateFormatterSAImpl_ instance_;

	private DateFormatterSAImpl_(Context context) {
		context_ = context;
	}

	private DateFormatterSAImpl_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
	}

	public static DateFormatterSAImpl_ getInstance_(Context context) {
		if (instance_ == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
					.replaceNotifier(null);
			instance_ = new DateFormatterSAImpl_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init_() {
		afterInject();
	}

}
