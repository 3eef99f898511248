/*
 * Holds typed references to every view of the download list item layout and inflates that layout.
 * The three-argument inflate passes the default binding component to the four-argument form. That
 * form hands the layout resource to inflateInternal, which returns the concrete binding. The item
 * has no binding variables, so content is set directly through the public view fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorbelix.downloader.app.view.CircleProgress;

public abstract class DownloadItemBinding extends ViewDataBinding {

    @NonNull
    public final ImageView action;

    @NonNull
    public final View actionCover;

    @NonNull
    public final TextView actionDelete;

    @NonNull
    public final TextView actionShare;

    @NonNull
    public final ConstraintLayout actions;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final View loadingCover;

    @NonNull
    public final CircleProgress progress;

    @NonNull
    public final TextView userDescHide;

    @NonNull
    public final TextView userDescShow;

    @NonNull
    public final ImageView userImage;

    @NonNull
    public final ConstraintLayout userInfo;

    @NonNull
    public final TextView userName;

    @NonNull
    public final ImageView video;

    /**
     * Arguments arrive in the order the subclass casts them from the bindings array. Several share
     * the same type, so swapping two of them would still compile but bind the wrong view.
     */
    protected DownloadItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView action, View actionCover, TextView actionDelete, TextView actionShare,
            ConstraintLayout actions, ImageView iconImage, View loadingCover,
            CircleProgress progress, TextView userDescHide, TextView userDescShow,
            ImageView userImage, ConstraintLayout userInfo, TextView userName, ImageView video) {
        super(_bindingComponent, _root, _localFieldCount);
        this.action = action;
        this.actionCover = actionCover;
        this.actionDelete = actionDelete;
        this.actionShare = actionShare;
        this.actions = actions;
        this.iconImage = iconImage;
        this.loadingCover = loadingCover;
        this.progress = progress;
        this.userDescHide = userDescHide;
        this.userDescShow = userDescShow;
        this.userImage = userImage;
        this.userInfo = userInfo;
        this.userName = userName;
        this.video = video;
    }

    /**
     * root supplies the layout parameters; when attachToRoot is true, the inflated item is also
     * added to root.
     */
    @NonNull
    public static DownloadItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Lets a caller pass its own binding component; null is accepted.
     */
    @NonNull
    @Deprecated
    public static DownloadItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return inflateInternal(inflater, com.lorbelix.downloader.R.layout.layout_download_item, root, attachToRoot, component);
    }
}
