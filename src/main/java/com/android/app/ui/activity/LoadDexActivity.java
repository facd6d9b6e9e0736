/*
 * Runs MultiDex.install for the application off the main thread and signals the Messenger from the
 * "MESSENGER" extra with an empty message. It then finishes the activity and ends the whole
 * process with System.exit.
 */
package com.android.app.ui.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.support.multidex.MultiDex;

import com.sdk.lib.log.statistics.FileLogger;

public class LoadDexActivity extends Activity {
    private Messenger messenger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLogger.debug(LoadDexActivity.class,"start install");
        messenger = getIntent().getParcelableExtra("MESSENGER");
        new LoadDexTask().execute();
    }

    /**
     * Back does nothing, so the screen can't be left while the install runs.
     */
    @Override
    public void onBackPressed() {
    }

    class LoadDexTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            //添加MultidexSupport
            try {
                MultiDex.install(getApplication());
                FileLogger.debug(LoadDexActivity.class,"MultiDex.install finished. ");
                messenger.send(new Message());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            finish();
            // The message was already sent inside doInBackground, so the process ends only after
            // the install has been signalled.
            System.exit(0);
        }
    }
}
