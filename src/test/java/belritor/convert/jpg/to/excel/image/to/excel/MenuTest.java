/*
 * Robolectric tests for main's popup menu, its rating dialog and its ad views. Each test starts a
 * new Phone run, opens the menu and fires the popup's click listener for an item id. It then
 * checks the newest intent recorded in phone.outside, the dialog that appears, or the latest
 * toast. The dialog helper asserts both that the newest alert is showing and that it has the
 * expected title before returning it.
 */
package belritor.convert.jpg.to.excel.image.to.excel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone().launch(true);
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    /** Opens main's menu and picks the item. */
    private void menu(int id) throws Exception {
        assertTrue(main.mostCurrent.menuButton.getObject().performClick());
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup must hold exactly seven items, matching the ids 0, 2, 3, 4, 5, 7 and 8 used
        // below.
        assertEquals(7, menu.getMenu().size());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
        phone.run(100);
    }

    private Intent last() {
        return phone.outside.get(phone.outside.size() - 1);
    }

    private static AlertDialog dialog(String title) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(title, shadowOf(d).getTitle().toString());
        return d;
    }

    private static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theMainMenuItemsDoWhatTheySay() throws Exception {
        String pkg = phone.app.getPackageName();
        menu(2);
        // Item 2 sends a chooser whose wrapped share intent has text ending with this package's
        // store details id.
        Intent share = last().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, last().getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + pkg));
        // Item 4 sends a mail intent with a single fixed recipient and a fixed subject.
        menu(4);
        assertArrayEquals(new String[] {"feedback@mail.example"}, last().getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("About app : Image to Excel", last().getStringExtra(Intent.EXTRA_SUBJECT));
        menu(5);
        assertEquals("https://privacy.example/policy", last().getDataString());
        // Item 7 asks first. Only the positive button on "More apps" opens the publisher search.
        menu(7);
        dialog("More apps").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.run(100);
        assertEquals("market://search?q=pub:Example Publisher", last().getDataString());

        // Worked example: external total is 1000000 × 4096 = 4096000000 and root total is 500000 ×
        // 4096 = 2048000000, so the total is 6144000000, or "6.14GB". Available is 250000 × 4096 =
        // 1024000000, so busy space is 5120000000, or "5.12GB".
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 250_000, 250_000);
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 500_000, 0, 0);
        menu(8);
        assertEquals("Phone/Image-To-Excel\n5.12GB/6.14GB", message(dialog("App folder")));
        menu(3);
        dialog("Rate app");

        // Switches to the Files tab first, so that item 0 can be shown to bring back the convert
        // panel and its Open image button.
        assertTrue(((ViewGroup) main.mostCurrent.bottomNav.getObject()).getChildAt(1).performClick());
        phone.run(100);
        menu(0);
        assertTrue(main.mostCurrent.convertPanel.getVisible() && main.mostCurrent.openImageButton.getVisible());
    }

    @Test
    public void theRatingDialogOpensTheMarketTheFeedbackMailOrAnAd() throws Exception {
        // Each pass reopens the rating dialog. Every button must show the thank-you toast.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_NEUTRAL}) {
            int before = phone.outside.size();
            menu(3);
            dialog("Rate app").getButton(button).performClick();
            phone.run(100);
            assertEquals("Thank you !!", ShadowToast.getTextOfLatestToast());
            // Positive opens the store details page and negative sends the suggestion mail.
            // Neutral sends no intent but leaves a dialog showing.
            if (button == DialogInterface.BUTTON_POSITIVE)
                assertEquals("market://details?id=" + phone.app.getPackageName(), last().getDataString());
            else if (button == DialogInterface.BUTTON_NEGATIVE)
                assertEquals("Suggest for app Image to Excel", last().getStringExtra(Intent.EXTRA_SUBJECT));
            else
                assertTrue(phone.outside.size() == before && ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void bannersShowAndTheAdLabelsPromptShowsAnInterstitialThatReloads() throws Exception {
        // The top banner must sit directly inside adPanel, and the bottom banner directly inside
        // filesPanel.
        assertEquals(main.mostCurrent.adPanel.getObject(), ((View) main.mostCurrent.adBannerTop.getObject()).getParent());
        assertEquals(main.mostCurrent.filesPanel.getObject(), ((View) main.mostCurrent.adBannerBottom.getObject()).getParent());
        assertTrue(main.mostCurrent.adLabel.getObject().performClick());
        phone.run(100);
        // Confirming the ad prompt must show a dialog that is not an AlertDialog.
        dialog("ADS From Google").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.run(100);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing() && !(ad instanceof AlertDialog));
        ad.dismiss();
        phone.run(100);
        // After that dialog is dismissed, the interstitial must report ready again.
        assertTrue(main.mostCurrent.interstitialAd.getReady());
    }
}
