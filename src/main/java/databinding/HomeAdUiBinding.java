/*
 * Holds typed references to the views of the native ad layout and inflates it. The three-argument
 * inflate passes the default binding component to the four-argument form, which inflates the home
 * ad layout resource through inflateInternal. The layout has no binding variables.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.nativead.MediaView;
import com.lorbelix.downloader.R;

public abstract class HomeAdUiBinding extends ViewDataBinding {

    @NonNull
    public final TextView adTag;

    @NonNull
    public final TextView body;

    @NonNull
    public final ImageView icon;

    /**
     * MediaView is the Mobile Ads view that shows an ad's main image or video.
     */
    @NonNull
    public final MediaView image;

    @NonNull
    public final TextView title;

    protected HomeAdUiBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView adTag, ImageView bottomNavigationView2, TextView body, ImageView icon,
            MediaView image, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adTag = adTag;
        this.body = body;
        this.icon = icon;
        this.image = image;
        this.title = title;
    }

    /**
     * With attachToRoot false, root still supplies the layout parameters but the view is not added
     * to it.
     */
    @NonNull
    public static HomeAdUiBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static HomeAdUiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return inflateInternal(inflater, R.layout.home_ad_ui, root, attachToRoot, component);
    }
}
