/*
 * Process-wide entry point that validates configuration and forwards every OriginService call to a
 * CachedOriginService it owns. init checks the config before passing it on. Every other call first
 * requires a valid stored config and throws UnsupportedOperationException otherwise, so init must
 * come first. getConfig is the one call that skips the check, and it may return null.
 */
package app.wallpaper.origin;

public class OriginManager implements OriginService {
    private OriginService service = new CachedOriginService();

    private void ensureInitialized() {
        OriginConfig config = getConfig();
        validateConfig(config);
    }

    /**
     * A null config and an invalid config both throw the same exception.
     */
    private void validateConfig(OriginConfig config) {
        if (config == null || !config.isValid()) {
            throw new UnsupportedOperationException(
                    "WpOriginManager need init()");
        }
    }


    private static class SingletonHolder {
        private static final OriginManager INSTANCE = new OriginManager();
    }

    public static OriginManager getInstance() {
        return SingletonHolder.INSTANCE;
    }
    @Override
    public boolean isCached(Integer resId) {
        ensureInitialized();
        if(service != null) {
            return service.isCached(resId);
        }
        return false;
    }

    @Override
    public void requestOrder(Integer resId, Object source, OriginListener listener) {
        ensureInitialized();
        if(service != null) {
            service.requestOrder(resId, source, listener);
        }
    }

    @Override
    public void requestOriginalUrl(Integer resId, OriginListener listener) {
        ensureInitialized();
        if(service != null) {
            service.requestOriginalUrl(resId, listener);
        }
    }

    @Override
    public void clear() {
        ensureInitialized();
        if(service != null) {
            service.clear();
        }
    }

    @Override
    public void init(OriginConfig config) {
        validateConfig(config);
        if(service != null) {
            service.init(config);
        }
    }

    /**
     * Not guarded by ensureInitialized, because ensureInitialized itself reads the config through
     * this method.
     */
    @Override
    public OriginConfig getConfig() {
        if(service != null) {
            return service.getConfig();
        }
        return null;
    }

    private OriginManager() {

    }
}
