/*
 * Robolectric tests of SettingsActivity: one clicks each of the four setting checkboxes, closes
 * the screen and opens a new one to check that every box kept its state; the other checks the
 * version text. Both open the screen through open(), with the extras the Mine tab's settings
 * button uses.
 */
package com.android.app.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class SettingsActivityTest extends ScreenTest {
    /**
     * The four checkboxes whose state is expected to outlive the screen.
     */
    private static final int[] TOGGLES = {R.id.setting_notification_check, R.id.setting_zero_flow_update_check,
            R.id.setting_compatibility_check, R.id.setting_auto_delete_install_check};

    private static ActivityController<SettingsActivity> open(Application app) {
        // As the Mine tab's settings button starts it.
        Intent intent = new Intent(app, SettingsActivity.class).putExtra("type", -66000).putExtra("from", -6005);
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    }

    @Test
    public void togglesPersist() {
        Application app = RuntimeEnvironment.getApplication();
        Screens.prepare(app);
        ActivityController<SettingsActivity> firstController = open(app);
        SettingsActivity first = firstController.get();
        // The state after each click is recorded instead of assumed to be the opposite, so the
        // test holds whatever the defaults are.
        boolean[] toggled = new boolean[TOGGLES.length];
        for (int i = 0; i < TOGGLES.length; i++) {
            CheckBox box = first.findViewById(TOGGLES[i]);
            box.performClick();
            toggled[i] = box.isChecked();
        }
        // The first screen is destroyed before the second opens, so the second can only show
        // states that were stored.
        firstController.pause().stop().destroy();

        ActivityController<SettingsActivity> secondController = open(app);
        SettingsActivity second = secondController.get();
        for (int i = 0; i < TOGGLES.length; i++) {
            assertEquals(toggled[i], ((CheckBox) second.findViewById(TOGGLES[i])).isChecked());
        }
        secondController.pause().stop().destroy();
    }

    @Test
    public void showsTheAppVersion() {
        Application app = RuntimeEnvironment.getApplication();
        Screens.prepare(app);
        ActivityController<SettingsActivity> controller = open(app);
        // The text must match exactly, full-width brackets included, with version 1.0.
        assertEquals("（当前版本：1.0）", ((TextView) controller.get().findViewById(R.id.check_update_tv)).getText().toString());
        controller.pause().stop().destroy();
    }
}
