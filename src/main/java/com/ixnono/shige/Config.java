/*
 * Holds the settings for an app-update download: a server base address, the version file name
 * "ver.json", the saved APK name and the download folder name.
 */
package com.ixnono.shige;

public class Config {
	private static final String TAG = "Config";

	/*************************************************************************
	更新配置
	*************************************************************************/
	/**	升级包 物理路径 */
	public static final String UPDATE_SERVER = "http://update.example/android/shige/";
	/** 版本信息文件名 "ver.json" */
	public static final String UPDATE_VERJSON = "ver.json";
	/** APK文件名 "ShigeUpdate.apk" */
	public static final String UPDATE_SAVENAME = "ShigeUpdate.apk";
	/** 更新文件下载存放路径 */
	public static final String UPDATE_SAVEPATH = "download";
	

}
