/*
 * Base of the news API's response beans (feed, search, token).
 */
package com.melnodex.duonewslib.bean;

public class BaseBean {
}
