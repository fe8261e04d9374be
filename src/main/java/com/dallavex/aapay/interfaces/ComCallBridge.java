package com.dallavex.aapay.interfaces;

/**
 * Process-wide holder for one OnComCallback. Registering a new one replaces the old one.
 */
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

    /**
     * Does nothing while no callback is registered.
     */
    public void invokeMethod(String agreementId,boolean isCheck,long couponsId){
        if (mCallback!=null){
            mCallback.doMethod(agreementId,isCheck,couponsId);
        }
    }

    public void setOnMethodCallback(OnComCallback callback){
        mCallback = callback;
    }

    public interface OnComCallback{
        void doMethod(String agreementId,boolean isCheck,long couponsId);
    }
}
