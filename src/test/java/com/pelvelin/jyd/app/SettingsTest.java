/*
 * Tests the settings screen and what it leads to: about, feedback, business contact, the service
 * hotline, WeChat sharing, logging out, and the version check that offers and installs an update.
 * settings reaches the screen as a user does, through the 我的 tab of a new main screen.
 * dialogSaying finds a shown dialog by its message text. The two tests that change state outliving
 * one test, the static WeChat API and the server's version number, put it back in finally blocks.
 */
package com.pelvelin.jyd.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvelin.jyd.app.activity.AboutActivity;
import com.pelvelin.jyd.app.activity.FeedBackActivity;
import com.pelvelin.jyd.app.activity.MainActivity;
import com.pelvelin.jyd.app.activity.SettingActivity;
import com.pelvelin.jyd.app.base.MyApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    private static SettingActivity settings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.rb_my));
        click(main.findViewById(R.id.rl_my_setting));
        return next(SettingActivity.class);
    }

    /** The shown dialog whose message holds that text, if any. */
    private static AlertDialog dialogSaying(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = (TextView) dialog.findViewById(android.R.id.message);
            // The isShowing check skips dialogs shown earlier and already closed; null comes back
            // when no open dialog's message holds the text.
            if (dialog.isShowing() && message != null && message.getText().toString().contains(text)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void settingsOpenAboutAndFeedbackAndDialTheHotlineOnceAllowed() {
        SettingActivity settings = settings();
        // Signed out, the log-out button is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.cv_out_login).getVisibility());
        click(settings.findViewById(R.id.rl_about));
        assertEquals("V2.0.0", text(next(AboutActivity.class), R.id.tv_app_version));
        click(settings.findViewById(R.id.rl_feed_back));
        next(FeedBackActivity.class);

        click(settings.findViewById(R.id.rl_business));
        // The business row shows a dialog holding both the QQ number and the mail address.
        assertTrue(dialogSaying("官方QQ：10000") != null && dialogSaying("官方邮箱：service@example.com") != null);

        click(settings.findViewById(R.id.rl_service));
        confirm();
        // Without CALL_PHONE, the confirmed hotline dialog asks for that permission.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric does not answer permission requests, so the grant is fed back by hand with
        // request code 1, after which the screen dials the hotline.
        settings.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = nextIntent();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4001234567", call.getDataString());
    }

    @Test
    public void shareSendsAWeChatWebpageForEachScene() throws Exception {
        IWXAPI real = MyApplication.iwxapi;
        List<BaseReq> sent = new ArrayList<>();
        // A dynamic proxy stands in for the WeChat API and records every sendReq request; boolean
        // methods answer false and all others null.
        MyApplication.iwxapi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        try {
            SettingActivity settings = settings();
            // The popup lives in the private field mPopwindow and is read by reflection, because
            // the test needs the PopupWindow itself to check it and click inside it.
            Field field = SettingActivity.class.getDeclaredField("mPopwindow");
            field.setAccessible(true);
            for (int button : new int[]{R.id.weixinghaoyou, R.id.pengyouquan}) {
                click(settings.findViewById(R.id.rl_share));
                PopupWindow popup = (PopupWindow) field.get(settings);
                assertTrue(popup.isShowing());
                // The window is dimmed to half alpha while the popup is open, and restored to full
                // once a share target is picked.
                assertEquals(0.5f, settings.getWindow().getAttributes().alpha, 0f);
                click(popup.getContentView().findViewById(button));
                assertEquals(1f, settings.getWindow().getAttributes().alpha, 0f);
            }
            assertEquals(2, sent.size());
            // The friend button sends to the chat scene and the moments button to the timeline,
            // matching the click order.
            assertEquals(Arrays.asList(SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline),
                    Arrays.asList(((SendMessageToWX.Req) sent.get(0)).scene, ((SendMessageToWX.Req) sent.get(1)).scene));
            assertTrue(((SendMessageToWX.Req) sent.get(0)).message.mediaObject instanceof WXWebpageObject);
        } finally {
            // The API is a static of MyApplication, so it is put back for the tests that follow
            // even when an assertion fails.
            MyApplication.iwxapi = real;
        }
    }

    @Test
    public void logOutClearsTheTokenAfterItsDialog() {
        signIn();
        SettingActivity settings = settings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.cv_out_login).getVisibility());
        click(settings.findViewById(R.id.cv_out_login));
        confirm();
        // Confirming the log-out dialog empties the stored token and closes the settings screen.
        assertEquals("", app().getToken());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void feedbackLabelsToggleAndAFullFormIsStoredThenCleared() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        click(feedback.findViewById(R.id.cv_one));
        // Each label keeps its state in its tag, "1" when chosen and "0" when not, and a second
        // click clears it.
        assertEquals("1", feedback.findViewById(R.id.tv_one).getTag());
        click(feedback.findViewById(R.id.cv_one));
        assertEquals("0", feedback.findViewById(R.id.tv_one).getTag());
        // A third click chooses label one again, so labels one and three are both chosen when the
        // form is sent.
        click(feedback.findViewById(R.id.cv_one));
        click(feedback.findViewById(R.id.cv_three));
        View root = feedback.getWindow().getDecorView();
        type(root, R.id.et_input_content, "希望多些产品");
        type(root, R.id.et_input_phone, "13900001111");
        click(feedback.findViewById(R.id.cv_save));
        waitForSnackbar(feedback, "提交成功");
        // The server keeps submitted opinions in order, so the last entry is this one.
        Map<String, String> stored = SERVER.opinions.get(SERVER.opinions.size() - 1);
        assertEquals(Arrays.asList("希望多些产品", "13900001111", "产品建议,界面体验", "3"),
                Arrays.asList(stored.get("desc"), stored.get("phone"), stored.get("label"), stored.get("source")));
        // After a successful send, the text fields are emptied and both labels reset to "0".
        assertEquals(Arrays.asList("", "", "0", "0"), Arrays.asList(text(feedback, R.id.et_input_content),
                text(feedback, R.id.et_input_phone), feedback.findViewById(R.id.tv_one).getTag(), feedback.findViewById(R.id.tv_three).getTag()));
    }

    @Test
    public void feedbackNeedsContentThenAPhoneAndSendsNothingWithout() {
        int stored = SERVER.opinions.size();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        click(feedback.findViewById(R.id.cv_save));
        // Content is checked before the phone: the empty form names the content and, once that is
        // filled, the phone.
        waitForSnackbar(feedback, "请输入反馈内容");
        type(feedback.getWindow().getDecorView(), R.id.et_input_content, "希望多些产品");
        click(feedback.findViewById(R.id.cv_save));
        waitForSnackbar(feedback, "请输入联系方式");
        // Neither refused submission reaches the server.
        assertEquals(stored, SERVER.opinions.size());
    }

    @Test
    public void aNewerVersionIsOfferedAndItsFinishedDownloadOpensTheInstaller() throws Exception {
        // A server version of 201 makes the main screen offer an update, while the usual 200
        // offers none, as the last test checks. The value is restored in finally because SERVER is
        // shared with other tests.
        SERVER.version.put("vnumber", "201");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            waitUntil(() -> dialogSaying("修复已知问题") != null);
            click(dialogSaying("修复已知问题").getButton(Dialog.BUTTON_POSITIVE));
        } finally {
            SERVER.version.put("vnumber", "200");
        }
        // The started download's id is found in the preference file downloadcomplete under the key
        // refernece.
        long id = app().getSharedPreferences("downloadcomplete", 0).getLong("refernece", -1);
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://download.loanhub.example/jyd.apk", shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());

        // as on a device, the public Download folder lies inside external storage
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // The completion broadcast carries that id, and the app answers it by starting the
        // installer.
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = nextIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.pelvelin.jyd.app.provider/download/jyd.apk", install.getDataString());
        // from Android 8 on, only an app that asks for this may open the installer
        assertTrue(Arrays.asList(app().getPackageManager().getPackageInfo(app().getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.REQUEST_INSTALL_PACKAGES));
    }

    @Test
    public void theCurrentVersionOffersNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = (RecyclerView) main.findViewById(R.id.rv_recommend_list);
        waitUntil(() -> rows(home).size() == 5);
        // To give a late update dialog time to appear, the test waits 300 ms beyond the five home
        // rows before asserting that none showed.
        long settle = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > settle);
        assertNull(dialogSaying("修复已知问题"));
    }
}
