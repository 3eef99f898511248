/*
 * Holds one downloaded photo record. Its code, name, source URL and owning post code are fixed
 * when it is built, while the completion flag and local path can change afterwards. Every string
 * is checked for null on construction, matching the NOT NULL columns of the post_photo table,
 * which uses the shortcode column as its primary key.
 */
package com.lorbelix.downloader.app.bean;

import kotlin.jvm.internal.Intrinsics;

// === ROOM ENTITIES ===
public final class PostPhoto {
    private final String code;

    private final String name;

    private final String url;

    /**
     * Changed in place through setComplete and stored in an INTEGER column.
     */
    private boolean complete;

    private final String postCode;

    private String path;

    public PostPhoto(String code, String name, String url, boolean complete, String postCode, String path) {
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(postCode, "postCode");
        Intrinsics.checkNotNullParameter(path, "path");
        this.code = code;
        this.name = name;
        this.url = url;
        this.complete = complete;
        this.postCode = postCode;
        this.path = path;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean getComplete() {
        return complete;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getPath() {
        return path;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setPath(String path) {
        // A null path throws here instead of replacing the stored one.
        Intrinsics.checkNotNullParameter(path, "<set-?>");
        this.path = path;
    }
}
