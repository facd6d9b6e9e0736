/*
 * Maps a response status to a result: true only for 0, and -1 first calls HttpHelper.login before
 * returning false.
 */
package com.sdk.lib.net.response;

import android.content.Context;

import com.sdk.lib.net.HttpHelper;

public class LoginStatusChecker {

    public static boolean checkStatus(Context context, int status, String msg){
        if(status == -1){
            HttpHelper.login(context);
        }
        return status == 0;
    }
}
