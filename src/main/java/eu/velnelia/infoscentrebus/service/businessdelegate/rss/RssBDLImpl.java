/*
 * Talks to the news-feed web service. It reads an RSS page into ItemDto objects, and it creates,
 * updates or deletes a feed entry by posting multipart forms. getRss fetches the page, splits it
 * into item nodes, strips their anchor nodes, decodes accented entities through DecodeCaractere
 * and maps each item to an ItemDto. The three write methods post to the same endpoint and differ
 * only in the parts they add: insert has no id, update adds the online id, and delete sends the id
 * twice with no feed content. Write failures come back as the exception message, while getRss lets
 * exceptions propagate.
 */
package eu.velnelia.infoscentrebus.service.businessdelegate.rss;

import android.util.Log;

import eu.velnelia.infoscentrebus.donnee.dto.ItemDto;
import eu.velnelia.infoscentrebus.donnee.dto.RssDto;
import eu.velnelia.infoscentrebus.service.businessdelegate.commun.AbstractCommunBDL;
import eu.velnelia.infoscentrebus.service.businessdelegate.commun.AndroidMultiPartEntity;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class RssBDLImpl extends AbstractCommunBDL implements RssBDL {

    private static final int DELAY_BEFORE_GETTING_RSS = 5000;


    @Override
    public List<ItemDto> getRss(String urlRss) throws Exception {
        // A page with no item nodes yields this empty list, whereas a null page yields null.
        List<ItemDto> listeFeeds = new ArrayList<ItemDto>();

        String reponse = getPageAsString(urlRss);

        // Callers must handle null here, since a page that could not be read returns null rather
        // than an empty list.
        if (reponse == null) {
            return null;
        } else {
            reponse = reponse.trim();
        }

        List<String> listeItems = new ArrayList<String>();
        listeItems = getAllNodes("item", reponse);
        for (String item : listeItems) {
            List<String> links;
            links = new ArrayList<String>();
            // The anchor nodes are collected from the raw item text so each can be removed by
            // exact string match below.
            links = getAllNodes("a", item);
            // Les liens <a> sont retirés de l'item avant désérialisation
            String itemWithoutA = item + "";
            for (String link : links) {

                // Each anchor's full text is cut out of the item. Example:
                // "<title>A</title><a>x</a>" becomes "<title>A</title>". The line_separator
                // replacement here runs only for items that have at least one anchor;
                // DecodeCaractere repeats it for every item.
                itemWithoutA = itemWithoutA.replace(link, "").replace("line_separator", "\n");

            }
            item = DecodeCaractere(itemWithoutA);


            // Nothing catches an exception here, so one item that fails to parse aborts the whole
            // call and no partial list is returned.
            ItemDto itemDto = serializeText(item, ItemDto.class);

            listeFeeds.add(itemDto);
        }
        listeItems.clear();

        return listeFeeds;
    }

    @Override
    public String insertRss(RssDto rss, String nickname, String gcmUId) {
        try {

            // The progress callback is empty, so upload progress is ignored in all three write
            // methods.
            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                    new AndroidMultiPartEntity.ProgressListener() {

                        @Override
                        public void transferred(long num) {
                        }
                    });

            // Les champs texte sont encodés en UTF-8
            Charset utf8 = Charset.forName("UTF-8");


            entity.addPart("title", new StringBody(rss.getTitle(), utf8));
            entity.addPart("description", new StringBody(rss.getDescription(), utf8));

            // The expiration date is sent only when it is non-blank: "  " trims to length 0 and is
            // omitted. It is built without the UTF-8 charset the text fields use.
            if (rss.getStrExpirationDate() != null && rss.getStrExpirationDate().trim().length() > 0)
                entity.addPart("expirationDate", new StringBody(rss.getStrExpirationDate()));
            entity.addPart("link", new StringBody(rss.getLink(), utf8));

            // A changed image is sent as a file read from the local path in getImage, together
            // with an empty url part. An unchanged image sends neither part on insert.
            if (rss.isImgChanged()) {
                File sourceFile = new File(rss.getImage());
                entity.addPart("url", new StringBody(""));
                entity.addPart("image", new FileBody(sourceFile));
            }
            // The owner code fills "register", and the nickname parameter is sent under
            // "nickname".
            entity.addPart("register", new StringBody(rss.getOwnerCode()));
            // Category is checked with isEmpty and no trim, so "" is omitted but " " is sent.
            if (rss.getCategory() != null && !rss.getCategory().isEmpty())
                entity.addPart("category", new StringBody(rss.getCategory()));
            if (gcmUId != null)
                entity.addPart("fcm", new StringBody(gcmUId));

            if (nickname != null)
                entity.addPart("nickname", new StringBody(String.valueOf(nickname), utf8));

            // The reply string is returned as is; on failure the catch returns the exception
            // message in its place.
            return sendData("https://app.newsfeed.example/services/update_feed.php", entity);
        } catch (Exception e) {
            Log.i("WEB-SERVICE", "INSERT APACHE EXCEPTION : " + e.getMessage());
            return e.getMessage();
        }
    }

    @Override
    public String updateRss(RssDto rss, String nickname, String gcmUId) {
        try {

            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                    new AndroidMultiPartEntity.ProgressListener() {

                        @Override
                        public void transferred(long num) {
                        }
                    });

            // Les champs texte sont encodés en UTF-8
            Charset utf8 = Charset.forName("UTF-8");


            // The online id is the only part that separates an update request from an insert on
            // this shared endpoint.
            entity.addPart("id", new StringBody(String.valueOf(rss.getOnlineId())));
            entity.addPart("title", new StringBody(rss.getTitle(), utf8));
            entity.addPart("description", new StringBody(rss.getDescription(), utf8));
            if (rss.getStrExpirationDate() != null && rss.getStrExpirationDate().trim().length() > 0)
                entity.addPart("expirationDate", new StringBody(rss.getStrExpirationDate()));
            entity.addPart("link", new StringBody(rss.getLink(), utf8));

            if (rss.getCategory() != null && !rss.getCategory().isEmpty())
                entity.addPart("category", new StringBody(rss.getCategory()));


            if (rss.isImgChanged()) {
                File sourceFile = new File(rss.getImage());
                entity.addPart("url", new StringBody(""));
                entity.addPart("image", new FileBody(sourceFile));
            } else if (rss.getImageOnServer() != null) {
                Log.i("WEB-SERVICE", "URL IMAGE SERVER  : " + rss.getImageOnServer());
                entity.addPart("url", new StringBody(rss.getImageOnServer()));
            }


            entity.addPart("register", new StringBody(rss.getOwnerCode()));
            if (gcmUId != null)
                entity.addPart("fcm", new StringBody(gcmUId));

            if (nickname != null)
                entity.addPart("nickname", new StringBody(String.valueOf(nickname), utf8));


            Log.i("WEB-SERVICE", "UPDATE APACHE : " + String.valueOf(rss.getOnlineId()));
            return sendData("https://app.newsfeed.example/services/update_feed.php", entity);
        } catch (Exception e) {
            Log.i("WEB-SERVICE", "UPDATE APACHE EXCEPTION : " + e.getMessage());
            return e.getMessage();
        }
    }

    @Override
    public String deleteRss(RssDto rss, String nickname, String gcmUId) {
        try {

            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                    new AndroidMultiPartEntity.ProgressListener() {

                        @Override
                        public void transferred(long num) {
                        }
                    });

            // Le pseudo est encodé en UTF-8
            Charset utf8 = Charset.forName("UTF-8");

            // Only identifying parts are sent here; title, description, link, category and image
            // are left out.
            entity.addPart("id", new StringBody(String.valueOf(rss.getOnlineId())));
            entity.addPart("register", new StringBody(rss.getOwnerCode()));

            // should_delete carries the same online id value as the id part.
            entity.addPart("should_delete", new StringBody(String.valueOf(rss.getOnlineId())));

            if (gcmUId != null)
                entity.addPart("fcm", new StringBody(gcmUId));

            if (nickname != null)
                entity.addPart("nickname", new StringBody(String.valueOf(nickname), utf8));

            Log.i("WEB-SERVICE", "DELETE APACHE : " + rss.getOnlineId());

            // Same endpoint as insert and update; this request differs only in the parts it
            // carries.
            return sendData("https://app.newsfeed.example/services/update_feed.php", entity);
        } catch (Exception e) {
            Log.i("WEB-SERVICE", "DELETE APACHE EXCEPTION : " + e.getMessage());
            return e.getMessage();
        }
    }


    /**
     * The named French accent entities are replaced first. Every remaining "&" that does not
     * start an XML entity then becomes "&amp;", so "&amp;" stays "&amp;". Entities not listed
     * stay escaped.
     */
    public String DecodeCaractere(String description) {
        // The named accents are replaced before the ampersand step, because that step would
        // otherwise turn "&eacute;" into "&amp;eacute;" and it would never match here.
        description = description.replace("&eacute;", "é");
        description = description.replace("&egrave;", "è");
        description = description.replace("&ecirc;", "ê");
        description = description.replace("&euml;", "ë");
        description = description.replace("&agrave;", "à");
        description = description.replace("&acirc;", "â");
        description = description.replace("&ccedil;", "ç");
        description = description.replace("&icirc;", "î");
        description = description.replace("&iuml;", "ï");
        description = description.replace("&ocirc;", "ô");
        description = description.replace("&ouml;", "ö");
        description = description.replace("&ugrave;", "ù");
        description = description.replace("&ucirc;", "û");
        description = description.replace("&Eacute;", "É");
        description = description.replace("&Egrave;", "È");
        description = description.replace("&Ecirc;", "Ê");
        description = description.replace("&Euml;", "Ë");
        description = description.replace("&Agrave;", "À");
        description = description.replace("&Acirc;", "Â");
        description = description.replace("&Ccedil;", "Ç");
        description = description.replace("&Icirc;", "Î");
        description = description.replace("&Iuml;", "Ï");
        description = description.replace("&Ocirc;", "Ô");
        description = description.replace("&Ouml;", "Ö");
        description = description.replace("&Ugrave;", "Ù");
        description = description.replace("&Ucirc;", "Û");
        // Example: "a & b &#233; &nbsp;" becomes "a &amp; b &#233; &amp;nbsp;". The bare ampersand
        // and the unlisted nbsp are escaped, and the numeric reference is kept.
        description = description.replaceAll("&(?!(amp|lt|gt|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);)", "&amp;");
        // This replacement also covers items that had no anchors, whose markers getRss did not
        // replace.
        description = description.replace("line_separator", "\n");
        return description;
    }
}
