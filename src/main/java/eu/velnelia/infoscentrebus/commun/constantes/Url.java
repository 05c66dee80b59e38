/*
 * CONTEXT is a base address ending in a slash, to which the three relative script names below are
 * appended.
 */
package eu.velnelia.infoscentrebus.commun.constantes;

/**
 * URL utilisé dans l'application.
 */
public interface Url {
    String CONTEXT = "https://api.newsportal.example/services/";
    String URL_MISE_A_JOUR = "update_feed.php";
    String URL_IDENTIFICATION = "analyse_register.php";
    String URL_DELETE_NOTIFICATION_REGISTER = "delete_notifications_registration.php";
    /**
     * Unlike the three names above, this is already a full address and needs no CONTEXT prefix.
     */
    String URL_SEND_EMAIL = "https://api.newsportal.example/services/transmit_news_peremail.php";
}
