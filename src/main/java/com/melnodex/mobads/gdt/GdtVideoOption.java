/*
 * Holds video playback settings, defaulting to the WIFI autoplay policy and muted audio; setters
 * return this for chaining.
 */
package com.melnodex.mobads.gdt;

public class GdtVideoOption {

    public GdtAutoPlayPolicy mVideoOption = GdtAutoPlayPolicy.WIFI;

    public boolean mMuted = true;

    public GdtVideoOption setAutoPlayPolicy(GdtAutoPlayPolicy videoOption)
    {
        // Stored as given, with no null check.
        mVideoOption = videoOption;
        return this;
    }

    public GdtVideoOption setAutoPlayMuted(boolean muted)
    {
        mMuted = muted;
        return this;
    }

}
