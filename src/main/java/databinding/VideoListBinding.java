/*
 * Declares the binding for a video preview screen that combines paging, a VideoView with an image
 * and a group, a RecyclerView, and a playback row with a seek bar and position and total-time
 * texts. It holds a PreviewVideoViewModel in the protected viewModel field. Subclasses supply all
 * nine views through the constructor and implement setViewModel.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import ui.preview.video.PreviewVideoViewModel;

public abstract class VideoListBinding extends ViewDataBinding {
    @NonNull
    public final ViewPager2 pager;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final Group group;
    @NonNull
    public final VideoView videoView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView positionView;
    @NonNull
    public final AppCompatSeekBar seekBar;
    @NonNull
    public final TextView totalTimeView;

    /**
     * Views are stored in parameter order, and because the two TextViews share a type, a subclass
     * that passes them in the wrong order would swap position and total time without a compile
     * error.
     */
    protected VideoListBinding(Object _bindingComponent, View _root, int _localFieldCount, ViewPager2 pager, ConstraintLayout rootLayout, ImageView imageView, Group group, VideoView videoView, RecyclerView recyclerView, TextView positionView, AppCompatSeekBar seekBar, TextView totalTimeView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pager = pager;
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.group = group;
        this.videoView = videoView;
        this.recyclerView = recyclerView;
        this.positionView = positionView;
        this.seekBar = seekBar;
        this.totalTimeView = totalTimeView;
    }

    /**
     * Implementations are expected to keep the value in the viewModel field below, as
     * SettingsBindingImpl does for its own model.
     */
    public abstract void setViewModel(@Nullable PreviewVideoViewModel ViewModel);

    @Nullable
    protected PreviewVideoViewModel viewModel;
}
