/*
 * Holds the key strings used to name the parameters sent to the web service. The string values,
 * not the constant names, are what the service receives.
 */
package eu.velnelia.infoscentrebus.commun.constantes;

/**
 * Clef utilisé sur les paramètres envoyé au service web.
 */
public class WsParams {
    public final static String IMAGE = "image";
    public final static String NICKNAME = "nickname";
    public final static String CATEGORY = "category";
    public final static String MESSAGE = "message";
    /**
     * The key value differs from the constant name, so renaming the constant changes nothing on
     * the wire.
     */
    public final static String REG_ID = "fcm";
    public final static String ID = "id";
    public final static String REGISTER = "register";
    public final static String EXPIRATION = "expirationDate";
    /**
     * This key is also unrelated to its constant name.
     */
    public final static String DELETE = "should_delete";
    public final static String URL = "url";
    public final static String SENDER = "sender";
    public final static String IMAGE_BASE64 = "image_b64";
    public final static String DESTINATION = "destination";
    public final static String LINK = "link";
    public final static String SUBJECT = "subject";
    public final static String ATTACHEMENT_NAME = "attachmentName";
    public final static String ATTACHEMENT_URL = "attachementUrl";
    public final static String TITLE = "title";
    public final static String DESCRIPTION = "description";
}
