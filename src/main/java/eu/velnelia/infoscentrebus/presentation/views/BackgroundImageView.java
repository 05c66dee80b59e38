package eu.velnelia.infoscentrebus.presentation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view for the screens' background images, declared in the layouts.
 */
public class BackgroundImageView extends ImageView {

    public BackgroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
