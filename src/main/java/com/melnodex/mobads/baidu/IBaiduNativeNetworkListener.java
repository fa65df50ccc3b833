/*
 * Type of the listener of the native ad loader that the Baidu ad wrapper in the dynamically loaded ad dex implements; DBaiduUtils
 * builds it by reflection. Nothing in this app calls members on it.
 */
package com.melnodex.mobads.baidu;

public interface IBaiduNativeNetworkListener {
}
