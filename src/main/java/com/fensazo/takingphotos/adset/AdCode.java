/*
 * Maps the build's application package to the ad and switch codes used for that app, so one source
 * tree can serve several app packages. Each static getter switches on BuildConfig.APPLICATION_ID
 * against the six package constants and returns the string for the match. The getters share no
 * state and can be called in any order. A package not among the six falls back in one of two ways,
 * depending on the getter: to the PZFY entry or to an empty string.
 */
package com.fensazo.takingphotos.adset;

import com.fensazo.takingphotos.BuildConfig;

/**
 * Holds no instances and no mutable state; every member is either a static constant or a static
 * lookup.
 */
public class AdCode {
    /**
     * These package names are compared with BuildConfig.APPLICATION_ID in every getter; a Java
     * switch on a String uses equals, so a match must be exact and case-sensitive.
     */
    public static final String PZSWZ = "com.fensazo.takingphotos";
    public static final String PTSZFY = "com.fensazo.paitushizi";
    public static final String PZFY = "com.fensazo.tptranslation";
    public static final String WZSMDS = "com.fensazo.textscanmaster";
    public static final String TPFY = "com.ziye.pictutrtrans";
    public static final String TPWZSMW = "com.kuaifanxin.imagescanking";

    /**
     * Returns the ad app ID for the current build. Example: a build whose APPLICATION_ID is
     * com.ziye.pictutrtrans matches TPFY and gets the TPFY ID, while any package not among the six
     * falls to default and gets the same ID as a PZFY build.
     */
    public static String getAdAppId(){
        String application_id;
        switch (BuildConfig.APPLICATION_ID){
                case PZSWZ:
                    application_id = "YOUR_AD_APP_ID_PZSWZ";
                    break;
                case PZFY:
                    application_id = "YOUR_AD_APP_ID_PZFY";
                    break;
                case PTSZFY:
                    application_id = "YOUR_AD_APP_ID_PTSZFY";
                    break;
                case WZSMDS:
                    application_id = "YOUR_AD_APP_ID_WZSMDS";
                    break;
                case TPFY:
                    application_id = "YOUR_AD_APP_ID_TPFY";
                    break;
                case TPWZSMW:
                    application_id = "YOUR_AD_APP_ID_TPWZSMW";
                    break;
                // Unlisted packages share the PZFY value here rather than getting an empty string,
                // unlike the three per-screen getters below.
                default:
                    application_id = "YOUR_AD_APP_ID_PZFY";
            }
            return application_id;
    }

    /**
     * Same lookup as getAdAppId but for the splash ID, and unlisted packages again fall back to
     * the PZFY value.
     */
    public static String getSplashId(){
        String mSplashId;
        switch (BuildConfig.APPLICATION_ID){
                case PZSWZ:
                    mSplashId = "YOUR_SPLASH_ID_PZSWZ";
                    break;
                case PZFY:
                    mSplashId = "YOUR_SPLASH_ID_PZFY";
                    break;
                case PTSZFY:
                    mSplashId = "YOUR_SPLASH_ID_PTSZFY";
                    break;
                case WZSMDS:
                    mSplashId = "YOUR_SPLASH_ID_WZSMDS";
                    break;
                case TPFY:
                    mSplashId = "YOUR_SPLASH_ID_TPFY";
                    break;
                case TPWZSMW:
                    mSplashId = "YOUR_SPLASH_ID_TPWZSMW";
                    break;
                default:
                    mSplashId = "YOUR_SPLASH_ID_PZFY";
            }
            return mSplashId;
    }

    /**
     * Only a PZFY build gets a non-empty ID here; the other five listed packages and the default
     * branch all return the empty string.
     */
    public static String getDiscernResultActivityId(){
        String DiscernResultActivityId;
        switch (BuildConfig.APPLICATION_ID){
                case PZSWZ:
                    DiscernResultActivityId = "";
                    break;
                case PZFY:
                    DiscernResultActivityId = "YOUR_DISCERN_RESULT_AD_ID";
                    break;
                case PTSZFY:
                    DiscernResultActivityId = "";
                    break;
                case WZSMDS:
                    DiscernResultActivityId = "";
                    break;
                case TPFY:
                    DiscernResultActivityId = "";
                    break;
                case TPWZSMW:
                    DiscernResultActivityId = "";
                    break;
                default:
                    DiscernResultActivityId = "";
            }
            return DiscernResultActivityId;
    }

    /**
     * Same shape as getDiscernResultActivityId: the PZFY case is the only one returning a
     * non-empty ID, and the default branch returns the empty string.
     */
    public static String getTranslationActivityId(){
        String TranslationActivityId;

        switch (BuildConfig.APPLICATION_ID){
                case PZSWZ:
                    TranslationActivityId = "";
                    break;
                case PZFY:
                    TranslationActivityId = "YOUR_TRANSLATION_AD_ID";
                    break;
                case PTSZFY:
                    TranslationActivityId = "";
                    break;
                case WZSMDS:
                    TranslationActivityId = "";
                    break;
                case TPFY:
                    TranslationActivityId = "";
                    break;
                case TPWZSMW:
                    TranslationActivityId = "";
                    break;
                default:
                    TranslationActivityId = "";
            }
            return TranslationActivityId;
    }

    /**
     * Follows the two getters above: a non-empty ID only for PZFY builds, and the empty string for
     * every other listed or unlisted package.
     */
    public static String getCropImageActivityId(){
        String CropImageActivityId;
        switch (BuildConfig.APPLICATION_ID){
                case PZSWZ:
                    CropImageActivityId = "";
                    break;
                case PZFY:
                    CropImageActivityId = "YOUR_CROP_IMAGE_AD_ID";
                    break;
                case PTSZFY:
                    CropImageActivityId = "";
                    break;
                case WZSMDS:
                    CropImageActivityId = "";
                    break;
                case TPFY:
                    CropImageActivityId = "";
                    break;
                case TPWZSMW:
                    CropImageActivityId = "";
                    break;
                default:
                    CropImageActivityId = "";
            }
            return CropImageActivityId;
    }

    /**
     * Returns the switch code for the build, with the PZFY value used for unlisted packages. As a
     * result, this getter, getAdAppId and getSplashId each return a non-empty string for every
     * package.
     */
    public static String getAdSwtCode(){
        String code;
        switch (BuildConfig.APPLICATION_ID){
                case PZSWZ:
                    code = "YOUR_SWT_CODE_PZSWZ";
                    break;
                case PZFY:
                    code = "YOUR_SWT_CODE_PZFY";
                    break;
                case PTSZFY:
                    code = "YOUR_SWT_CODE_PTSZFY";
                    break;
                case WZSMDS:
                    code = "YOUR_SWT_CODE_WZSMDS";
                    break;
                case TPFY:
                    code = "YOUR_SWT_CODE_TPFY";
                    break;
                case TPWZSMW:
                    code = "YOUR_SWT_CODE_TPWZSMW";
                    break;
                default:
                    code = "YOUR_SWT_CODE_PZFY";
            }
            return code;
    }
}
