package com.sdk.lib.download.helper;

/**
 * 下载解析接口,用于处理不同数据结构,提取出下载需要的key
 */
public interface IDownParseHelper {
	// 下载类型
	public int getDownType();
	
	// 应用自增id
	public String getDownsId();
	
	// 应用图标地址
	public String getDownImageUrl();
	
	// 应用名称
	public String getDownTitle();
	
	// 应用apk下载地址
	public String getDownApkUrl();
	
	// 应用apk包名
	public String getDownPackageName();
	
	// 应用apk版本名称
	public String getDownVersionName();
	
	// 应用apk版本号
	public int getDownVersionCode();
	
	// 应用apk大小
	public long getDownSize();
	
	// 专题aid
	public String getDownSubjectId();
	
	// 搜索关键字
	public String getDownSearchWord();
	
	// 推荐id
	public String getRecommendId();
		
	// 统计用-来源id
	public int getDownFromId();
	
	// 统计用-搜索来源类型
	public int getDownSearchSrcType();
	
	// 统计用-子来源id
	public int getDownPageId();
	
	// 统计用-应用id
	public String getDownGameId();
	
	// 统计用-专题id
	public int getDownFolderId();
	
	// 统计用-位置
	public int getDownPosition();
	
	// crc32校验码
	public String getDownCrc32();
	
	// md5校验码
	public String getMd5();
	
	// apk or zip
	public int getDownMimeType();
	
	// 应用当前状态
	public int getDownState();
}
