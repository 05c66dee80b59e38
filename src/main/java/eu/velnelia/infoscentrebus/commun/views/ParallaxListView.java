package eu.velnelia.infoscentrebus.commun.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * News list declared in the user screen's layout. It adds no header rows, so a clicked position is
 * the adapter position.
 */
public class ParallaxListView extends ListView {

    /**
     * Only the constructor used by layout inflation; it adds nothing to ListView.
     */
    public ParallaxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
