/*
 * Tests that LocalDataModel builds pages from local storage: the download list from stored tasks,
 * the search history from saved words, and the update list from the stored updates of installed
 * games. Each test seeds its data, then calls load. load starts loadLocalData with a main-looper
 * handler and polls until the listener gets an EntityParser, whose infos are the page's rows.
 * Sections appear as header beans whose titles carry their item counts.
 */
package com.sdk.cloud.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.app.R;
import com.android.app.service.DemonService;
import com.android.app.standin.StandInServer;
import com.android.app.support.Screens;
import com.android.app.support.StandIn;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.cloud.helper.RequestCodeHelper;
import com.sdk.cloud.parser.EntityParser;
import com.sdk.lib.database.AppUpdateContent;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalDataModelTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void downloadManagerPageListsRunningThenFinishedTasksUnderCountedHeaders() throws Exception {
        // A paused task counts as downloading and is listed under the first header; a finished one
        // is listed under the downloaded header.
        addTask("com.standin.game.star", DownloadTask.STATE_PAUSE);
        addTask("com.standin.game.racing", DownloadTask.STATE_FINISH);

        List<AbsBean> list = load(RequestCodeHelper.getActionByPage(-48001));

        // 4 rows: the downloading header, star, the downloaded header, racing.
        assertEquals(4, list.size());
        assertEquals(app.getString(R.string.string_fpsdk_title_downloading, 1), list.get(0).getTitle());
        assertEquals("com.standin.game.star", ((AppBean) list.get(1)).getPackageName());
        assertEquals(app.getString(R.string.string_fpsdk_title_downloaded, 1), list.get(2).getTitle());
        assertEquals("com.standin.game.racing", ((AppBean) list.get(3)).getPackageName());
    }

    @Test
    public void searchHistoryPageHoldsTheSavedWords() throws Exception {
        SPUtil.getInstance(app).saveSearchWord("racing");

        // The action number is passed as it stands, not looked up by page.
        List<AbsBean> list = load(227);

        assertEquals(1, list.size());
        SubjectBean history = (SubjectBean) list.get(0);
        // The whole history is one SubjectBean whose infos are the words.
        assertEquals(105, history.getItemViewType());
        assertEquals("racing", history.getInfos().get(0).getTitle());
    }

    @Test
    public void searchHistoryKeepsTheTenLatestWordsInTheOrderTheyWereSearched() throws Exception {
        // 12 words are saved, so the two oldest, word1 and word2, must drop out.
        for (int i = 1; i <= 12; i++) {
            SPUtil.getInstance(app).saveSearchWord("word" + i);
        }

        List<AbsBean> words = ((SubjectBean) load(227).get(0)).getInfos();

        assertEquals(10, words.size());
        for (int i = 0; i < 10; i++) {
            // Oldest first: index 0 holds word3 and index 9 holds word12.
            assertEquals("word" + (i + 3), words.get(i).getTitle());
        }
    }

    @Test
    public void updatePageListsTheServersUpdatesOfTheInstalledGamesTheIgnoredLast() throws Exception {
        // Installed versions 10 and 28; the sample server data decides which updates are offered.
        Screens.install(app, "com.standin.game.star", 10);
        Screens.install(app, "com.standin.game.racing", 28);
        StandInServer server = StandIn.start(StandIn.SAMPLE_DATA);
        // The app start's background update check.
        DemonService.actionDemonService(app, "app_start");
        Intent start;
        // Skips queued intents for other services until it reaches the one for DemonService.
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!DemonService.class.getName().equals(start.getComponent().getClassName()));
        Robolectric.buildService(DemonService.class, start).create().startCommand(0, 1);
        // Polls up to 500 times every 10 ms, running main-thread work each time, until two updates
        // are stored under -1006.
        for (int i = 0; i < 500 && AppUpdateContent.getItems(app, -1006).size() < 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        server.stop();
        // The test takes the second stored update to be racing and marks it ignored, which moves
        // it under the ignored header.
        AppBean racing = (AppBean) AppUpdateContent.getItems(app, -1006).get(1);
        racing.setIgneoreUpdate(1);
        AppUpdateContent.updateItemIgnore(app, racing);

        List<AbsBean> list = load(RequestCodeHelper.getActionByPage(-48004));

        assertEquals(4, list.size());
        assertEquals(app.getString(R.string.string_fpsdk_title_updated, 1), list.get(0).getTitle());
        assertEquals("com.standin.game.star", ((AppBean) list.get(1)).getPackageName());
        // The update offers version 12 for star, which is installed at 10.
        assertEquals(12, ((AppBean) list.get(1)).getVersionCode());
        assertEquals(app.getString(R.string.string_fpsdk_title_ignore_update, 1), list.get(2).getTitle());
        assertEquals("com.standin.game.racing", ((AppBean) list.get(3)).getPackageName());
    }

    private void addTask(String packageName, int state) {
        DownloadTask task = new DownloadTask();
        task.packageName = packageName;
        task.taskName = packageName;
        task.apkUrl = "http://127.0.0.1:1/" + packageName + ".apk";
        DownloadTask.addDownloadTask(app, task);
        // The task is stored first and then moved to the wanted state.
        task.updateState(app, state);
    }

    private List<AbsBean> load(int action) throws Exception {
        // A one-slot array, so the anonymous listener can hand its result back to this method.
        final Object[] result = new Object[1];
        new LocalDataModel().loadLocalData(app, action, new Handler(Looper.getMainLooper()), new OnDataResponseListener<AbsBean>() {
            @Override
            public void onResponse(int status, int requestCode, AbsBean data) {
                result[0] = data;
            }

            @Override
            public RequestParams getParam() {
                return new RequestParams();
            }
        });
        // The response is posted through the main-looper handler, so the loop runs the main looper
        // while it waits, up to about 5 s.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Any other result, or none at all, fails the test here.
        assertTrue(result[0] instanceof EntityParser);
        return ((EntityParser) result[0]).getInfos();
    }
}
