/*
 * Holds one app ad on top of AdEntity: file path, package and app names, icon link, version name
 * and code, and the ints fca and fcb, all set and read without checks.
 */
package com.mobvista.sdk.ad.entity;

import com.mobvista.sdk.common.AdEntity;

public class ApkAdEntity extends AdEntity {
	
	/**
	 * Protected, so subclasses can read and write it directly.
	 */
	protected String iconUrl;
	private String versionName;
	/**
	 * Kept as a String, not a number, and read back through getVersioncode.
	 */
	private String versionCode;
	private String path,packageName,appName;
	private int fca,fcb;
	
	/**
	 * Sets only path, package and app name; icon link and versions stay null, and fca and fcb stay
	 * 0.
	 */
	public ApkAdEntity(String path,String packageName,String appName) {
		this.path=path;
		this.packageName=packageName;
		this.appName=appName;
	}
	public ApkAdEntity(){
		
	}
	/**
	 * 获取应用名称
	 * @return 应用名称
	 */
	public String getAppName() {
		return appName;
	}
	public int getFca() {
		return fca;
	}
	public int getFcb() {
		return fcb;
	}
	/**
	 * 获取Icon 图片的链接 
	 * @return 图片链接
	 */
	public String getIconUrl() {
		return iconUrl;
	}
	/**
	 * 获取App 的包名
	 * @return package name
	 */
	public String getPackageName() {
		// Falls back to the app name when no package name is set, so the result may be an app
		// name, or null when both are unset.
		if(packageName==null)
			return appName;
		else
			return packageName;
	}
	public String getPath(){
		return path;
	}
	public String getVersionName() {
		return versionName;
	}
	public String getVersioncode() {
		return versionCode;
		
	}
	public void setAppName(String appName) {
		this.appName=appName;
		
	}
	public void setFca(int fca) {
		this.fca=fca;
		
	}
	public void setFcb(int fcb) {
		this.fcb=fcb;
		
	}
	
	public void setIconUrl(String iconUrl) {
		this.iconUrl=iconUrl;
	}
	public void setPackageName(String packageName) {
		this.packageName=packageName;		
	}
	public void setPath(String path) {
		this.path=path;
		
	}
	public void setVersionName(String versionName) {
		this.versionName=versionName;
		
	}
	
	public void setVersioncode(String versionCode) {
		this.versionCode=versionCode;	
	}
	
}
