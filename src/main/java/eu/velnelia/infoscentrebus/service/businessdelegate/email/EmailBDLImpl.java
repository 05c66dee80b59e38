/*
 * Sends an email request to one web-service endpoint in one of two encodings: a multipart form
 * built field by field, or a JSON body built from an EmailDto. Both add the attachment fields only
 * when an attachment URL is given. Neither variant throws. The multipart variant returns the
 * exception message in place of the server reply, and the JSON variant returns an EmailResponseDto
 * marked unsuccessful that carries the message.
 */
package eu.velnelia.infoscentrebus.service.businessdelegate.email;

import android.util.Log;

import eu.velnelia.infoscentrebus.donnee.dto.EmailDto;
import eu.velnelia.infoscentrebus.donnee.dto.EmailResponseDto;
import eu.velnelia.infoscentrebus.service.businessdelegate.commun.AbstractCommunBDL;
import eu.velnelia.infoscentrebus.service.businessdelegate.commun.AndroidMultiPartEntity;

import java.nio.charset.Charset;

import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class EmailBDLImpl extends AbstractCommunBDL implements EmailBDL {

    @Override
    public String sendEmail(String destination, String sender, String subject, String message, String attachementUrl, String attachmentName) {

        try {

            // The progress callback is empty, so any transfer progress the entity reports is
            // ignored.
            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                    new AndroidMultiPartEntity.ProgressListener() {

                        @Override
                        public void transferred(long num) {
                        }
                    });

            // Les champs texte sont encodés en UTF-8
            Charset utf8 = Charset.forName("UTF-8");

            // Destination, sender, subject and message are added whatever their value; only the
            // attachment parts depend on a condition.
            entity.addPart("destination", new StringBody(destination, utf8));
            entity.addPart("sender", new StringBody(sender, utf8));
            entity.addPart("subject", new StringBody(subject, utf8));
            entity.addPart("message", new StringBody(message, utf8));
            // The attachment fields are sent only for a non-blank URL, and attachmentName travels
            // with it when it is set, as in the JSON variant.
            if (attachementUrl != null && attachementUrl.trim().length() > 0) {
                entity.addPart("attachementUrl", new StringBody(attachementUrl, utf8));
                // A null name is left out while the URL is still sent; an empty name is sent as an
                // empty part.
                if (attachmentName != null)
                    entity.addPart("attachmentName", new StringBody(attachmentName, utf8));
            }
            return sendData("https://app.newsfeed.example/services/transmit_news_peremail.php", entity);
        } catch (Exception e) {
            Log.i("WEB-SERVICE", "SEND EMAIL APACHE EXCEPTION : " + e.getMessage());
            // The exception message takes the place of the server reply, so an error comes back as
            // an ordinary string, or as null when the exception has no message.
            return e.getMessage();
        }
    }


    @Override
    public EmailResponseDto sendEmail(EmailDto emailDto) {
        try {

            JSONObject json = new JSONObject();
            json.put("destination", emailDto.getDestination());
            json.put("sender", emailDto.getSender());
            json.put("subject", emailDto.getSubject());
            json.put("message", emailDto.getMessage());
            // The trimmed URL must be longer than one character, so " x " is dropped and "ab" is
            // sent; attachmentName is put alongside it.
            if (emailDto.getAttachementUrl() != null && emailDto.getAttachementUrl().trim().length() > 1) {
                json.put("attachementUrl", emailDto.getAttachementUrl());
                json.put("attachmentName", emailDto.getAttachmentName());
            }
            Log.e("WEB-SERVICE", "JSON" + json.toString());
            StringEntity se = new StringEntity(json.toString(), "UTF-8");
            return sendDataJson("https://app.newsfeed.example/services/transmit_news_peremail.php", se);
        } catch (Exception e) {
            Log.i("WEB-SERVICE", "SEND EMAIL SPRING EXCEPTION : " + e.getMessage());
            // Exceptions are reported inside a response object with success set to false instead
            // of being thrown.
            EmailResponseDto emailResponseDto = new EmailResponseDto();
            emailResponseDto.setSuccess(false);
            emailResponseDto.setMessage(e.getMessage());
            return emailResponseDto;
        }
    }

}
