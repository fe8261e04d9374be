// Stand-in for the RongCloud IM kit's chat input extensions (there is no chat screen here).
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class InputProvider {

    public static abstract class ExtendProvider {

        protected final RongContext context;

        public ExtendProvider(RongContext context) {
            this.context = context;
        }
    }
}
