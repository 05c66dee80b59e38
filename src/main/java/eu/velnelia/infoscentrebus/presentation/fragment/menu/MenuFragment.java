/*
 * Side menu for the current user: a ListView whose entries depend on the user's flags, a header
 * image, colors taken from the user profile, and item clicks that swap the fragment in the main
 * container. setUserDto must be called before onResume for the menu to be filled, because
 * initViews skips all user-specific work while user is null. Each onResume rebuilds the items
 * through updateMenuUser and applies colors. Clicks resolve the item label in fragmentToShow. The
 * French label strings are matched in updateMenuUser, MenuAdapter.getView and fragmentToShow, so a
 * label must be changed in all three places. The services and @ViewById fields are assigned by the
 * subclass MenuFragment_.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.presentation.activity.GenericActivity;
import eu.velnelia.infoscentrebus.presentation.fragment.GenericFragment;
import eu.velnelia.infoscentrebus.presentation.fragment.identification.IdentificationFragment_;
import eu.velnelia.infoscentrebus.presentation.fragment.user.ParametersFragment_;
import eu.velnelia.infoscentrebus.presentation.fragment.user.UserFragment;
import eu.velnelia.infoscentrebus.service.applicatif.database.rss.AdministrerRssSA;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSA;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSA;
import eu.velnelia.infoscentrebus.service.applicatif.notification.NotificationSA;
import eu.velnelia.infoscentrebus.service.applicatif.preferences.PreferencesSA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

public class MenuFragment extends GenericFragment {

    @ViewById(R.id.web_site_link)
    TextView webSiteLink;
    /**
     * Assigned in MenuFragment_.init_, like the other service fields here.
     */
    protected PreferencesSA preferencesSA;
    @ViewById(R.id.listview_menu)
    protected ListView menu;
    @ViewById(R.id.backGroundMenu)
    protected LinearLayout bgMenu;
    /**
     * Set only through setUserDto. While it is null, initViews skips the menu items, the colors
     * and the nickname check.
     */
    private UserDto user;
    /**
     * Inflated once and kept across resumes, so addHeaderView is called only once on the list.
     */
    private View headerMenu;
    protected AdministrerUserSA administrerUserSA;
    protected AdministrerRssSA administrerRssSA;
    protected NotificationSA notificationSA;
    protected ImageDownloaderSA imageDownloaderSA;
    /**
     * Replaced each time updateMenuUser runs. initViews first calls recycleImages on the previous
     * adapter.
     */
    private MenuAdapter adapter;

    /**
     * Permet  d'associe un user à un menu utilisateur qui affichera alors tous les items et menus normalement possible.
     *
     * @param user L'utilisateur en question.
     */
    public void setUserDto(final UserDto user) {
        this.user = user;
    }

    private UserDto getUser() {
        return this.user;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The menu is rebuilt on every resume, so changes to the user's flags or colors appear
        // when the menu returns.
        initViews();
    }

    private void initViews() {
        if (adapter != null) {
            // Releases the bitmaps held by the old adapter before updateMenuUser replaces it.
            adapter.recycleImages();
        }
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        if (headerMenu == null) {
            headerMenu = inflater.inflate(R.layout.header_menu, null);

            // A null or empty logo name leaves the header image as the layout defines it.
            // Otherwise the image is loaded from local storage by imageDownloaderSA.
            if (getUser() != null && getUser().getLogoMenu() != null &&
                    !getUser().getLogoMenu().equalsIgnoreCase("")) {
                ImageView menuImage = (ImageView)headerMenu.findViewById(R.id.menuImage);
                imageDownloaderSA.getLocalImage(getUser().getLogoMenu(), menuImage);
            }

            // isSelectable is false, so the header cannot be clicked. It still occupies list
            // position 0.
            menu.addHeaderView(headerMenu, null, false);
        }

        // Set on each resume, replacing any previous listener. Tapping the background closes the
        // menu.
        bgMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });

        final UserDto user = getUser();
        if (user != null) {
            updateMenuUser(user);
            colorLink(user);

            // A missing or empty nickname opens the parameters screen on every resume until the
            // user sets one.
            if (user.getNickName() == null || user.getNickName().equalsIgnoreCase("")){
                showFragment(new ParametersFragment_(), "Paramètres utilisateur");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            adapter.recycleImages();
        }
    }

    /**
     * Permet de créer le menu utilisateur avec certaines options exclusives (ou basique) celon le type de compte utilisateur
     *
     * @param user L'utilisateur en question.
     */
    public void updateMenuUser(final UserDto user) {

        // The order of additions fixes the positions. A plain user gets five items: Accueil,
        // Synchronisation, Gestion compte, Paramètres, Déconnexion. An admin user also gets
        // Création news in third place. A fullscreen user also gets Mode d'affichage just before
        // Paramètres, giving at most seven items.
        final List<String> menuItems = new ArrayList<>();

        menuItems.add("Accueil");
        menuItems.add("Synchronisation");

        if(user.isAdmin()) {
            menuItems.add("Création news");
        }

        menuItems.add("Gestion compte");

        if (user.isFullscreen()) {
            menuItems.add("Mode d'affichage");
        }

        menuItems.add("Paramètres");
        menuItems.add("Déconnexion");

        // Colors are applied before the null check on menu. ColorMenuApp checks each view itself.
        ColorMenuApp(user);

        if (menu != null) {
            // Uses GenericActivity's current activity as the context, the menu color as hex digits
            // for the text, and UserFragment.userFilePath as the folder for the icons.
            adapter = new MenuAdapter(GenericActivity.getCurrentActivity(),
                    menuItems, user.getMenuColor(), UserFragment.userFilePath);
            menu.setAdapter(adapter);
            menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                                        final long id) {
                    // récupération de la valeur associé à position grace à l'adapter
                    final String itemSelected = (String) menu.getItemAtPosition(position);

                    fragmentToShow(itemSelected);
                }
            });
        }
    }

    /**
     * Permet de définir la couleur de fond et de cadre des menus utilisateurs
     *
     * @param user L'utilisateur en question.
     */
    public void ColorMenuApp(UserDto user) {
        // Colors are stored as hex digits without the '#', so "FF0000" becomes "#FF0000".
        // Color.parseColor throws IllegalArgumentException for a malformed value, and nothing here
        // catches it.
        if (user.getMenuBColor() != null) {
            if (bgMenu != null) {
                bgMenu.setBackgroundColor(Color.parseColor("#"
                        + user.getMenuBColor()));
            }
            if (menu != null) {
                menu.setBackgroundColor(Color.parseColor("#"
                        + user.getMenuBColor()));
            }
        }
    }

    /**
     * Permet de définir la couleur des liens hypertextes du menu utilisateur.
     *
     * @param user L'utilisateur en question.
     */
    public void colorLink(UserDto user) {
        // Uses the same hex format as ColorMenuApp. It changes only the color of link text, not of
        // plain text.
        if (user.getLinkColor() != null) {
            webSiteLink.setLinkTextColor(Color.parseColor("#"
                    + user.getLinkColor()));
        }
    }

    /**
     * Non-static inner class so that getView can use the fragment's imageDownloaderSA.
     */
    public class MenuAdapter extends BaseAdapter {
        private List<String> items;
        private LayoutInflater inflater;
        private Map<String, Bitmap> images;
        private String textColor;
        private String iconPath;

        /**
         * list is kept as given, not copied, so the adapter shows whatever the caller's list
         * holds. textColor must be hex digits without the '#'.
         */
        public MenuAdapter(final Context context, final List<String> list, String textColor, String iconPath) {
            super();
            items = list;
            inflater = LayoutInflater.from(context);
            this.textColor = textColor;
            this.iconPath = iconPath;

            images = new HashMap<>();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Ignores the recycled view and inflates a new row on every call.
            String item = (String) getItem(position);
            // on change la vue
            view = inflater.inflate(R.layout.itemlist_menu, parent, false);

            TextView textView = (TextView) view.findViewById(R.id.txtItemMenu);
            textView.setTextColor(Color.parseColor("#" + textColor));
            textView.setText(item);

            ImageView imageView = (ImageView)view.findViewById(R.id.imgItemMenu);
            // Each case first shows the bundled mipmap icon, then asks imageDownloaderSA for a
            // file of the same name under iconPath, for example iconPath followed by
            // picto_synchro.png. A label with no matching case keeps an empty icon.
            imageView.setImageBitmap(null);
            switch(item){
                case "Paramètres" :
                    imageView.setImageResource(R.mipmap.picto_parametres);
                    imageDownloaderSA.getLocalImage(iconPath+"picto_parametres.png",imageView);
                    break;
                case "Déconnexion" :
                    imageView.setImageResource(R.mipmap.picto_deconnexion);
                    imageDownloaderSA.getLocalImage(iconPath + "picto_deconnexion.png", imageView);
                    break;
                case "Mode d'affichage" :
                    imageView.setImageResource(R.mipmap.picto_affichage);
                    imageDownloaderSA.getLocalImage(iconPath + "picto_affichage.png", imageView);
                    break;
                case "Apparence" :
                    imageView.setImageResource(R.mipmap.picto_apparence);
                    break;
                case "Synchronisation" :
                    imageView.setImageResource(R.mipmap.picto_synchro);
                    imageDownloaderSA.getLocalImage(iconPath + "picto_synchro.png", imageView);
                    break;
                case "Gestion compte" :
                    imageView.setImageResource(R.mipmap.picto_gestion_compte);
                    imageDownloaderSA.getLocalImage(iconPath + "picto_gestion_compte.png", imageView);
                    break;
                case "Accueil" :
                    imageView.setImageResource(R.mipmap.picto_accueil);
                    imageDownloaderSA.getLocalImage(iconPath + "picto_accueil.png", imageView);
                    break;
                case "Création news" :
                    imageView.setImageResource(R.mipmap.picto_creer_news);
                    imageDownloaderSA.getLocalImage(iconPath + "picto_creer_news.png", imageView);
                    break;
            }

            return view;
        }

        /**
         * Recycles every stored bitmap and empties the map so that none is recycled twice. It then
         * asks the runtime for a garbage collection.
         */
        public void recycleImages() {
            for (Bitmap bitmap : images.values()) {
                bitmap.recycle();
            }
            images.clear();
            Runtime.getRuntime().gc();
        }
    }

    private void fragmentToShow(final String itemSelected) {
        try {
            // A label with no matching case does nothing. Any exception thrown by a branch is
            // caught and logged below.
            switch (itemSelected) {
                case "Accueil":
                    closeMenu();
                    // Accueil does not replace a fragment. It closes the menu and calls newsUser
                    // on the static UserFragment.instance, and if that instance is null the
                    // resulting exception is only logged.
                    UserFragment.instance.newsUser();
                    break;
                case "Paramètres":
                    showFragment(new ParametersFragment_(), itemSelected);
                    break;
                case "Mode d'affichage":
                    showFragment(new ModAffNewsFragment_(), itemSelected);
                    break;
                case "Apparence":
                    showFragment(new ApparenceFragment_(), itemSelected);
                    break;
                case "Synchronisation":
                    showFragment(new SynchroFragment_(), itemSelected);
                    break;
                case "Création news":
                    showFragment(new CreationNewsFragment_(), itemSelected);
                    break;
                case "Déconnexion":
                    closeMenu();
                    // Logout stores two preference flags, then replaces the main container with
                    // the identification screen. Both replaceFragment flags are false here, unlike
                    // showFragment, which passes true for both. The action bar is then hidden.
                    preferencesSA.putBool("needFullScreen", false);
                    preferencesSA.putBool("logoutActivated", true);
                    replaceFragment(R.id.mainContainer, new IdentificationFragment_(), false, false);
                    setActionbarVisibility(false);
                    break;
                case "Gestion compte":
                    showFragment(new GestionCompteFragment_(), itemSelected);
                    break;
            }
        } catch (Exception e) {
            // Failures are only logged at info level, and the menu state is left as it was.
            Log.i("DEBUG MENU", "fragmentToShow : " + e.getMessage());
        }
    }

    private void showFragment(final GenericFragment fragment, final String name) {
        // Sets the back icon from the user's folder and requests the menu close, then replaces the
        // main container with both replaceFragment flags true.
        setBackIcon(UserFragment.userFilePath + "bt_back.png");
        close();
        replaceFragment(R.id.mainContainer, fragment, true, true);
    }

    /**
     * Permet de fermer le menu.
     */
    @UiThread
    void close() {
        // MenuFragment_ overrides close to post this call to the UI thread.
        closeMenu();
    }

}
