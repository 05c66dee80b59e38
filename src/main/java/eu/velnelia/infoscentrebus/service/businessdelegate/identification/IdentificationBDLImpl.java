/*
 * Identifies a user against the web service by register code, and removes a push registration. The
 * one-argument identify uses a GET query. The other identify methods post multipart forms that may
 * add a push id and a nickname, then parse the raw reply into an IdentificationDto. Every method
 * catches all exceptions and returns null, so callers cannot tell a failed call from a missing
 * result by the return value.
 */
package eu.velnelia.infoscentrebus.service.businessdelegate.identification;

import android.util.Log;

import eu.velnelia.infoscentrebus.donnee.dto.IdentificationDto;
import eu.velnelia.infoscentrebus.service.businessdelegate.commun.AbstractCommunBDL;
import eu.velnelia.infoscentrebus.service.businessdelegate.commun.AndroidMultiPartEntity;

import java.nio.charset.Charset;

import org.apache.http.entity.mime.content.StringBody;

public class IdentificationBDLImpl extends AbstractCommunBDL implements IdentificationBDL {


    /**
     * The register value is passed as the register query parameter, and any failure yields null.
     */
    @Override
    public IdentificationDto identify(String register) {
        try {

            // On accède à l'information du compte au niveau du web-service
            return getFlux("https://app.newsfeed.example/services/analyse_register.php?register=" + register, IdentificationDto.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public IdentificationDto identify(String register, String gcmUID) {
        try {

            // Encodage UTF-8
            Charset utf8 = Charset.forName("UTF-8");

            // The progress callback is empty, so upload progress is ignored.
            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                    new AndroidMultiPartEntity.ProgressListener() {

                        @Override
                        public void transferred(long num) {
                        }
                    });

            // String.valueOf turns a null register into the text "null", which is then sent like
            // any other value.
            entity.addPart("register", new StringBody(String.valueOf(register)));
            // The fcm part is sent only when a push id is given, so identify(register, null) posts
            // the register alone.
            if (gcmUID != null)
                entity.addPart("fcm", new StringBody(String.valueOf(gcmUID)));
            // The same endpoint as the GET variant receives the values as a multipart POST instead
            // of a query string.
            String serveurResult = sendData("https://app.newsfeed.example/services/analyse_register.php", entity);


            Log.i("RSS", "USER : \n" + serveurResult);

            // The reply text is logged first and then parsed; a parse failure lands in the catch
            // and yields null.
            return serializeText(serveurResult, IdentificationDto.class);
        } catch (Exception e) {
            Log.e("RSS", "IDENTIFICATION EXCEPTION : " + e.getMessage());
            return null;
        }
    }

    @Override
    public IdentificationDto identify(String register, String nickname, String gcmUID) {
        try {

            // Code transmis en POST au serveur
            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                    new AndroidMultiPartEntity.ProgressListener() {

                        @Override
                        public void transferred(long num) {
                        }
                    });

            // Le pseudo est encodé en UTF-8
            Charset utf8 = Charset.forName("UTF-8");

            // Register and fcm are built without a charset argument, while only the nickname is
            // given UTF-8.
            entity.addPart("register", new StringBody(String.valueOf(register)));
            if (gcmUID != null)
                entity.addPart("fcm", new StringBody(String.valueOf(gcmUID)));
            if (nickname != null)
                entity.addPart("nickname", new StringBody(String.valueOf(nickname), utf8));


            // A null nickname or push id leaves its part out, so this call then posts the same
            // form as the two-argument identify.
            String serveurResult = sendData("https://app.newsfeed.example/services/analyse_register.php", entity);

            Log.i("RSS", "USER : \n" + serveurResult);

            return serializeText(serveurResult, IdentificationDto.class);
        } catch (Exception e) {
            Log.e("RSS", "IDENTIFICATION EXCEPTION : " + e.getMessage());
            return null;
        }
    }


    @Override
    public String deleteRegId(String gcmUID, String register) {
        try {

            // Code transmis en POST au serveur
            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                    new AndroidMultiPartEntity.ProgressListener() {

                        @Override
                        public void transferred(long num) {
                        }
                    });

            // Encodage UTF-8
            Charset utf8 = Charset.forName("UTF-8");

            // Both parts are sent unconditionally; a null in either is sent as the text "null".
            entity.addPart("fcm", new StringBody(String.valueOf(gcmUID)));
            entity.addPart("register", new StringBody(String.valueOf(register)));
            // The raw reply of the delete endpoint is returned without parsing.
            return sendData("https://app.newsfeed.example/services/delete_notifications_registration.php", entity);

        } catch (Exception e) {
            Log.e("RSS", "DELETE EXCEPTION : " + e.getMessage());
            // A failure yields null, whereas the email and RSS write methods return the exception
            // message.
            return null;
        }
    }

}
