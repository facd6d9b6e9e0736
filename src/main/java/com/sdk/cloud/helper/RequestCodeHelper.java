/*
 * Maps page ids to numeric front-end action codes, and those codes to server action names. Each
 * code is 200 plus a fixed offset, giving 201 to 237. getActionByPage turns a page id into a code,
 * and getActionNameByAction turns a code into its name string. The isX predicates and the getters
 * let other code test or fetch codes without touching the private fields. A typical path: page
 * -6002 becomes 202, which resolves to "home".
 */
package com.sdk.cloud.helper;

public class RequestCodeHelper {
    // 服务器操作
    public static final String REQUEST_ACTION_GET_NOTIFICATION = "notification";
    public static final String REQUEST_ACTION_GET_PLAY_DIALOG_AD = "playDialogAd";


    //服务器请求动作(server action)
    private static final int baseAction = 200;
    private static final String helloName = "hello";
    private static final int helloAction = baseAction + 1;
    private static final String homeName = "home";
    private static final int homeAction = baseAction + 2;
    private static final String appUpdateName = "appUpdate";
    private static final String upgradeName = "upgrade";
    /**
     * logSwitcherName is also "home", so logSwitcherAction, homeAction and mineAction all resolve
     * to the same name.
     */
    private static final String logSwitcherName = "home";
    private static final int logSwitcherAction = baseAction + 3;
    private static final String rankName = "rank";
    private static final int rankAction = baseAction + 4;
    private static final String gameInfoName = "gameInfo";
    /**
     * This is the same string as gameInfoName, so gameDetailAction and cloudgameByPkgAction both
     * resolve to "gameInfo".
     */
    private static final String gameInfoAltName = "gameInfo";
    private static final int gameDetailAction = baseAction + 5;
    private static final String gameGiftsName = "gameGifts";
    private static final int appdetailGiftAction = baseAction + 6;
    private static final int cloudgameByPkgAction = baseAction + 7;
    private static final String discoveryName = "discovery";
    private static final int discoveryAction = baseAction + 8;
    private static final String searchHotName = "searchHot";
    private static final int searchHotAction = baseAction + 9;
    private static final String searchThinkName = "searchThink";
    private static final int searchThinkAction = baseAction + 10;
    private static final String searchName = "search";
    private static final int searchAction = baseAction + 11;
    private static final String mineGiftsName = "mineGifts";
    private static final int mineGiftsAction = baseAction + 12;
    private static final String getGiftName = "getGift";
    private static final int getGiftAction = baseAction + 13;
    private static final String gameListName = "gameList";
    private static final int gameListAction = baseAction + 14;
    /**
     * appUpdateAction (215) and backgroundUpdateAction (226) both resolve to "appUpdate", while
     * selfUpdateAction resolves to "upgrade".
     */
    private static final int appUpdateAction = baseAction + 15;
    private static final int selfUpdateAction = baseAction + 16;
    private static final int rankClassifyAction = baseAction + 17;
    private static final String rankClassifiesName = "rankClassifies";
    private static final String searchHotAltName = "searchHot";
    private static final int searchHotSecondAction = baseAction + 18;
    private static final int messageAction = baseAction + 19;
    private static final String homeAltName = "home";
    private static final int mineAction = baseAction + 20;
    private static final String playedGamesName = "playedGames";
    private static final int playedGamesAction = baseAction + 21;
    private static final int downloadManagerAction = baseAction + 22;
    private static final int downloadManagerSecondAction = baseAction + 23;
    private static final int installedAction = baseAction + 24;
    private static final String appUpdateAltName = "appUpdate";
    private static final int apkManagerAction = baseAction + 25;
    private static final int backgroundUpdateAction = baseAction + 26;
    private static final String suggestName = "suggest";
    /**
     * Offsets are not declared in numeric order here: searchHistory is 227, mineSuggest 228,
     * giftSucc 229 and exitAd 230.
     */
    private static final int mineSuggestAction = baseAction + 28;
    private static final int searchHistoryAction = baseAction + 27;
    private static final String exitScreenName = "exitscreen";
    private static final int exitAdAction = baseAction + 30;
    private static final String getGiftSuccName = "getGiftSucc";
    private static final int giftSuccAction = baseAction + 29;
    /**
     * The local gift and game actions (231 and 232) have no name case, so getActionNameByAction
     * returns "" for them.
     */
    private static final int mineGiftLocalAction = baseAction + 31;
    private static final int mineGameLocalAction = baseAction + 32;
    private static final String cloudGameName = "cloudGame";
    private static final int cloudGameAction = baseAction + 33;
    private static final String payNotificationName = "payNotification";
    private static final int payNotificationAction = baseAction + 34;
    private static final String mineCloudGameName = "mineCloudGame";
    private static final int mineCloudGameAction = baseAction + 35;
    private static final String cloudGameListName = "cloudGameList";
    private static final int cloudGameListAction = baseAction + 36;
    private static final String mailListName = "mailList";
    private static final int mailListAction = baseAction + 37;


