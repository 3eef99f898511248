package callback;

import android.view.View;

/**
 * A view's click listener in a data binding: each click goes to the binding's onClick with the id
 * this listener was made with, so one binding can tell its clickable views apart.
 */
public final class BindingClickListener implements View.OnClickListener {
    private final Listener listener;
    private final int sourceId;

    public BindingClickListener(Listener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View v) {
        listener.onClick(sourceId, v);
    }

    public interface Listener {
        void onClick(int sourceId, View v);
    }

    /** The same callback under the name some bindings implement. */
    public interface ClickHandler extends Listener {
    }
}
