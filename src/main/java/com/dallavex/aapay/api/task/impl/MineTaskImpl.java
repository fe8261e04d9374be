/*
 * Lazily provides one shared task whose service is a MineServiceImpl and which rejects every task
 * name not of kind TaskName.MineTaskName.
 */
package com.dallavex.aapay.api.task.impl;

import com.dallavex.aapay.api.service.IService;
import com.dallavex.aapay.api.service.impl.MineServiceImpl;
import com.dallavex.aapay.api.task.AbstractTask;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.exception.TaskNotSupportedException;

public class MineTaskImpl extends AbstractTask {
    private static MineTaskImpl instance;

    private MineServiceImpl service = new MineServiceImpl();

    public static MineTaskImpl getInstance() {
        // Locking on the class before the null check means concurrent first callers of getInstance
        // all get the same instance.
        synchronized (MineTaskImpl.class) {
            if (instance == null) {
                instance = new MineTaskImpl();
            }
            return instance;
        }
    }

    @Override
    public IService getService() {
        return service;
    }

    @Override
    protected void onCheckTask(TaskName taskName) {
        // A null name also fails instanceof, so it throws as well.
        if (!(taskName instanceof TaskName.MineTaskName)) {
            throw new TaskNotSupportedException();
        }
    }
}
