/*
 * Tests recording and playback. Record writes a recording file and copies the sounds it uses into
 * tmpsounds. The Open recording dialog then lists recordings and plays them row by row. A
 * SoundPool shadow collects every pool that loads a sound, so played can ask all of them whether a
 * copied file was played. AsyncTasks run inline and the main looper clock is advanced by hand, so
 * the timing of each row can be checked.
 */
package com.velsania.mashup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingsTest.Pools.class)
public class RecordingsTest {

    /** Robolectric's SoundPool shadow, also listing every pool that loads a sound. */
    @Implements(SoundPool.class)
    public static class Pools extends ShadowSoundPool {
        /**
         * Static, so it is shared by all pools and all tests; start clears it before each test.
         */
        static final List<ShadowSoundPool> all = new ArrayList<ShadowSoundPool>();

        @Override
        @Implementation
        protected int load(String path, int priority) {
            // A pool is added on its first load and never twice, however many sounds it loads.
            if (!all.contains(this)) {
                all.add(this);
            }
            return super.load(path, priority);
        }
    }

    MainActivity activity;
    File data;

    @Before
    public void start() {
        Pools.all.clear();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        data = new File(activity.getApplicationInfo().dataDir);
    }

    void record() throws Exception {
        // Each source sound holds its own name as bytes, so a copy can be traced back to its
        // source by comparing contents.
        for (String sound : new String[] {"b1_1", "b2_1", "s3_1", "s3_2", "v2_1", "v2_2", "noise"}) {
            Files.write(new File(data, sound + ".mp3").toPath(), sound.getBytes());
        }
        // Index 0 to 7 hold base1 to base8, 8 to 15 hold syn1 to syn8, and 16 to 23 hold voc1 to
        // voc8.
        String[] names = new String[24];
        for (int i = 0; i < 8; i++) {
            names[i] = "base" + (i + 1);
            names[i + 8] = "syn" + (i + 1);
            names[i + 16] = "voc" + (i + 1);
        }
        Record record = new Record();
        // Each array is one column over three rows: bases 1,1,2, synths 3,3,0, vocals 0,2,2, and a
        // last column 0,1,0, with a count of 3. As the expected file shows, a nonzero n becomes
        // baseN, synN or vocN, and 0 stays 0.
        record.SetRec(new int[] {1, 1, 2}, new int[] {3, 3, 0}, new int[] {0, 2, 2}, new int[] {0, 1, 0}, 3,
                names, activity.getApplicationContext(), "mix");
        record.execute();
        shadowOf(Looper.getMainLooper()).idle();
    }

    File sound(String name) {
        return new File(data, "tmpsounds/" + name + ".mp3");
    }

    boolean played(String name) {
        for (ShadowSoundPool pool : Pools.all) {
            if (pool.wasPathPlayed(sound(name).getAbsolutePath())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void recordWritesTheStepsAndCopiesTheUsedSounds() throws Exception {
        record();
        // Recording twice under the same name must still give one header and three rows, so the
        // second run replaces the file instead of appending.
        record();
        assertEquals(Arrays.asList("3", "base1 syn3 0 0", "base1 syn3 voc2 1", "base2 0 voc2 0"),
                Files.readAllLines(new File(data, "recordings/mix.txt").toPath()));
        // Each pair names a copy in tmpsounds and the source sound whose bytes it must hold.
        String[][] copies = {{"base1_1", "b1_1"}, {"base2_1", "b2_1"}, {"syn3_1", "s3_1"}, {"syn3_2", "s3_2"},
                {"voc2_1", "v2_1"}, {"voc2_2", "v2_2"}, {"noise", "noise"}};
        for (String[] copy : copies) {
            assertEquals(copy[1], new String(Files.readAllBytes(sound(copy[0]).toPath())));
        }
    }

    ListView recordings() {
        MenuTest.click(activity, 1);
        // Menu row 1 opens the recordings dialog; its ListView_listado holds one entry per
        // recording name.
        return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ListView_listado);
    }

    static AlertDialog playFirst(ListView list) {
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    void clearPlayed() {
        for (ShadowSoundPool pool : Pools.all) {
            pool.clearPlayed();
        }
    }

    @Test
    public void openRecordingListsItAndPlaysItRowByRow() throws Exception {
        record();
        ListView list = recordings();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("mix", list.getAdapter().getItem(0));
        AlertDialog player = playFirst(list);
        assertTrue(player.isShowing());
        assertEquals("Loading…", shadowOf(player).getTitle());

        // Within 2500 ms, row 1 has played base1_1 and syn3_1. By 2500 + 7480 = 9980 ms, row 2,
        // whose last column is 1, adds syn3_2, voc2_1 and noise. By 17460 ms, row 3 adds base2_1
        // and voc2_2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(played("base1_1") && played("syn3_1"));
        assertFalse(played("syn3_2") || played("noise"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7480));
        assertTrue(played("syn3_2") && played("voc2_1") && played("noise"));
        assertFalse(played("base2_1"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7480));
        assertTrue(played("base2_1") && played("voc2_2"));
        assertTrue(player.isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7480));
        // After row 3's span, at 2500 + 3 × 7480 = 24940 ms, the dialog has closed by itself.
        assertFalse(player.isShowing());
    }

    @Test
    public void stopPlaysAgainFromTheStartAndCancelStops() throws Exception {
        record();
        AlertDialog player = playFirst(recordings());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Button boton = player.findViewById(R.id.boton);
        // While playing, the button reads Stop; pressing it halts playback and shows Play, and
        // pressing it again restarts from row 1.
        boton.performClick();
        assertEquals("Play", boton.getText().toString());
        clearPlayed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7480));
        assertFalse(played("syn3_2"));

        boton.performClick();
        assertEquals("Stop", boton.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(played("base1_1") && played("syn3_1"));

        // Cancelling the dialog must stop every later row, so nothing plays in the next 30 s.
        player.cancel();
        clearPlayed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(played("base1_1") || played("base2_1"));
    }

    @Test
    public void fiveHundredRowsPlayToTheEnd() throws Exception {
        // A hand-written file of 500 identical rows checks that a long recording reaches its end
        // and closes the dialog within two hours of looper time.
        new File(data, "recordings").mkdir();
        StringBuilder rows = new StringBuilder("500\n");
        for (int i = 0; i < 500; i++) {
            rows.append("base1 syn3 voc2 0\n");
        }
        Files.write(new File(data, "recordings/long.txt").toPath(), rows.toString().getBytes());
        AlertDialog player = playFirst(recordings());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        assertFalse(player.isShowing());
    }

    @Test
    public void malformedRecordingShowsTheErrorToastAndPlaysNothing() throws Exception {
        new File(data, "recordings").mkdir();
        // The count line is not a number and the row has only two fields. The player must toast
        // error and play neither null_1 nor noise, even though some pool still loaded a sound.
        Files.write(new File(data, "recordings/bad.txt").toPath(), "three\nbase1 syn3\n".getBytes());
        playFirst(recordings());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("error", ShadowToast.getTextOfLatestToast());
        assertFalse(Pools.all.isEmpty());
        assertFalse(played("null_1") || played("noise"));
    }
}
