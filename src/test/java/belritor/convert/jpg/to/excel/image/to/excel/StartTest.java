package belritor.convert.jpg.to.excel.image.to.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /**
     * Set by each test; tearDown stops whichever phone it holds last.
     */
    private Phone phone;
    /**
     * The folder that start-up is expected to create once storage permission is granted.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Image-To-Excel");

    @After
    public void tearDown() {
        // Clears the app.server property and stops the server, so the next test's Phone starts its
        // own.
        phone.stop();
    }

    static String settings(String apiVersion, String bypass) {
        return "Some Publisher\n0\nmarket://details?id=x\nUpdate!\n0\nTry it\nmarket://details?id=y\nb-id\ni-id\n-\n"
                + apiVersion + "\n" + bypass;
    }

    /**
     * Reads an AlertDialog's body from the platform's android.R.id.message TextView.
     */
    private static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void startShowsTheConvertTabAndMakesTheAppFolder() throws Exception {
        // launch(true) grants storage and returns only once the top banner is initialized, so
        // start-up has finished before these checks.
        phone = new Phone().launch(true);
        assertTrue(phone.texts().containsAll(java.util.List.of("Image to Excel", "Files", "Convert")));
        assertTrue(main.mostCurrent.openImageButton.getText().toString().endsWith("Open image"));
        assertTrue(main.mostCurrent.howToLabel.getText().toString().startsWith("1. Tap Open image"));
        assertTrue(main.mostCurrent.convertPanel.getVisible() && !main.mostCurrent.filesPanel.getVisible());
        assertEquals(2, main.mostCurrent.loadingGif.getFrames());
        // The latest dialog must be the progress dialog: it was created but is hidden after
        // start-up, and it cannot be cancelled.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && !loading.isShowing() && !shadowOf(loading).isCancelable());
        assertTrue(folder.isDirectory());
    }

    @Test
    public void withoutStoragePermissionItExplainsAndAsksUntilGranted() throws Exception {
        // Storage is denied at launch, so the app explains instead of making the folder.
        phone = new Phone().launch(false);
        // The first round refuses in the system prompt (-1, denied), so the app must explain and
        // ask again. The second round grants (0), and the folder must then exist.
        for (boolean granted : new boolean[] {false, true}) {
            AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(explain.isShowing() && message(explain).contains("storage permission"));
            explain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Two 50 ms steps let the request that the button triggers reach the shadow activity.
            phone.run(100);
            assertEquals(Phone.STORAGE, shadowOf(phone.top()).getLastRequestedPermission().requestedPermissions[0]);
            assertFalse(folder.exists());
            // Robolectric shows no permission prompt, so the system's answer is delivered by hand
            // with request code 1.
            phone.top().onRequestPermissionsResult(1, new String[] {Phone.STORAGE}, new int[] {granted ? 0 : -1});
            phone.run(100);
        }
        assertTrue(folder.isDirectory());
    }

    @Test
    public void settingsLinesAreReadByPosition() throws Exception {
        // Built without launch so that the settings can be placed on the server before main
        // fetches them.
        phone = new Phone();
        phone.server.setSettings(settings("3.1", "true"));
        phone.launch(true);
        assertEquals("Some Publisher", main._moreappsurl);
        assertEquals("3.1", main._apiversion);
        assertTrue(main._dabypassad && main.mostCurrent.moreAppsButton.getVisible() && main.mostCurrent.loadingGif.getVisible());
        assertEquals("Ad b-id", ((TextView) main.mostCurrent.adBannerTop.getObject()).getText().toString());
    }

    @Test
    public void emptyApiVersionIsScrapedFromTheScriptElseDefaults() throws Exception {
        // Each case pairs a script body with the version expected. A blank version line makes the
        // app read the version from the /api/<version>/ marker, so the first case gives 2.05. No
        // marker or no script at all both give 1.40.
        String[][] cases = {{"var ocr_api_url=\"/api/2.05/\";", "2.05"}, {"no marker here", "1.40"}, {null, "1.40"}};
        for (String[] c : cases) {
            phone = new Phone();
            // With bypass "false", the more-apps button and the loading gif must stay hidden.
            phone.server.setSettings(settings(" ", "false"));
            phone.server.setScript(c[0]);
            phone.launch(true);
            assertEquals(c[1], main._apiversion);
            assertFalse(main.mostCurrent.moreAppsButton.getVisible() || main.mostCurrent.loadingGif.getVisible());
            // Stopped in each round so the next new Phone starts a fresh server; tearDown stops
            // the last one again.
            phone.stop();
        }
    }

    @Test
    public void aShortOrFailedFetchStillLoadsTheBuiltInAds() throws Exception {
        // A three-line text is too short for the positional reads; null gives the server no
        // settings text at all.
        for (String text : new String[] {"one\ntwo\nthree", null}) {
            phone = new Phone();
            phone.server.setSettings(text);
            phone.launch(true);
            // Even then, the banner and the interstitial must be ready and the loading dialog must
            // be hidden.
            assertTrue(main.mostCurrent.adBannerTop.IsInitialized() && main.mostCurrent.interstitialAd.getReady());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(main.mostCurrent.moreAppsButton.getVisible());
            phone.stop();
        }
    }

    @Test
    public void aForcedUpdateTellsThenOpensTheMarketAndCloses() throws Exception {
        phone = new Phone();
        phone.server.setSettings(settings("1.40", "true").replaceFirst("\n0\n", "\n1\n"));
        // Armed before launch: a helper thread clicks OK once a new AlertDialog that is not a
        // progress dialog is showing.
        phone.answerModal(DialogInterface.BUTTON_POSITIVE);
        phone.launch(true);
        assertEquals("Update!", message(ShadowAlertDialog.getLatestAlertDialog()));
        Intent market = phone.outside.get(phone.outside.size() - 1);
        assertEquals("market://details?id=x", market.getDataString());
        // main may already be gone or may only be finishing.
        assertTrue(main.mostCurrent == null || main.mostCurrent.isFinishing());
    }

    @Test
    public void anotherAppIsOfferedAndOpenedOnlyOnOk() throws Exception {
        for (int answer : new int[] {DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE}) {
            phone = new Phone();
            phone.server.setSettings(settings("1.40", "true").replace("\n0\nTry", "\n1\nTry"));
            phone.answerModal(answer);
            phone.launch(true);
            assertEquals("Try it", message(ShadowAlertDialog.getLatestAlertDialog()));
            boolean opened = phone.outside.stream().anyMatch(i -> "market://details?id=y".equals(i.getDataString()));
            assertEquals(answer == DialogInterface.BUTTON_POSITIVE, opened);
            assertEquals(opened, phone.top().isFinishing());
            phone.stop();
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() throws Exception {
        phone = new Phone().launch(true);
        phone.pressBack();
        phone.run(100);
        // The first press only shows the toast.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Sleeps in real time past the two-second window, so the next press counts as a first
        // press again.
        Thread.sleep(2100);
        phone.pressBack();
        phone.run(100);
        assertFalse(phone.top().isFinishing());
        phone.pressBack();
        phone.run(100);
        // The second press within the window finishes main.
        assertTrue(phone.top().isFinishing());
    }
}
