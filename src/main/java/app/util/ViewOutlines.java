/*
 * Rounds a view's corners by turning on outline clipping and installing an outline provider. The
 * provider builds a rounded rectangle over the view's full bounds, converting the dp radius to
 * pixels each time.
 */
package app.util;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import kotlin.jvm.internal.Intrinsics;

public final class ViewOutlines {

    // Clips the view to a rounded rectangle; the radius is given in dp.
    public static final void setRoundedOutline(final View view, final Integer radiusDp) {
        Intrinsics.checkNotNullParameter(view, "view");
        // A null radius leaves the view's clipping and outline provider unchanged.
        if (radiusDp != null) {
            view.setClipToOutline(true);
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    Intrinsics.checkNotNullParameter(view, "view");
                    if (outline != null) {
                        // Width and height are read each time the system asks for the outline, so
                        // the rounded rectangle follows later size changes.
                        int width = view.getWidth();
                        int height = view.getHeight();
                        Context context = view.getContext();
                        Intrinsics.checkNotNullExpressionValue(context, "view.context");
                        outline.setRoundRect(0, 0, width, height, AndroidUtilsKt.dpToPx(context, radiusDp.intValue()));
                    }
                }
            });
        }
    }
}
