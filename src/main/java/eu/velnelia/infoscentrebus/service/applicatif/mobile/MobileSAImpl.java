/*
 * Sends mail by handing an ACTION_SEND intent to a mail app the user picks in a chooser; the app
 * does not send the mail itself. Both overloads fill the recipient, the subject and a body parsed
 * from HTML. The six-argument overload also attaches the file at pathImage as a stream. Any
 * exception from launching the chooser is caught and shown as a long toast.
 */
package eu.velnelia.infoscentrebus.service.applicatif.mobile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.widget.Toast;

import java.io.File;

public class MobileSAImpl
    implements MobileSA
{

    @Override
    public void sendMail(Context context, String nameUser, String title, String content, String to, String pathImage)
    {
        // The attachment is a file: URI built from the raw path. pathImage must not be null, or
        // the File constructor throws before the try block is reached.
        Uri uri = Uri.fromFile(new File(pathImage));
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        // The subject is nameUser and title joined by one space; "to" is the addressee.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, nameUser + " " + title);

        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(content));
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // NEW_TASK lets the chooser start from a non-activity context, such as an application
        // context.
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try
        {
            // This type replaces the text/html set above, so the chooser is offered
            // message/rfc822, the type used by mail clients.
            emailIntent.setType("message/rfc822");
            context.startActivity(Intent.createChooser(emailIntent, "Choisissez votre bôite mail"));
        } catch (Exception e)
        {
            Toast.makeText(context, "Erreur : ", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void sendMail(Context context, String nameUser, String title, String content, String to)
    {

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, nameUser + " " + title);

        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(content));
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try
        {
            emailIntent.setType("message/rfc822");
            context.startActivity(Intent.createChooser(emailIntent, "Choisissez votre boîte mail"));
        } catch (Exception e)
        {
            Toast.makeText(context, "Erreur : ", Toast.LENGTH_LONG).show();
        }
    }

}
