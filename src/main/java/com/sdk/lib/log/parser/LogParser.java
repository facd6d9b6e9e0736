/*
 * Turns a log upload response into a status code and carries that result across Parcel boundaries.
 * parse sets status from a raw string, and getParserHelper picks the helper that will parse a
 * given response. The Parcel constructor and writeToParcel keep the fields in one shared order
 * after the base bean's fields.
 */
package com.sdk.lib.log.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.cloud.helper.JsonResponse;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;

import org.json.JSONObject;

public class LogParser extends AbsBean {
    /**
     * 0 means success and 1 failure; a new instance starts at 0, and parse leaves it unchanged for
     * non-string input.
     */
    protected int status;
    protected String msg;

    private static final String SUCCESS_FLAG = "1";
    private static final String STATUS_KEY = "a";

    public LogParser() {
        super();
    }

    protected LogParser(Parcel in) {
        super(in);
        // Must read in the order writeToParcel writes: base fields, then status, then msg.
        status = in.readInt();
        msg = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(status);
        dest.writeString(msg);
    }

    @Override
    public AbsBean parse(Object arg) {
        try{
            if (arg instanceof String) {
                if (arg.equals(SUCCESS_FLAG)) {
                    status = 0;
                    return this;
                } else {
                    String argJson = (String) arg;
                    // Text without a brace is a failure; a JSON object lacking key "a" keeps the
                    // previous status.
                    if (argJson.contains("{")) {
                        JSONObject jo = new JSONObject(arg.toString());
                        if (jo.has(STATUS_KEY)) {
                            // Inverts the server value: "a":1 gives 0, and any other integer such
                            // as 0 or 2 gives 1.
                            status = jo.getInt(STATUS_KEY) == 1 ? 0 : 1;
                        }
                    } else {
                        status = 1; // error
                    }
                }
            }
        }catch (Exception e){
            // A malformed JSON body lands here and is reported as a failure.
            status = 1;
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public <T extends IAbsParserHelper> T getParserHelper(Object arg) {
        // An existing helper is used as is, a string is wrapped in a JsonResponse, and anything
        // else falls back to this parser.
        if (arg instanceof IAbsParserHelper) {
            return (T)arg;
        } else if (arg instanceof String) {
            return (T) JsonResponse.newInstance(String.valueOf(arg));
        }
        return (T) this;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public static final Parcelable.Creator<LogParser> CREATOR = new Parcelable.Creator() {
        public LogParser parseParcel(Parcel source) {
            return new LogParser(source);
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newParcelArray(size);
        }

        public LogParser[] newParcelArray(int size) {
            return new LogParser[size];
        }
    };
}
