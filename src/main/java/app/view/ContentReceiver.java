package app.view;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentViewBehavior;
import androidx.core.view.ViewCompat;

/**
 * Forwards received content to ViewCompat and returns whatever it gives back.
 */
public final class ContentReceiver implements OnReceiveContentViewBehavior {
    @Override
    public final ContentInfoCompat onReceiveContent(ContentInfoCompat contentInfoCompat) {
        return ViewCompat.a(contentInfoCompat);
    }
}
