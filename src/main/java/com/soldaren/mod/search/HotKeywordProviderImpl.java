/*
 * Adapts HotKeywordManager to the provider interface: init creates the manager and starts its
 * background load, and getKeywords returns null until that load succeeds. init must run before the
 * other methods, because manager starts null.
 */
package com.soldaren.mod.search;

import java.util.ArrayList;

public class HotKeywordProviderImpl implements HotKeywordProvider {
    private HotKeywordManager manager;

    @Override
    public boolean hasKeywords() {
        return manager.isLoaded();
    }

    @Override
    public void init() {
        manager = new HotKeywordManager();
        manager.loadKeywords();
    }

    @Override
    public void release() {
    }

    @Override
    public ArrayList<HotKeywordData> getKeywords() {
        if (manager.isLoaded()) {
            return manager.getKeywords();
        } else {
            return null;
        }
    }
}
