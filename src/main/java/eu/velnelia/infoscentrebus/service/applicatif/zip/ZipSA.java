/*
 * Declares downloading a file from a URL and unpacking a zip archive two ways.
 */
package eu.velnelia.infoscentrebus.service.applicatif.zip;

public interface ZipSA {

    String unzipFile(String zippedFile, String environnementName);

    void downloadFile(String path, String strUrl);

    String unzipFileFast(String zippedFile, String environnementName);
}
