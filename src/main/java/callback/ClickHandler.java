package callback;

import android.view.View;

/**
 * A view's click listener in a data binding: each click goes to the binding's handleClick with the
 * id this listener was made with, so one binding can tell its clickable views apart.
 */
public final class ClickHandler implements View.OnClickListener {
    private final Listener listener;
    private final int sourceId;

    public ClickHandler(Listener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View v) {
        listener.handleClick(sourceId, v);
    }

    public interface Listener {
        void handleClick(int sourceId, View v);
    }
}
