/*
 * Checks the first launch under Robolectric. The App instance must have opened the shared Room
 * database and registered the driver notification channel. The splash must show the version text
 * and, with no server path saved, open the server-path screen after its delay; that screen must
 * then start without failing. A school web API server runs for the length of the test and is shut
 * down in finally, even if an assertion fails.
 */
package com.dravorio.bustracking;

import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.dravorio.Service.DriverNotificationManager;
import com.dravorio.bustracking.Activity.SchoolServerActivity;
import com.dravorio.bustracking.Activity.SplashActivity;
import com.dravorio.bustracking.db.database.BusDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import schoolapi.SchoolApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric runs the app from its manifest, App first, then the launcher screen.
 * The README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartShowsSplashThenServerPathScreen() {
        SchoolApiServer server = SchoolApiServer.start();
        System.out.println("School web API stand-in: " + server.url());
        try {
            App app = (App) RuntimeEnvironment.getApplication();
            assertNotNull(BusDatabase.INSTANCE);
            assertNotNull(app.getSystemService(NotificationManager.class)
                    .getNotificationChannel(DriverNotificationManager.getChannelId()));

            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            String version = ((TextView) splash.findViewById(R.id.version_txt)).getText().toString();
            System.out.println("Splash shows: " + version);
            assertEquals("Version Code : 34", version);

            // Advances the main looper's clock by 2.5 s so that the splash's delayed hand-off to
            // the next screen runs.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
            Intent next = shadowOf(splash).getNextStartedActivity();
            System.out.println("Screen opened: " + next.getComponent().getShortClassName());
            assertEquals(SchoolServerActivity.class.getName(), next.getComponent().getClassName());
            // Builds the next screen from the splash's own intent, which checks that it gets
            // through create, start and resume.
            Robolectric.buildActivity(SchoolServerActivity.class, next).setup();
        } finally {
            server.shutdown();
        }
    }
}
