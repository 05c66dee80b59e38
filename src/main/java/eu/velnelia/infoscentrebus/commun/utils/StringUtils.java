package eu.velnelia.infoscentrebus.commun.utils;

/**
 * Regroupe des traitements associés aux chaînes.
 */
public class StringUtils {

    private StringUtils() {
        throw new AssertionError();
    }

    /**
     * Each line break becomes "<br>", which the feed reader turns back into a line break.
     */
    public static String textWithLinebreak(String text) {
        if (text == null) {
            return null;
        }
        // "\r\n" is replaced first, so a CRLF break gives one "<br>" and not two.
        return text.replace("\r\n", "<br>").replace("\n", "<br>").replace("\r", "<br>");
    }
}
