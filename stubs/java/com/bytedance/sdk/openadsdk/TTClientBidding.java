/*
 * Stand-in for the CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk, which is not on Maven
 * Central. Client-side bidding reports; the placeholder ads take part in no auction, so the
 * reports are only kept.
 */
package com.bytedance.sdk.openadsdk;

public interface TTClientBidding {
    void setPrice(Double price);

    void win(Double price);

    void loss(Double price, String reason, String winBidder);
}
