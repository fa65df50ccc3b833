/*
 * Stand-in for the Aliyun player's error codes (com.aliyun.player, not on Maven Central).
 */
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_UNKNOWN, ERROR_LOADING_TIMEOUT, ERROR_DECODE_VIDEO, ERROR_NETWORK_UNKNOWN
}
