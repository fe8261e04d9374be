/*
 * Three notifications for a scrolled view: it reached the top, it is moving, or it reached the
 * bottom.
 */
package com.raldara.tytw.aapay.interfaces;

public interface ScrollCallBack {

    void toTop();

    void toScrolling();

    void toBottom();

}
