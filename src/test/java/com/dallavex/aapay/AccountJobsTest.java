/*
 * Robolectric tests that run the account flows from the app's screens: register, log in,
 * third-party sign-in with phone binding, forgotten and changed passwords, log out, profile edits,
 * and the settings screen. Each test types into views, clicks, and then checks the outcome on
 * screen and on the test server. The server checks use either a direct HTTP request carrying a
 * token or the app's own tasks. click idles the main looper, so work posted by a click has run
 * before the next assertion. Screens that other screens start are built by hand from the intent
 * that was started. Reflection reads the private state of the messaging client and of Glide.
 */
package com.dallavex.aapay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.GenericRequest;
import com.dallavex.aapay.api.task.TaskName;
import com.dallavex.aapay.application.Global;
import com.dallavex.aapay.controller.activity.HomeActivity;
import com.dallavex.aapay.controller.activity.SystemSettingActivity;
import com.dallavex.aapay.controller.activity.mine.AboutAApayActivity;
import com.dallavex.aapay.controller.activity.mine.MineBindPhoneActivity;
import com.dallavex.aapay.controller.activity.mine.MineChangePasswordActivity;
import com.dallavex.aapay.controller.activity.mine.MineForgetPasswordActivity;
import com.dallavex.aapay.controller.activity.mine.MineLoginActivity;
import com.dallavex.aapay.controller.activity.mine.MineRegisterActivity;
import com.dallavex.aapay.controller.activity.mine.MineSettingActivity;
import com.dallavex.aapay.controller.activity.mine.PhoneLoginActivity;
import com.dallavex.aapay.controller.activity.mine.SelectCity;
import com.dallavex.aapay.controller.activity.mine.WebViewActivity;
import com.dallavex.aapay.domain.mine.EditeUser;
import com.dallavex.aapay.domain.mine.User;
import com.dallavex.aapay.util.SharedPreferencesUtil;
import com.dallavex.aapay.util.UserUtil;

import io.rong.imkit.RongIM;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Objects;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, log in, sign in elsewhere, passwords, log out, profile, settings, run from the screens. */
public class AccountJobsTest extends AppTest {

    /**
     * Shared credentials used by nearly every test for the account under test.
     */
    private static final String PHONE = "13800000005", PW = "secret5";

    // ---- helpers

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs the handlers the click posted, so assertions right after a
        // click see their effects; results that arrive later still need idleUntil.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps a screen's captcha button and waits until the server has sent a new code. */
    private String captcha(Activity a, int button, String phone) {
        // The previous code is remembered so the wait below can tell a newly sent code from one
        // left over by an earlier request for the same phone.
        String before = server.captchaFor(phone);
        type(a, R.id.phone_num, phone);
        click(a, button);
        idleUntil(() -> server.captchaFor(phone) != null && !Objects.equals(server.captchaFor(phone), before));
        return server.captchaFor(phone);
    }

    /** True when a view of the screen (snack bar included) shows the text. */
    private static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    private static boolean shows(View v, String text) {
        // This is a substring match and ignores visibility, so a hidden view or a longer message
        // containing the text also counts.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    private static boolean loginWorks(String phone, String pw) {
        // Logs in through the task directly, bypassing the screens; a result of 0 counts as
        // success.
        return task(TaskName.MineTaskName.LOGIN, RuntimeEnvironment.getApplication(), phone, pw).getInt("result") == 0;
    }

    /** Status of a GET with the given token, sent straight to the server. */
    private int statusWith(String token, String path) throws Exception {
        // The path is appended after /api/v1 on the test server. getResponseCode returns 401 as a
        // number instead of throwing, so a rejected token can be asserted.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/v1" + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        return c.getResponseCode();
    }

    private static String imUser() throws Exception {
        // Reads the messaging client's private static connectedUserId; the tests treat null as
        // disconnected.
        Field f = RongIM.class.getDeclaredField("connectedUserId");
        f.setAccessible(true);
        return (String) f.get(null);
    }

