/*
 * Gives each permission the app requires a distinct int code from 1 to 5; no two entries share a
 * value.
 */
package eu.velnelia.infoscentrebus.commun.constantes;

/**
 * Liste des permissions exigé par l'application.
 */
public class Permission {
    public final static int CAMERA = 1;
    public final static int READ_STORAGE = 2;
    public final static int WRITE_STORAGE = 3;
    public final static int LOCATION = 4;
    public final static int PHONE_CALL = 5;
}
