/*
 * Runs UpdateService under Robolectric against a local HTTP server that serves a given alerts text
 * and counts requests. The alerts switch is set by writing options.txt directly. AsyncTasks run
 * inline and the main looper clock is advanced by hand. Each test then checks how many fetches
 * happened, which notifications appeared, and whether a boot broadcast starts the service.
 */
package com.velsania.mashup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import alerts.AlertsServer;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    Application app = RuntimeEnvironment.getApplication();
    AlertsServer server;

    @Before
    public void start() throws Exception {
        // Runs every AsyncTask on the calling thread, so that work finishes inside the looper idle
        // calls rather than racing the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = new AlertsServer("Week 1: three new loops\n");
        // Publishes this server's URL under the mashup.alerts system property; stop clears it so
        // the port does not leak into later tests.
        System.setProperty("mashup.alerts", server.url());
    }

    @After
    public void stop() {
        System.clearProperty("mashup.alerts");
        server.stop();
    }

    /**
     * Replaces the whole of options.txt with one line and a newline, the same format the options
     * screen writes.
     */
    void options(String line) throws Exception {
        Files.write(new File(app.getApplicationInfo().dataDir, "options.txt").toPath(), (line + "\n").getBytes());
    }

    /**
     * Two starts and an idle let the first checks see the first text; the text then changes and
     * ten minutes of looper time pass. The three requests the tests expect fit one check per start
     * plus one poll.
     */
    List<Notification> runService(String secondText) {
        // A second start checks at once and keeps one polling loop.
        Robolectric.buildService(UpdateService.class).create().startCommand(0, 1).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        server.setText(secondText);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void changedAlertsRaiseOneNotification() throws Exception {
        options("true");
        List<Notification> shown = runService("Week 2: five new vocals\n");
        assertEquals(3, server.requests());
        assertEquals(1, shown.size());
        assertEquals("New songs available!", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Week 2: five new vocals", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void sameAlertsRaiseNone() throws Exception {
        options("true");
        assertEquals(0, runService("Week 1: three new loops\n").size());
        assertEquals(3, server.requests());
    }

    @Test
    public void alertsOffFetchNothing() throws Exception {
        options("false");
        assertEquals(0, runService("Week 2: five new vocals\n").size());
        // With alerts off, the server must see no request at all, not merely raise no
        // notification.
        assertEquals(0, server.requests());
    }

    /**
     * Sends the boot broadcast, drains the main looper so receivers run, and returns the next
     * started service intent, or null if none started.
     */
    Intent boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void bootStartsTheServiceOnlyWhenAlertsAreOn() throws Exception {
        // Before options.txt exists, and while it says false, boot starts nothing; only the line
        // true makes it start UpdateService.
        assertNull(boot());
        options("false");
        assertNull(boot());
        options("true");
        assertEquals(UpdateService.class.getName(), boot().getComponent().getClassName());
    }
}
