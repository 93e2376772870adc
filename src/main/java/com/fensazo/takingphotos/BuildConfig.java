package com.fensazo.takingphotos;

/**
 * Build constants; this build has no Gradle to write them, so they stand here as a Gradle build
 * would give them.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.fensazo.takingphotos";
}
