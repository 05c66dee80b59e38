package eu.velnelia.infoscentrebus.commun.constantes;

/**
 * Chaine utilisé par le service web pour le filtrage des nouvelles à récupérer.
 */
public interface TypeNews {
    /**
     * Sent as-is to the web service, which matches on these exact strings.
     */
    String ALL_NEWS = "ALL";
    String ALL_NEWS_NOT_READ = "NOT";
    String ALL_NEWS_ARCHIVED = "ARCHIVED";
}
