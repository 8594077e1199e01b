/*
 * Clicks rows of the MainActivity menu by position and checks what follows: the options screen and
 * its file, the erase dialog, the share chooser, the FAQ dialog, the more-apps fallback, the
 * full-version dialog, and the mixer flag of MenuUtils. Each test gets a fresh activity and its
 * data directory. The click and press helpers drain the main looper so dialogs and started
 * activities are visible to the assertions. RecordingsTest reuses the static helpers.
 */
package com.velsania.mashup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * The store page link expected both in the share text and as the target of the full-version
     * rate button.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.velsania.mashup";
    MainActivity activity;
    File data;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        data = new File(activity.getApplicationInfo().dataDir);
    }

    /**
     * Passes the adapter-built row as the clicked view and the position as both position and id,
     * which is what the list's item click listener receives.
     */
    static void click(MainActivity activity, int position) {
        ListView list = MainActivityTest.menu(activity);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks one of the dialog's buttons, such as BUTTON_POSITIVE, then drains the looper so its
     * handler has run.
     */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent nextActivity() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Returns only the first line; throws if the file is missing or empty.
     */
    static String firstLine(File file) throws Exception {
        return Files.readAllLines(file.toPath()).get(0);
    }

    @Test
    public void optionsScreenShowsAndWritesTheAlertsSwitch() throws Exception {
        click(activity, 0);
        Intent intent = nextActivity();
        assertEquals(options.class.getName(), intent.getComponent().getClassName());
        File file = new File(data, "options.txt");

        // The first launch wrote true, so the box starts checked; each click rewrites the file,
        // and a newly built screen reads the value back.
        CheckBox box = Robolectric.buildActivity(options.class, intent).setup().get().findViewById(R.id.auto);
        assertTrue(box.isChecked());
        box.performClick();
        assertEquals("false", firstLine(file));

        box = Robolectric.buildActivity(options.class, intent).setup().get().findViewById(R.id.auto);
        assertFalse(box.isChecked());
        box.performClick();
        assertEquals("true", firstLine(file));
    }

    @Test
    public void eraseKeepsTheDataOnNoAndDeletesItOnYes() throws Exception {
        // Creates a recording so the test can see that No keeps it, while Yes removes the whole
        // recordings folder along with options.txt.
        new File(data, "recordings").mkdir();
        Files.write(new File(data, "recordings/mix.txt").toPath(), "0\n".getBytes());

        click(activity, 2);
        assertEquals("Erase all your data?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(new File(data, "recordings/mix.txt").exists());
        assertTrue(new File(data, "options.txt").exists());

        click(activity, 2);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(data, "recordings").exists());
        assertFalse(new File(data, "options.txt").exists());
        // After Yes, the tutorial screen is expected to open.
        assertEquals(tutorial.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void shareOffersTheStoreLink() {
        click(activity, 3);
        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT, and the store link travels in
        // it as plain text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(STORE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void faqShowsTheHelpAnswers() {
        click(activity, 4);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        TextView first = dialog.findViewById(R.id.textView2);
        TextView last = dialog.findViewById(R.id.textView13);
        assertEquals(activity.getString(R.string.a1), first.getText().toString());
        assertEquals(activity.getString(R.string.a6), last.getText().toString());
    }

    @Test
    public void moreAppsFallsBackToTheWebStoreWithoutAMarketApp() {
        // With checkActivities on, Robolectric starts only intents that something resolves, and
        // only this web search URL is registered, so the started activity must carry exactly this
        // URL.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=exampledev"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity.getApplication()).checkActivities(true);

        click(activity, 5);
        assertEquals(web.getData(), nextActivity().getData());
    }

    @Test
    public void fullRateStoresTheTimeAndOpensTheStore() {
        click(activity, 6);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Get the full version", shadowOf(dialog).getTitle());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.remove_xplain2), message.getText().toString());
        assertEquals(Gravity.CENTER, message.getGravity());

        // Taken before the press so the time stored in activity.time can be checked as not earlier
        // than it.
        long before = System.currentTimeMillis();
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.time >= before);
        assertEquals(STORE, nextActivity().getDataString());
    }

    @Test
    public void mixerFlagReadsBackTrueOnlyForTrue() {
        // Before anything is written the flag reads false; writing true and then false reads each
        // value back.
        MenuUtils menu = new MenuUtils(activity);
        assertFalse(menu.cargar_mixer());
        menu.escribirMixer(true);
        assertTrue(menu.cargar_mixer());
        menu.escribirMixer(false);
        assertFalse(menu.cargar_mixer());
    }
}
