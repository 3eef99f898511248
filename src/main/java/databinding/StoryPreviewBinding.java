/*
 * Binds a video preview layout to a PreviewVideoViewModel. It shows the model's progress on a seek
 * bar and its current and total time texts, and turns taps on four image views into named events
 * sent to the model. One dirty-flag word ties this together: the three observed fields set bits 1,
 * 2 and 4, setViewModel sets 8, and invalidateAll sets 16. executeBindings takes and clears that
 * word, re-reads and re-registers only the fields whose bits call for it, and pushes their values
 * into the views. Click listeners and the rounded outline are set only on a full rebind.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import adapters.ProgressBindingAdapters;
import adapters.TextBindingAdapters;
import callback.BindingClickListener;
import app.util.ViewOutlines;
import ui.preview.video.PreviewVideoViewModel;

public class StoryPreviewBinding extends VideoListBinding implements BindingClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of the player view, pager, points list and controller group to slots 9 to 12;
     * slots 0 to 8 have no entry here.
     */
    private static final SparseIntArray sViewsWithIds;
    // Bits 0-2: observed fields, bit 3: view model, bit 4: full rebind.
    private long mDirtyFlags;
    private final ConstraintLayout rootLayout2;
    private final ImageView firstImage;
    private final ImageView secondImage;
    private final ImageView thirdImage;
    private final View.OnClickListener deleteListener;
    private final View.OnClickListener playListener;
    private final View.OnClickListener finishListener;
    private final View.OnClickListener shareListener;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();

        sViewsWithIds.put(com.lorbelix.downloader.R.id.player_view, 9);

        sViewsWithIds.put(com.lorbelix.downloader.R.id.pager, 10);

        sViewsWithIds.put(com.lorbelix.downloader.R.id.points, 11);

        sViewsWithIds.put(com.lorbelix.downloader.R.id.player_controller, 12);
    }

    public StoryPreviewBinding(DataBindingComponent component, View root) {
        // Sizes the mapped array for slots 0 to 12.
        this(component, root, ViewDataBinding.mapBindings(component, root, 13, sIncludes, sViewsWithIds));
    }

    private StoryPreviewBinding(DataBindingComponent component, View root, Object[] objects) {
        // The 3 reserves observable slots 0 to 2 for progress, total time and current time,
        // matching the cases in onFieldChange. The views reach the superclass in its parameter
        // order, from slots 10, 4, 8, 12, 9, 11, 5, 7 and 6.
        super(component, root, 3, (ViewPager2) objects[10], (ConstraintLayout) objects[4], (ImageView) objects[8], (Group) objects[12], (VideoView) objects[9], (RecyclerView) objects[11], (TextView) objects[5], (AppCompatSeekBar) objects[7], (TextView) objects[6]);
        // This value is replaced by invalidateAll() at the end of the constructor.
        this.mDirtyFlags = -1L;
        this.rootLayout2 = (ConstraintLayout) objects[0];
        this.rootLayout2.setTag(null);
        this.firstImage = (ImageView) objects[1];
        this.firstImage.setTag(null);
        this.secondImage = (ImageView) objects[2];
        this.secondImage.setTag(null);
        this.thirdImage = (ImageView) objects[3];
        this.thirdImage.setTag(null);
        // These inherited fields are assigned by the superclass constructor, so their tags can be
        // cleared only after super returns.
        this.rootLayout.setTag(null);
        this.imageView.setTag(null);
        this.positionView.setTag(null);
        this.seekBar.setTag(null);
        this.totalTimeView.setTag(null);

        this.setRootTag(root);
        // These ids must match the cases in onClick: 1 finish, 2 share, 3 delete, 4 play.
        this.deleteListener = new BindingClickListener(this, 3);
        this.playListener = new BindingClickListener(this, 4);
        this.finishListener = new BindingClickListener(this, 1);
        this.shareListener = new BindingClickListener(this, 2);
        // Runs after the listeners exist, since the full rebind it schedules attaches them to the
        // image views.
        this.invalidateAll();
    }

    /**
     * Only a change reported with id 0 sets bit 4 and returns true, which lets the base class
     * schedule a rebind. Any other id returns false and marks nothing.
     */
    private boolean onChangeViewModelCurrentTimeText(ObservableField<String> observableField, int intValue) {
        if (intValue == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
                return true;
            }

        } else {
            return false;
        }
    }

    /**
     * Same rule as for current time, but marks bit 1 for progress.
     */
    private boolean onChangeViewModelProgress(ObservableInt observableInt, int intValue) {
        if (intValue == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                return true;
            }

        } else {
            return false;
        }
    }

    /**
     * Same rule as for current time, but marks bit 2 for total time.
     */
    private boolean onChangeViewModelTotalTimeText(ObservableField<String> observableField, int intValue) {
        if (intValue == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
                return true;
            }

        } else {
            return false;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any of the five bits is set.
        synchronized (this) {
            boolean pending;
            if (this.mDirtyFlags != 0L) {
                pending = true;
            } else {
                pending = false;
            }
            return pending;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int intValue) {
        // localFieldId is the slot passed to updateRegistration in executeBindings: 0 is progress,
        // 1 is total time, 2 is current time; any other id changes nothing.
        boolean changed;
        switch (localFieldId) {
            case 0:
                // The casts hold because executeBindings registers each slot with only that
                // field's type.
                changed = this.onChangeViewModelProgress((ObservableInt) observable, intValue);
                break;
            case 1:
                changed = this.onChangeViewModelTotalTimeText((ObservableField<String>) observable, intValue);
                break;
            case 2:
                changed = this.onChangeViewModelCurrentTimeText((ObservableField<String>) observable, intValue);
                break;
            default:
                changed = false;
        }
        return changed;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 1 is the view model's id, the one setViewModel reports.
        if (variableId != 1) {
            return false;
        }
        setViewModel((PreviewVideoViewModel) variable);
        return true;
    }

    @Override
    public void setViewModel(PreviewVideoViewModel viewModel2VM) {
        // Bit 8 is in every field mask of executeBindings, so the next pass re-reads and
        // re-registers all three fields on the new model. Bit 16 is not set, so listeners and the
        // outline stay as they are.
        this.viewModel = viewModel2VM;
        synchronized (this) {
            this.mDirtyFlags |= 8L;
        }

        // Reports property 1, the same view model id that setVariable accepts.
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than ORing into them; 16 alone still reaches every block,
            // because each mask in executeBindings includes it.
            this.mDirtyFlags = 16L;
        }

        this.requestRebind();
    }

    @Override
    public final void onClick(int buttonId, View view) {
        PreviewVideoViewModel model;
        String str;
        switch (buttonId) {
            case 1:
                model = this.viewModel;
                boolean assertMessage;
                if (model != null) {
                    assertMessage = true;
                } else {
                    assertMessage = false;
                }

                if (!assertMessage) {
                    return;
                }

                str = "finish";
                break;
            case 2:
                model = this.viewModel;
                if (model != null) {
                    assertMessage = true;
                } else {
                    assertMessage = false;
                }

                if (!assertMessage) {
                    return;
                }

                str = "preview_share";
                break;
            case 3:
                model = this.viewModel;
                if (model != null) {
                    assertMessage = true;
                } else {
                    assertMessage = false;
                }

                if (!assertMessage) {
                    return;
                }

                str = "preview_delete";
                break;
            case 4:
                model = this.viewModel;
                if (model != null) {
                    assertMessage = true;
                } else {
                    assertMessage = false;
                }

                if (!assertMessage) {
                    return;
                }

                str = "preview_play";
                break;
            default:
                return;
        }

        // Reached only with a non-null model and one of the four event names.
        model.sendEvent(str);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        String textValue = null;
        String text2 = null;
        int intValue = 0;
        synchronized (this) {
            // Taking and clearing under the lock means a field change during this pass marks bits
            // for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        PreviewVideoViewModel viewModel2 = this.viewModel;
        // 31 covers all five bits. Each field block uses its own bit plus 8 and 16: 25 for
        // progress, 26 for total time and 28 for current time.
        if ((dirtyFlags & 31L) != 0L) {
            if ((dirtyFlags & 25L) != 0L) {
                ObservableInt index = null;
                if (viewModel2 != null) {
                    index = viewModel2.getProgress();
                }

                // Points slot 0 at the current model's progress. With no model, null is registered
                // and intValue stays 0.
                this.updateRegistration(0, index);
                if (index != null) {
                    intValue = index.get();
                }
            }

            ObservableField totalTimeText;
            // Example: only total time changes, so the flags are 2. 2 & 26 is nonzero while 2 & 25
            // and 2 & 28 are zero, so only this field is read and only totalTimeView is updated.
            if ((dirtyFlags & 26L) != 0L) {
                totalTimeText = null;
                if (viewModel2 != null) {
                    totalTimeText = viewModel2.getTotalTimeText();
                }

                this.updateRegistration(1, totalTimeText);
                if (totalTimeText != null) {
                    text2 = (String) totalTimeText.get();
                }
            }

            if ((dirtyFlags & 28L) != 0L) {
                // The local is reused here to hold the current time field, registered in slot 2.
                totalTimeText = null;
                if (viewModel2 != null) {
                    totalTimeText = viewModel2.getCurrentTimeText();
                }

                this.updateRegistration(2, totalTimeText);
                if (totalTimeText != null) {
                    textValue = (String) totalTimeText.get();
                }
            }
        }

        // Only a full rebind attaches the four listeners and the outline with radius 4; field or
        // model changes alone skip this block.
        if ((dirtyFlags & 16L) != 0L) {
            this.firstImage.setOnClickListener(this.finishListener);
            this.secondImage.setOnClickListener(this.shareListener);
            this.thirdImage.setOnClickListener(this.deleteListener);
            ViewOutlines.setRoundedOutline(this.rootLayout, 4);
            this.imageView.setOnClickListener(this.playListener);
        }

        if ((dirtyFlags & 28L) != 0L) {
            // With no model or field, textValue is still null and that null is passed to the
            // adapter.
            TextBindingAdapters.setText(this.positionView, textValue);
        }

        if ((dirtyFlags & 25L) != 0L) {
            // intValue is 0 when there is no model or no progress field.
            ProgressBindingAdapters.setProgress(this.seekBar, intValue);
        }

        if ((dirtyFlags & 26L) != 0L) {
            TextBindingAdapters.setText(this.totalTimeView, text2);
        }

    }
}
