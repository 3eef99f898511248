// Stand-in for com.google.android.gms.ads.nativead.MediaView (Google Mobile Ads): shows the main
// image of the media content it is given.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.MediaContent;

public class MediaView extends FrameLayout {

    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * Draws only the main image as a still picture; unlike the SDK's MediaView, it never plays
     * video.
     */
    public void setMediaContent(MediaContent mediaContent) {
        removeAllViews();
        ImageView image = new ImageView(getContext());
        image.setScaleType(scaleType);
        image.setImageDrawable(mediaContent.getMainImage());
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
