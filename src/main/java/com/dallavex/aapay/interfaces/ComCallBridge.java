/*
 * Shared single holder for one OnComCallback: a listener registers through setOnMethodCallback,
 * and any caller of invokeMethod forwards a commenter name, check flag and comment id to it; with
 * no listener set, the call does nothing.
 */
package com.dallavex.aapay.interfaces;

public class ComCallBridge {
    static ComCallBridge mBridge;
    private OnComCallback mCallback;

    private ComCallBridge() {
    }

    public static ComCallBridge getInstance(){
        if (mBridge == null){
            mBridge = new ComCallBridge();
        }
        return mBridge;
    }

    public void invokeMethod(String commenterName,boolean isCheck,long commentId){
        if (mCallback!=null){
            mCallback.doMethod(commenterName,isCheck,commentId);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns invokeMethod into a no-op.
     */
    public void setOnMethodCallback(OnComCallback callback){
        mCallback = callback;
    }

    public interface OnComCallback{
        void doMethod(String commenterName,boolean isCheck,long commentId);
    }
}
