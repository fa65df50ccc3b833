/*
 * Stores the app and code ids given at construction for subclasses to read.
 */
package ad.plugin;

public abstract class AbstractAdLoader implements AdLoader {

    protected String appId;
    protected String codeId;

    public AbstractAdLoader(String appId, String codeId) {
        this.appId = appId;
        this.codeId = codeId;
    }
}
