/*
 * Checks that AdCode returns the ad ids paired with the application id this build is compiled
 * with, and that its three per-screen ad ids are empty.
 */
package com.fensazo.takingphotos;

import static org.junit.Assert.assertEquals;

import com.fensazo.takingphotos.adset.AdCode;

import org.junit.Test;

public class AdCodeTest {
    @Test
    public void thisBuildGetsItsOwnIds() {
        assertEquals(AdCode.PZSWZ, BuildConfig.APPLICATION_ID);
        assertEquals("YOUR_AD_APP_ID_PZSWZ", AdCode.getAdAppId());
        assertEquals("YOUR_SPLASH_ID_PZSWZ", AdCode.getSplashId());
        assertEquals("YOUR_SWT_CODE_PZSWZ", AdCode.getAdSwtCode());
        assertEquals("", AdCode.getDiscernResultActivityId());
        assertEquals("", AdCode.getTranslationActivityId());
        assertEquals("", AdCode.getCropImageActivityId());
    }
}
