package eu.velnelia.infoscentrebus.presentation.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import eu.velnelia.infoscentrebus.R;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.donnee.dto.UserDto;
import eu.velnelia.infoscentrebus.service.applicatif.database.user.AdministrerUserSAImpl_;
import eu.velnelia.infoscentrebus.service.applicatif.preferences.PreferencesSA;
import eu.velnelia.infoscentrebus.service.applicatif.preferences.PreferencesSAImpl_;

import java.util.List;

/**
 * Home-screen widget showing the current user's count of unread news.
 */
public class Widget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        update(context);
    }

    /**
     * Redraws every placed widget; with no widget placed nothing is read or drawn. The current user
     * is the one at the saved "userPostion", as on the main screen; its code replaces the layout's
     * title.
     */
    public static void update(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget.class));
        if (appWidgetIds.length == 0) {
            return;
        }

        String title = null;
        int count = 0;
        List<UserDto> users = AdministrerUserSAImpl_.getInstance_(context).findAllUsers();
        int userPosition = PreferencesSAImpl_.getInstance_(context).getInt(PreferencesSA.USER_POSITION);
        if (userPosition >= 0 && userPosition < users.size()) {
            UserDto user = users.get(userPosition);
            title = user.getUserCode();
            if (user.getRss() != null) {
                for (RssDto rssDto : user.getRss()) {
                    if (!rssDto.isRead())
                        count++;
                }
            }
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        if (title != null) {
            views.setTextViewText(R.id.widgetTitle, title);
        }
        views.setTextViewText(R.id.widgetCount, String.valueOf(count));
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

}
