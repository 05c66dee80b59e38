/*
 * Declares sending an MMS with text and an optional image path, and copying or deleting an image
 * file by path.
 */
package eu.velnelia.infoscentrebus.service.applicatif.mms;

import java.io.IOException;

public interface MmsSA
{

    public void sendMMS(String text, String imagePath);

    public void sendMMS(String text);

    public void duplicateImage(String imagePath)
        throws IOException;

    public void deleteImage(String path);

}
