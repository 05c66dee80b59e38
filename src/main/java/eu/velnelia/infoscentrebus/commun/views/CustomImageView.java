package eu.velnelia.infoscentrebus.commun.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view of the full-size image dialog, declared in its layout.
 */
public class CustomImageView extends ImageView {

    /**
     * Only the two-argument constructor, the one layout inflation calls.
     */
    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
