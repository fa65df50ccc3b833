/*
 * Type of the reward video ad that the GDT ad wrapper in the dynamically loaded ad dex implements; DGdtUtils
 * builds it by reflection. Nothing in this app calls members on it.
 */
package com.melnodex.mobads.gdt.rewardvideo;

public interface IGdtRewardVideoAD {
}
