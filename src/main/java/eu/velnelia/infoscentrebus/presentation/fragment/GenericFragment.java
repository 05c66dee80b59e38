/*
 * Base fragment that the app's screens extend, bundling navigation, dialog, theming, font and
 * media-path helpers. Fragment transactions go through GenericActivity's current activity, while
 * most view lookups and dialogs use the pActivity captured in onAttach. Theme colours, page texts
 * and the menu/back state live in static fields, so every fragment instance reads and writes the
 * same values. The menu button listener reads those flags when it is clicked to decide between
 * popping a detail screen and toggling the drawer. The progress dialog and confirmation popup are
 * also static, so a new one replaces the tracked one and the dismiss helpers act on the latest.
 */
package eu.velnelia.infoscentrebus.presentation.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.commun.views.TypefaceUtils;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.presentation.activity.GenericActivity;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity;
import eu.velnelia.infoscentrebus.presentation.fragment.popup.DoublePopup;
import eu.velnelia.infoscentrebus.presentation.fragment.popup.SinglePopup;
import eu.velnelia.infoscentrebus.presentation.fragment.user.UserFragment;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSA;

import java.io.File;
import java.util.List;

public class GenericFragment extends Fragment {
    //Color
    public static String headerBColor = null;
    /**
     * Colour fields hold hex strings without the leading '#'; setHeaderBColor adds it before
     * parsing, e.g. "1A2B3C" becomes "#1A2B3C".
     */
    public static String headerColor = null;
    private static String footerBColor = null;
    private static String footerColor = null;
    public static String buttonBackground = null;
    public static String pageBackground = null;
    public static String pageBackgroundField = null;
    public static String ongletColor = null;
    //Animation
    public static Boolean isOpen = false;
    /**
     * isOpen mirrors the drawer state as last set by this class, and isDetail marks that the menu
     * button should act as a back button; both are static and shared by all fragments.
     */
    public static boolean isDetail = false;
    //Header, Title, Content
    public static String pageHeader = null;
    public static String pageTitle = null;
    public static String pageContent = null;
    public static String menuIcon = null;
    //Activity
    public FragmentActivity pActivity;
    // Progress & Popup
    private static ProgressDialog progress;
    /**
     * Static, so only the most recently shown progress dialog and confirmation popup are tracked
     * across all fragment instances.
     */
    private static DoublePopup popupDouble;
    //ImageDownloader
    private ImageDownloaderSA imageDownloaderSA;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a FragmentActivity; any other Activity throws
        // ClassCastException here.
        this.pActivity = (FragmentActivity) activity;
    }

    /**
     * Returns without doing anything when there is no current activity or no fragment, and
     * swallows any exception from the transaction.
     */
    protected void replaceFragment(int container, Fragment fragment, boolean animation, boolean addToBackStack) {
        try {
            Activity activity = GenericActivity.getCurrentActivity();
            if (activity == null)
                return;
            if (fragment == null)
                return;

            // The enter/exit pair slides forward and the popEnter/popExit pair slides back, so
            // pressing back from the back stack reverses the motion.
            FragmentTransaction transaction = GenericActivity.getCurrentActivity().getSupportFragmentManager().beginTransaction();
            if (animation)
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);

            transaction.replace(container, fragment);
            if (addToBackStack)
                transaction.addToBackStack(null);
            // commitAllowingStateLoss lets the commit run even after the activity saved its state,
            // at the cost of the transaction possibly being lost on restore.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    /**
     * Adds on top of the current content instead of replacing it; with animation the new fragment
     * slides up from the bottom and slides back down when popped.
     */
    protected void addFragment(int container, Fragment fragment, boolean animation, boolean addToBackStack) {
        try {
            FragmentTransaction transaction = GenericActivity.getCurrentActivity().getSupportFragmentManager().beginTransaction();
            if (animation)
                transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.stay, R.anim.stay, R.anim.slide_out_bottom);
            transaction.add(container, fragment);
            if (addToBackStack)
                transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            Log.w("Velnelia", "can't add fragment");
        }
    }

    /**
     * Removes this fragment in its own transaction, then pops the top back-stack entry.
     */
    public void pop(boolean animation) {
        try {
            FragmentManager fragmentManager = GenericActivity.getCurrentActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (animation)
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
            transaction.remove(this);
            transaction.commitAllowingStateLoss();
            // popBackStack is asynchronous, so the pop happens after this method returns.
            fragmentManager.popBackStack();

        } catch (Exception e) {
            Log.w("Velnelia", "can't replace fragment");
        }
    }

    /**
     * The title argument is not shown; only the message and an "Ok" button appear, and the button
     * just closes the popup.
     */
    protected void showMessage(String titre, final String message) {
        Activity activity = GenericActivity.getCurrentActivity();
        if (activity == null)
            return;

        try {
            // Posts to the UI thread so callers on background threads can show the popup, while
            // the popup itself is built on pActivity.
            GenericActivity.getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    final SinglePopup popup = new SinglePopup(pActivity);
                    // Ajout du texte du message
                    popup.show();
                    popup.getMessageTxt().setText(message);
                    popup.getTxtButton().setText("Ok");

                    popup.getBtnValider().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popup.dismiss();
                        }
                    });
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * @param message          texte de la la popup
     * @param btnMessage       texte du bouton
     * @param onClickListener listener sur le bouton
     */
    protected void showConfirmationDialog(String message, String btnMessage, View.OnClickListener onClickListener) {

        // The button image is taken from the user file directory and the background from the
        // shared static pageBackground.
        String mButtonImage = UserFragment.userFilePath + "back_bt_ok.png";
        String mbackgroundImage = GenericFragment.pageBackground;

        popupDouble = new DoublePopup(pActivity, mButtonImage, mbackgroundImage);
        popupDouble.show();

        // Text du message
        popupDouble.getMessageTxt().setText(message);
        popupDouble.getTxtButton().setText(btnMessage);

        // Listeners (boutons)
        popupDouble.getBtnValider().setOnClickListener(onClickListener);

        popupDouble.getBtnAnnuler().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupDouble.dismiss();
            }
        });
    }

    protected void dismissConfirmation() {
        if (popupDouble != null) {
            popupDouble.dismiss();
        }
    }

    protected void showMessageToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Dismisses any dialog still tracked in the shared field first, so at most one progress dialog
     * from this class is on screen.
     */
    protected void showProgress(String message) {
        dismissProgress();
        try {
            progress = new ProgressDialog(pActivity);
            SpannableString loadingMessage = new SpannableString(message);
            loadingMessage.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, loadingMessage.length(), 0);
            progress.setMessage(loadingMessage);
            // Takes a mutated copy of a fresh ProgressBar's spinner so tinting it black does not
            // change the shared drawable of other progress bars.
            Drawable drawable = new ProgressBar(pActivity).getIndeterminateDrawable().mutate();
            drawable.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_IN);
            progress.setIndeterminateDrawable(drawable);
            // Not cancelable: the user cannot close it with back or an outside tap, so
            // dismissProgress must be called.
            progress.setCancelable(false);
            progress.setIndeterminate(true);
            progress.show();
        } catch (Exception e) {
            Log.e("showProgress", String.valueOf(e.getMessage()));
        }
    }

    protected void dismissProgress() {
        try {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * check la connexion internet
     */
    public boolean isConnected() {
        boolean connected = false;
        // Counts as connected only when an active network exists and reports isConnected.
        ConnectivityManager conMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected())
            connected = true;
        return connected;
    }

    public boolean isValidURLSyntaxe(String mUrl) {
        // Returns true for every input.
        return true;
    }

    /**
     * Permet d'afficher l'actionaBar
     *
     * @param isVisible true = visible / false = invisible
     */
    protected void setActionbarVisibility(boolean isVisible) {
        try {
            if (isVisible) {
                // Uses the fragment's own activity; any failure, such as a missing actionBar view,
                // is caught and logged.
                getActivity().findViewById(R.id.actionBar).setVisibility(View.VISIBLE);

            } else {
                getActivity().findViewById(R.id.actionBar).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.w("Velnelia", "no action bar to update");
        }
    }

    /**
     * Registers a listener on the activity's menu button that reads the static flags at click
     * time, so later changes by setBackIcon or closeMenu take effect without re-registering.
     */
    protected void setUpMenuButton() {
        try {
            ImageView menuBtn = (ImageView) GenericActivity.getCurrentActivity().findViewById(R.id.menuBtn);
            menuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In detail mode the button acts as back: it pops this fragment and leaves
                    // detail mode.
                    if (isDetail) {
                        pop(false);
                        isDetail = false;
                    } else {
                        DrawerLayout mDrawerLayout = (DrawerLayout) pActivity.findViewById(R.id.drawer_layout);
                        if (null != mDrawerLayout) {
                            // The toggle follows the isOpen flag, not the drawer's real state, so
                            // the two can differ if the drawer is moved by a swipe.
                            if (isOpen) {

                                mDrawerLayout.closeDrawers();
                                isOpen = false;
                                // The logo is made visible again only on this close path; opening
                                // the drawer leaves it as it is.
                                pActivity.findViewById(R.id.logo).setVisibility(View.VISIBLE);
                            } else {
                                mDrawerLayout.openDrawer(Gravity.START);

                                isOpen = true;
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.w("Velnelia", "can't set menu button");
        }
    }

    public static boolean isDetail() {
        return isDetail;
    }

    public static void setIsDetail(boolean isDetail) {
        GenericFragment.isDetail = isDetail;
    }

    /**
     * Same as setActionbarVisibility but looks the view up through GenericActivity's current
     * activity.
     */
    protected void showActionbarVisibility(boolean isVisible, String fileBackground) {
        try {
            if (isVisible) {
                GenericActivity.getCurrentActivity().findViewById(R.id.actionBar).setVisibility(View.VISIBLE);
            } else {
                GenericActivity.getCurrentActivity().findViewById(R.id.actionBar).setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    protected void closeMenu() {
        DrawerLayout mDrawerLayout = (DrawerLayout) pActivity.findViewById(R.id.drawer_layout);
        if (null != mDrawerLayout) {
            mDrawerLayout.closeDrawer(Gravity.START);
            // The flag is reset only when the drawer layout is found.
            isOpen = false;
        }
    }

    /**
     * Wraps content in a one-paragraph HTML page whose style loads the font from a local file and
     * applies colour, size and alignment; pageColor is a hex string without '#'.
     */
    public String buildHtmlContent(String content, String pageColor, String fontFamily, String fontPath, String fontSize, String textAlign) {

        String lineSeparator = System.getProperty("line.separator");

        String header = "<html><head><style type=\"text/css\">@font-face {font-family: " + fontFamily + ";src: url('file://" + fontPath + "');}p {font-family:" + fontFamily + ";font-size: " + fontSize + ";color: #" + pageColor + ";text-align: " + textAlign + ";}</style></head><body><p>";
        String footer = "</p></body></html>";

        // replaceAll treats the separator as a regex; with "\n", content "a\nb" becomes "a</br>b".
        return header + content.replaceAll(lineSeparator, "</br>") + footer;
    }

    /**
     * Matches the font name with a .TTF or .OTF extension, ignoring case, so "Roboto" matches
     * "roboto.ttf"; with no match it falls back to the first entry of the list.
     */
    public String getTheFont(String font, List<String> listFonts) {
        for (String fontFile : listFonts) {
            if (fontFile.equalsIgnoreCase(font + ".TTF")) {
                return fontFile;
            }
            if (fontFile.equalsIgnoreCase(font + ".OTF")) {
                return fontFile;
            }
        }
        return listFonts.get(0);
    }

    public void setApplicationFont(UserDto userDto, String userFilePath) {

        // Sets the shared detail text size from a resource flag: "60px" on tablets, "large"
        // otherwise.
        Boolean isTablette = pActivity.getResources().getBoolean(R.bool.is_tablette);
        if (isTablette) {
            UserFragment.detailSize = "60px";

        } else {
            UserFragment.detailSize = "large";

        }

        if (userDto.getFontFilesList() != null) {
            // The resolved file name is stored in UserFragment's static field for use by other
            // screens.
            UserFragment.fontFile = getTheFont(userDto.getFont(), userDto.listOfFont());
            if (UserFragment.fontFile != null) {
                File fonts = new File(userFilePath + UserFragment.fontFile);

                if (fonts.exists()) {
                    // Replaces the SERIF typeface with the font file from the user directory, only
                    // when that file exists on disk.
                    TypefaceUtils.overrideFont(getContext(), "SERIF", UserFragment.fontFile,  userFilePath + UserFragment.fontFile);
                } else {
                    showMessageToast("Police " + userDto.getFont() + " non disponible.");
                }
            } else {
                if (MainActivity.firstLaunch) {
                    showMessageToast("Police " + userDto.getFont() + " non disponible.");

                }
            }
        } else {
            showMessageToast("Police " + userDto.getFont() + " non disponible.");
        }

    }

    /**
     * Recuperer le chemin de l'image a partir de l'intent
     ******************************************************************************************************************/
    public static String getPathFromCameraData(Intent data, Context context) {
        // Reads the DATA column of the first row returned for the intent's URI.
        Uri selectedImage = data.getData();

        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = context.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        // A query with no rows gives no path.
        String picturePath = null;
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picturePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return picturePath;

    }

    /**
     * Recuperer le chemin de l'image a partir de son Uri (id extrait selon la version de l'API)
     ******************************************************************************************************************/
    protected static String getRealPathFromUri(Uri imageUri, Context context) {
        String id;
        String lastSegment;
        String picturePath = "";

        // Below API 19 the id is the last '/' segment of the path, e.g.
        // "/external/images/media/42" gives "42"; from 19 on, the last segment is split on ':',
        // e.g. "image:42" gives "42".
        if (Build.VERSION.SDK_INT < 19) {
            lastSegment = imageUri.getPath();
            String[] split = lastSegment.split("/");
            id = split[split.length - 1];
        } else {
            lastSegment = imageUri.getLastPathSegment();
            String[] split = lastSegment.split(":");
            id = split[split.length - 1];
        }

        // Queries the URI with a selection on _ID equal to that id.
        Cursor cursor = context.getContentResolver().query(imageUri, new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media._ID + "=" + id, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                picturePath = cursor.getString(columnIndex);
            }
        }

        // Returns null when the query yields no cursor, and "" when the cursor is empty.
        if (cursor == null) {
            return null;
        }
        cursor.close();
        return picturePath;
    }

    /**
     * Replaces the fragment in resId; transition adds the slide animations and share adds the
     * transaction to the back stack.
     */
    public void showFragment(int resId, Fragment fragment, boolean transition, boolean share) {
        FragmentTransaction transaction = GenericActivity.getCurrentActivity().getSupportFragmentManager().beginTransaction();

        if (transition) {
            transaction.setCustomAnimations(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left,
                    R.anim.slide_in_left,
                    R.anim.slide_out_right
            );
        }
        transaction.replace(resId, fragment);
        if (share) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    protected void setMenuIcon(String menuIcon) {
        if (menuIcon != null) {
            ImageView mView = (ImageView) pActivity.findViewById(R.id.menuBtn);
            if (mView != null)
                Glide.with(pActivity).load(new File(menuIcon)).into(mView);
        }
    }

    /**
     * Switches the menu button into back mode: the next click pops the fragment instead of
     * toggling the drawer.
     */
    protected void setBackIcon(String menuIcon) {

        isDetail = true;
        // The drawer flag is cleared so that, after leaving detail mode, the next click opens the
        // drawer.
        isOpen = false;
        if (menuIcon != null) {
            ImageView mView = (ImageView) pActivity.findViewById(R.id.menuBtn);
            if (mView != null)
                Glide.with(pActivity).load(new File(menuIcon)).into(mView);
        }
    }

    /**
     * Instance accessors for the static drawer flag, shared by all fragments.
     */
    public Boolean getOpen() {
        return isOpen;
    }

    public void setOpen(Boolean isOpen) {
        GenericFragment.isOpen = isOpen;
    }

    /**
     * Stores the colour and paints the action bar with it; null leaves both unchanged, and a
     * string that is not valid hex makes Color.parseColor throw.
     */
    protected void setHeaderBColor(String hbcolor) {
        if (hbcolor != null) {
            headerBColor = hbcolor;

            View mLayout = pActivity.findViewById(R.id.actionBar);

            mLayout.setBackgroundColor(Color.parseColor("#" + hbcolor));
        }
    }

    /**
     * The setters from here on ignore null, so the previous shared value is kept.
     */
    protected void setHeaderColor(String hColor) {
        if (hColor != null) {
            headerColor = hColor;
        }
    }

    public static String getFooterBColor() {
        return footerBColor;
    }

    protected void setFooterBColor(String fColor) {
        if (fColor != null) {
            footerBColor = fColor;
        }
    }

    public static String getFooterColor() {
        return footerColor;
    }

    protected void setFooterColor(String fColor) {
        if (fColor != null) {
            footerColor = fColor;
        }
    }

    protected String getPageHeader() {
        return pageHeader;
    }

    protected void setPageHeader(String pH) {
        if (pH != null) {
            pageHeader = pH;
        }
    }

    protected String getPageTitle() {
        return pageTitle;
    }

    protected void setPageTitle(String pT) {
        if (pT != null) {
            pageTitle = pT;
        }
    }

    protected String getPageContent() {
        return pageContent;
    }

    protected void setPageContent(String pC) {
        if (pC != null) {
            pageContent = pC;
        }
    }

    /**
     * Loads the image file at path into the activity's logo view with Glide when both exist.
     */
    protected void setLogoHeader(String path) {
        if (path != null) {
            ImageView img = (ImageView) pActivity.findViewById(R.id.logo);
            if (img != null) {
                Glide.with(pActivity).load(new File(path)).into(img);
            }
        }
    }

    public static String getMenuIcon() {
        return menuIcon;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        // Forwards to the base implementation and then writes a log entry.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("TAG","ICI");
    }

}
