/*
 * Lifecycle shared by the modules UserManager holds: init when first created, release when the
 * app shuts them down.
 */
package app.core.module.manager;

public interface BaseList {
    void init();

    void release();
}
