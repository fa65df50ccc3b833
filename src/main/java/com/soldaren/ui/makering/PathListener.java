/*
 * Callback through which a component receives a path string via onPath.
 */
package com.soldaren.ui.makering;

public interface PathListener {
    void onPath(String path);
}
