/*
 * Drives the task layer the way screens do. run hands a task name and parameters to a task
 * singleton with a listener, then waits until the listener has received a Bundle. The tests read
 * either the Bundle's int result code or the response stored under data. One test checks that
 * CHECK_UPDATE reports RESULT_ERROR_SERVICE. The other signs up, creates an event through
 * OtherTaskImpl, and checks the stored access token afterwards.
 */
package com.dallavex.aapay.api;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.dallavex.aapay.AppTest;
import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTask;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.Task;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.OtherTaskImpl;
import com.dallavex.aapay.domain.request.RequestCreateActivityEvent;
import com.dallavex.aapay.domain.response.ActivityDetailsResponse;
import com.dallavex.aapay.util.SharedPreferencesUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The task layer as the screens call it, against the replacement server. */
public class TaskLayerTest extends AppTest {

    /**
     * A bare Activity built and set up by Robolectric, used as the context every task call needs.
     */
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    private static Bundle run(AbstractTask tasks, Activity context, TaskName name, Object... params) {
        // A one-element array, because the anonymous listener may only capture effectively final
        // locals yet must still hand the Bundle back.
        final Bundle[] reply = new Bundle[1];
        tasks.execute(context, name, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                reply[0] = bundle;
            }
        }, params);
        // The callback may run later, so this waits until reply[0] is set; an onFinish call with a
        // null Bundle would leave the condition false.
        idleUntil(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void taskWithoutServiceMethodIsServiceError() {
        // screen is passed twice: as the task context and as the task's only parameter.
        Bundle reply = run(OtherTaskImpl.getInstance(), screen, TaskName.OtherTaskName.CHECK_UPDATE, screen);
        assertEquals(Task.RESULT_ERROR_SERVICE, reply.getInt("result"));
    }

    @Test
    public void createActivityThroughOtherTasksKeepsTheSession() {
        signUp("13900000001", "Ann", "secret1");
        String token = SharedPreferencesUtil.getInstance(screen).getAccessToken();
        RequestCreateActivityEvent event = new RequestCreateActivityEvent();
        event.setName("Picnic");
        // The join deadline is one day ahead: 86400000 ms is 24 × 60 × 60 × 1000, given as epoch
        // milliseconds in a string.
        event.setJoinEndDate(String.valueOf(System.currentTimeMillis() + 86400000L));
        event.setPrice(30.0);
        event.setPriceType(2);
        event.setNoticeUserIds(new ArrayList<Integer>());
        Bundle reply = run(OtherTaskImpl.getInstance(), screen, TaskName.OtherTaskName.CREATE_ACTIVITY, screen, event);
        // The data entry must hold a ResponseImpl whose payload is an ActivityDetailsResponse; any
        // other type fails here with ClassCastException.
        ActivityDetailsResponse created = (ActivityDetailsResponse) ((ResponseImpl) reply.getSerializable("data")).getData();
        assertEquals("Picnic", created.getName());
        // The token read right after signUp must still be stored after the create call, so the
        // task must not replace or clear the session.
        assertEquals(token, SharedPreferencesUtil.getInstance(screen).getAccessToken());
    }
}
