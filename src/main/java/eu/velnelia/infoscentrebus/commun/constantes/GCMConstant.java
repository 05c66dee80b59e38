package eu.velnelia.infoscentrebus.commun.constantes;

/**
 * Constante utilisé pour l'envoi des notifications push.
 */
public class GCMConstant {
    /**
     * Left as a placeholder string; push registration needs the real project number here.
     */
    public static final String PROJECT_NUMBER = "YOUR_PROJECT_NUMBER";
}
