/*
 * Shows one news item in detail (image, title with category, date, HTML body in a WebView,
 * shortened link, owner nickname and an archive star) and wires its buttons for opening the link,
 * viewing, saving and sharing the image, editing, archiving and deleting. Callers set the item,
 * the account and the flags through the setters before the views are bound, because afterViews
 * reads them and fills no item data when rssDto is null. setApplicationDesign fills iconPath, from
 * which the archive star and the image dialog later build themed file names. Archiving and editing
 * persist through administrerRssSA and keep the account's archived and unread lists in step.
 * Deletion calls the web service on a background thread, then pops back to a refreshed list
 * through static state held on MainActivity and UserFragment.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.news.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.commun.utils.AsyncHelper;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.presentation.activity.FullScreenActivity;
import eu.velnelia.infoscentrebus.presentation.activity.MainActivity;
import eu.velnelia.infoscentrebus.presentation.fragment.GenericFragment;
import eu.velnelia.infoscentrebus.presentation.fragment.news.modification.NewsModificationFragment_;
import eu.velnelia.infoscentrebus.presentation.fragment.user.UserFragment;
import eu.velnelia.infoscentrebus.service.applicatif.database.rss.AdministrerRssSA;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSA;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateConverterSA;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSA;
import eu.velnelia.infoscentrebus.service.applicatif.mms.MmsSA;
import eu.velnelia.infoscentrebus.service.applicatif.mobile.MobileSA;
import eu.velnelia.infoscentrebus.service.applicatif.preferences.PreferencesSA;
import eu.velnelia.infoscentrebus.service.applicatif.rss.RssSA;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

@EFragment
public class NewsDetailFragment extends GenericFragment {

    /**
     * The news item shown; set through setRssDto before the views are bound, and every listener
     * reads and mutates this same instance.
     */
    private RssDto rssDto;
    /**
     * Account whose colours, icons, default image and archived/unread lists this screen reads and
     * updates.
     */
    private UserDto user;
    /**
     * Hex colour without a leading '#'; getColor adds the prefix.
     */
    private String color;
    /**
     * Position of the item in the list, saved into MainActivity.lastPosition when the link is
     * opened.
     */
    private int itemPosition;
    /**
     * Directory of the account's themed icons, ending with '/'; assigned in setApplicationDesign
     * and again in onUpdateListener.
     */
    private String iconPath;
    /**
     * Scratch handle reused only for existence checks on themed icon files.
     */
    private File file;
    private boolean isFullScreen = false;
    /**
     * Mirrors rssDto.isArchived() so the star listener knows which way to toggle.
     */
    private boolean isArchive;
    @Bean
    protected ImageDownloaderSA imageDownloaderSA;
    @Bean
    protected MobileSA mobileSA;
    @Bean
    protected PreferencesSA preferencesSA;
    @Bean
    protected DateConverterSA dateConverterSA;
    @Bean
    protected AdministrerUserSA administrerUserSA;
    @Bean
    protected AdministrerRssSA administrerRssSA;
    @Bean
    protected RssSA rssSA;
    @Bean
    protected MmsSA mms;

    @ViewById(R.id.imageContainer)
    protected RelativeLayout imageContainer;

    @ViewById()
    protected ImageView progressBar;

    @ViewById(R.id.imgNews)
    protected ImageView imgNews;

    @ViewById(R.id.share)
    protected ImageView shareDetail;


    @ViewById(R.id.modify)
    protected ImageView modifyDetail;

    @ViewById(R.id.archived)
    protected ImageView archiveDetail;

    @ViewById(R.id.removeNews)
    protected ImageView removeDetail;

    @ViewById(R.id.txtTitle)
    protected TextView txtTitle;

    @ViewById(R.id.txtPubDate)
    protected TextView txtPubDate;

    @ViewById(R.id.owner_nickname)
    protected TextView owner_nickname;

    @ViewById(R.id.txtDetail)
    protected WebView txtDetail;

    @ViewById(R.id.txtLink)
    protected TextView txtLink;


    @AfterViews
    protected void afterViews() {
        // Any progress dialog left open by the previous screen is closed first.
        dismissProgress();
        String fontPath = UserFragment.userFilePath + UserFragment.fontFile;
        File imageFile;
        String pathImage = UserFragment.userFilePath + "picto_chargement.png";

        // Full-screen mode
        if (isFullScreen) {
            // Static flag on FullScreenActivity, set whenever this detail is shown in full-screen
            // mode.
            FullScreenActivity.isActive = true;
        }

        // Set menu text color, icon, design..
        if (user != null) {
            // Must run before the archive branch below, which builds star file names from the
            // iconPath assigned here.
            setApplicationDesign();
        }

        // Set datas
        if (rssDto != null) {
            imageFile = new File(pathImage);
            // Hides the progress image and loads the server image or the account default into
            // imgNews.
            getAndShowImage();

            // A category is appended on its own line, so title "Strike" with category "Traffic"
            // shows as "Strike\n[ Traffic ]"; an empty category adds nothing.
            String title = (rssDto.getTitle() != null) ? rssDto.getTitle() : "Sans titre";
            title = (rssDto.getCategory() != null && !rssDto.getCategory().isEmpty()) ? title + "\n[ " + rssDto.getCategory() + " ]" : title;
            txtTitle.setText(title);
            if (rssDto.getPublicationDate() != null) {
                // A trailing space is appended after the date formatted by dateConverterSA.
                txtPubDate.setText(dateConverterSA.pubDateToString(rssDto.getPublicationDate()) + " ");
            }

            // The literal token "line_separator" becomes a newline, and each pair of spaces
            // becomes one in a single pass, so three spaces end up as two and four as two; a null
            // description becomes one space.
            String description = (rssDto.getDescription() != null) ? rssDto.getDescription().replace("line_separator", "\n").replace("  ", " ") : " ";

            // Ajout du style (police, couleur, taille...)
            String htmlContent = buildHtmlContent(description, user.getTextColor2(),
                    user.getFont(), fontPath, UserFragment.detailSize, "justify");

            // A transparent background lets the container's design show through behind the HTML.
            txtDetail.setBackgroundColor(Color.TRANSPARENT);
            txtDetail.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            txtDetail.setLayerType(View.LAYER_TYPE_NONE, null);
            // With a null base URL and a null encoding the markup is loaded as inline data; the
            // default encoding is set to UTF-8 just below.
            txtDetail.loadDataWithBaseURL(null, htmlContent, "text/html", null, null);

            WebSettings settings = txtDetail.getSettings();
            settings.setDefaultTextEncodingName("UTF-8");
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptEnabled(true);
            txtDetail.setWebChromeClient(new WebChromeClient());
            txtDetail.setWebViewClient(new WebViewClient());


            if (rssDto.getLink() != null) {
                String link = rssDto.getLink();
                // Links over 50 characters are shortened for display only: a 60-character link
                // keeps its first 21 and last 20 characters around "...", 44 in all. The click
                // listener still opens the full rssDto link.
                if (link.length() > 50) {
                    link = link.substring(0, 21) + "..." + link.substring(link.length() - 20);
                }
                SpannableString content = new SpannableString(link);
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                txtLink.setText(content);
            }

            // The nickname is shown only when the account enables it and never in full-screen
            // mode.
            if (user.getManageOwnerNickname() && !isFullScreen) {
                if (rssDto.getOwner_nickname() != null) {
                    owner_nickname.setText(rssDto.getOwner_nickname());
                }
            }

            // ARCHIVE MODE
            isArchive = rssDto.isArchived();
            // Uses the themed star from iconPath when that file exists, otherwise the bundled
            // mipmap star.
            if (isArchive) {
                file = new File(iconPath + "star_full.png");
                if (file.exists()) {
                    imageDownloaderSA.getLocalImage(iconPath + "star_full.png", archiveDetail);
                } else {
                    archiveDetail.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.star_full));
                }
            } else {
                file = new File(iconPath + "star_empty.png");
                if (file.exists()) {
                    imageDownloaderSA.getLocalImage(iconPath + "star_empty.png", archiveDetail);
                } else {
                    archiveDetail.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.star_empty));
                }
            }

            // Events
            txtLink.setOnClickListener(onLinkClickListener);
            imgNews.setOnLongClickListener(saveImageOnLongClick);
            imgNews.setOnClickListener(onImageClickListener);
            shareDetail.setOnClickListener(onShareClickListener);
            modifyDetail.setOnClickListener(onUpdateListener);
            archiveDetail.setOnClickListener(onArchiveClickListener);
            removeDetail.setOnClickListener(deleteClickListener);
        }
    }

    /**
     * View.OnClickListener : OnImage click
     */
    View.OnClickListener onImageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (isFullScreen) {
                return;
            }
            String imagePath = null;

            String pictoClose = iconPath + "picto_close.png";

            // A server image counts only when the item's length is positive; otherwise the
            // account's default image is used.
            if (rssDto.getImageOnServer() != null && rssDto.getLength() > 0) {
                // Keeps the leading slash, so "img/news/pic.jpg" gives "/pic.jpg", the form
                // getImageFile is passed everywhere in this class.
                String imageName = rssDto.getImageOnServer().substring(rssDto.getImageOnServer().lastIndexOf("/"));
                imagePath = imageDownloaderSA.getImageFile(imageName);
                // The server image is not cached locally yet, so nothing opens; there is no
                // fallback to the default image in this case.
                if (imagePath == null) {
                    return;
                }
            } else {
                if (user.getDefaultImage() != null) {
                    imagePath = user.getDefaultImage();
                }
            }
            if (imagePath != null) {
                // The static isShowDialog flag stops a second dialog from opening while one is
                // shown; the close listener resets it before dismissing.
                if (!DialogImage.isShowDialog) {
                    // Show imageOnServer in fullscreen
                    new DialogImage().showDialogImage(getActivity(), getContext(), isFullScreen,
                            DialogImage.isLandScape, imagePath, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogImage.isShowDialog = false;
                                    DialogImage.getCustomDialog().dismiss();
                                }
                            }, pictoClose, rssDto);
                }
            }
        }
    };


    /**
     * View.OnClickListener : OnLink click
     */
    View.OnClickListener onLinkClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The text is only non-empty when afterViews found a link, so an item without one
            // ignores the click.
            if (txtLink.getText().toString() != null && txtLink.getText().toString().length() > 0) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (rssDto.getLink().startsWith("http")) {
                    intent.setData(Uri.parse(rssDto.getLink()));
                } else {
                    intent.setData(Uri.parse("http://" + rssDto.getLink()));
                }


                // The list position is recorded before leaving, and NO_START_ACTION is raised once
                // the browser starts.
                MainActivity.lastPosition = itemPosition;
                getActivity().startActivity(intent);
                MainActivity.NO_START_ACTION = true;
            }
        }
    };

    /**
     * View.onArchiveClickListener : OnArchive click
     */
    View.OnClickListener onArchiveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isArchive) {
                rssDto.setArchived(false);
                administrerRssSA.update(rssDto);
                file = new File(iconPath + "star_empty.png");
                if (file.exists()) {
                    imageDownloaderSA.getLocalImage(iconPath + "star_empty.png", archiveDetail);
                } else {
                    archiveDetail.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.star_empty));
                }
                // Removal from the account list goes through the list's equality rules for RssDto.
                user.getArchived().remove(rssDto);
                isArchive = false;
            } else {
                rssDto.setArchived(true);
                administrerRssSA.update(rssDto);
                if (new File(iconPath + "star_full.png").exists()) {
                    imageDownloaderSA.getLocalImage(iconPath + "star_full.png", archiveDetail);
                } else {
                    archiveDetail.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.star_full));
                }
                user.getArchived().add(rssDto);
                isArchive = true;
            }
        }
    };

    /**
     * View.onShareClickListener : OnShare click
     */
    View.OnClickListener onShareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Builds and launches a share chooser for the current item.
            createChooserIntent(rssDto);
        }
    };

    /**
     * View.deleteClickListener : OnDelete click
     */
    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Nothing is deleted until the user confirms; the confirm callback closes the dialog,
            // shows progress and starts the background deletion.
            showConfirmationDialog(getResources().getString(R.string.vouloir_supprimer), getResources().getString(R.string.oui), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissConfirmation();

                    showProgress(getString(R.string.suppression_news));
                    deleteRss(rssDto, user.getNickName(), user.getRegId());
                }
            });
        }
    };

    /**
     * View.onUpdateListener : update(modify)
     */
    View.OnClickListener onUpdateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String imageName;

            // Editing is refused while a server image has not yet been cached locally, matching
            // the image click rule.
            if (rssDto.getImageOnServer() != null) {

                imageName = rssDto.getImageOnServer().substring(rssDto.getImageOnServer().lastIndexOf("/"));

                if (imageDownloaderSA.getImageFile(imageName) == null) {
                    return;
                }
            }
            // Rebuilds iconPath from the account code so the back icon is themed even if
            // setApplicationDesign did not run.
            iconPath = Environment.getDataDirectory().getPath() + "/data/" + getContext().getPackageName() + "/" + user.getUserCode() + "/zipFiles/";
            String pathBackImage = iconPath + "bt_back.png";
            setBackIcon(pathBackImage);

            // Opening the editor counts as reading: the flag is persisted and the item leaves the
            // account's unread list.
            if (!rssDto.isRead()) {
                rssDto.setRead(true);
                administrerRssSA.update(rssDto);
                user.getNotRead().remove(rssDto);
            }
            // NewsModificationFragment_ is the AndroidAnnotations-generated subclass, so its beans
            // and views get injected.
            NewsModificationFragment_ modificationFragment = new NewsModificationFragment_();
            modificationFragment.setUser(user);
            modificationFragment.setRssDto(rssDto);
            modificationFragment.setColor(user.getMenuColor());
            modificationFragment.setDoublePop(true);
            replaceFragment(R.id.mainContainer, modificationFragment, true, true);
        }
    };

    /**
     * Save Image To Gallery
     */
    View.OnLongClickListener saveImageOnLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            String targetPath = duplicateNewsImage(rssDto);

            // A null path means the item has neither a usable server image nor a default image.
            if (targetPath != null) {
                imageDownloaderSA.imageToGallery(targetPath, getContext());
            }
            return true;
        }
    };

    /**
     * Copies the news image, else the account's default image, into DCIM/NewsImages; returns the copy's path.
     */
    String duplicateNewsImage(RssDto rssDto) {
        // Copies land under the public DCIM directory in a NewsImages folder.
        File targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
        String targetPath = null;
        String[] parts;

        // Same choice as elsewhere: server image when length is positive, else the account
        // default. The returned path is built from the last path segment, so ".../news/pic.jpg"
        // maps to DCIM/NewsImages/pic.jpg.
        if (rssDto.getImageOnServer() != null && rssDto.getLength() > 0) {
            parts = rssDto.getImageOnServer().split("/");
            targetPath = targetDir.getPath() + "/NewsImages/" + parts[parts.length - 1];
            try {
                String imageName = rssDto.getImageOnServer().substring(rssDto.getImageOnServer().lastIndexOf("/"));

                String pathImage = imageDownloaderSA.getImageFile(imageName);
                if (pathImage != null) {
                    // The copy is made from the locally cached file, not from the server URL.
                    mms.duplicateImage(pathImage);
                }
            } catch (IOException e) {
                // Copy failures are only printed; the target path is still returned.
                e.printStackTrace();
            }
        } else {
            if (user.getDefaultImage() != null) {
                parts = user.getDefaultImage().split("/");
                targetPath = targetDir.getPath() + "/NewsImages/" + parts[parts.length - 1];
                try {
                    mms.duplicateImage(user.getDefaultImage());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return targetPath;
    }


    /**
     * To share the selected news
     */
    public void createChooserIntent(RssDto rssDto) {
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reuses the long-press copy so the shared file sits in public storage.
        String targetPath = duplicateNewsImage(rssDto);

        Intent sharingIntent;
        sharingIntent = new Intent();
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temporary read permission for content URIs
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, rssDto.getTitle());
        // The body text is the title, a blank line, then the raw description.
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, rssDto.getTitle() + "\n" + "\n" + rssDto.getDescription());

        if (targetPath != null)
            sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(targetPath)));
        sharingIntent.setType("image/*");
        String title = null;
        // A null title makes the chooser use the system's default heading.
        Intent chooserIntent = Intent.createChooser(sharingIntent, title);
        getContext().startActivity(chooserIntent);
    }


    /**
     * To delete the one represented by the fragment
     */
    @Background
    protected void deleteRss(RssDto rssDto, String nickName, String regId) {
        try {
            // Items without an owner code take the activity's unique code before the request is
            // sent.
            if (rssDto.getOwnerCode() == null) {
                MainActivity activity = (MainActivity) getActivity();
                rssDto.setOwnerCode(activity.getCodeUnique());
            }
            String response = rssSA.deleteRss(rssDto, nickName, regId);
            Log.i("WS", "DELETE RESPONSE : " + response);
            if (response == null) {
                displayMessage(getString(R.string.echec_suppression_news));
            } else {
                // Only a case-insensitive "ok" counts as success; null or any other reply shows
                // the failure message.
                if (response.equalsIgnoreCase("ok")) {
                    dismissProgress();
                    // With moderation required, the local copy and image are kept and only a
                    // notice is shown; otherwise the cached image and the database row are removed
                    // here.
                    if (user.getRequireModeration()) {
                        displayMessage(getString(R.string.succes_suppression_news_moderation));
                    } else {
                        try {
                            if (rssDto.getImageOnServer() != null) {
                                String imageName = rssDto.getImageOnServer().substring(rssDto.getImageOnServer().lastIndexOf("/"));

                                String pathImage = imageDownloaderSA.getImageFile(imageName);
                                if (pathImage != null)
                                    imageDownloaderSA.deleteImageFile(pathImage);
                            }
                            administrerRssSA.delete(rssDto, user);
                        } catch (Exception e) {
                            // A local removal failure still falls through to the list refresh
                            // below, since the server already accepted the deletion.
                            displayMessage(getString(R.string.echec_suppression_news) + " dans la base");
                        }
                    }
                    // Clears the flag the link listener raises, then returns to the list.
                    MainActivity.NO_START_ACTION = false;
                    refreshList();
                } else {
                    displayMessage(getString(R.string.echec_suppression_news));
                }
            }
        } catch (Exception e) {
            Log.e("WS", "ERROR : " + e.getMessage());
            dismissProgress();
            e.printStackTrace();
            displayMessage(getString(R.string.echec_suppression_news));
        }
    }

    /**
     * To refresh the news list
     */
    public void refreshList() {
        UserFragment.isLoading = true;
        // Steps the remembered position back one when it is at or after the opened one: beforeLast
        // 5 and last 3 give 4 and 4; beforeLast 2 and last 3 give 2 and 2.
        if (MainActivity.beforeLastPosition >= MainActivity.lastPosition) {
            MainActivity.beforeLastPosition--;
        }
        MainActivity.lastPosition = MainActivity.beforeLastPosition;

        List<UserDto> users;
        users = administrerUserSA.findAllUsers();
        // userPosition read from preferences indexes the database user list, so it must stay
        // within that list's range.
        MainActivity.userPosition = preferencesSA.getInt("userPostion");

        if (users.size() > 0) {
            UserFragment.currentUser = users.get(MainActivity.userPosition);
            UserFragment.currentPosition = MainActivity.userPosition;

            if (UserFragment.currentUser != null) {
                // Pops only once a current user is found, marking the list as loading first.
                pop(true);
            }
        }
    }

    /**
     * Open dialog box for user feedback  [UI]
     */
    @UiThread
    protected void displayMessage(String message) {
        dismissProgress();
        showMessage("Information", message);
    }

    /**
     * Apply design (colors)
     */
    public void setApplicationDesign() {
        String pathShare, pathEdit, pathDelete;

        // The image container is drawn in software mode.
        imageContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        iconPath = Environment.getDataDirectory().getPath() + "/data/" + getContext().getPackageName() + "/" + user.getUserCode() + "/zipFiles/";
        pathShare = iconPath + "ico_share.png";
        pathEdit = iconPath + "ico_edit.png";
        pathDelete = iconPath + "ico_delete.png";

        file = new File(iconPath + "ico_share.png");
        // Each themed icon replaces the layout's default only when its file exists under iconPath.
        if (file.exists()) {
            imageDownloaderSA.getLocalImage(pathShare, shareDetail);
        }

        file = new File(iconPath + "ico_edit.png");
        if (file.exists()) {
            imageDownloaderSA.getLocalImage(pathEdit, modifyDetail);
        }

        file = new File(iconPath + "ico_delete.png");
        if (file.exists()) {
            imageDownloaderSA.getLocalImage(pathDelete, removeDetail);
        }

        // Non-admins lose edit and delete entirely; admins always see edit, and without delete
        // rights the delete button is INVISIBLE, keeping its space, rather than GONE.
        if (!UserFragment.currentUser.isAdmin()) {
            modifyDetail.setVisibility(View.GONE);
            removeDetail.setVisibility(View.GONE);
        } else {
            modifyDetail.setVisibility(View.VISIBLE);

            if (!UserFragment.currentUser.canDeleteNews()) {
                removeDetail.setVisibility(View.INVISIBLE);
            } else {
                removeDetail.setVisibility(View.VISIBLE);
            }
        }

        // Screen mode hides all four action buttons, whatever the admin rules above decided.
        if (UserFragment.currentUser.isScreenMode()) {
            shareDetail.setVisibility(View.GONE);
            archiveDetail.setVisibility(View.GONE);
            modifyDetail.setVisibility(View.GONE);
            removeDetail.setVisibility(View.GONE);
        }

        if (UserFragment.currentUser.getTextColor1() != null) {
            // Colours are stored as bare hex, so "1A2B3C" becomes "#1A2B3C"; Color.parseColor
            // throws IllegalArgumentException on any other format.
            txtTitle.setTextColor(Color.parseColor("#" + user.getTextColor1()));
            txtPubDate.setTextColor(Color.parseColor("#" + user.getTextColor1()));
        }
        if (UserFragment.currentUser.getTextColor3() != null) {
            txtLink.setTextColor(Color.parseColor("#" + user.getTextColor3()));
            owner_nickname.setTextColor(Color.parseColor("#" + user.getTextColor3()));
        }
    }

    /**
     * Load and show the right news's image
     */
    public void getAndShowImage() {
        // The progress image is hidden before loading since getLocalImage reads a local file.
        progressBar.setVisibility(View.GONE);

        String imageName;

        if (rssDto.getImageOnServer() != null && rssDto.getLength() > 0) {
            imageName = rssDto.getImageOnServer().substring(rssDto.getImageOnServer().lastIndexOf("/"));
            String pathImage = imageDownloaderSA.getImageFile(imageName);
            // A server image that is not cached yet leaves imgNews unchanged.
            if (pathImage != null) {
                imageDownloaderSA.getLocalImage(pathImage, imgNews);
            }
        } else {
            if (user.getDefaultImage() != null)
                imageDownloaderSA.getLocalImage(user.getDefaultImage(), imgNews);
        }
    }


    /**
     * Saves the bitmap to a file if it is not stored yet, then stores the file path on the news item.
     */
    void saveBitmapToFile(final Bitmap bitmap, final String fileName) {

        new AsyncHelper<String>() {
            @Override
            protected String background() throws Exception {

                // Saves only when no file with that name exists yet; otherwise the result is null.
                if (imageDownloaderSA.getImageFile(fileName) == null) {
                    return imageDownloaderSA.saveBitmapToFile(bitmap, fileName);
                } else {
                    return null;
                }
            }

            @Override
            protected void success(String result) {
                // The path is looked up again, so an already existing file is still recorded on
                // the item even when nothing was written.
                rssDto.setImage(imageDownloaderSA.getImageFile(fileName));
                try {
                    // Failures of this update are ignored and leave the item unchanged in storage.
                    administrerRssSA.update(rssDto);
                } catch (Exception e) {
                }
            }
        }.launch(getContext());
    }

    // Setters - Getters -------------------------------------------------------------------------------------------------------------------------------------------

    public void setRssDto(RssDto rssDto) {
        this.rssDto = rssDto;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    public String getColor() {
        return "#" + color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public UserDto getUser() {
        return user;
    }

    public void setUser(UserDto user) {
        this.user = user;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    // Setters - Getters  FIN -------------------------------------------------------------------------------------------------------------------------------------------
}
