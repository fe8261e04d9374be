/*
 * Serves the "mine" task names: getService hands out the MineServiceImpl made in the constructor,
 * and onCheckTask throws TaskNotSupportedException for any name that is not a MineTaskName.
 */
package com.raldara.tytw.aapay.api.task.impl;

import com.raldara.tytw.aapay.api.service.IService;
import com.raldara.tytw.aapay.api.service.impl.MineServiceImpl;
import com.raldara.tytw.aapay.api.task.AbstractTask;
import com.raldara.tytw.aapay.api.task.TaskName;
import com.raldara.tytw.exception.TaskNotSupportedException;

public class MineTaskImpl extends AbstractTask {

    private static MineTaskImpl instance;

    private MineServiceImpl service;

    public MineTaskImpl() {
        service = new MineServiceImpl();
    }

    public static MineTaskImpl getInstance() {
        // Locking the class makes the null check and the creation one step, so concurrent first
        // calls share one instance.
        synchronized (MineTaskImpl.class) {
            if (instance == null)
                instance = new MineTaskImpl();
            return instance;
        }

    }

    @Override
    public IService getService() {
        return service;
    }

    @Override
    protected void onCheckTask(TaskName taskName) {
        if (!(taskName instanceof TaskName.MineTaskName))
            throw new TaskNotSupportedException();
    }
}
