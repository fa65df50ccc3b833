/*
 * Receives the outcome of an ad request: waiting, an ad ready, or an error.
 */
package app.feedad;

public interface RewardAdCallback<T extends AdItem> {

    void onWaiting();
    void onAdReady(T adItem);
    void onError();
}
