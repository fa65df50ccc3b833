/*
 * Picks one of several weighted AdLoader delegates on each load call and forwards the activity and
 * listener to it. Delegates sit in a singly linked list of segments built by addSegment, where
 * each segment covers the counter range from its offset up to offset plus weight, and totalWeight
 * is the sum of all weights. load draws a counter either at random or from a rotating field, and
 * pickAd walks the list to the segment whose range holds it. getTag reports the tag of the most
 * recently chosen delegate, so it reflects a choice only after the first load.
 */
package ad.plugin;

import android.app.Activity;

import app.log.Logger;

import java.util.Random;

/**
 * 混合的广告加载策略，可以按照权重随机加载 或者 循环加载，
 * 例如，设置一个随机权重，TT广告=1，GDT广告=2，那么，在随机策略下，
 * 加载广告的时候，加载 TT 广告的概率为 33%，加载 GDT 广告的概率为 67%
 * <p>
 * 循环策略下，会依次循环加载 TT 广告和 GDT 广告，TT 广告和 GDT 广告的的比例为 1 ：2
 */
public class MixAdLoader implements AdLoader {

    private static final String logTag = "MixPluginAdLoader";

    /**
     * Segments are only appended at the tail, so offsets rise strictly along the list and ranges
     * never overlap.
     */
    private static class Segment {
        private int weight;
        private int offset;
        private Segment next;
        private AdLoader loader;
    }

    static final int STRATEGY_LOOP = 0;
    static final int STRATEGY_RANDOM = 1;

    private Segment head;

    private String currentId = "mix_loader";

    private int strategy = STRATEGY_LOOP;
    private int counter;
    private int totalWeight = 0;

    @Override
    public void load(Activity activity, AdLoadListener listener) {
        // With no segments nothing loads and the listener gets no callback at all.
        if (head == null) {
            return;
        }

        if (strategy == STRATEGY_RANDOM) {
            // 随机策略
            Random random = new Random();
            // A non-null head means at least one positive weight was added, so totalWeight is
            // above zero as nextInt requires.
            int randomCounter = random.nextInt(totalWeight);
            Logger.debug(logTag, "loadAd: strategy = random , counter = " + randomCounter);
            pickAd(activity, listener, randomCounter);
            return;
        }

        Logger.debug(logTag, "loadAd: strategy = loop , counter = " + counter);
        pickAd(activity, listener, counter);
        counter++;
        // Weights 1 and 2 give totalWeight 3, so the counter runs 0, 1, 2, 0 and picks the first
        // loader once for every two picks of the second.
        if (counter >= totalWeight) {
            counter = 0;
        }
    }

    @Override
    public String getTag() {
        return currentId;
    }

    private void pickAd(Activity activity, AdLoadListener listener, int counter) {
        Segment segment = head;
        // Stops at the last segment whose offset is not above counter; with offsets 0 and 1,
        // counter 2 passes the second check and ends on it.
        while (segment.next != null) {
            if (counter < segment.next.offset) {
                break;
            }
            segment = segment.next;
        }

        AdLoader loader = segment.loader;
        Logger.debug(logTag, "loadAd: " + loader.getClass().getName());
        loader.load(activity, listener);
        currentId = "mix_" + loader.getTag();
    }

    public MixAdLoader addSegment(int weight, AdLoader adLoader) {
        if (weight <= 0) {
            return this;
        }
        Segment segment;
        if (head == null) {
            head = new Segment();
            head.weight = weight;
            head.offset = 0;
            head.loader = adLoader;
        } else {
            Segment newNode = head;
            while (newNode.next != null) {
                newNode = newNode.next;
            }
            int offset = newNode.offset + newNode.weight;
            segment = new Segment();
            segment.weight = weight;
            segment.offset = offset;
            segment.loader = adLoader;
            newNode.next = segment;
        }
        totalWeight += weight;
        return this;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }
}
