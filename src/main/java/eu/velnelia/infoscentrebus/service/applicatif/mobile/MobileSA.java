/*
 * Declares sending a mail through the device's mail apps from a user name, title, content and
 * recipient, with an optional attached image path.
 */
package eu.velnelia.infoscentrebus.service.applicatif.mobile;

import android.content.Context;

public interface MobileSA
{

    public void sendMail(Context context, String nameUser, String title, String content, String to);

    public void sendMail(Context context, String nameUser, String title, String content, String to, String pathImage);

}
