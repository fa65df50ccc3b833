/*
 * Stand-in for AndroidVideoCache's FileNameGenerator (com.danikula.videocache, not on Maven
 * Central): names the cache file of a video URL.
 */
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
