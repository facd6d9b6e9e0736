/*
 * A Robolectric test of SearchActivity: typing a word shows the suggestion layer R.id.think on an
 * opaque background, and submitting hides it and shows R.id.result. Results are waited for by
 * their text anywhere in the window, and one expected game title is then looked for inside the
 * result view.
 */
package com.android.app.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;

import com.android.app.App;
import com.android.app.R;
import com.android.app.support.ScreenTest;
import com.android.app.support.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class SearchActivityTest extends ScreenTest {
    @Test
    public void showsResultsForATypedWord() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screens.prepare(app);
        // As the home toolbar starts it.
        Intent intent = new Intent(app, SearchActivity.class).putExtra("type", -36000).putExtra("from", -6002);
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        final SearchActivity activity = controller.get();
        // Lets the screen's start-up work run before any text is typed.
        Screens.run(1000);

        EditText input = activity.findViewById(R.id.search_input);
        // setText fires the input's text listeners as typing would, and 500 of run time lets the
        // suggestion layer show.
        input.setText("星际");
        Screens.run(500);
        // Typing shows the suggestions over the hot words, which do not show through.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.think).getVisibility());
        Drawable cover = activity.findViewById(R.id.think).getBackground();
        // A null background fails the check as well as a background that is not fully opaque.
        assertTrue(cover != null && cover.getOpacity() == PixelFormat.OPAQUE);

        // R.id.search_opt submits the typed word; the window is then searched for "疾风赛车" until it
        // appears.
        activity.findViewById(R.id.search_opt).performClick();
        final View decor = activity.getWindow().getDecorView();
        Screens.until(() -> Screens.findText(decor, "疾风赛车") != null, 5000);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.result).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.think).getVisibility());
        assertNotNull(Screens.findText(activity.findViewById(R.id.result), "星际远征"));
        controller.pause().stop().destroy();
    }
}
