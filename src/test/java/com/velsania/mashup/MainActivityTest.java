/*
 * Checks the first launch of MainActivity: the content view is the menu list with seven titled
 * rows, each with an icon, in a fixed order. That launch writes options.txt with alerts on and
 * starts no service. A second launch, with the file now present, must start UpdateService.
 */
package com.velsania.mashup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * MainActivity passes the ListView itself to setContentView, so it is the first child of
     * android.R.id.content; MenuTest and RecordingsTest reach the menu through this.
     */
    static ListView menu(MainActivity activity) {
        return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void firstStartShowsTheMenuAndWritesOptionsThenALaterStartStartsTheService() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = menu(activity);
        String[] titles = {"Options", "Open recording", "Erase data", "Share", "FAQ", "More apps", "Full version"};
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            // Rows are built through the adapter rather than taken from the laid-out list, so
            // every row is checked even if it is not on screen.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.row_title)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.row_icon)).getDrawable());
        }
        File options = new File(activity.getApplicationInfo().dataDir, "options.txt");
        assertEquals("true", MenuTest.firstLine(options));
        Application app = RuntimeEnvironment.getApplication();
        // The first launch must start no service even though it has just written alerts on.
        assertNull(shadowOf(app).getNextStartedService());

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
