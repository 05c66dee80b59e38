/*
 * Downloads files over HTTP into a per-environment zipFiles folder under the app's data directory,
 * and unpacks zip archives into that same folder. afterInject must run before downloadFile,
 * because it sets destinationPath from the context; the unzip methods build the same path
 * themselves. Both unzip methods skip entries that would land outside the folder, create folders
 * as needed and replace existing files. They return the entry names joined with "/", or null if
 * anything fails.
 */
package eu.velnelia.infoscentrebus.service.applicatif.zip;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import eu.velnelia.infoscentrebus.commun.exception.TechnicalException;
import eu.velnelia.infoscentrebus.contrainte.dto.factory.user.UserDtoFactory;
import eu.velnelia.infoscentrebus.service.applicatif.identification.IdentificationSA;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipSAImpl implements ZipSA {

    protected Context context;
    protected UserDtoFactory userDtoFactory;
    protected IdentificationSA identificationSA;
    /**
     * The platform data directory, then "/data/", then the package name; it stays null until
     * afterInject runs.
     */
    private String destinationPath;

    public void afterInject() {
        destinationPath = Environment.getDataDirectory().getPath() + "/data/" + context.getPackageName();
    }

    @Override
    public void downloadFile(String path, String strUrl) {
        // The target folder is destinationPath/path/zipFiles/; mkdirs creates every missing level
        // in one call.
        File mydir = new File(destinationPath + "/" + path + "/zipFiles/");

        if(!mydir.exists()) {
            mydir.mkdirs();
        }

        // The saved file is named after the last URL segment, so a URL ending in /a/lignes.zip
        // gives lignes.zip. An existing copy is deleted first, so the new download fully replaces
        // it.
        String[] urlParts = strUrl.split("/");
        File myfile = new File(mydir.getPath() + "/" + urlParts[urlParts.length -1]);
        if(myfile.exists()){
            myfile.delete();
        }
        try {
            URL url = new URL(strUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // Caching is turned off so that each call fetches the current file from the server.
            urlConnection.setUseCaches(false);
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());

            urlParts = strUrl.split("/");
            FileOutputStream fos = new FileOutputStream(mydir.getPath() + "/" + urlParts[urlParts.length -1]);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            byte[] buffer = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            while((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            in.close();
            bos.close();
            fos.flush();
            fos.close();
            urlConnection.disconnect();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            // The caller is told, so a missing or partial file is not taken as downloaded.
            throw new TechnicalException(e);
        }
    }

    @Override
    public String unzipFile(String zippedFile, String environnementName) {

        String path = Environment.getDataDirectory().getPath() + "/data/" + context.getPackageName() + "/" + environnementName + "/zipFiles/";
        try {
            FileInputStream fin = new FileInputStream(zippedFile);
            ZipInputStream zin = new ZipInputStream(fin);
            ZipEntry ze = null;
            String fileListe = "";
            while ((ze = zin.getNextEntry()) != null) {
                Log.i("Decompress", "Unzip");
                Log.i("Decompress", ze.getName());
                // The name is added before the containment check, so skipped entries still appear
                // in the returned list.
                fileListe += ze.getName() +"/";

                File file = new File(path + ze.getName());

                // entries pointing outside the destination directory are skipped
                if (!file.getCanonicalPath().startsWith(new File(path).getCanonicalPath() + File.separator)) {
                    zin.closeEntry();
                    continue;
                }

                // A folder entry is created as a folder; a file's parent folders are created first.
                if (ze.isDirectory()) {
                    _dirChecker(path, ze.getName());
                    zin.closeEntry();
                    continue;
                }
                // A file entry with no earlier folder entry still gets its parent folders created
                // here.
                file.getParentFile().mkdirs();
                if (file.exists()) {
                    file.delete();
                }

                FileOutputStream fout = new FileOutputStream(path + ze.getName());
                // Copies one byte per read call; unzipFileFast does the same copy with a 1 KB
                // buffer.
                for (int c = zin.read(); c != -1; c = zin.read()) {
                    fout.write(c);
                }
                zin.closeEntry();
                fout.close();
            }
            zin.close();
            return fileListe;

        } catch (Exception e) {
            // Any exception, including a missing archive, is printed and leads to null; files
            // already written stay on disk.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String unzipFileFast(String zippedFile, String environnementName) {

        String path = Environment.getDataDirectory().getPath() + "/data/" + context.getPackageName() + "/" + environnementName + "/zipFiles/";
        try {
            FileInputStream fin = new FileInputStream(zippedFile);
            ZipInputStream zin = new ZipInputStream(fin);
            ZipEntry ze = null;
            String fileListe = "";
            while ((ze = zin.getNextEntry()) != null) {
                fileListe += ze.getName() + "/";

                File file = new File(path + ze.getName());

                // entries pointing outside the destination directory are skipped
                if (!file.getCanonicalPath().startsWith(new File(path).getCanonicalPath() + File.separator)) {
                    zin.closeEntry();
                    continue;
                }

                if (ze.isDirectory()) {
                    _dirChecker(path, ze.getName());
                    zin.closeEntry();
                    continue;
                }
                file.getParentFile().mkdirs();
                if (file.exists()) {
                    file.delete();
                }

                FileOutputStream foutF = new FileOutputStream(path + ze.getName());
                BufferedOutputStream fout = new BufferedOutputStream(foutF);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = zin.read(buffer)) != -1) {
                    fout.write(buffer, 0, len);
                }
                zin.closeEntry();
                fout.close();
                foutF.close();
            }
            zin.close();
            return fileListe;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Calls mkdirs only when no folder exists yet at prefix + dir; it is also used for folder
     * entries that are already present.
     */
    private void _dirChecker(String prefix, String dir) {
        File file = new File(prefix + dir);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
    }
}
