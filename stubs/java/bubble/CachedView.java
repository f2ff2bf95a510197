package bubble;

import android.view.View;

/**
 * Stands in for the chat-bubble library's CachedView: a view built once and kept for reuse, its
 * root view tagged with its cache key.
 */
public class CachedView {

    public View rootView;

    public CachedView(View rootView) {
        this.rootView = rootView;
    }
}
