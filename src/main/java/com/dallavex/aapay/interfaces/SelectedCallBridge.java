/*
 * Shared single holder for one OnSelectedCallback: a listener registers through
 * setOnMethodCallback, and invokeMethod forwards a GroupMemberBean and its selected flag to it,
 * doing nothing while no listener is set.
 */
package com.dallavex.aapay.interfaces;

import com.dallavex.aapay.domain.mine.GroupMemberBean;

public class SelectedCallBridge {
    static SelectedCallBridge mBridge;
    private OnSelectedCallback mCallback;

    private SelectedCallBridge() {
    }

    public static SelectedCallBridge getInstance(){
        if (mBridge == null){
            mBridge = new SelectedCallBridge();
        }
        return mBridge;
    }

    public void invokeMethod(GroupMemberBean memberBean,boolean isSelected){
        if (mCallback!=null){
            mCallback.doMethod(memberBean,isSelected);
        }
    }

    /**
     * Replaces any earlier listener, so only the latest registration receives calls; passing null
     * disables forwarding.
     */
    public void setOnMethodCallback(OnSelectedCallback callback){
        mCallback = callback;
    }

    public interface OnSelectedCallback{
        void doMethod(GroupMemberBean memberBean,boolean isSelected);
    }
}
