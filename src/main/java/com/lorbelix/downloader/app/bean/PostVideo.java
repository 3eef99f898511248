/*
 * Holds one video record for a post. The code, video URL, owning post code and name are fixed,
 * while completion, display and local path can change. Every string argument and setter value is
 * null-checked, in line with the NOT NULL columns of the post_video table. That table uses
 * shortcode as its primary key and stores complete as an INTEGER.
 */
package com.lorbelix.downloader.app.bean;

import kotlin.jvm.internal.Intrinsics;

public final class PostVideo {
    private final String code;

    private final String videoUrl;

    private final String postCode;

    private final String name;

    private boolean complete;

    /**
     * Mutable like path; setDisplay replaces it after construction.
     */
    private String display;

    private String path;

    public PostVideo(String code, String videoUrl, String postCode, String name, boolean complete, String display, String path) {
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(videoUrl, "videoUrl");
        Intrinsics.checkNotNullParameter(postCode, "postCode");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(display, "display");
        Intrinsics.checkNotNullParameter(path, "path");
        this.code = code;
        this.videoUrl = videoUrl;
        this.postCode = postCode;
        this.name = name;
        this.complete = complete;
        this.display = display;
        this.path = path;
    }

    public String getCode() {
        return code;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getName() {
        return name;
    }

    public boolean getComplete() {
        return complete;
    }

    public String getDisplay() { return display; }

    public String getPath() {
        return path;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    /**
     * Rejects null with the same Kotlin check as the constructor, so display never holds null.
     */
    public void setDisplay(String display) {
        Intrinsics.checkNotNullParameter(display, "<set-?>");
        this.display = display;
    }

    public void setPath(String path) {
        Intrinsics.checkNotNullParameter(path, "<set-?>");
        this.path = path;
    }
}
