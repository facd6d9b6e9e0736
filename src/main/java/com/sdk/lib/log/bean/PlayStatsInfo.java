/*
 * Collects per-session playback statistics and device details and turns them into a flat JSON
 * object whose keys match the field names. loadFrom copies the counters, timings, and video and
 * audio figures from a PlayStatisticV2 and derives the two averages. The device, duration and
 * per-minute delay fields come only from the separate setters, so callers fill both sides before
 * calling toJsonObject. toJsonObject reads the fields as they stand at that moment, and the object
 * serves as the payload of an EventInfo such as PlaySdkInfo.
 */
package com.sdk.lib.log.bean;

import com.ishunwan.player.core.PlayStatisticV2;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayStatsInfo implements EventInfo.JsonObjectable {
    private String playPackageName;//包名
    private String playSession;//会话ID
    private String padCode;//PAD编码
    private String padVersionCode;//PAD版本
    private String padMediaType;//PAD媒体类型
    private String padControlCode;//控制编码
    private String startTime;//开始时间
    private String endTime;//结束时间
    private String firstFrameReceivedTime;//第一帧接收时间
    private String firstFrameDrewTime;//第一帧绘制时间
    /**
     * Copied from the statistic as given; no relation to the other reconnect fields is checked.
     */
    private int playReconnectCount;//重连次数
    private int playReconnectSuccessCount;//重连成功次数
    private String playEndReconnectErrorMsg;//重连失效错误信息
    private String playEndErrorMsg;//播放中止错误信息
    private int delayCount;//时延带宽次数
    private int delayCountRangeIn60;//时延带宽小于60ms次数
    private int delayCountRangeIn120;//时延带宽在60~120ms次数
    private int delayCountRangeIn180;//时延带宽在120~180ms次数
    private int delayCountRangeIn360;//时延带宽在180~360ms次数
    private int delayCountRangeOut360;//时延带宽大于360ms次数
    private int delayMin;//最小时延带宽
    private int delayMax;//最大时延带宽
    /**
     * Not copied but derived in loadFrom from the delay sum and delayCount.
     */
    private double delayAvg;//平均时延带宽
    private int lastDelay;//最后时延带宽
    private int frameDelayCount;//帧延迟次数
    private int frameDelayCountIn60;//帧延迟小于60ms次数
    private int frameDelayCountIn120;//帧延迟在60~120ms次数
    private int frameDelayCountIn180;//帧延迟在120~180ms次数
    private int frameDelayCountIn360;//帧延迟在180~360ms次数
    private int frameDelayCountOut360;//帧延迟大于360ms次数
    private int frameDelayMin;//最小帧延迟
    private int frameDelayMax;//最大帧延迟
    /**
     * Derived the same way from the frame delay sum and frameDelayCount.
     */
    private double frameDelayAvg;//平均帧延迟
    private int lastFrameDelay;//最后帧延迟
    private int videoCount;//视频数据包个数
    private int videoCountSPS;//视频SPS包个数
    private int videoCountPPS;//视频PPS包个数
    private int videoCountI;//视频I帧个数
    private int videoCountP;//视频P帧个数
    private int videoCountOther;//视频其它帧个数
    private long videoSize;//视频数据大小
    private String videoResolution;//视频分辨率
    private int audioCount;//音频数据包个数
    private long audioSize;//音频数据大小
    /**
     * These device fields, packageName, playDuration and the two per-minute delay strings are set
     * only through the setters and are left alone by loadFrom, so they stay null or 0 until set.
     */
    private String phoneModel;
    private String phoneOsVersionCode;
    private String phoneOsVersionName;
    private String phoneResolution;
    private String phoneNetType;
    private String phoneScreenOrientation;
    private int playDuration;
    /**
     * Stored as the caller's string with no parsing here.
     */
    private String playDelayOneMinute;
    private String pingDelayOneMinute;
    private String packageName;

    /**
     * statistic must be non-null, because its getters are called without a check. Each call
     * overwrites the fields it copies but leaves the setter-only fields as they were.
     */
    public void loadFrom(PlayStatisticV2 statistic){
        this.playPackageName = statistic.getPlayPackageName();
        this.playSession = statistic.getPlaySession();
        this.padCode = statistic.getPadCode();
        this.padVersionCode = statistic.getPadVersionCode();
        this.padMediaType = statistic.getPadMediaType();
        this.padControlCode = statistic.getPadControlCode();
        this.startTime = statistic.getStartTime();
        this.endTime = statistic.getEndTime();
        this.firstFrameReceivedTime = statistic.getFirstFrameReceivedTime();
        this.firstFrameDrewTime = statistic.getFirstFrameDrewTime();
        this.playReconnectCount = statistic.getPlayReconnectCount();
        this.playReconnectSuccessCount = statistic.getPlayReconnectSuccessCount();
        this.playEndReconnectErrorMsg = statistic.getPlayEndReconnectErrorMsg();
        this.playEndErrorMsg = statistic.getPlayEndErrorMsg();
        // delayCount is assigned here, before the delayAvg line divides by it; moving that line
        // above this one would divide by the previous value, which is 0 on a new object.
        this.delayCount = statistic.getDelayCount();
        this.delayCountRangeIn60 = statistic.getDelayCountRangeIn60();
        this.delayCountRangeIn120 = statistic.getDelayCountRangeIn120();
        this.delayCountRangeIn180 = statistic.getDelayCountRangeIn180();
        this.delayCountRangeIn360 = statistic.getDelayCountRangeIn360();
        this.delayCountRangeOut360 = statistic.getDelayCountRangeOut360();
        this.delayMin = statistic.getDelayMin();
        this.delayMax = statistic.getDelayMax();
        // The average is truncated, not rounded, to two decimals: a sum of 1234 over 7 gives
        // 176.2857, times 100 is 17628.57, the int cast keeps 17628, and dividing by 100.0 yields
        // 176.28. Multiplying by 1.0 forces floating-point division. With a count of 0, a zero sum
        // gives NaN, which the cast turns into 0.0, and a nonzero sum gives infinity, which the
        // cast clamps to the int range, so the stored value is always finite.
        this.delayAvg = (int)(statistic.getDelaySum() * 1.0 / delayCount * 100 ) / 100.0;
        this.lastDelay = statistic.getLastDelay();
        // frameDelayCount must likewise be set before the frame delay average below uses it.
        this.frameDelayCount = statistic.getFrameDelayCount();
        this.frameDelayCountIn60 = statistic.getFrameDelayCountIn60();
        this.frameDelayCountIn120 = statistic.getFrameDelayCountIn120();
        this.frameDelayCountIn180 = statistic.getFrameDelayCountIn180();
        this.frameDelayCountIn360 = statistic.getFrameDelayCountIn360();
        this.frameDelayCountOut360 = statistic.getFrameDelayCountOut360();
        this.frameDelayMin = statistic.getFrameDelayMin();
        this.frameDelayMax = statistic.getFrameDelayMax();
        // Same two-decimal truncation as delayAvg: a frame delay sum of 500 over 3 gives
        // 166.666..., then 16666, then 166.66.
        this.frameDelayAvg = (int)(statistic.getFrameDelaySum() * 1.0 / frameDelayCount * 100) / 100.0;
        this.lastFrameDelay = statistic.getLastFrameDelay();
        this.videoCount = statistic.getVideoCount();
        this.videoCountSPS = statistic.getVideoCountSPS();
        this.videoCountPPS = statistic.getVideoCountPPS();
        this.videoCountI = statistic.getVideoCountI();
        this.videoCountP = statistic.getVideoCountP();
        this.videoCountOther = statistic.getVideoCountOther();
        this.videoSize = statistic.getVideoSize();
        this.videoResolution = statistic.getVideoResolution();
        this.audioCount = statistic.getAudioCount();
        this.audioSize = statistic.getAudioSize();
    }

    /**
     * Sets packageName, a key separate from playPackageName, which loadFrom fills.
     */
    public void setPackageName(String packageName){
        this.packageName = packageName;
    }

    public void setPhoneModel(String model){
        phoneModel = model;
    }

    public void setPhoneOsVersionCode(String versionCode){
        this.phoneOsVersionCode = versionCode;
    }

    public void setPhoneOsVersionName(String versionName){
        this.phoneOsVersionName = versionName;
    }

    public void setPhoneResolution(String resolution){
        this.phoneResolution = resolution;
    }

    public void setPhoneNetType(String netType){
        this.phoneNetType = netType;
    }

    public void setPhoneScreenOrientation(String orientation){
        this.phoneScreenOrientation = orientation;
    }

    /**
     * Duration is stored as given; it is not computed from startTime and endTime.
     */
    public void setPlayDuration(int duration){
        this.playDuration = duration;
    }

    public void setPlayDelayOneMinute(String delays){
        playDelayOneMinute = delays;
    }

    public void setPingDelayOneMinute(String delays){
        pingDelayOneMinute = delays;
    }

    @Override
    public JSONObject toJsonObject() {
        // A fresh object is built on each call, so later field changes do not alter JSON already
        // returned.
        JSONObject jsonObject = new JSONObject();

        // With org.json, putting a null String removes the key, so unset string fields are absent
        // from the output rather than written as JSON null.
        try {
            jsonObject.put("playPackageName", playPackageName);
            jsonObject.put("playSession", playSession);
            jsonObject.put("padCode", padCode);
            jsonObject.put("padVersionCode", padVersionCode);
            jsonObject.put("padMediaType", padMediaType);
            jsonObject.put("padControlCode", padControlCode);
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
            jsonObject.put("firstFrameReceivedTime", firstFrameReceivedTime);
            jsonObject.put("firstFrameDrewTime", firstFrameDrewTime);
            jsonObject.put("playReconnectCount", playReconnectCount);
            jsonObject.put("playReconnectSuccessCount", playReconnectSuccessCount);
            jsonObject.put("playEndReconnectErrorMsg", playEndReconnectErrorMsg);
            jsonObject.put("playEndErrorMsg", playEndErrorMsg);
            jsonObject.put("delayCount", delayCount);
            jsonObject.put("delayCountRangeIn60", delayCountRangeIn60);
            jsonObject.put("delayCountRangeIn120", delayCountRangeIn120);
            jsonObject.put("delayCountRangeIn180", delayCountRangeIn180);
            jsonObject.put("delayCountRangeIn360", delayCountRangeIn360);
            jsonObject.put("delayCountRangeOut360", delayCountRangeOut360);
            jsonObject.put("delayMin", delayMin);
            jsonObject.put("delayMax", delayMax);
            // The int cast in loadFrom keeps this value finite, which put requires for a double.
            jsonObject.put("delayAvg", delayAvg);
            jsonObject.put("lastDelay", lastDelay);
            jsonObject.put("frameDelayCount", frameDelayCount);
            jsonObject.put("frameDelayCountIn60", frameDelayCountIn60);
            jsonObject.put("frameDelayCountIn120", frameDelayCountIn120);
            jsonObject.put("frameDelayCountIn180", frameDelayCountIn180);
            jsonObject.put("frameDelayCountIn360", frameDelayCountIn360);
            jsonObject.put("frameDelayCountOut360", frameDelayCountOut360);
            jsonObject.put("frameDelayMin", frameDelayMin);
            jsonObject.put("frameDelayMax", frameDelayMax);
            jsonObject.put("frameDelayAvg", frameDelayAvg);
            jsonObject.put("lastFrameDelay", lastFrameDelay);
            jsonObject.put("videoCount", videoCount);
            jsonObject.put("videoCountSPS", videoCountSPS);
            jsonObject.put("videoCountPPS", videoCountPPS);
            jsonObject.put("videoCountI", videoCountI);
            jsonObject.put("videoCountP", videoCountP);
            jsonObject.put("videoCountOther", videoCountOther);
            jsonObject.put("videoSize", videoSize);
            jsonObject.put("videoResolution", videoResolution);
            jsonObject.put("audioCount", audioCount);
            jsonObject.put("audioSize", audioSize);

            // The remaining keys come from the setter-only fields.
            jsonObject.put("packageName", packageName);
            jsonObject.put("phoneModel", phoneModel);
            jsonObject.put("phoneOsVersionCode", phoneOsVersionCode);
            jsonObject.put("phoneOsVersionName", phoneOsVersionName);
            jsonObject.put("phoneResolution", phoneResolution);
            jsonObject.put("phoneNetType", phoneNetType);
            jsonObject.put("phoneScreenOrientation", phoneScreenOrientation);
            jsonObject.put("playDuration", playDuration);
            jsonObject.put("playDelayOneMinute", playDelayOneMinute);
            jsonObject.put("pingDelayOneMinute", pingDelayOneMinute);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
