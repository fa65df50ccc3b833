/*
 * Static unicom API settings; appKey and secretKey are non-final, and HttpHelper reads them on
 * every request.
 */
package com.soldaren.util.carrier.unicom;

public class ApiConfig {
	public static String appKey = "YOUR_APP_KEY";
	public static String secretKey = "YOUR_SECRET_KEY";
	public static final String cuUrl = "http://mm.ringapp.example/cu/cu.php?";
	public static final String channelId = "YOUR_CHANNEL_ID";
	public static final String serviceId = "96580000";
}
