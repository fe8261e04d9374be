/*
 * Listener contract with three callbacks, for reaching the bottom, reaching the top, or scrolling
 * between them.
 */
package com.dallavex.aapay.interfaces;

public interface ScrollCallBack {
    /**
     * 滚到底部的回调
     */
    void toBottom();

    /**
     * 滚到顶部的回调
     */
    void toTop();

    /**
     * 滚到中部的回调
     */
    void toScrolling();
}
