package com.nx.sdk;

/** The cached plugin update answer: the file's md5 and where to fetch it. */
public class UpdateInfo {
    /**
     * Both fields stay null until something fills them; this class sets neither.
     */
    public String md5;
    public String src;
}
