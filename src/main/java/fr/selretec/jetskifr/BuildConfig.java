package fr.selretec.jetskifr;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
