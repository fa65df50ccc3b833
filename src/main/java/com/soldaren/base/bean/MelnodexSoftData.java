/*
 * Public-field holder of four Strings, all starting null.
 */
package com.soldaren.base.bean;

public class MelnodexSoftData {
	public String mSoftName;
	public String mPicURL;
	public String mSoftURL;
	public String mSoftIntro;
}
