/*
 * Callback that receives a PageLayer; PageGalleryItem implements it with an empty body.
 */
package viva.reader.single.read;

import java.util.EventListener;

public interface PageReceivedEventListener extends EventListener {
    void onPageReceived(PageLayer resource);
}
