package com.dallavex.aapay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dallavex.aapay.api.service.ResponseImpl;
import com.dallavex.aapay.api.task.AbstractTaskListener;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.api.task.impl.MineTaskImpl;
import com.dallavex.aapay.application.Global;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.server.ReplacementServer;
import com.dallavex.aapay.util.UserUtil;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app under Robolectric against the replacement server (stubs/server), started per test on
 * a free port and reached through the aapay.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = ReplacementServer.start(0);
        System.setProperty("aapay.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("aapay.server");
        UserUtil.setInstance(null);
    }

    /** Lets the main looper run until the condition holds (task replies come from other threads). */
    protected static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs a task the way the screens do and returns the listener's Bundle. */
    protected static Bundle task(TaskName name, Object... params) {
        final Bundle[] reply = new Bundle[1];
        MineTaskImpl.getInstance().execute(RuntimeEnvironment.getApplication(), name, new AbstractTaskListener() {
            @Override
            public void onFinish(Bundle bundle) {
                reply[0] = bundle;
            }
        }, params);
        idleUntil(() -> reply[0] != null);
        return reply[0];
    }

    /** The reply's data, after checking that the task succeeded. */
    @SuppressWarnings("unchecked")
    protected static <T> T data(Bundle bundle) {
        assertEquals(bundle.getString("message"), 0, bundle.getInt("result"));
        return (T) ((ResponseImpl) bundle.getSerializable("data")).getData();
    }

    /** Registers a user with the captcha the server sends and keeps them logged in, as register and login do. */
    protected User signUp(String phone, String name, String password) {
        data(task(TaskName.MineTaskName.GET_REGISTER_CODE, RuntimeEnvironment.getApplication(), phone));
        User user = new User();
        user.setPhone(phone);
        user.setName(name);
        user.setPassword(password);
        data(task(TaskName.MineTaskName.REGISTER, RuntimeEnvironment.getApplication(), user, server.captchaFor(phone)));
        return currentUser();
    }

    /** Logs a registered user in through the task layer, as MineLoginActivity does. */
    protected User logIn(String phone, String password) {
        data(task(TaskName.MineTaskName.LOGIN, RuntimeEnvironment.getApplication(), phone, password));
        return currentUser();
    }

    private User currentUser() {
        User user = data(task(TaskName.MineTaskName.GET_USER_INFO, RuntimeEnvironment.getApplication()));
        Global.name = user.getName();
        Global.mobile = user.getPhone();
        Global.id = String.valueOf(user.getId());
        UserUtil.setInstance(user);
        return user;
    }

    /** Starts the screen that the given one started last, with the Intent it built. */
    protected static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
