/*
 * Hosts a game view from an external game library inside a fragment and logs the games clicked and
 * how long each was played. newArgument builds the arguments that getParams reads back. initView
 * binds the game view and passes this fragment to a_2.INSTANCE as both the app and play-time
 * callback. onDestroyView makes the matching calls on a_2 after the base teardown.
 */
package com.android.app.ui.fragment;

import android.os.Bundle;

import com.android.app.R;
import com.cmcm.cmgame.GameView;
import com.cmcm.cmgame.IAppCallback;
import com.cmcm.cmgame.IGamePlayTimeCallback;
import com.cmcm.cmgame.a_2;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.log.statistics.FileLogger;
import com.sdk.lib.ui.abs.ui.BaseFragment;

public class CmGameFragment extends BaseFragment implements IAppCallback, IGamePlayTimeCallback {
    private GameView mGameView;

    /**
     * The keys written here are the ones getParams reads; missing keys fall back to 0 or an empty
     * id.
     */
    public static Bundle newArgument(String msg, int from, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("id", msg);
        bundle.putInt("from", from);
        bundle.putInt("type", type);
        return bundle;
    }

    @Override
    protected void getParams() {
        mFrom = getArguments().getInt("from", 0);
        mId = getArguments().getString("id", "");
        mType = getArguments().getInt("type", 0);

    }

    @Override
    protected void initView() {
        mGameView = getView().findViewById(R.id.gameView);
        mGameView.a(getActivity());

        a_2.INSTANCE.c();
        a_2.INSTANCE.a((IAppCallback) this);
        a_2.INSTANCE.a((IGamePlayTimeCallback) this);
    }

    @Override
    public void handleConnectionStateChanged(int connectionState, boolean isReadyNow) {

    }

    public void onPageCreated() {
        // Logs a page-open event with this fragment's type and source, passing "-1" for both
        // remaining fields.
        AppLogUtil.addOpenViewLog(getContext(), mType,mFrom,"-1","-1");
    }

    @Override
    public void gameClickCallback(String gameId, String gameName) {
        FileLogger.debug(CmGameFragment.class, gameName + "----" + gameId);
    }

    @Override
    public void gamePlayTimeCallback(String gameId, int playTimeInSeconds) {
        // Records each reported play time, in seconds, with its game id.
        FileLogger.error(CmGameFragment.class, "play " + gameId + " " + playTimeInSeconds + "s");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        a_2.INSTANCE.d();
        a_2.INSTANCE.e();
        a_2.onPageDestroy(); //页面销毁
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_cmgame;
    }
}
