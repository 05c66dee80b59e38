/*
 * Wires a NewsModificationFragment subclass into the AndroidAnnotations runtime. It injects the
 * service singletons, inflates the layout, binds the view fields and click handlers, and sends
 * selected methods to the UI thread or to a background executor. The services are set in init_
 * during onCreate, before the parent's onCreate runs. View binding happens only when onViewCreated
 * fires the notifier, which calls onViewChanged and then afterviews(). builder() creates instances
 * and attaches the argument bundle.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.news.modification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.service.applicatif.database.rss.AdministrerRssSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateConverterSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.rss.RssSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.synchronisation.SynchronisationSAImpl_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsModificationFragment_ extends NewsModificationFragment implements BeanHolder, HasViews, OnViewChangedListener {

	/**
	 * Notifier owned by this instance; it holds the listener registered in init_ and is fired once
	 * from onViewCreated.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Root view from onCreateView; internalFindViewById searches only inside it, so lookups return
	 * null before onCreateView and after onDestroyView.
	 */
	private View contentView_;
	/**
	 * Bean registry behind BeanHolder; getBean returns null for a class never stored through
	 * putBean.
	 */
	private Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Makes this fragment's notifier the current one for a moment, so the registration in
		// init_ lands on it; the previous notifier is restored afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Runs before super.onCreate, so the service fields are already set when the parent's
		// onCreate executes.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int id) {
		return contentView_ == null ? null : (T) contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The parent may supply its own view; only when it returns null is
		// fragment_news_modification inflated, with attachToRoot false because the fragment's view
		// is added to the container by the fragment machinery.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_news_modification, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		// Clears the root view and every field bound in onViewChanged; a view added to that
		// binding list must also be nulled here.
		super.onDestroyView();
		contentView_ = null;
		imgNews = null;
		txtTitle = null;
		txtDetail = null;
		txtLink = null;
		textCategory = null;
		categoriesList = null;
		mainCategories = null;
		txtDate = null;
		btnDate = null;
		layoutTxtHeader = null;
		textHeader = null;
		layPageBackground = null;
		progressBar = null;
		backBtOk = null;
		backBtAnnuler = null;
		lblDate = null;
		textButtonNon = null;
		textButtonOui = null;
		layoutTxtFooter = null;
		textFooter = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Each service comes from getInstance_ with the host activity, which is available here
		// because a fragment is attached before onCreate.
		synchronisationSA = SynchronisationSAImpl_.getInstance_(getActivity());
		imageDownloaderSA = ImageDownloaderSAImpl_.getInstance_(getActivity());
		administrerRssSA = AdministrerRssSAImpl_.getInstance_(getActivity());
		dateConverterSA = DateConverterSAImpl_.getInstance_(getActivity());
		rssSA = RssSAImpl_.getInstance_(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Triggers onViewChanged, which binds the fields from contentView_; contentView_ is
		// already set because onCreateView has returned.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getBean(Class<T> beanClass) {
		return (T) beans_.get(beanClass);
	}

	@Override
	public <T> void putBean(Class<T> beanClass, T bean) {
		beans_.put(beanClass, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// A lookup yields null when the id is missing from the inflated view, and each cast
		// assumes the view type declared in the layout.
		imgNews = (ImageView) hasViews.internalFindViewById(R.id.imgNews);
		txtTitle = (EditText) hasViews.internalFindViewById(R.id.txtTitle);
		txtDetail = (EditText) hasViews.internalFindViewById(R.id.txtDetail);
		txtLink = (EditText) hasViews.internalFindViewById(R.id.txtLink);
		textCategory = (TextView) hasViews.internalFindViewById(R.id.text_category);
		categoriesList = (Spinner) hasViews.internalFindViewById(R.id.categoriesList);
		mainCategories = (RelativeLayout) hasViews.internalFindViewById(R.id.mainCategories);
		txtDate = (EditText) hasViews.internalFindViewById(R.id.txtDate);
		btnDate = (ImageView) hasViews.internalFindViewById(R.id.btnClearDate);
		layoutTxtHeader = (RelativeLayout) hasViews.internalFindViewById(R.id.layoutTxtHeader);
		textHeader = (TextView) hasViews.internalFindViewById(R.id.textHeader);
		layPageBackground = (RelativeLayout) hasViews.internalFindViewById(R.id.page_background);
		progressBar = (ImageView) hasViews.internalFindViewById(R.id.progressBar);
		backBtOk = (ImageView) hasViews.internalFindViewById(R.id.back_bt_ok);
		backBtAnnuler = (ImageView) hasViews.internalFindViewById(R.id.back_bt_annuler);
		lblDate = (TextView) hasViews.internalFindViewById(R.id.lblDate);
		textButtonNon = (TextView) hasViews.internalFindViewById(R.id.text_button_non);
		textButtonOui = (TextView) hasViews.internalFindViewById(R.id.text_button_oui);
		layoutTxtFooter = (RelativeLayout) hasViews.internalFindViewById(R.id.layoutTxtFooter);
		textFooter = (TextView) hasViews.internalFindViewById(R.id.textFooter);
		View view_laybtnok = hasViews.internalFindViewById(R.id.layBtnOk);
		View view_laybtnannuler = hasViews.internalFindViewById(R.id.layBtnAnnuler);
		// The OK and cancel containers are wired only when present: OK calls updateNews() and
		// cancel calls cancelUpdate().
		if (view_laybtnok != null) {
			view_laybtnok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					NewsModificationFragment_.this.updateNews();
				}
			});
		}
		if (view_laybtnannuler != null) {
			view_laybtnannuler.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					NewsModificationFragment_.this.cancelUpdate();
				}
			});
		}
		// Called last, so afterviews() sees every field bound and both listeners in place.
		afterviews();
	}

	@Override
	public void showAccueil(final boolean isSuccess) {
		// Posts the parent implementation to the UI thread with no delay, so this method can be
		// called from a background thread.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				NewsModificationFragment_.super.showAccueil(isSuccess);
			}

		}, 0L);
	}

	@Override
	protected void displayMessage(final String message) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				NewsModificationFragment_.super.displayMessage(message);
			}

		}, 0L);
	}

	@Override
	void updateRss(final RssDto rss, final String userName, final String regId) {
		// Runs the parent's updateRss on a background thread and returns at once; any Throwable
		// goes to the default uncaught exception handler.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					NewsModificationFragment_.super.updateRss(rss, userName, regId);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void synchronize() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					NewsModificationFragment_.super.synchronize();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, NewsModificationFragment> {

		@Override
		public NewsModificationFragment build() {
			NewsModificationFragment_ fragment_ = new NewsModificationFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