    //服务器请求对应的action
    public static int getRequestActionGetExitAdInfo() {
        return exitAdAction;
    }

    public static int getRequestActionGetGiftSucc() {
        return giftSuccAction;
    }

    public static int getRequestActionGetMineGiftLocal() {
        return mineGiftLocalAction;
    }

    public static int getRequestActionGetMineGameLocal() {
        return mineGameLocalAction;
    }

    public static int getRequestActionGetPayNotification() {
        return payNotificationAction;
    }

    /**
     * mineSuggestAction (228) is also returned for page -48009.
     */
    public static int getRequestActionGetMineSuggest() {
        return mineSuggestAction;
    }

    public static int getRequestActionGetBackgroundUpdate() {
        return backgroundUpdateAction;
    }

    public static int getRequestActionGetSelfupdate() {
        return selfUpdateAction;
    }

    public static int getRequestActionGameDetail() {
        return gameDetailAction;
    }

    public static int getRequestActionGetGift() {
        return getGiftAction;
    }

    public static int getRequestActionGetCloudgameBypkg() {
        return cloudgameByPkgAction;
    }

    /**
     * logSwitcherAction (203) shares the name "home" but has no page id.
     */
    public static int getRequestActionLogSwitcher() {
        return logSwitcherAction;
    }

    public static int getRequestActionRankClassify() {
        return rankClassifyAction;
    }


    //isType front action
    public static boolean isLocalAction(int frontAction) {
        return isDownloadManagerAction(frontAction) || isApkManagerAction(frontAction) || isInstalledAction(frontAction) || isAppUpdageAction(frontAction)
                || isSearchHistoryAction(frontAction) || isMessageAction(frontAction) || isMineGiftsLocalAction(frontAction) || isMineAction(frontAction);
    }

    public static boolean isSearchHistoryAction(int frontAction) {
        return frontAction == searchHistoryAction;
    }

    public static boolean isDownloadManagerAction(int frontAction) {
        // Both download manager codes count: pages -48001 and -48002 give 222, and page -48003
        // gives 223.
        return frontAction == downloadManagerAction || frontAction == downloadManagerSecondAction;
    }

    public static boolean isInstalledAction(int frontAction) {
        return frontAction == installedAction;
    }

    /**
     * apkManagerAction (225) is what page -48006 returns, and ItemDivideDecoration also
     * special-cases page -48006.
     */
    public static boolean isApkManagerAction(int frontAction) {
        return frontAction == apkManagerAction;
    }

    public static boolean isAppUpdageAction(int frontAction) {
        return frontAction == appUpdateAction;
    }

    /**
     * Compares against the gifts code 212, not the local one 231, which isMineGiftsLocalAction
     * covers.
     */
    public static boolean isMineGiftsAction(int frontAction) {
        return frontAction == mineGiftsAction;
    }
    public static boolean isMineGiftsLocalAction(int frontAction){
        return frontAction == mineGiftLocalAction;
    }
    /**
     * Matches playedGamesAction (221), which page -48008 returns.
     */
    public static boolean isMineGameAction(int frontAction) {
        return frontAction == playedGamesAction;
    }
    public static boolean isMineGameLocalAction(int frontAction){
        return frontAction == mineGameLocalAction;
    }
    public static boolean isMineAction(int frontAction) {
        return frontAction == mineAction;
    }

