/*
 * When a GDT video ad starts playing by itself; GdtVideoOption defaults to WIFI.
 */
package com.melnodex.mobads.gdt;

public enum GdtAutoPlayPolicy {
    WIFI
}
