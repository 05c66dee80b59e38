/*
 * Keeps a filtered copy of one of the user's lists. The copy is built in the constructor and
 * rebuilt only by notifyDataSetChanged, which also pushes that list's unread count to
 * Notifications. getView fills recycled rows through a ViewHolder: title and date in the read or
 * unread colour, an image, and edit and delete icons taken from the user's unpacked zipFiles
 * folder when present. Taps on those icons go to the two callback interfaces that the owner sets.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.news.list;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.presentation.fragment.user.Notifications;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateConverterSA;
import eu.velnelia.infoscentrebus.service.applicatif.date.DateConverterSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSA;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSAImpl_;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the user's news ("ALL") or archived news ("ARCHIVED"). The rows are the items of that list
 * whose image is already stored, in list order, as UserFragment builds its currentList, so a clicked
 * position indexes both the same way.
 */
public class NewsListAdapter extends BaseAdapter {

    /**
     * Receives a tap on a row's edit icon, with that row's news and adapter position.
     */
    public interface EditNewsInterface {
        void showNewToUpdate(RssDto rssDto, int lastPosition);
    }

    /**
     * Receives a tap on a row's delete icon, with that row's news and adapter position.
     */
    public interface DeleteNewsInterface {
        void showConfirmation(RssDto rssDto, int position);
    }

    private LayoutInflater inflater;
    private UserDto user;
    private Notifications notifications;
    private String mode;
    private List<RssDto> newsList;
    private ImageDownloaderSA imageDownloaderSA;
    private DateConverterSA dateConverterSA;
    /**
     * Folder of the user's unpacked icons, e.g. for user code AAAAA-BBBBB-CCCCC it is <data
     * dir>/data/<package>/AAAAA-BBBBB-CCCCC/zipFiles/, with a trailing slash so file names can be
     * appended.
     */
    private String iconPath;
    private EditNewsInterface editNewsInterface;
    private DeleteNewsInterface deleteNewsInterface;

    public class ViewHolder {
        TextView newsRowTitle;
        TextView newsRowDate;
        ImageView newsRowImage;
        ImageView newsRowEdit;
        ImageView newsRowDelete;
    }

