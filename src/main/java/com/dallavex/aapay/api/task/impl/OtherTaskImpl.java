/*
 * Same pattern for the other task kind: one lazily created shared task backed by an
 * OtherServiceImpl, accepting only TaskName.OtherTaskName names.
 */
package com.dallavex.aapay.api.task.impl;

import com.dallavex.aapay.api.service.IService;
import com.dallavex.aapay.api.service.impl.OtherServiceImpl;
import com.dallavex.aapay.api.task.AbstractTask;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.exception.TaskNotSupportedException;

public class OtherTaskImpl extends AbstractTask {
    private static OtherTaskImpl instance;

    private OtherServiceImpl service = new OtherServiceImpl();

    public static OtherTaskImpl getInstance(){
        // The monitor is MineTaskImpl.class, the same one MineTaskImpl.getInstance locks, so first
        // creations of either singleton wait on each other.
        synchronized (MineTaskImpl.class){
            if (instance == null){
                instance = new OtherTaskImpl();
            }
            return instance;
        }
    }

    /**
     * Private, so outside code can only obtain the object through getInstance.
     */
    private OtherTaskImpl(){
    }

    @Override
    protected IService getService() {
        return service;
    }

    @Override
    protected void onCheckTask(TaskName taskName) {
        // A null name fails instanceof and throws too.
        if(!(taskName instanceof TaskName.OtherTaskName)){
            throw new TaskNotSupportedException();
        }
    }
}
