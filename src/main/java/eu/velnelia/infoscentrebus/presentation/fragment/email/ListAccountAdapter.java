/*
 * Feeds the sender list: each row shows one account string and a radio image that is on for the
 * row equal to EmailFragment.indexEmail and off for the others. The list is held by reference, so
 * changes the fragment makes to the same ArrayList appear after notifyDataSetChanged. Radio images
 * are loaded from local files when they exist, else from bundled mipmaps.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.email;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.presentation.fragment.GenericFragment;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSA;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSAImpl_;

import java.io.File;
import java.util.ArrayList;

public class ListAccountAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<String> listAccount;
    private ImageDownloaderSA imageDownloaderSA;
    private String radioOff;
    private String radioOn;

    /**
     * Caches a row's views in its tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        RelativeLayout layoutRadioMail;
        ImageView imageMailActive;
        TextView textMailAdresse;
    }

    /**
     * The radioOn path comes before the radioOff path; swapping them at the call site inverts the
     * selection marks.
     */
    public ListAccountAdapter(Context context, ArrayList<String> listAccount, String radioOn, String radioOff){
        this.context = context;
        this.listAccount = listAccount;
        imageDownloaderSA = ImageDownloaderSAImpl_.getInstance_(context);
        this.radioOff = radioOff;
        this.radioOn = radioOn;
        inflater = ((LayoutInflater)(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)));
    }

    @Override
    public int getCount() {
        return listAccount.size();
    }

    @Override
    public Object getItem(int position) {
        return this.listAccount.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final String accountName = (String) getItem(position);
        ViewHolder viewHolder;

        // A null convertView means a new row; otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.itemlist_mail, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.layoutRadioMail = (RelativeLayout) convertView.findViewById(R.id.radio_mail_container);
            viewHolder.imageMailActive = (ImageView) convertView.findViewById(R.id.image_mail_active);
            viewHolder.textMailAdresse = (TextView) convertView.findViewById(R.id.text_mail_adresse);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // When pageContent is null, the text colour is not set, so a recycled row keeps its
        // earlier colour.
        if (GenericFragment.pageContent != null) {
            viewHolder.textMailAdresse.setTextColor(Color.parseColor("#"+GenericFragment.pageContent));
        }
        viewHolder.textMailAdresse.setText(accountName);
        // The file's existence is checked on every bind, so a radio image saved later is picked up
        // without rebuilding the adapter.
        if (EmailFragment.indexEmail == position) {
            File radioFile = new File(radioOn);
            if (radioFile.exists()) {
                imageDownloaderSA.getLocalImage(radioOn, viewHolder.imageMailActive);
            } else {
                viewHolder.imageMailActive.setImageResource(R.mipmap.radio_on);
            }
        } else {
            File radioFile = new File(radioOff);
            if (radioFile.exists()) {
                imageDownloaderSA.getLocalImage(radioOff, viewHolder.imageMailActive);
            } else {
                viewHolder.imageMailActive.setImageResource(R.mipmap.radio_off);
            }
        }
        return convertView;
    }

}
