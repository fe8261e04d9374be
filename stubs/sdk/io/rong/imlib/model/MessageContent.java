// Stand-in for the RongCloud IM library's message body base class.
package io.rong.imlib.model;

import java.io.Serializable;

public abstract class MessageContent implements Serializable {

    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
