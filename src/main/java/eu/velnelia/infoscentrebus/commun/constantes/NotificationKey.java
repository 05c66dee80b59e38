package eu.velnelia.infoscentrebus.commun.constantes;

/**
 * Clef utilisé pour identifier l'activité qui doit être lancé lors du clic sur une notification push.
 */
public class NotificationKey {
    /**
     * These fields are not final, so any code can reassign them at runtime.
     */
    public static String KEY_PUSH = "KEY_PUSH";
    public static String PUSH_VALUE = "NOTIFY";
}
