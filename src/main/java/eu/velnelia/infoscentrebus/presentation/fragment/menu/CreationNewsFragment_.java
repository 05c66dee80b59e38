/*
 * Subclass of CreationNewsFragment that wires up the news-creation screen around the parent's
 * logic, covering view binding, service lookup, click handlers and thread switching. onCreate
 * installs this fragment's notifier while init_ registers the listener and fetches the services,
 * then restores the previous notifier. Once the view exists, onViewCreated fires onViewChanged,
 * which binds every widget field, attaches the OK and cancel handlers and finally calls
 * afterviews(). UI-updating overrides are posted to the main thread, while insertRss and
 * synchronize run on a background executor.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.menu;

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

/**
 * Holds the inflated root view and a per-instance bean map alongside the view fields inherited
 * from the parent.
 */
public final class CreationNewsFragment_
  extends CreationNewsFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Private notifier that collects this fragment as listener during onCreate, so the view binding
   * in onViewChanged runs only when this notifier fires.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier swap must wrap init_: registerOnViewChangedListener adds to whichever notifier
    // is current, so registering without the swap would attach this fragment to another
    // component's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static CreationNewsFragment_.FragmentBuilder_ builder() {
    return new CreationNewsFragment_.FragmentBuilder_();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A non-null view from the parent wins, and the fragment_creer_news layout is inflated only as
    // a fallback, with attachToRoot false because the fragment manager attaches it.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(eu.velnelia.infoscentrebus.R.layout.fragment_creer_news, container, false);
    }
    return contentView_;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged now that contentView_ is set, so internalFindViewById can resolve
    // ids.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the root and every bound widget so nothing keeps the destroyed view hierarchy alive,
    // and a later onCreateView and onViewChanged rebind them fresh.
    contentView_ = null;
    imgNews = null;
    txtTitle = null;
    textCategory = null;
    categoriesList = null;
    mainCategories = null;
    txtDetail = null;
    txtLink = null;
    txtDate = null;
    layoutTxtHeader = null;
    layPageBackground = null;
    backBtOk = null;
    backBtAnnuler = null;
    textHeader = null;
    textButtonNon = null;
    textButtonOui = null;
    lblDate = null;
    layoutTxtFooter = null;
    textFooter = null;
    btnDate = null;
  }

  /**
   * Runs before super.onCreate, so the services are already assigned when the parent's onCreate
   * executes.
   */
  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Each service comes from its getInstance_ factory, keyed on the hosting activity.
    imageDownloaderSA = ImageDownloaderSAImpl_.getInstance_(getActivity());
    administrerRssSA = AdministrerRssSAImpl_.getInstance_(getActivity());
    synchronisationSA = SynchronisationSAImpl_.getInstance_(getActivity());
    dateConverterSA = DateConverterSAImpl_.getInstance_(getActivity());
    rssSA = RssSAImpl_.getInstance_(getActivity());
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView or after onDestroyView, and the unchecked cast means a
    // wrong target type fails only at the caller's assignment.
    return (contentView_ == null)?null:((T) contentView_.findViewById(id));
  }

  @Override
  @SuppressWarnings({
    "unchecked"
  })
  public <T> T getBean(Class<T> key) {
    // Unchecked cast, so the value stored under a key must really be of that key's type, and an
    // absent key yields null.
    return ((T) beans_.get(key));
  }

  @Override
  public <T> void putBean(Class<T> key, T value) {
    beans_.put(key, value);
  }

  @SuppressWarnings({
    "unchecked"
  })
  public void onViewChanged(HasViews hasViews) {
    // The casts must match the widget types in the layout, otherwise this throws
    // ClassCastException, and an id absent from the layout leaves its field null.
    imgNews = ((ImageView) hasViews.internalFindViewById(eu.velnelia.infoscentrebus.R.id.imgNews));
    txtTitle = ((EditText) hasViews.internalFindViewById(eu.velnelia.infoscentrebus.R.id.txtTitle));
    textCategory = ((TextView) hasViews.internalFindViewById(eu.velnelia.infoscentrebus.R.id.text_category));
    categoriesList = ((Spinner) hasViews.internalFindViewById(eu.velnelia.infoscentrebus.R.id.categoriesList));
    mainCategories = ((RelativeLayout) hasViews.internalFindViewById(eu.velnelia.infoscentrebus.R.id.mainCategories));
    txtDetail = ((EditText) hasViews.internalFindViewById(eu.velnelia.infoscentrebus.R.id.txtDetail));
    txtLink = ((EditText) hasViews.internalFindViewById(eu.velnelia.infoscentrebus.R.id.txtLink));
    txtDate = ((EditText) hasViews.internalFindViewById(eu.velnelia.infoscentrebus.R.id.txtDate));
    layoutTxtHeader = ((RelativeLayout) hasViews.internalFindViewById(eu.velnelia.infoscentrebus.R.id.layoutTxtHeader));
    layPageBackground = ((RelativeLayout) hasViews.internalFindViewById(eu.velnelia.infoscentrebus.R.id.page_background));
    backBtOk = ((ImageView) hasViews.internalFindViewById(eu.velnelia.infoscentrebus.R.id.back_bt_ok));
    backBtAnnuler = ((ImageView) hasViews.internalFindViewById(eu.velnelia.infoscentrebus.R.id.back_bt_annuler));
    textHeader = ((TextView) hasViews.internalFindViewById(eu.velnelia.infoscentrebus.R.id.textHeader));
    textButtonNon = ((TextView) hasViews.internalFindViewById(eu.velnelia.infoscentrebus.R.id.text_button_non));
    textButtonOui = ((TextView) hasViews.internalFindViewById(eu.velnelia.infoscentrebus.R.id.text_button_oui));
    lblDate = ((TextView) hasViews.internalFindViewById(eu.velnelia.infoscentrebus.R.id.lblDate));
    layoutTxtFooter = ((RelativeLayout) hasViews.internalFindViewById(eu.velnelia.infoscentrebus.R.id.layoutTxtFooter));
    textFooter = ((TextView) hasViews.internalFindViewById(eu.velnelia.infoscentrebus.R.id.textFooter));
    btnDate = ((ImageView) hasViews.internalFindViewById(eu.velnelia.infoscentrebus.R.id.btnClearDate));
    {
      View view = hasViews.internalFindViewById(eu.velnelia.infoscentrebus.R.id.layBtnOk);
      // Handlers are attached only when the container exists, so a layout without layBtnOk or
      // layBtnAnnuler silently loses that action.
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            CreationNewsFragment_.this.insertNew();
          }

        }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(eu.velnelia.infoscentrebus.R.id.layBtnAnnuler);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            CreationNewsFragment_.this.cancelUpdate();
          }

        }
        );
      }
    }
    // Called last so the parent's after-views logic sees every field and listener already in
    // place.
    afterviews();
  }

  /**
   * A static helper to build the CreationNewsFragment_ instances.
   */
  public static class FragmentBuilder_
      extends FragmentBuilder<CreationNewsFragment_.FragmentBuilder_ , CreationNewsFragment> {


    @Override
    public CreationNewsFragment build() {
      // Copies the builder's accumulated arguments onto the new instance before returning it typed
      // as the parent class.
      CreationNewsFragment_ fragment_ = new CreationNewsFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

  @Override
  public void showAccueil(final boolean result) {
    // Posts the parent's implementation to the main thread with zero delay, so callers such as the
    // background tasks below can invoke it from any thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        CreationNewsFragment_.super.showAccueil(result);
      }

    }
    , 0);
  }

  @Override
  public void startMainActivity() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        CreationNewsFragment_.super.startMainActivity();
      }

    }
    , 0);
  }

  @Override
  protected void displayMessage(final String message) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        CreationNewsFragment_.super.displayMessage(message);
      }

    }
    , 0);
  }

  @Override
  void insertRss(final RssDto rss, final String userNickname, final String regId) {
    // Moves the parent's insertion off the calling thread, so this method returns at once and any
    // result must come back through the UI-thread methods above.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          CreationNewsFragment_.super.insertRss(rss, userNickname, regId);
        } catch (final Throwable e) {
          // Throwables are not swallowed but handed to the default uncaught-exception handler,
          // which on Android typically ends the process just as an uncaught error on the main
          // thread would.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  public void synchronize() {
    // Same background dispatch as insertRss, with failures routed to the default
    // uncaught-exception handler.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          CreationNewsFragment_.super.synchronize();
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

}
