/*
 * Size of a GDT native express ad, passed to the wrapper that DGdtUtils builds by reflection.
 */
package com.melnodex.mobads.gdt;

public class GdtAdSize {
}
