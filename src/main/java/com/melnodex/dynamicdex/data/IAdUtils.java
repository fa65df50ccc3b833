/*
 * An ad SDK whose wrapper classes come from a dynamically loaded dex: load takes them from the
 * dex's class loader, and isEmpty tells whether none was found.
 */
package com.melnodex.dynamicdex.data;

public interface IAdUtils {

    boolean isEmpty();

    void load(String minFile, ClassLoader classLoader);
}
