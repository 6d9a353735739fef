/*
 * Holds the custom permission name used for push messages.
 */
package fr.selretec.jetskibase;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="fr.selretec.jetski.permission.C2D_MESSAGE";
    }
}
