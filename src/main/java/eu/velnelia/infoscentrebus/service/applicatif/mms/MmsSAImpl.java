package eu.velnelia.infoscentrebus.service.applicatif.mms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Partage d'une news par l'application de messagerie de l'appareil.
 */
@EBean(scope = EBean.Scope.Singleton)
public class MmsSAImpl
    implements MmsSA
{

    private static final String IMAGES_DIRECTORY = "NewsImages";

    @RootContext
    protected Context context;

    /**
     * Opens the messaging app with the text and the image file attached.
     */
    @Override
    public void sendMMS(String text, String imagePath)
    {
        // A file Uri is handed to the other app, so the StrictMode file-Uri check is lifted first.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra("sms_body", text);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        intent.setType("image/*");
        // NEW_TASK lets this start from the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the messaging app with the text only.
     */
    @Override
    public void sendMMS(String text)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra("sms_body", text);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Copies the image into DCIM/NewsImages under the same file name, replacing any earlier copy.
     */
    @Override
    public void duplicateImage(String imagePath)
        throws IOException
    {
        File source = new File(imagePath);
        File targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), IMAGES_DIRECTORY);
        targetDir.mkdirs();
        File target = new File(targetDir, source.getName());

        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    @Override
    public void deleteImage(String path)
    {
        new File(path).delete();
    }

}
