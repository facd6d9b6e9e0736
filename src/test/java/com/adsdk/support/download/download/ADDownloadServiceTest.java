package com.adsdk.support.download.download;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import com.adsdk.frame.bean.ADAppBean;
import com.android.app.App;
import com.android.app.standin.StandInServer;
import com.android.app.support.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.download.storage.DownloadHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An ad app download (as the ad web page's JS interface starts it) runs through ADDownloadService: the file comes
 * from the stand-in server, the task ends finished and its notification shows; the app's install reaches the
 * service, which logs it and clears the task.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ADDownloadServiceTest {
    /**
     * Created fresh for each test; it holds the apk body the server gives back and JUnit deletes
     * it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set in startServer and stopped in stopServer, so each test gets its own instance.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // The download test later asserts that the saved file holds exactly these bytes, which
        // ties the file to this server.
        try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "adgame.apk.json"))) {
            out.write("stand-in apk bytes".getBytes("UTF-8"));
        }
        // Pairs this test's folder with the shared stub data folder in the repository.
        server = new StandInServer(folder.getRoot(), new File("stubs/com/android/app/standin/data"));
        server.start();
        // Runs in setup so the app's hosts already point here before any test builds a URL or
        // sends a request.
        server.useAsHosts();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void adAppDownloadRunsThroughTheServiceAndShowsItsNotification() throws Exception {
        // Set before the task is queued so the service sees mounted storage from its first start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // The download URL names this server's host, so the file is fetched from the folder
        // written in startServer.
        ADAppBean bean = (ADAppBean) new ADAppBean().parse("{\"appId\":\"1001\",\"title\":\"Stand-in Game\","
                + "\"packageName\":\"com.standin.adgame\",\"versionCode\":1,"
                + "\"downloadUrl\":\"http://" + server.getHost() + "/swad/v1/adgame.apk\"}");
        // Under Robolectric a service start is only recorded, so nothing downloads until the
        // service is built below.
        ADDownloadService.addDownloadTask(app, 0, ADDownloadTask.convert(bean));
        Intent command = shadowOf(app).getNextStartedService();
        // Skips any other services the app started and keeps the first intent whose component is
        // ADDownloadService.
        while (command != null && !ADDownloadService.class.getName().equals(command.getComponent().getClassName())) {
            command = shadowOf(app).getNextStartedService();
        }
        // Creates the service and delivers the recorded command with start id 1, as the system
        // would after startService.
        Robolectric.buildService(ADDownloadService.class, command).create().startCommand(0, 1);

        // Converting the same bean again describes the same app, so the helper resolves the path
        // the service writes to.
        final File apk = new File(DownloadHelper.getDownloadedFilePath(app, ADDownloadTask.convert(bean)));
        // The download runs off the main thread, so this polls for up to 10 s; the byte comparison
        // then proves the content came from the server.
        Screens.until(() -> apk.exists(), 10000);
        assertEquals("stand-in apk bytes", new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8"));
        // The file can exist before the task's state is saved, so the finished state is awaited on
        // its own.
        Screens.until(() -> taskState(app) == ADDownloadTask.STATE_FINISH, 5000);
        assertEquals(ADDownloadTask.STATE_FINISH, taskState(app));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        boolean shown = false;
        // Any notification whose ticker equals the bean's title counts; contentEquals compares
        // characters, so a styled ticker still matches.
        for (Notification notification : notifications) {
            shown |= notification.tickerText != null && "Stand-in Game".contentEquals(notification.tickerText);
        }
        assertTrue(shown);
    }

    @Test
    public void installedAdAppReachesTheServiceWhichClearsItsTask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ADAppBean bean = (ADAppBean) new ADAppBean().parse("{\"appId\":\"1001\",\"title\":\"Stand-in Game\","
                + "\"packageName\":\"com.standin.adgame\",\"versionCode\":1,\"downloadUrl\":\"http://127.0.0.1/adgame.apk\"}");
        // Stores the task directly, without the service, so only the install path is exercised and
        // the URL is never fetched.
        ADDownloadTask.addDownloadTask(app, ADDownloadTask.convert(bean));
        // An empty file gives the installed package a real source path.
        File apk = folder.newFile("installed.apk");
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.standin.adgame";
        installed.versionCode = 1;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = "com.standin.adgame";
        installed.applicationInfo.sourceDir = apk.getPath();
        // Registers the package at version 1 with the shadow package manager, so lookups made
        // while handling the install find it.
        shadowOf(app.getPackageManager()).installPackage(installed);

        // The system's broadcast reaches the SDK (registered by ADLib.init), which hands it to ADDownloadService.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.standin.adgame")));
        // Lets the main looper deliver the broadcast so the receiver can start the service.
        Screens.run(200);
        Intent command = shadowOf(app).getNextStartedService();
        // The receiver's start intent names what happened in its extras, so intents are matched on
        // the action extra rather than on the component.
        while (command != null && !ADDownloadService.ACTION_PACKAGE_ADDED.equals(command.getStringExtra("action"))) {
            command = shadowOf(app).getNextStartedService();
        }
        assertEquals("com.standin.adgame", command.getStringExtra("pkg"));
        // Runs the install command through the service the same way the download test does.
        Robolectric.buildService(ADDownloadService.class, command).create().startCommand(0, 1);
        // taskState reports -1 once no task for the package is left, so this waits for the service
        // to delete it.
        Screens.until(() -> taskState(app) == -1, 5000);
        assertEquals(-1, taskState(app));
    }

    /**
     * Reduces the stored tasks for the test package to one number: -1 when none exist, otherwise
     * the state of the first task.
     */
    private static int taskState(Context context) {
        List<ADDownloadTask> tasks = ADDownloadTask.getDownloadTask(context, "com.standin.adgame");
        return tasks.isEmpty() ? -1 : tasks.get(0).state;
    }
}
