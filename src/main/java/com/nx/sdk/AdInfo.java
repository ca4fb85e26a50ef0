package com.nx.sdk;

import android.graphics.drawable.Drawable;

/** One ad, as the server answers it or as cached. */
public class AdInfo {
    /**
     * Public mutable fields; nothing in this class sets or checks them.
     */
    public String image;
    public String link;
    public int duration;
    public String note;
    public String advKind;
    public int advertiseId;
    public Drawable drawable;
    public String advertiser;
}
