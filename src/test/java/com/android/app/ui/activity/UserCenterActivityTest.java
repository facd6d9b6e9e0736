/*
 * Robolectric tests of UserCenterActivity for a user logged in through open(). The first edits the
 * nickname in ModifyNickNameActivity and hands the result back, then picks a sex and confirms a
 * birthday in dialogs, checking each change in the modifyUserInfo request recorded by the
 * inherited server. The second lists one picture through a provider registered under the media
 * store authority, picks it in GalleryActivity and checks the crop intent it starts: the crop
 * action, an output URI from the app's file provider, and a write grant. Screens opened for result
 * are built by hand from the recorded intents, since Robolectric does not start them.
 */
package com.android.app.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.android.app.App;
import com.android.app.R;
import com.android.app.bean.LoginInfo;
import com.android.app.manager.UserManager;
import com.android.app.support.ScreenTest;
import com.android.app.support.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class UserCenterActivityTest extends ScreenTest {
    /**
     * Sets the token on the caller's login, stores it, and passes the stored login as the
     * loginInfo extra, so each test's own fields reach the screen.
     */
    private static ActivityController<UserCenterActivity> open(LoginInfo login) {
        Application app = RuntimeEnvironment.getApplication();
        Screens.prepare(app);
        login.setToken("t:1:10086");
        UserManager.get().updateLoginInfo(login);
        // As the Mine tab starts it.
        Intent intent = new Intent(app, UserCenterActivity.class).putExtra("from", -6005).putExtra("type", -84001)
                .putExtra("loginInfo", UserManager.get().getLoginInfo());
        return Robolectric.buildActivity(UserCenterActivity.class, intent).setup();
    }

    @Test
    public void nicknameSexAndBirthdayReachTheApi() throws Exception {
        LoginInfo login = new LoginInfo();
        login.setNickName("老名字");
        login.setSex(1);
        ActivityController<UserCenterActivity> controller = open(login);
        final UserCenterActivity activity = controller.get();
        // The shadow records activities started for result and lets the test deliver their results
        // back.
        ShadowActivity shadow = shadowOf(activity);

        // Nickname: the edit screen saves it and reports back.
        activity.findViewById(R.id.item_nick_name).performClick();
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        // The edit screen is built from the very intent the user center started, so it gets the
        // same extras.
        final ModifyNickNameActivity nickScreen = Robolectric.buildActivity(ModifyNickNameActivity.class, edit.intent).setup().get();
        ((EditText) nickScreen.findViewById(R.id.nick_name_input)).setText("新名字");
        nickScreen.findViewById(R.id.title_opt).performClick();
        // Saving finishes the edit screen once the request is done, so the request and the result
        // code are read only after that.
        Screens.until(nickScreen::isFinishing, 5000);
        // The nickname is compared URL-encoded as UTF-8, the form in which it appears in the
        // recorded request.
        assertTrue(server.getRequest("modifyUserInfo").contains("nickName=" + java.net.URLEncoder.encode("新名字", "UTF-8")));
        assertEquals(Activity.RESULT_OK, shadowOf(nickScreen).getResultCode());
        // Hands RESULT_OK back with null data for the same intent; the label must show the new
        // name after this result.
        shadow.receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertEquals("新名字", ((android.widget.TextView) activity.findViewById(R.id.nick_name)).getText().toString());

        // Sex: picked in its dialog.
        activity.findViewById(R.id.item_sex).performClick();
        Dialog sexDialog = ShadowDialog.getLatestDialog();
        // The nickname request also used modifyUserInfo, so the wait is for one carrying "sex=",
        // and item2 is expected to send sex=2.
        sexDialog.findViewById(R.id.item2).performClick();
        Screens.until(() -> server.getRequest("modifyUserInfo").contains("sex="), 5000);
        assertTrue(server.getRequest("modifyUserInfo").contains("sex=2"));

        // Birthday: confirmed in the date wheel.
        activity.findViewById(R.id.item_birthday).performClick();
        // The date wheel is confirmed as it opens, so only the presence of a birthday parameter is
        // checked, not its value.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Screens.until(() -> server.getRequest("modifyUserInfo").contains("birthday="), 5000);
        assertTrue(server.getRequest("modifyUserInfo").contains("birthday="));
        controller.pause().stop().destroy();
    }

    @Test
    public void avatarPickedInTheGalleryGoesToCropWithAnOutputItMayWrite() throws Exception {
        UserCenterActivity activity = open(new LoginInfo()).get();
        // One picture on the device, as the media store lists it.
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File picture = new File(pictures, "me.jpg");
        // Writes a small file so the path the provider lists exists on disk.
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // The provider answers every query with the same single row holding the picture's path;
        // its other methods return null or 0 just to complete ContentProvider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                rows.addRow(new Object[]{picture.getPath()});
                return rows;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });

        // Avatar, from the gallery: the picture tapped goes to the crop screen.
        activity.findViewById(R.id.item_profile_image).performClick();
        // item2 in the avatar dialog is the gallery choice, which starts GalleryActivity for
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.item2).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        GridView grid = gallery.findViewById(R.id.picture_gridview);
        Screens.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 5000);
        // Taps the first and only picture, which starts the crop screen from the gallery.
        shadowOf(grid).performItemClick(0);
        Intent crop = shadowOf(gallery).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI must be a content URI of the app's file provider, not a file path.
        assertEquals("content://com.android.app.fileprovider", output.getScheme() + "://" + output.getAuthority());
        // The write grant lets the crop screen write its result to the output URI.
        assertTrue((crop.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
    }
}
