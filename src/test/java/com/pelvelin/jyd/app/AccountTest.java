/*
 * Robolectric tests of registering, password login, code login and password reset, run against the
 * loopback API server that AppTest starts. Each test fills in screens with AppTest helpers and
 * reads the real verification code from SERVER.lastCode. It then checks the result in the app,
 * through the stored token, the finishing activity, and the toast or snackbar. It also checks the
 * server by posting a login through canLogIn. register and canLogIn skip the UI entirely, to set
 * up an account or to check which password the server accepts. resendWaitsForTheCountdown is
 * shared by the three screens that send codes and must run right after a code was sent.
 */
package com.pelvelin.jyd.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.view.View;

import com.pelvelin.jyd.app.activity.ForgetPasswordActivity;
import com.pelvelin.jyd.app.activity.ForgetPasswordNextActivity;
import com.pelvelin.jyd.app.activity.LoginActivity;
import com.pelvelin.jyd.app.activity.RegistrActivity;
import com.pelvelin.jyd.app.fragment.AccountLoginFragment;
import com.pelvelin.jyd.app.fragment.PhoneLoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    /**
     * Gives null when the TextInputLayout shows no error, so a test can assert that a field later
     * in the validation order was not flagged yet.
     */
    private static String error(View parent, int id) {
        CharSequence error = ((TextInputLayout) parent.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Requests a code and then registers with the code the server issued, all without the UI; the
     * reply is not checked, and the new phone is returned.
     */
    private static String register(String password) {
        String phone = newPhone();
        post("/UserAccount/getCode", "phone", phone);
        post("/UserAccount/userAccount", "phone", phone, "code", SERVER.lastCode(phone), "password", password);
        return phone;
    }

    /**
     * True only when the login reply carries a "token" key; the app's stored token is left
     * untouched.
     */
    private static boolean canLogIn(String phone, String password) {
        return post("/UserAccount/userLogin", "phone", phone, "password", password).contains("\"token\"");
    }

    /**
     * While the resend countdown runs, a tap on the get-code card sends nothing. Once it ends, the
     * phone can be typed into again and a tap asks for a new code.
     */
    private static void resendWaitsForTheCountdown(View root) {
        String phone = text(root, R.id.et_mobile);
        // Each request puts up a loading dialog, so the number of dialogs shown so far stands for
        // the number of requests sent.
        int requests = ShadowDialog.getShownDialogs().size();
        tap(root.findViewById(R.id.cv_get_code));
        assertEquals(requests, ShadowDialog.getShownDialogs().size());

        // Moves the looper clock a full 60 seconds so the countdown can finish and the label
        // returns to its idle text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", text(root, R.id.tv_code));
        // The typed 8 lands before the phone, which shows the field takes input again; the phone
        // is retyped before the tap.
        root.findViewById(R.id.et_mobile).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8));
        assertEquals("8" + phone, text(root, R.id.et_mobile));
        type(root, R.id.et_mobile, phone);
        tap(root.findViewById(R.id.cv_get_code));
        assertEquals(requests + 1, ShadowDialog.getShownDialogs().size());
        // Waits for the request to end and its snackbar to pass, so the next snackbar is not
        // queued behind it.
        waitUntil(() -> !loading());
        letSnackbarGo();
    }

    @Test
    public void registeringWithACodeSignsIn() {
        RegistrActivity register = Robolectric.buildActivity(RegistrActivity.class).setup().get();
        View root = register.getWindow().getDecorView();
        String phone = newPhone();
        type(root, R.id.et_mobile, phone);
        click(register.findViewById(R.id.cv_get_code));
        waitForSnackbar(register, "验证码已发送");
        // A label such as "59s" shows the countdown has started.
        assertTrue(text(register, R.id.tv_code).matches("\\d+s"));
        resendWaitsForTheCountdown(root);

        type(root, R.id.et_password, "abc123");
        type(root, R.id.et_code, SERVER.lastCode(phone));
        click(register.findViewById(R.id.cv_register));
        waitUntil(register::isFinishing);
        assertFalse(app().getToken().isEmpty());
        assertEquals("注册成功，已直接登录", ShadowToast.getTextOfLatestToast());
        assertTrue(canLogIn(phone, "abc123"));
    }

    @Test
    public void registerChecksPhoneThenPasswordThenCodeAndSendsNothing() {
        RegistrActivity register = Robolectric.buildActivity(RegistrActivity.class).setup().get();
        View root = register.getWindow().getDecorView();
        String phone = newPhone();
        // Keeps the phone's length but changes its first digit to 2, a number the screen rejects.
        type(root, R.id.et_mobile, "2" + phone.substring(1));
        type(root, R.id.et_password, "abc");
        click(register.findViewById(R.id.cv_register));
        assertEquals("请输入正确的手机号码", error(root, R.id.til_mobile));
        // The short password "abc" is not flagged yet, because checking stops at the first field
        // that fails.
        assertNull(error(root, R.id.til_password));

        type(root, R.id.et_mobile, phone);
        click(register.findViewById(R.id.cv_register));
        assertEquals("请输入6-18个字母或数字", error(root, R.id.til_password));
        assertNull(error(root, R.id.til_code));

        type(root, R.id.et_password, "abc123");
        click(register.findViewById(R.id.cv_register));
        // No code was typed, so only the code field fails once phone and password pass.
        assertEquals("请输入正确的验证码", error(root, R.id.til_code));
        assertFalse(register.isFinishing());
        // The server confirms that nothing was registered by any of the three clicks.
        assertFalse(canLogIn(phone, "abc123"));
    }

    @Test
    public void passwordLoginStoresTheTokenAndClosesLogin() {
        String phone = register("abc123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View account = fragmentView(login, AccountLoginFragment.class);
        type(account, R.id.et_mobile, phone);
        type(account, R.id.et_password, "abc123");
        click(account.findViewById(R.id.cv_login));
        waitUntil(login::isFinishing);
        assertFalse(app().getToken().isEmpty());
    }

    @Test
    public void passwordLoginRefusesBadFormatsLocallyAndAWrongPasswordFromTheServer() {
        String phone = register("abc123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View account = fragmentView(login, AccountLoginFragment.class);
        // "1234" is too short to be a phone, so the check fails locally before any request.
        type(account, R.id.et_mobile, "1234");
        click(account.findViewById(R.id.cv_login));
        assertEquals("请输入正确的手机号码", error(account, R.id.til_mobile));

        type(account, R.id.et_mobile, phone);
        // "ab!" is both under six characters and not purely letters or digits.
        type(account, R.id.et_password, "ab!");
        click(account.findViewById(R.id.cv_login));
        assertEquals("请输入正确的密码格式6-18个字母或数字", error(account, R.id.til_password));

        // A well-formed but wrong password passes the local checks, so the refusal comes from the
        // server and no token is stored.
        type(account, R.id.et_password, "wrong123");
        click(account.findViewById(R.id.cv_login));
        waitForSnackbar(login, "手机号或密码错误");
        assertFalse(login.isFinishing());
        assertEquals("", app().getToken());
    }

    @Test
    public void codeLoginRefusesAWrongCodeAndSignsInWithTheRightOne() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View phoneLogin = fragmentView(login, PhoneLoginFragment.class);
        String phone = newPhone();
        type(phoneLogin, R.id.et_mobile, phone);
        click(phoneLogin.findViewById(R.id.cv_get_code));
        waitForSnackbar(login, "验证码已发送");
        resendWaitsForTheCountdown(phoneLogin);
        String code = SERVER.lastCode(phone);

        // Picks a six-digit code that cannot equal the real one.
        type(phoneLogin, R.id.et_password, code.equals("000000") ? "111111" : "000000");
        click(phoneLogin.findViewById(R.id.cv_login));
        waitForSnackbar(login, "验证码错误");
        assertEquals("", app().getToken());

        type(phoneLogin, R.id.et_password, code);
        click(phoneLogin.findViewById(R.id.cv_login));
        waitUntil(login::isFinishing);
        assertFalse(app().getToken().isEmpty());
    }

    @Test
    public void resettingThePasswordReplacesTheOldOne() {
        String phone = register("old123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The change-password link on the account login tab starts the forgotten-password screen.
        click(fragmentView(login, AccountLoginFragment.class).findViewById(R.id.tv_change_password));
        ForgetPasswordActivity forget = next(ForgetPasswordActivity.class);
        View root = forget.getWindow().getDecorView();
        type(root, R.id.et_mobile, phone);
        click(forget.findViewById(R.id.cv_get_code));
        waitForSnackbar(forget, "验证码已发送");
        resendWaitsForTheCountdown(root);
        // On this screen the field with the password id takes the verification code.
        type(root, R.id.et_password, SERVER.lastCode(phone));
        click(forget.findViewById(R.id.cv_next));
        waitUntil(forget::isFinishing);

        ForgetPasswordNextActivity reset = next(ForgetPasswordNextActivity.class);
        // Clicking with the field still empty only shows a prompt and sends nothing.
        click(reset.findViewById(R.id.cv_next));
        waitForSnackbar(reset, "请输入新的密码");
        // On the reset screen the new password goes into the field with the mobile id.
        type(reset.getWindow().getDecorView(), R.id.et_mobile, "new456");
        click(reset.findViewById(R.id.cv_next));
        waitUntil(reset::isFinishing);
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // After the reset, the server refuses the old password and accepts the new one.
        assertFalse(canLogIn(phone, "old123"));
        assertTrue(canLogIn(phone, "new456"));
    }
}
