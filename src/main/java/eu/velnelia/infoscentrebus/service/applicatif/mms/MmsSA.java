package eu.velnelia.infoscentrebus.service.applicatif.mms;

import java.io.IOException;

/**
 * MMS sending and temporary image copies for attachments.
 */
public interface MmsSA
{

    public void sendMMS(String imagePath, String callingActivityName);

    public void sendMMS(String filePath);

    public void duplicateImage(String imagePath)
        throws IOException;

    public void deleteImage(String path);

}
