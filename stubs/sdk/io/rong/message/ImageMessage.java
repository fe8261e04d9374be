// Stand-in for the RongCloud image message body.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {

    /**
     * Lacks the library's thumbnail and local URIs.
     */
    private final String remoteUri;

    public ImageMessage(Uri remoteUri) {
        this.remoteUri = remoteUri.toString();
    }

    public Uri getRemoteUri() {
        return Uri.parse(remoteUri);
    }
}
