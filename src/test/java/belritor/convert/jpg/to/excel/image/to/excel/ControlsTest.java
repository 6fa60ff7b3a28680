/*
 * Robolectric tests of main's custom controls. Each test runs on a freshly launched phone that is
 * stopped afterwards. Clicking the bottom-navigation tabs switches the two panels. The number
 * progress bar reports upload and save progress with a status text. The start GIF plays, pauses
 * and stops on time, and a GIF made as the designer makes it raises its events unless it is tagged
 * "1". Time moves only through phone.run, so the frame checks depend on the GIF's delays.
 */
package belritor.convert.jpg.to.excel.image.to.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.fenrorel.b4a.controls.AnimatedGifViewWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import de.torviro.NumberProgressBarWrapper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlsTest {
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone().launch(true);
    }

    @After
    public void tearDown() {
        phone.stop();
    }

    /** Receives a GIF view's events. */
    public static class GifEvents {
        /**
         * Records each event as text, in the order it arrives.
         */
        final List<String> got = new ArrayList<>();
        public void _gif_load(int frames) { got.add("load " + frames); }
        public void _gif_play() { got.add("play"); }
        public void _gif_pause() { got.add("pause"); }
        public void _gif_stop() { got.add("stop"); }
        public void _gif_frame(int current, int total) { got.add("frame " + current + "/" + total); }
    }

    /** A GIF view made as the designer makes it, in main's activity, raising its events on target. */
    private static AnimatedGifViewWrapper designerGif(String tag, GifEvents target) {
        BA activityBA = main.mostCurrent.activityBA;
        // The wrapper raises its events through this BA, whose target is the given GifEvents, so
        // loadHtSubs must register GifEvents' _gif_ methods.
        BA ba = new BA(activityBA, target, null, "gifevents");
        ba.loadHtSubs(GifEvents.class);
        PanelWrapper base = new PanelWrapper();
        base.Initialize(activityBA, "base");
        // The base panel is placed in main's layout at 200 by 200 before DesignerCreateView
        // replaces it.
        main.mostCurrent.layout.addView(base.getObject(), new BALayout.LayoutParams(0, 0, 200, 200));
        // The tag is read by the wrapper; the last test shows that tag "1" silences the events.
        base.setTag(tag);
        LabelWrapper label = new LabelWrapper();
        label.Initialize(activityBA, "label");
        Map props = new Map();
        props.Initialize();
        AnimatedGifViewWrapper gif = new AnimatedGifViewWrapper();
        // _initialize comes before DesignerCreateView, in the same order the designer uses.
        gif._initialize(ba, null, "gif");
        gif.DesignerCreateView(base, label, props);
        return gif;
    }

    @Test
    public void bottomNavigationTabsSwitchPanels() throws Exception {
        ViewGroup nav = (ViewGroup) main.mostCurrent.bottomNav.getObject();
        // Child 1 is the files tab and child 0 the convert tab; run(100) lets the click handlers
        // finish before the panels are checked.
        assertTrue(nav.getChildAt(1).performClick());
        phone.run(100);
        assertTrue(main.mostCurrent.filesPanel.getVisible() && !main.mostCurrent.convertPanel.getVisible());
        assertTrue(nav.getChildAt(0).performClick());
        phone.run(100);
        assertTrue(main.mostCurrent.convertPanel.getVisible() && !main.mostCurrent.filesPanel.getVisible());
    }

    @Test
    public void progressBarShowsUploadAndSaveProgress() throws Exception {
        NumberProgressBarWrapper bar = main.mostCurrent.progressBar;
        // 512 KB of 1,024 KB gives 50%, shown as "Reading 50%-512KB / 1,024KB".
        main._upfileimage_progress(512 * 1024, 1024 * 1024);
        assertTrue(bar.getVisible() && bar.getProgress() == 50 && bar.getSuffix().equals("%"));
        assertEquals(25f, bar.getProgressTextSize(), 0f);
        assertEquals("Reading 50%-512KB / 1,024KB", main.mostCurrent.statusLabel.getText());
        // The bar is hidden so the next check proves that _dd_progress shows it again.
        bar.setVisible(false);
        // 768 KB of 1,024 KB gives 75%, with "Saving" in place of "Reading".
        main._dd_progress(768 * 1024, 1024 * 1024);
        assertTrue(bar.getVisible() && bar.getProgress() == 75);
        assertEquals("Saving 75%-768KB / 1,024KB", main.mostCurrent.statusLabel.getText());
    }

    @Test
    public void startGifPlaysPausesAndStops() throws Exception {
        AnimatedGifViewWrapper gif = main.mostCurrent.loadingGif;
        assertEquals(2, gif.getFrames());
        assertFalse(gif.getPaused() || gif.getStopped());
        // setFrame(0) restarts the timer. After 200 ms frame 0 still shows and after 400 ms frame
        // 1 shows, so these checks assume frame 0's delay lies between those two times.
        gif.setFrame(0);
        phone.run(200);
        assertEquals(0, gif.getFrame());
        phone.run(200);
        assertEquals(1, gif.getFrame());
        gif.setPaused(true);
        // While paused, 700 ms pass without any change of frame.
        phone.run(700);
        assertEquals(1, gif.getFrame());
        gif.setPaused(false);
        gif.setStopped(true);
        // Stopping returns to frame 0 at once, with no run needed.
        assertEquals(0, gif.getFrame());
        phone.run(700);
        assertTrue(gif.getStopped() && gif.getFrame() == 0);
    }

    @Test
    public void gifRaisesItsEventsUnlessTaggedOne() throws Exception {
        GifEvents events = new GifEvents();
        AnimatedGifViewWrapper gif = designerGif("0", events);
        gif.Load(File.getDirAssets(), "loading.gif", false);
        phone.run(100);
        // Frame events depend on timing, so they are dropped and only the order of load and play
        // is checked.
        events.got.removeIf(e -> e.startsWith("frame"));
        assertEquals(List.of("load 2", "play"), events.got);
        events.got.clear();
        phone.run(700);
        // Within 700 ms both frames are shown at least once; on failure the message lists the
        // events that arrived.
        assertTrue(events.got.toString(), events.got.containsAll(List.of("frame 1/2", "frame 0/2")));
        events.got.clear();
        gif.setPaused(true);
        phone.run(700);
        assertEquals(List.of("pause"), events.got);
        gif.setStopped(true);
        phone.run(100);
        // Only the last event is checked, because stopping also shows frame 0 and can raise a
        // frame event first.
        assertEquals("stop", events.got.get(events.got.size() - 1));

        GifEvents quiet = new GifEvents();
        // Tagged "1": even after 700 ms of playing, no event arrives.
        designerGif("1", quiet).Load(File.getDirAssets(), "loading.gif", false);
        phone.run(700);
        assertEquals(List.of(), quiet.got);
    }
}
