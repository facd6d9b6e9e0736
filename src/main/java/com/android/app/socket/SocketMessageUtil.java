/*
 * Converts socket JSON with Gson: jsonToSocketMsg reads "cmd" and, through parseToSocketMsg,
 * decodes "data" into a class named after that command, while toJson serialises any object with
 * pretty-printing.
 */
package com.android.app.socket;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * SocketMessage 工具类
 */

public class SocketMessageUtil {

    private static GsonBuilder gsonBuilder = new GsonBuilder().setPrettyPrinting().setDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * A new Gson is built from the shared builder on every call.
     */
    private static Gson getGson() {
        return gsonBuilder.create();
    }

    public static String toJson(Object object) {
        return getGson().toJson(object);
    }

    /**
     * json 转 socketMessage
     */
    static SocketMessage jsonToSocketMsg(String msg) {
        SocketMessage socketMessage = new SocketMessage();
        try {
            JsonObject jsonObject = (JsonObject) new JsonParser().parse(msg);
            JsonElement cmdJson = jsonObject.get("cmd");
            if (cmdJson != null) {
                socketMessage.setCmd(cmdJson.getAsString());
                // 尝试解析成具体的messge对象
                parseToSocketMsg(socketMessage, jsonObject);
            }
            // A message without "cmd" comes back with a null command and null data; any parse,
            // cast or class lookup error returns null instead.
            return socketMessage;
        } catch (Exception e) {
            return null;
        }
    }

    private static void parseToSocketMsg(SocketMessage socketMessage, JsonObject jsonObject) throws Exception {
        String cmd = socketMessage.getCmd();
        // The class name is the command with its first letter capitalised, plus "Info" unless it
        // already ends that way, e.g. "login" gives com.android.app.socket.data.LoginInfo and
        // "userInfo" gives UserInfo.
        Class<?> dataCls = Class.forName("com.android.app.socket.data." + upperFirstCase(cmd) + (cmd.endsWith("Info") ? "" : "Info"));
        socketMessage.setData(getGson().fromJson(jsonObject.get("data"), dataCls));
    }

    /**
     * 首字母大写
     */
    private static String upperFirstCase(String str) {
        // An empty command throws on ch[0], which jsonToSocketMsg turns into null; only a–z are
        // shifted, since subtracting 32 maps 'l' (108) to 'L' (76).
        char[] ch = str.toCharArray();
        if (ch[0] >= 'a' && ch[0] <= 'z') {
            ch[0] = (char) (ch[0] - 32);
        }
        return new String(ch);
    }
}
