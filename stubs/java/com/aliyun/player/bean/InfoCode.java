/*
 * Stand-in for the Aliyun player's info codes (com.aliyun.player, not on Maven Central).
 */
package com.aliyun.player.bean;

public enum InfoCode {
    Unknown, LoopingStart, BufferedPosition, CurrentPosition
}
