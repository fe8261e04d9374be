/*
 * Serves the "other" task names: each instance owns one OtherServiceImpl, and onCheckTask throws
 * TaskNotSupportedException for any name that is not an OtherTaskName.
 */
package com.raldara.tytw.aapay.api.task.impl;

import com.raldara.tytw.aapay.api.service.IService;
import com.raldara.tytw.aapay.api.service.impl.OtherServiceImpl;
import com.raldara.tytw.aapay.api.task.AbstractTask;
import com.raldara.tytw.aapay.api.task.TaskName;
import com.raldara.tytw.exception.TaskNotSupportedException;

public class OtherTaskImpl extends AbstractTask {
    private static OtherTaskImpl instance;

    private OtherServiceImpl service;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private OtherTaskImpl() {
        service = new OtherServiceImpl();
    }

    public static OtherTaskImpl getInstance() {
        // Locks MineTaskImpl.class, the same monitor that MineTaskImpl.getInstance uses, so the
        // first creations of the two singletons wait on each other.
        synchronized (MineTaskImpl.class) {
            if (instance == null)
                instance = new OtherTaskImpl();
            return instance;
        }
    }

    @Override
    protected IService getService() {
        return service;
    }

    @Override
    protected void onCheckTask(TaskName taskName) {
        if (!(taskName instanceof TaskName.OtherTaskName))
            throw new TaskNotSupportedException();
    }
}
