/*
 * Account-management screen listing every stored user so one can be made current, deleted or
 * added. initViews first runs setApplicationDesign, which loads the user list, resolves the
 * current user's icon folder and applies theme colours, and then getListAccount builds display
 * strings from that same list for ListCompteAdapter. The adapter row index doubles as the index
 * into users, so tapping a row switches UserFragment.currentUser and MainActivity.userPosition,
 * and confirming the delete popup calls back into deleteUser. Deleting removes the user's
 * registration, data and record, then restarts MainActivity_ with position 0 or, when no user is
 * left, with logout flagged.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity_;
import eu.velnelia.infoscentrebus.presentation.fragment.GenericFragment;
import eu.velnelia.infoscentrebus.presentation.fragment.identification.IdentificationFragment_;
import eu.velnelia.infoscentrebus.presentation.fragment.popup.DoublePopup;
import eu.velnelia.infoscentrebus.presentation.fragment.user.UserFragment;
import eu.velnelia.infoscentrebus.service.applicatif.database.rss.AdministrerRssSA;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSA;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateConverterSA;
import eu.velnelia.infoscentrebus.service.applicatif.identification.IdentificationSA;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSA;
import eu.velnelia.infoscentrebus.service.applicatif.preferences.PreferencesSA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.gestion_compte_fragment)
public class GestionCompteFragment extends GenericFragment implements CompteListener {

    @ViewById(R.id.listViewAccount)
    protected ListView listViewAccount;
    @ViewById(R.id.textAddAccount)
    protected TextView textAddAccount;
    @ViewById(R.id.btnAdd)
    protected RelativeLayout btnAdd;
    @ViewById(R.id.textAccountList)
    protected TextView textAccountList;
    @ViewById(R.id.layoutTxtHeader)
    protected RelativeLayout layoutTxtHeader;
    @ViewById(R.id.page_background)
    RelativeLayout layPageBackground;
    @ViewById(R.id.back_bt_valider)
    ImageView backBtValider;
    @ViewById(R.id.layoutTxtFooter)
    protected RelativeLayout layoutTxtFooter;
    @ViewById(R.id.textFooter)
    protected TextView textFooter;
    @ViewById(R.id.textHeader)
    protected TextView textHeader;

    @Bean
    protected ImageDownloaderSA imageDownloaderSA;
    @Bean
    protected AdministrerUserSA administrerUserSA;
    @Bean
    protected PreferencesSA preferencesSA;
    @Bean
    protected IdentificationSA identificationSA;
    @Bean
    protected AdministrerRssSA administrerRssSA;
    @Bean
    protected DateConverterSA dateConverterSA;
    /**
     * Folder of the current user's downloaded icons, set in setApplicationDesign and reused by the
     * adapter for every icon lookup.
     */
    private String iconPath;
    private File file;
    /**
     * Filled by setApplicationDesign; row positions in the list view index straight into this
     * list.
     */
    private List<UserDto> users;

    @AfterViews
    protected void initViews() {
        // Order matters: getListAccount iterates users, which is only assigned inside
        // setApplicationDesign.
        setApplicationDesign();
        getListAccount();
    }

    public void getListAccount() {
        ArrayList<String> accounts = new ArrayList<String>();
        // Each label is the user code, plus a second line with the nickname in brackets when one
        // is set, cut to its first 18 characters. For example, code "U1" with nickname "Paul"
        // gives "U1\n[ Paul ]".
        for (UserDto user : users) {
            String account = "";
            String nickName = "";
            if (!user.getNickName().equalsIgnoreCase(""))
                nickName = "\n[ "
                        + ((user.getNickName().length() > 18) ? user.getNickName().substring(0, 18) : user.getNickName())
                                + " ]";
            account = user.getUserCode() + nickName;
            accounts.add(account);
        }
        UserDto currentUser = UserFragment.currentUser;
        // Labels are built in the same order as users, which keeps a row position valid as an
        // index into users for both deleteUser and the row click handler.
        ListCompteAdapter accountAdapter = new ListCompteAdapter(getContext(), currentUser.isAdmin(), accounts);
        accountAdapter.setListener(this);
        listViewAccount.setAdapter(accountAdapter);
    }

    public void setApplicationDesign() {
        // Builds <data dir>/data/<package>/<userCode>/zipFiles/, where the current user's themed
        // icons are stored.
        iconPath = Environment.getDataDirectory().getPath() + "/data/" + getContext().getPackageName() + "/"
                + UserFragment.currentUser.getUserCode() + "/zipFiles/";

        showActionbarVisibility(true, "Gestion compte");
        file = new File(iconPath + "bt_valider.png");
        // The downloaded icon replaces the layout default only when the file exists.
        if (file.exists()) {
            imageDownloaderSA.getLocalImage(iconPath + "bt_valider.png", backBtValider);
        }
        users = administrerUserSA.findAllUsers();
        // Adding another account is offered only while fewer than 500 users are stored.
        if (users.size() < 500)
            btnAdd.setVisibility(View.VISIBLE);
        else
            btnAdd.setVisibility(View.GONE);

        if (headerBColor != null) {
            // Theme colours are hex digits without the leading '#', so it is prepended; a null
            // value keeps the layout's colour.
            layoutTxtHeader.setBackgroundColor(Color.parseColor("#" + headerBColor));
        }
        if (getFooterBColor() != null) {
            layoutTxtFooter.setBackgroundColor(Color.parseColor("#" + getFooterBColor()));
        }
        if (getFooterColor() != null) {
            textFooter.setTextColor(Color.parseColor("#" + getFooterColor()));
        }
        if (pageBackground != null) {
            layPageBackground.setBackgroundColor(Color.parseColor("#" + pageBackground));
        }
        if (getPageHeader() != null) {
            textHeader.setTextColor(Color.parseColor("#" + getPageHeader()));
        }
        if (getPageTitle() != null) {
            textAccountList.setTextColor(Color.parseColor("#" + getPageTitle()));
        }
        if (getPageContent() != null) {
            textAddAccount.setTextColor(Color.parseColor("#" + getPageContent()));
        }
        textFooter.setText(getString(R.string.copyright));
        layoutTxtFooter.setVisibility(View.VISIBLE);
        setBackIcon(iconPath + "bt_back.png");
    }

    @Click(R.id.btnAdd)
    protected void addAccount() {
        IdentificationFragment_ identificationFragment_ = new IdentificationFragment_();
        if (getMainActivity() != null) {
            getMainActivity().setFromCompteManage(true);
            replaceFragment(R.id.mainContainer, identificationFragment_, false, true);
        }
    }

    @Override
    public void deleteUser(int position) {
        // users still holds the list from before deletion, and position comes from the adapter
        // row.
        UserDto user = users.get(position);
        // Registration removal is attempted first, and its failures are ignored so the local
        // deletion still proceeds.
        deleteRegId(user.getRegId(), user.getUserCode());

        try {
            // A failure deleting the user's stored data is only logged and does not stop the user
            // record from being removed.
            administrerRssSA.deleteUserData(user);
        } catch (Exception exception) {
            Log.e("USER", "EXCEPTION : " + exception.getMessage());
        }

        administrerUserSA.deleteUser(user);

        // Because users was not refreshed, size minus one is the number of remaining users; with
        // two users, for instance, 2 - 1 = 1 > 0 takes this branch.
        if ((users.size() - 1) > 0) {
            for (UserDto userdata : users) {
                // Picks the first user in list order that is not the deleted one and applies that
                // user's font from their own zipFiles folder.
                if (!userdata.getUserCode().equalsIgnoreCase(user.getUserCode())) {
                    setApplicationFont(userdata,
                            Environment.getDataDirectory().getPath() + "/data/" + getContext().getPackageName() + "/"
                                    + userdata.getUserCode() + "/zipFiles/");

                    break;
                }
            }
            MainActivity.firstLaunch = true;
            MainActivity.setUserPosition(0);
        } else {
            // Deleting the last user sets logoutActivated, so the restarted activity sees no
            // logged-in account.
            preferencesSA.putBool("logoutActivated", true);
        }
        // Both branches reset the stored position to 0 (under the key "userPostion") before the
        // activity restarts.
        preferencesSA.putInt("userPostion", 0);
        Intent intent = new Intent(getActivity(), MainActivity_.class);
        getActivity().startActivity(intent);
        // Starting a new MainActivity_ and finishing this one reloads the app state around the
        // remaining users.
        getActivity().finish();
    }

    public void deleteRegId(String regId, String userCode) {
        try {
            identificationSA.deleteRegId(regId, userCode);
        } catch (Exception ex) {

        }
    }

    /**
     * Renders one row per account with a radio icon for the current user and a delete icon,
     * reporting deletions through the listener set by getListAccount.
     */
    private class ListCompteAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;
        private CompteListener listener;
        private ArrayList<String> data;

        public ListCompteAdapter(Context context, boolean admin, ArrayList<String> data) {
            this.context = context;
            this.data = data;
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setListener(CompteListener listener) {
            this.listener = listener;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final String item = (String) getItem(position);
            // A new row is inflated on every call, and the passed convertView is not reused.
            convertView = inflater.inflate(R.layout.itemlist_account, null, false);
            final RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.radio_container);
            final ImageView activeCompte = (ImageView) convertView.findViewById(R.id.compte_active);
            final TextView accountName = (TextView) convertView.findViewById(R.id.accountName);
            if (getPageContent() != null) {
                accountName.setTextColor(Color.parseColor("#" + getPageContent()));
            }

            final ImageView deleteAccount = (ImageView) convertView.findViewById(R.id.delete_account);
            accountName.setText(item);
            // Writes the fragment's shared file field, so its value after any getView call is
            // whichever icon was checked last.
            file = new File(iconPath + "ico_delete.png");
            if (file.exists()) {
                imageDownloaderSA.getLocalImage(iconPath + "ico_delete.png", deleteAccount);
            }
            String okButtonPath = iconPath + "back_bt_ok.png";
            String pageBackground = GenericFragment.pageBackground;
            // One confirmation popup is built per row, themed with the OK icon path and the page
            // background colour.
            final DoublePopup popup = new DoublePopup(getContext(), okButtonPath, pageBackground);
            deleteAccount.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popup.show();
                    popup.getMessageTxt()
                            .setText("Êtes- vous sûr de vouloir supprimer le compte : " + item + " ?");
                    popup.getBtnAnnuler().setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            popup.dismiss();

                        }
                    });
                    popup.getBtnValider().setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            popup.dismiss();
                            if (listener != null) {
                                // The position captured when the row was built is passed, so it
                                // must still match users when the user confirms.
                                listener.deleteUser(position);
                            }
                        }
                    });
                }
            });

            // Marks the row as current when its label equals the current user's code alone or the
            // code-plus-nickname form built in getListAccount, with the same 18-character cut.
            if (item.equalsIgnoreCase(UserFragment.currentUser.getUserCode())
                    || item.equalsIgnoreCase(UserFragment.currentUser.getUserCode() + "\n[ "
                            + ((UserFragment.currentUser.getNickName().length() > 18) ? UserFragment.currentUser
                                    .getNickName().substring(0, 18) : UserFragment.currentUser.getNickName())
                            + " ]")) {
                file = new File(iconPath + "radio_on.png");
                if (file.exists()) {
                    imageDownloaderSA.getLocalImage(iconPath + "radio_on.png", activeCompte);
                } else {
                    activeCompte.setImageResource(R.mipmap.radio_on);
                }
            } else {
                file = new File(iconPath + "radio_off.png");
                if (file.exists()) {
                    imageDownloaderSA.getLocalImage(iconPath + "radio_off.png", activeCompte);
                } else {
                    activeCompte.setImageResource(R.mipmap.radio_off);
                }
            }

            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the row of the already-selected position does nothing.
                    if (MainActivity.userPosition != position) {
                        // Both activity-wide position fields reset to 0 when the account changes.
                        MainActivity.lastPosition = 0;
                        MainActivity.beforeLastPosition = 0;

                        if (new File(iconPath + "radio_on.png").exists()) {
                            imageDownloaderSA.getLocalImage(iconPath + "radio_on.png", activeCompte);
                        } else {
                            activeCompte.setImageResource(R.mipmap.radio_on);
                        }
                        preferencesSA.putInt("userPostion", position);
                        MainActivity.userPosition = position;
                        // users is indexed with the row position, relying on labels and users
                        // sharing the same order.
                        UserFragment.currentUser = users.get(position);
                        String path = Environment.getDataDirectory().getPath() + "/data/" + getContext().getPackageName()
                                + "/" + UserFragment.currentUser.getUserCode() + "/zipFiles/";
                        // Applies the new user's font from that user's own zipFiles folder, not
                        // the old iconPath, which still points at the previous user.
                        setApplicationFont(UserFragment.currentUser, path);
                        notifyDataSetChanged();
                        getMainActivity().updateSynchronisationSA();
                        getMainActivity().setFromCompteManage(true);
                        // Returns to the previous screen after refreshing the activity's
                        // synchronisation service and flagging the navigation as coming from
                        // account management.
                        pop(false);
                    }
                }
            });

            return convertView;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        showActionbarVisibility(true, "Gestion compte");
    }

    /**
     * Returns null when the fragment is not attached, or when the host is not a MainActivity,
     * since the ClassCastException is caught and printed.
     */
    MainActivity getMainActivity() {
        MainActivity mainActivity = null;
        try {
            if (getActivity() != null)
                mainActivity = (MainActivity) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainActivity;
    }
}
