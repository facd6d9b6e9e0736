/*
 * Holds play data, namely a selectUser value, play count, show-download time, play time, score,
 * package name and video quality, and exposes it both as fields and through IPlayGameHelper, so a
 * PlayGameBean can itself serve as the helper in parse. It is filled by parse, by the value
 * constructor, or from a Parcel.
 */
package com.sdk.cloud.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.cloud.helper.IPlayGameHelper;
import com.sdk.lib.ui.abs.bean.AbsBean;

public class PlayGameBean extends BaseBeanImp implements IPlayGameHelper {

	public static final Parcelable.Creator<PlayGameBean> CREATOR = new Parcelable.Creator<PlayGameBean>() {
		public PlayGameBean createPlayGame(Parcel source) {
			return new PlayGameBean(source);
		}

		@Override
		public PlayGameBean createFromParcel(Parcel source) {
			return createPlayGame(source);
		}

		public PlayGameBean[] newPlayGameArray(int size) {
			return new PlayGameBean[size];
		}

		@Override
		public PlayGameBean[] newArray(int size) {
			return newPlayGameArray(size);
		}
	};
	private int score;
	private int selectUser;
	private int playCount;
	private int videoQuality;
	private long showDownloadTime;
	private long playTime;
	private String packageName;

	public PlayGameBean() {
		super();
	}

	/**
	 * Reads in the exact order writeToParcel writes: selectUser, playCount, showDownloadTime,
	 * playTime, score, packageName, videoQuality.
	 */
	public PlayGameBean(Parcel in) {
		super(in);
		selectUser = in.readInt();
		playCount = in.readInt();
		showDownloadTime = in.readLong();
		playTime = in.readLong();
		score = in.readInt();
		packageName = in.readString();
		videoQuality = in.readInt();
	}

	/**
	 * Builds a bean from known values without a helper; score stays 0 because it is not a
	 * parameter, and id goes into the inherited AbsBean field.
	 */
	public PlayGameBean(long showDownloadTime, int selectUser, long playTime,
			String packageName, int playCount, String id, int videoQuality) {
		super();
		this.showDownloadTime = showDownloadTime;
		this.selectUser = selectUser;
		this.playTime = playTime;
		this.playCount = playCount;
		this.packageName = packageName;
		this.id = id;
		this.videoQuality = videoQuality;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(selectUser);
		dest.writeInt(playCount);
		dest.writeLong(showDownloadTime);
		dest.writeLong(playTime);
		dest.writeInt(score);
		dest.writeString(packageName);
		dest.writeInt(videoQuality);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public AbsBean parse(Object content) {
		// The assignment inserts a cast to IPlayGameHelper, so content must resolve to a helper
		// implementing it or a ClassCastException is thrown; with no usable content this bean
		// itself satisfies it.
		IPlayGameHelper parserHelper = getParserHelper(content);
		parseDefault(parserHelper);
		this.selectUser = parserHelper.getPlaySelectUser();
		this.playCount = parserHelper.getPlayCount();
		this.showDownloadTime = parserHelper.getPlayShowDownloadTime();
		this.playTime = parserHelper.getPlayTime();
		this.packageName = parserHelper.getPlayPackageName();
		this.score = parserHelper.getPlayScore();
		this.videoQuality = parserHelper.getPlayVideoQuality();
		return this;
	}

	@Override
	public int getPlaySelectUser() {
		return selectUser;
	}

	@Override
	public long getPlayShowDownloadTime() {
		return showDownloadTime;
	}

	@Override
	public long getPlayTime() {
		return playTime;
	}

	@Override
	public String getPlayPackageName() {
		return packageName;
	}

	@Override
	public int getPlayScore() {
		return score;
	}

	@Override
	public int getPlayVideoQuality() {
		return videoQuality;
	}

	@Override
	public int getPlayCount() {
		return playCount;
	}

}
