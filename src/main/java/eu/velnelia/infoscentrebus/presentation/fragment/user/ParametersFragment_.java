/*
 * Adds the AndroidAnnotations wiring that ParametersFragment relies on. onCreate fills the
 * inherited service fields and registers this fragment with its own notifier. onViewCreated fires
 * onViewChanged, which binds each widget from the root view kept by onCreateView, hooks the
 * validate button and then calls initViews. showAccueil is moved onto the main thread's queue, and
 * onDestroyView clears every view field, so widgets are usable only between onViewCreated and
 * onDestroyView.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.user;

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
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateConverterSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.preferences.PreferencesSAImpl_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ParametersFragment_ extends ParametersFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

  /**
   * Holds this fragment as its listener once init_ runs; onViewCreated uses it to fire
   * onViewChanged.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Root view from onCreateView; it is null before that call and after onDestroyView.
   */
  private View contentView_;
  private final Map<Class<?>, Object> beans_ = new HashMap<>();

  public ParametersFragment_() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static current notifier is swapped for this fragment's own, so the registration in init_
    // lands on it. The previous notifier is restored afterwards so any outer one keeps its
    // listeners.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so the service fields are already set when the superclass's
    // onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // With no root, every lookup yields null, and the fields bound in onViewChanged stay null.
    if (contentView_ == null) {
      return null;
    }
    return (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // fragment_parameters is inflated only when the superclass supplies no view; attachToRoot is
    // false because the container adds the returned view itself.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_parameters, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the root and widget references lets the old view hierarchy be released while the
    // fragment object lives on.
    contentView_ = null;
    layPageBackground = null;
    imgSwitch = null;
    imgCombo = null;
    viewLine = null;
    text_nickname = null;
    affSpinner = null;
    affButton = null;
    backBtOk = null;
    layoutTxtHeader = null;
    textHeader = null;
    nickname = null;
    textButton = null;
    layoutTxtFooter = null;
    textFooter = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    preferencesSA = PreferencesSAImpl_.getInstance_(getActivity());
    administrerUserSA = AdministrerUserSAImpl_.getInstance_(getActivity());
    dateConverterSA = DateConverterSAImpl_.getInstance_(getActivity());
    imageDownloaderSA = ImageDownloaderSAImpl_.getInstance_(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Notifying after super.onViewCreated means onViewChanged finds the root already stored.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static ParametersFragment_ .FragmentBuilder_ builder() {
    return new ParametersFragment_ .FragmentBuilder_();
  }

  @Override
  public <T> T getBean(Class<T> key) {
    return (T) beans_.get(key);
  }

  @Override
  public <T> void putBean(Class<T> key, T value) {
    beans_.put(key, value);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    layPageBackground = ((RelativeLayout) hasViews.internalFindViewById(R.id.page_background));
    imgSwitch = ((ImageView) hasViews.internalFindViewById(R.id.img_switch));
    imgCombo = ((ImageView) hasViews.internalFindViewById(R.id.img_combo));
    viewLine = hasViews.internalFindViewById(R.id.view_line);
    text_nickname = ((TextView) hasViews.internalFindViewById(R.id.text_nickname));
    affSpinner = ((Spinner) hasViews.internalFindViewById(R.id.aff_news_spinner));
    affButton = ((RelativeLayout) hasViews.internalFindViewById(R.id.aff_validate));
    backBtOk = ((ImageView) hasViews.internalFindViewById(R.id.back_bt_ok));
    layoutTxtHeader = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutTxtHeader));
    textHeader = ((TextView) hasViews.internalFindViewById(R.id.textHeader));
    nickname = ((EditText) hasViews.internalFindViewById(R.id.nickname));
    textButton = ((TextView) hasViews.internalFindViewById(R.id.text_button));
    layoutTxtFooter = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutTxtFooter));
    textFooter = ((TextView) hasViews.internalFindViewById(R.id.textFooter));
    // The listener is attached only if the layout has aff_validate; a tap calls validate.
    if (affButton!= null) {
      affButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ParametersFragment_.this.validate();
        }

      }
      );
    }
    // initViews comes last, so it can use every field bound above.
    initViews();
  }

  @Override
  protected void showAccueil() {
    // Queues the superclass call on the main thread with no delay, so it can be called from any
    // thread. It runs later even when the call is made from the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ParametersFragment_ .super.showAccueil();
      }

    }
    , 0);
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<ParametersFragment_ .FragmentBuilder_, ParametersFragment>
  {


    @Override
    public ParametersFragment build() {
      // The subclass is created so that the wiring above applies, and it receives the argument
      // bundle collected by the builder.
      ParametersFragment_ fragment_ = new ParametersFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
