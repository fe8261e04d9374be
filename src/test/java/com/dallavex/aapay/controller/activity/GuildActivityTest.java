package com.dallavex.aapay.controller.activity;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.dallavex.aapay.AppTest;
import com.dallavex.aapay.controller.activity.mine.MineLoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class GuildActivityTest extends AppTest {

    @Test
    public void launcherOpensHomeForStoredUser() {
        signUp("13800000001", "Ann", "secret1");
        GuildActivity guild = Robolectric.buildActivity(GuildActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(guild.isFinishing());
        HomeActivity home = next(guild, HomeActivity.class);
        idleUntil(() -> false);
    }
}