    /** The address that Glide was asked to load into the view. */
    private static Object glideUrl(ImageView view) throws Exception {
        // Glide keeps its request in the view's tag, and the request's private model field holds
        // what it was asked to load.
        Field model = GenericRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        return model.get(view.getTag());
    }

    /** Home as the launcher leaves it for a stored user: started, user reloaded into the drawer. */
    private static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Either condition ends the wait, so this works for a valid stored user (the name fills
        // in) and for one that Home sends on to another screen.
        idleUntil(() -> !text(home, R.id.menu_username).isEmpty() || shadowOf(home).peekNextStartedActivity() != null);
        return home;
    }

    /** The login screen, as Home opens it when no user is stored. */
    private static MineLoginActivity loginScreen() {
        // With no current user, Home starts the login screen, and next returns that screen.
        UserUtil.setInstance(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        return next(home, MineLoginActivity.class);
    }

    // ---- register

    @Test
    public void registerFromLoginFillsTheLoginForm() throws Exception {
        MineLoginActivity login = loginScreen();
        click(login, R.id.regist);
        // The register screen is started for a result; the same intent is needed later to hand the
        // result back to login.
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        MineRegisterActivity reg = Robolectric.buildActivity(MineRegisterActivity.class, started).setup().get();
        String code = captcha(reg, R.id.test_num_icon, PHONE);
        type(reg, R.id.test_num, code);
        type(reg, R.id.password_num, PW);
        click(reg, R.id.regist1);
        idleUntil(reg::isFinishing);
        // The register screen must finish with this exact result code before its result intent is
        // passed on.
        assertEquals(1888, shadowOf(reg).getResultCode());
        // Activities built separately do not pass results to each other, so the test delivers the
        // register result to the login screen itself.
        shadowOf(login).receiveResult(started, 1888, shadowOf(reg).getResultIntent());
        assertEquals(PHONE, text(login, R.id.index_phone_input));
        assertEquals(PW, text(login, R.id.index_password_input));
        assertEquals(PHONE, UserUtil.getCurrentUser().getPhone());
        // Registering also leaves the new user logged in: the stored token is accepted by
        // /user/mine.
        assertEquals(200, statusWith(prefs().getAccessToken(), "/user/mine"));
        assertTrue(loginWorks(PHONE, PW));
    }

    @Test
    public void registerRefusesEmptyPasswordAndWrongCode() {
        MineRegisterActivity reg = Robolectric.buildActivity(MineRegisterActivity.class).setup().get();
        String code = captcha(reg, R.id.test_num_icon, PHONE);
        type(reg, R.id.test_num, code);
        // The empty-password toast is checked right after the click, without waiting, so this
        // check happens locally in the screen.
        click(reg, R.id.regist1);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // Picks a code that cannot match the real one: if the server sent 000000, 111111 is used,
        // otherwise 000000.
        type(reg, R.id.test_num, code.equals("000000") ? "111111" : "000000");
        type(reg, R.id.password_num, PW);
        click(reg, R.id.regist1);
        idleUntil(() -> shows(reg, "验证码错误"));
        assertFalse(reg.isFinishing());
        // A rejected code must not create the account, so logging in with these credentials still
        // fails.
        assertFalse(loginWorks(PHONE, PW));
    }

    // ---- log in

    @Test
    public void loginKeepsTokenConnectsMessagingAndShowsUserInHome() throws Exception {
        User ann = signUp(PHONE, "Ann", PW);
        // Disconnecting first means the later imUser() check reflects a connection made by the
        // login screen itself.
        RongIM.getInstance().logout();
        MineLoginActivity login = loginScreen();
        type(login, R.id.index_phone_input, PHONE);
        type(login, R.id.index_password_input, PW);
        click(login, R.id.index_login_btn);
        idleUntil(login::isFinishing);
        assertEquals(200, statusWith(prefs().getAccessToken(), "/user/mine"));
        assertEquals(ann.getId(), UserUtil.getCurrentUser().getId());
        assertEquals("Ann", Global.name);
        idleUntil(() -> imUser() != null);
        assertEquals(String.valueOf(ann.getId()), imUser());
        HomeActivity home = next(login, HomeActivity.class);
        idleUntil(() -> text(home, R.id.menu_username).equals("Ann"));
    }

    @Test
    public void loginWithWrongPasswordShowsServerErrorAndKeepsNoToken() {
        signUp(PHONE, "Ann", PW);
        // The token from signUp must survive a failed login unchanged.
        String before = prefs().getAccessToken();
        MineLoginActivity login = loginScreen();
        type(login, R.id.index_phone_input, PHONE);
        type(login, R.id.index_password_input, "wrong1");
        click(login, R.id.index_login_btn);
        idleUntil(() -> shows(login, "用户名或密码错误"));
        assertEquals(before, prefs().getAccessToken());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void staleTokenOpensLogin() throws Exception {
        signUp(PHONE, "Ann", PW);
        // Logging out directly on the server invalidates the token the app still holds, so Home
        // starts with a stale token.
        assertEquals(200, statusWith(prefs().getAccessToken(), "/logout"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        next(home, MineLoginActivity.class);
    }

    // ---- third-party sign-in, then binding a phone

    @Test
    public void weChatSignInThenBindPhone() {
        MineLoginActivity login = loginScreen();
        click(login, R.id.tvWeixin);
        idleUntil(login::isFinishing);
        // After third-party sign-in the stored bind flag is "0"; binding a phone turns it into
        // "1".
        assertEquals("0", prefs().getBindphone());
        HomeActivity home = next(login, HomeActivity.class);
        idleUntil(() -> text(home, R.id.menu_username).equals("Wechat user"));
        long id = UserUtil.getCurrentUser().getId();
        click(home, R.id.menu__left_header);
        MineSettingActivity profile = next(home, MineSettingActivity.class);
        idleUntil(() -> text(profile, R.id.userName).equals("Wechat user"));
        // For this account without a phone, the profile's password row opens the bind screen; in
        // changePasswordFromProfile the same row opens the change screen.
        click(profile, R.id.password);
        MineBindPhoneActivity bind = next(profile, MineBindPhoneActivity.class);
        String code = captcha(bind, R.id.test_num_icon, PHONE);
        type(bind, R.id.test_num, code);
        type(bind, R.id.password_num, PW);
        click(bind, R.id.regist);
        idleUntil(bind::isFinishing);
        assertEquals("1", prefs().getBindphone());
        // Logging in with the bound phone returns the same user id, so the phone was attached to
        // the third-party account rather than creating a new one.
        assertEquals(id, logIn(PHONE, PW).getId());
    }

    // ---- forgot and change password

    @Test
    public void forgotPasswordSetsNewOne() {
        signUp(PHONE, "Ann", PW);
        MineLoginActivity login = loginScreen();
        click(login, R.id.forget_password);
        MineForgetPasswordActivity forget = next(login, MineForgetPasswordActivity.class);
        String code = captcha(forget, R.id.test_num_icon1, PHONE);
        type(forget, R.id.password_num, "newpw55");
        // A wrong code is tried first; the old password must then still work.
        type(forget, R.id.textfield_et_label_input, code.equals("000000") ? "111111" : "000000");
        click(forget, R.id.submit);
        idleUntil(() -> shows(forget, "验证码错误"));
        assertTrue(loginWorks(PHONE, PW));
        type(forget, R.id.textfield_et_label_input, code);
        click(forget, R.id.submit);
        idleUntil(forget::isFinishing);
        assertTrue(loginWorks(PHONE, "newpw55"));
        assertFalse(loginWorks(PHONE, PW));
    }

    @Test
    public void changePasswordFromProfile() {
        signUp(PHONE, "Ann", PW);
        // The profile screen is opened directly with the user id under "common_key", the way its
        // starters pass it.
        MineSettingActivity profile = Robolectric.buildActivity(MineSettingActivity.class,
                new Intent().putExtra("common_key", UserUtil.getCurrentUser().getId())).setup().get();
        idleUntil(() -> text(profile, R.id.userName).equals("Ann"));
        click(profile, R.id.password);
        MineChangePasswordActivity change = next(profile, MineChangePasswordActivity.class);
        type(change, R.id.old_password, PW);
        type(change, R.id.new_password, "abc");
        type(change, R.id.once_password, "abc");
        // change(null) calls the screen's click handler with no view; "abc" must be refused with
        // the toast before any password is changed.
        change.change(null);
        assertEquals("密码过于简单", ShadowToast.getTextOfLatestToast());
        type(change, R.id.new_password, "newpw55");
        type(change, R.id.once_password, "newpw55");
        change.change(null);
        idleUntil(change::isFinishing);
        assertTrue(loginWorks(PHONE, "newpw55"));
        assertFalse(loginWorks(PHONE, PW));
    }

    // ---- log out

    @Test
    public void logoutFromSettingsAndFromDrawer() throws Exception {
        signUp(PHONE, "Ann", PW);
        String old = prefs().getAccessToken();
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        // quit(null) runs the settings logout without a click.
        settings.quit(null);
        idleUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        next(settings, MineLoginActivity.class);
        // Both stored tokens are reset to an empty string, and the server now rejects the old
        // access token with 401.
        assertEquals("", prefs().getAccessToken());
        assertEquals("", prefs().getIMToken());
        assertEquals(401, statusWith(old, "/user/mine"));

        logIn(PHONE, PW);
        String second = prefs().getAccessToken();
        // Messaging is reconnected so the drawer logout below has a connection to tear down.
        new com.dallavex.aapay.rong.RongCloudUtil(RuntimeEnvironment.getApplication()).connectRongCloud();
        idleUntil(() -> imUser() != null);
        HomeActivity home = home();
        click(home, R.id.logout);
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        next(home, MineLoginActivity.class);
        assertTrue(home.isFinishing());
        assertNull(imUser());
        assertEquals("", prefs().getAccessToken());
        assertEquals(401, statusWith(second, "/user/mine"));
    }

    // ---- personal details

    @Test
    public void profileEditsNameCityAndAvatar() throws Exception {
        User ann = signUp(PHONE, "Ann", PW);
        EditeUser tagged = new EditeUser();
        tagged.setTags(Arrays.asList("hiking")); // kept when the form saves without a tag pick
        // The tag is saved through the task before the form loads; the profile form's save must
        // keep it.
        data(task(TaskName.MineTaskName.EDIT_USER_INFO, RuntimeEnvironment.getApplication(), tagged));
        HomeActivity home = home();
        click(home, R.id.menu__left_header);
        MineSettingActivity profile = next(home, MineSettingActivity.class);
        idleUntil(() -> text(profile, R.id.userName).equals("Ann"));
        type(profile, R.id.userName, "Anna");
        type(profile, R.id.location, "杭州市");
        click(profile, R.id.user_photo);
        // Tapping the avatar starts a GET_CONTENT picker. The test answers it with a file Uri to a
        // small 8x8 PNG written just before.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = File.createTempFile("avatar", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Saving goes through the options menu item, and the profile screen finishes when the save
        // succeeds.
        shadowOf(profile).clickMenuItem(R.id.save);
        idleUntil(profile::isFinishing);

        User saved = data(task(TaskName.MineTaskName.GET_USER_INFO, RuntimeEnvironment.getApplication()));
        assertEquals("Anna", saved.getName());
        assertEquals("杭州市", saved.getCity());
        assertEquals(Arrays.asList("hiking"), saved.getTags());
        // The avatar path returned by the server is downloaded and compared byte for byte with the
        // uploaded file.
        String path = saved.getAvatar().getPath();
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream, which ends the loop; with a 4096-byte buffer it
            // never returns 0.
            for (int n; (n = in.read(buf)) > 0; ) got.write(buf, 0, n);
        }
        assertArrayEquals(Files.readAllBytes(png.toPath()), got.toByteArray());

        // After saving, the profile screen starts Home, which must show the new name in the
        // drawer.
        HomeActivity back = next(profile, HomeActivity.class);
        idleUntil(() -> text(back, R.id.menu_username).equals("Anna"));
        // The drawer header image is loaded from the server URL plus the stored path.
        assertEquals(server.url() + path, glideUrl(back.findViewById(R.id.menu__left_header)));
        MineSettingActivity reloaded = Robolectric.buildActivity(MineSettingActivity.class,
                new Intent().putExtra("common_key", ann.getId())).setup().get();
        idleUntil(() -> text(reloaded, R.id.userName).equals("Anna"));
        // A freshly opened profile for the same id loads the same avatar address.
        assertEquals(server.url() + path, glideUrl(reloaded.findViewById(R.id.user_photo)));
    }

    // ---- system settings, agreement, city

    @Test
    public void settingsRowsAgreementAndCityBackToHome() throws Exception {
        signUp(PHONE, "Ann", PW);
        new com.dallavex.aapay.rong.RongCloudUtil(RuntimeEnvironment.getApplication()).connectRongCloud();
        idleUntil(() -> imUser() != null);
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        // The toggle disconnects messaging right away, and a second tap reconnects it after a
        // wait.
        click(settings, R.id.mTogBtn);
        assertNull(imUser());
        click(settings, R.id.mTogBtn);
        idleUntil(() -> imUser() != null);
        click(settings, R.id.about);
        next(settings, AboutAApayActivity.class);
        click(settings, R.id.contact); // no CALL_PHONE grant: the dialer opens with the number
        // The contact row asks for confirmation before starting the call intent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
        Intent call = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        click(settings, R.id.location);
        SelectCity browse = Robolectric.buildActivity(SelectCity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        // Only checks that the city list loads when opened from settings.
        idleUntil(() -> ((ExpandableListView) browse.findViewById(R.id.elist)).getExpandableListAdapter() != null);

        MineRegisterActivity reg = Robolectric.buildActivity(MineRegisterActivity.class).setup().get();
        // The agreement link sits on the register screen and opens WebViewActivity with the
        // agreement page.
        click(reg, R.id.myload_webView);
        WebViewActivity web = next(reg, WebViewActivity.class);
        assertEquals("http://m.payapp.example/static/html/agreement.html",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webview_webview)).getLastLoadedUrl());

        HomeActivity home = home();
        click(home, R.id.city);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        SelectCity cities = Robolectric.buildActivity(SelectCity.class, pick).setup().get();
        ExpandableListView list = cities.findViewById(R.id.elist);
        idleUntil(() -> list.getExpandableListAdapter() != null);
        assertTrue(list.getExpandableListAdapter().getGroupCount() > 1);
        // The first child row of the first group is built through the adapter. Clicking it must
        // finish SelectCity with a result, which the test then hands to Home.
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        String name = ((TextView) row).getText().toString();
        row.performClick();
        assertTrue(cities.isFinishing());
        shadowOf(home).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // Home's city label shows the name of the row that was tapped.
        assertEquals(name, text(home, R.id.city));
    }

    // ---- PhoneLoginActivity

    @Test
    public void phoneLoginScreenLogsIn() {
        User ann = signUp(PHONE, "Ann", PW);
        // With the cached user cleared, a successful login must store Ann as the current user
        // again.
        UserUtil.setInstance(null);
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class, new Intent()).setup().get();
        type(login, R.id.index_phone_input, PHONE);
        type(login, R.id.index_password_input, PW);
        click(login, R.id.index_login_btn);
        idleUntil(login::isFinishing);
        assertEquals(ann.getId(), UserUtil.getCurrentUser().getId());
        next(login, HomeActivity.class);
    }
}
