/*
 * Holds one permission name as a compile-time string constant for other code to reference.
 */
package fr.selretec.jetskifr;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="fr.selretec.jetski.permission.C2D_MESSAGE";
    }
}
