/*
 * Hands out one EmailSAImpl held in a static field. The first getInstance_ call builds it with the
 * application context. init_ then fetches the email delegate's shared instance with that context,
 * so the delegate is wired before the object is returned. The view-change notifier is cleared
 * while this happens and restored afterwards.
 */
package eu.velnelia.infoscentrebus.service.applicatif.email;

import android.content.Context;

import eu.velnelia.infoscentrebus.service.businessdelegate.email.EmailBDLImpl_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EmailSAImpl_
		extends EmailSAImpl {
	private Context context_;
	private Object rootFragment_;
	private static EmailSAImpl_ instance_;

	private EmailSAImpl_(Context context) {
		context_ = context;
	}

	private EmailSAImpl_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
	}

	public static EmailSAImpl_ getInstance_(Context context) {
		if (instance_ == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
					.replaceNotifier(null);
			instance_ = new EmailSAImpl_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init_() {
		emailBDL = EmailBDLImpl_.getInstance_(context_);
	}

}