    public NewsListAdapter(Context context, UserDto user, Notifications notifications, String mode) {
        this.user = user;
        this.notifications = notifications;
        this.mode = mode;
        imageDownloaderSA = ImageDownloaderSAImpl_.getInstance_(context);
        dateConverterSA = DateConverterSAImpl_.getInstance_(context);
        iconPath = Environment.getDataDirectory().getPath() + "/data/" + context.getPackageName() + "/" + user.getUserCode() + "/zipFiles/";
        inflater = ((LayoutInflater)(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)));
        // Built once here, so the rows reflect the images stored at construction until the next
        // notifyDataSetChanged.
        newsList = buildList();
    }

    /**
     * The rows are rebuilt here only, so the count never changes between two notifications; the
     * unread badge of this adapter's tab is refreshed at the same time.
     */
    @Override
    public void notifyDataSetChanged() {
        newsList = buildList();
        if ("ARCHIVED".equals(mode)) {
            // The badge counts the unread items of the whole source list, not of the filtered
            // rows. Example: three items, where unread A lacks its file, unread B has one and read
            // C has one. That gives two rows, B and C, and a badge of 2.
            notifications.showNotifArchived(countNotRead(user.getArchived()));
        } else {
            notifications.showNotifUser(countNotRead(user.getRss()));
        }
        super.notifyDataSetChanged();
    }

    /**
     * Same source list and same filter as UserFragment.showNews / showArchived.
     */
    private List<RssDto> buildList() {
        List<RssDto> list = new ArrayList<RssDto>();
        // Any mode other than "ARCHIVED" shows the full news list; a null source gives no rows.
        List<RssDto> source = "ARCHIVED".equals(mode) ? user.getArchived() : user.getRss();
        if (source != null) {
            for (RssDto item : source) {
                if (imageIsDownloaded(item))
                    list.add(item);
            }
        }
        return list;
    }

    /**
     * Same rule as UserFragment.imageIsDownloaded: the file name keeps the leading "/" of the URL.
     */
    private boolean imageIsDownloaded(RssDto rssDto) {
        // A news with no server image, or with a length of 0 or less, is kept; only one that
        // should have an image but has no stored file is dropped.
        if ((rssDto.getImageOnServer() != null) && (rssDto.getLength() > 0)) {
            // Example: ".../img/7.png" gives "/7.png", which is the name looked up in the image
            // store.
            String fileName = rssDto.getImageOnServer().substring(rssDto.getImageOnServer().lastIndexOf("/"));
            if (imageDownloaderSA.getImageFile(fileName) == null)
                return false;
        }
        return true;
    }

    private int countNotRead(List<RssDto> list) {
        int count = 0;
        if (list != null) {
            for (RssDto item : list) {
                if (!item.isRead())
                    count++;
            }
        }
        return count;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the list is rebuilt.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final RssDto rssDto = (RssDto) getItem(position);
        ViewHolder viewHolder;

        // A new row inflates the layout once and keeps its child views in the tag; a recycled row
        // reuses them, so every field below must be set on each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.itemlist_news, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.newsRowTitle = (TextView) convertView.findViewById(R.id.newsRowTitle);
            viewHolder.newsRowDate = (TextView) convertView.findViewById(R.id.newsRowDate);
            viewHolder.newsRowImage = (ImageView) convertView.findViewById(R.id.newsRowImage);
            viewHolder.newsRowEdit = (ImageView) convertView.findViewById(R.id.newsRowEdit);
            viewHolder.newsRowDelete = (ImageView) convertView.findViewById(R.id.newsRowDelete);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.newsRowTitle.setText(rssDto.getTitle());
        if (rssDto.getPublicationDate() != null) {
            viewHolder.newsRowDate.setText(dateConverterSA.pubDateToString(rssDto.getPublicationDate()));
        } else {
            viewHolder.newsRowDate.setText("");
        }

        // Read and unread news use the user's two title colours (stored without "#").
        String textColor = rssDto.isRead() ? user.getTextColor1Read() : user.getTextColor1();
        if (textColor != null) {
            // Example: a stored "1A2B3C" becomes "#1A2B3C"; when the colour is null the row keeps
            // whatever colour it already had.
            viewHolder.newsRowTitle.setTextColor(Color.parseColor("#" + textColor));
            viewHolder.newsRowDate.setTextColor(Color.parseColor("#" + textColor));
        }

        // Same image choice as the detail screen: the stored news image, or the user's default
        // image for a news without one.
        viewHolder.newsRowImage.setImageBitmap(null);
        // A news whose image file is missing shows no image, since the bitmap was cleared just
        // above; a news with no image gets the default only when the user has one.
        if (rssDto.getImageOnServer() != null && rssDto.getLength() > 0) {
            String imageName = rssDto.getImageOnServer().substring(rssDto.getImageOnServer().lastIndexOf("/"));
            String pathImage = imageDownloaderSA.getImageFile(imageName);
            if (pathImage != null) {
                imageDownloaderSA.getLocalImage(pathImage, viewHolder.newsRowImage);
            }
        } else if (user.getDefaultImage() != null) {
            imageDownloaderSA.getLocalImage(user.getDefaultImage(), viewHolder.newsRowImage);
        }

        // Edit and delete as on the detail screen: admins only, delete also needs can_delete_news.
        if (!user.isAdmin()) {
            viewHolder.newsRowEdit.setVisibility(View.GONE);
            viewHolder.newsRowDelete.setVisibility(View.GONE);
        } else {
            viewHolder.newsRowEdit.setVisibility(View.VISIBLE);
            if (!user.canDeleteNews()) {
                // INVISIBLE keeps the delete icon's space in the layout, unlike the GONE used on
                // rows shown to non-admins.
                viewHolder.newsRowDelete.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.newsRowDelete.setVisibility(View.VISIBLE);
            }
            // Without an icon file, the views keep whatever image they already had.
            if (new File(iconPath + "ico_edit.png").exists()) {
                imageDownloaderSA.getLocalImage(iconPath + "ico_edit.png", viewHolder.newsRowEdit);
            }
            if (new File(iconPath + "ico_delete.png").exists()) {
                imageDownloaderSA.getLocalImage(iconPath + "ico_delete.png", viewHolder.newsRowDelete);
            }
        }

        // Listeners are replaced on every bind, so a recycled row reports its current news and
        // position. Both interfaces must be set before a row can be tapped, or onClick fails on
        // null.
        viewHolder.newsRowEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editNewsInterface.showNewToUpdate(rssDto, position);
            }
        });
        viewHolder.newsRowDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteNewsInterface.showConfirmation(rssDto, position);
            }
        });

        return convertView;
    }

    public void setEditNewsInterface(EditNewsInterface editNewsInterface) {
        this.editNewsInterface = editNewsInterface;
    }

    public void setDeleteNewsInterface(DeleteNewsInterface deleteNewsInterface) {
        this.deleteNewsInterface = deleteNewsInterface;
    }

}
