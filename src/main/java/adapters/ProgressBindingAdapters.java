package adapters;

import android.widget.SeekBar;

import androidx.databinding.adapters.SeekBarBindingAdapter;

/** The bindings' seek bar setter: the data-binding library's, which leaves an unchanged value alone. */
public final class ProgressBindingAdapters {
    private ProgressBindingAdapters() {
    }

    public static void setProgress(SeekBar view, int progress) {
        SeekBarBindingAdapter.setProgress(view, progress);
    }
}
