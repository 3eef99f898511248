/*
 * Declares the home screen's view handles and its HomeViewModel variable, and inflates the home
 * fragment layout. The concrete subclass passes in the views it finds in the layout and stores
 * whatever setListener receives in mListener, which click handling reads. The three-argument
 * inflate uses the default binding component and defers to the four-argument form, which inflates
 * the layout resource through inflateInternal.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import app.home.HomeViewModel;

public abstract class FragmentHomeBinding extends ViewDataBinding {

    /**
     * Protected so the subclass can read it when a click arrives; while it is null, clicks are
     * ignored.
     */
    @Bindable
    protected HomeViewModel mListener;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final View downloadButton;

    @NonNull
    public final Group downloadGroup;

    @NonNull
    public final FrameLayout historyContainer;

    @NonNull
    public final ImageView ivDownloadingImg;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final View howToDownload;

    @NonNull
    public final View ripple;

    @NonNull
    public final TextView tvLink;

    @NonNull
    public final RecyclerView users;

    @NonNull
    public final FrameLayout view;

    /**
     * Views must be passed in this order, matching the subclass's casts from the bindings array.
     * Several share the FrameLayout and View types, so a swap would still compile.
     */
    protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout container, View downloadButton, LottieAnimationView downloadAnim,
            Group downloadGroup, FrameLayout historyContainer, ImageView ivDownloadingImg,
            ProgressBar progress, LottieAnimationView fingerAnim, View howToDownload, View ripple,
            TextView tvLink, RecyclerView users, FrameLayout view) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.downloadButton = downloadButton;
        this.downloadGroup = downloadGroup;
        this.historyContainer = historyContainer;
        this.ivDownloadingImg = ivDownloadingImg;
        this.progress = progress;
        this.howToDownload = howToDownload;
        this.ripple = ripple;
        this.tvLink = tvLink;
        this.users = users;
        this.view = view;
    }

    /**
     * Implementations store the model, report property id 1 and request a rebind.
     */
    public abstract void setListener(@Nullable HomeViewModel listener);

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Lets a caller supply its own binding component; null is accepted.
     */
    @NonNull
    @Deprecated
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return inflateInternal(inflater, com.lorbelix.downloader.R.layout.fragment_home, root, attachToRoot, component);
    }
}
