/*
 * Robolectric tests of the in-app update check run through MainActivity.UpdateApp against the
 * backend's version info. The first test expects a newer version to bring up a DownloadApkDialog.
 * Its update button must download the file and hand it to the installer through a FileProvider
 * URI. The second test runs a backend that reports the same version and expects no dialog.
 */
package com.fensazo.takingphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.gtdev5.geetolsdk.mylibrary.util.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        MainActivity main = Backend.startApp();
        main.UpdateApp();
        // The version check answers asynchronously, so the test waits until the latest dialog is
        // the download dialog.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof DownloadApkDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 v1.1.0", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
        dialog.findViewById(R.id.bt_update).performClick();
        // peek leaves the intent in the queue, so getNextStartedActivity below still returns it.
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install URI must come from the app's FileProvider authority rather than a raw file
        // path.
        assertEquals("com.ybkj.cd.byptsz.fileprovider", install.getData().getAuthority());
        // Reading through the content resolver proves that the URI resolves to the downloaded
        // file; its body must equal what the backend serves at download/app.apk for version 1.1.0.
        try (InputStream apk = main.getContentResolver().openInputStream(install.getData())) {
            assertEquals("stand-in APK of version 1.1.0", new String(apk.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theSameVersionOffersNothing() throws Exception {
        // Copies both data files into a temporary folder so that the edited version reaches only
        // this test's server.
        Path data = Files.createTempDirectory("backend");
        for (String name : new String[]{"data.json", "dictionary.txt"}) {
            String text = new String(Files.readAllBytes(Paths.get("stubs/backend", name)), StandardCharsets.UTF_8);
            // Only the quoted "1.1.0" is replaced, so the backend's news version reads 1.0.0 and
            // its hasnew answer becomes false.
            Files.write(data.resolve(name), text.replace("\"1.1.0\"", "\"1.0.0\"").getBytes(StandardCharsets.UTF_8));
        }
        BackendServer sameVersion = new BackendServer(data.toString());
        // Port 0 picks a free port, and Utils.init repoints the SDK's base URL at this second
        // server.
        Utils.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + sameVersion.start(0) + "/");
        try {
            MainActivity main = Backend.startApp();
            main.UpdateApp();
            // When nothing is offered there is no event to wait for, so the test gives the check a
            // fixed 1500 ms before asserting.
            long end = System.currentTimeMillis() + 1500;
            Backend.await(() -> System.currentTimeMillis() > end);
            assertFalse(ShadowDialog.getLatestDialog() instanceof DownloadApkDialog);
        } finally {
            // Stopping in finally releases the port and threads even when an assertion fails.
            sameVersion.stop();
        }
    }
}