    /**
     * messageAction (219) comes from page -42000 and is counted by isLocalAction.
     */
    public static boolean isMessageAction(int frontAction) {
        return frontAction == messageAction;
    }

    /**
     * Pages -12001 and -12003 both map to this code, 205.
     */
    public static boolean isAppdetailProfileAction(int frontAction) {
        return frontAction == gameDetailAction;
    }

    public static boolean isAppdetailGiftAction(int frontAction) {
        return frontAction == appdetailGiftAction;
    }


    /**
     * Looks the code up in one switch and returns the matching name. Codes from the isLocalAction
     * group such as 222 or 219 have no case and return "".
     */
    public static String getActionNameByAction(int i) {
        switch (i) {
            case helloAction:
                return helloName;
            case homeAction:
                return homeName;
            case rankAction:
                return rankName;
            case logSwitcherAction:
                return logSwitcherName;
            case discoveryAction:
                return discoveryName;
            case searchAction:
                return searchName;
            case searchHotAction:
                return searchHotName;
            case searchHotSecondAction:
                return searchHotAltName;
            case searchThinkAction:
                return searchThinkName;
            case mineGiftsAction:
                return mineGiftsName;
            // mineAction maps to homeName, so page -6005 resolves through 220 to "home".
            case mineAction:
                return homeName;
            case getGiftAction:
                return getGiftName;
            case gameListAction:
                return gameListName;
            case appUpdateAction:
                return appUpdateName;
            case rankClassifyAction:
                return rankClassifiesName;
            case selfUpdateAction:
                return upgradeName;
            case playedGamesAction:
                return playedGamesName;
            case gameDetailAction:
                return gameInfoAltName;
            case backgroundUpdateAction:
                return appUpdateName;
            case mineSuggestAction:
                return suggestName;
            case exitAdAction:
                return exitScreenName;
            case giftSuccAction:
                return getGiftSuccName;
            case cloudGameAction:
                return cloudGameName;
            case payNotificationAction:
                return payNotificationName;
            // This case and gameDetailAction return the same string, so the name alone cannot tell
            // the two apart.
            case cloudgameByPkgAction:
                return gameInfoName;
            case mineCloudGameAction:
                return mineCloudGameName;
            case cloudGameListAction:
                return cloudGameListName;
            case mailListAction:
                return mailListName;
            case appdetailGiftAction:
                return gameGiftsName;
        }
        // This is the fallback for codes without a case, including 0 from getActionByPage, so
        // callers get an empty string rather than null.
        return "";
    }


    // 根据pageid获取对应的action


    public static int getActionByPage(int page) {
       switch (page){
           case -48018:
               return mailListAction;
           case -42000:
               return messageAction;
           case -48015:
           case -48014:
               return mineCloudGameAction;
           case -48009:
               return mineSuggestAction;
           case -48008:
               return playedGamesAction;
           case -48007:
               return mineGiftsAction;
           case -48006:
               return apkManagerAction;
           case -48005:
               return installedAction;
           case -48004:
               return appUpdateAction;
           case -48003:
               return downloadManagerSecondAction;
           case -48002:
           case -48001:
               return downloadManagerAction;
           // Pages -36000 to -36003 cover the four search codes: hot second 218, hot 209, think
           // 210 and search 211.
           case -36003:
               return searchAction;
           case -36002:
               return searchThinkAction;
           case -36001:
               return searchHotAction;
           case -36000:
               return searchHotSecondAction;
           case -30002:
               return cloudGameListAction;
           case -30001:
               return gameListAction;
           // Both ids fall through to 205, which resolves to "gameInfo" via gameInfoAltName.
           case -12003:
           case -12001:
               return gameDetailAction;
           case -12002:
               return appdetailGiftAction;
           case -6006:
               return cloudGameAction;
           case -6005:
               return mineAction;
           case -6004:
               return discoveryAction;
           case -6003:
               return rankAction;
           case -6002:
               return homeAction;
           case -6001:
               return helloAction;
       }
        // 0 means no mapping. It lies below the 201 to 237 range, so it never collides with a real
        // code, and getActionNameByAction(0) gives "".
        return 0;
    }
}
