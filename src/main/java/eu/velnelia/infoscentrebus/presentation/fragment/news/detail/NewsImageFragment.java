/*
 * Full-screen view of one news image: afterviews hides the activity's action bar and header, loads
 * the local image named by imageFileName into imgNewsDetail, and pops this fragment when the close
 * area is tapped. setImageFileName has to be called before the view is created for an image to
 * appear.
 */
package eu.velnelia.infoscentrebus.presentation.fragment.news.detail;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.presentation.fragment.GenericFragment;
import eu.velnelia.infoscentrebus.service.applicatif.image.ImageDownloaderSA;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragement_news_image)
public class NewsImageFragment extends GenericFragment {

    private String imageFileName;
    @Bean
    protected ImageDownloaderSA imageDownloaderSA;

    @ViewById(R.id.LayBtnClose)
    protected RelativeLayout layBtnClose;

    @ViewById
    protected ImageView imgNewsDetail;

    @AfterViews
    protected void afterviews() {

        Activity activity = this.getActivity();

        // Both views are looked up in the host activity, not in this fragment's layout; if either
        // id is absent, the lookup gives null and setVisibility throws.
        View actionBar = activity.findViewById(R.id.actionBar);
        View headerText = activity.findViewById(R.id.layoutTxtHeader);

        actionBar.setVisibility(View.GONE);
        headerText.setVisibility(View.GONE);

        // Without a file name, the image view keeps whatever its layout defines.
        if (imageFileName != null) {

            imageDownloaderSA.getLocalImage(imageFileName, imgNewsDetail);
        }

        layBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pop(false);
            }
        });
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }
}
