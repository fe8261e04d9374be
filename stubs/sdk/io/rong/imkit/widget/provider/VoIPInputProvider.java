// Stand-in for the RongCloud IM kit's voice-call input extension.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class VoIPInputProvider extends InputProvider.ExtendProvider {

    public VoIPInputProvider(RongContext context) {
        super(context);
    }
}
