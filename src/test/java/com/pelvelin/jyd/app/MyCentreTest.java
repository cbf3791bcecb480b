/*
 * Covers the 我的 page and the screens behind it: sign-in gating, profile editing, the application,
 * browse-record and message lists, and an application's detail screen with its review actions.
 * Setup goes through the test server: signIn and the post helper create applications, browse
 * records and profile data without any screen, and profile, stored and openApplication read state
 * back from the server's replies. Screens are reached either by clicking through a main screen
 * from myPage or by building an activity directly with the id and name extras the lists pass. Each
 * next call takes the activity the previous click started.
 */
package com.pelvelin.jyd.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvelin.jyd.app.activity.BrowseRecordAcitivity;
import com.pelvelin.jyd.app.activity.LoanApplyDetailActivity;
import com.pelvelin.jyd.app.activity.LoginActivity;
import com.pelvelin.jyd.app.activity.MainActivity;
import com.pelvelin.jyd.app.activity.MyApplyActivity;
import com.pelvelin.jyd.app.activity.MyDetailActivity;
import com.pelvelin.jyd.app.activity.MyMessageActivity;
import com.pelvelin.jyd.app.activity.ProductDetailActivity;
import com.pelvelin.jyd.app.activity.SettingActivity;
import com.pelvelin.jyd.app.activity.TopspeedLoanActivity;
import com.pelvelin.jyd.app.activity.WebActivity;
import com.pelvelin.jyd.app.adapter.BaseRecyclerViewAdapter;
import com.pelvelin.jyd.app.fragment.AssetDetailFragment;
import com.pelvelin.jyd.app.fragment.CardApplyFragment;
import com.pelvelin.jyd.app.fragment.IdentityDetailFragment;
import com.pelvelin.jyd.app.fragment.LoanApplyFragment;
import com.pelvelin.jyd.app.fragment.PersonageDetailFragment;
import com.pelvelin.jyd.app.model.MyMessageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyCentreTest extends AppTest {

    private static String profile() {
        return post("/UserCenter/getUserInfo", "token", app().getToken());
    }

    private static void apply(String productId) {
        // Records an application for the product on the server as the signed-in user, without
        // going through any screen.
        post("/UserCenter/applyImmediately", "token", app().getToken(), "id", productId, "source", "3");
    }

    /** The 我的 page of a new main screen. */
    private static MainActivity myPage() {
        // Switching to the rb_my tab is what makes the 我的 rows visible and clickable for the
        // tests.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.rb_my));
        return main;
    }

    private static MyDetailActivity openProfile(MainActivity main) {
        click(main.findViewById(R.id.rl_my_detail));
        MyDetailActivity detail = next(MyDetailActivity.class);
        ViewPager tabs = (ViewPager) detail.findViewById(R.id.vp_content);
        // The pager's adapter may still be null right after the activity starts, so the switch to
        // tab index 2 waits for it. The wait for AssetDetailFragment's view then makes sure that
        // tab's views exist before tests look into them.
        waitUntil(() -> tabs.getAdapter() != null);
        tabs.setCurrentItem(2);
        waitUntil(() -> fragment(detail, AssetDetailFragment.class).getView() != null);
        return detail;
    }

    private static LoanApplyDetailActivity openApplication(String productId) {
        apply(productId);
        // The lazy .*? finds the first "id":"digits" on page one of the applications, and
        // replaceAll keeps only those digits. Applications list newest first, so this is the one
        // just made.
        String id = post("/UserCenter/loanApply", "token", app().getToken(), "page", "1").replaceAll(".*?\"id\":\"(\\d+)\".*", "$1");
        LoanApplyDetailActivity detail = Robolectric.buildActivity(LoanApplyDetailActivity.class,
                new Intent().putExtra("id", id).putExtra("name", "随心借")).setup().get();
        // A fresh application is under review (审核中), the state that the hurry and reject tests
        // start from.
        waitUntil(() -> text(detail, R.id.tv_states).equals("审核中"));
        return detail;
    }

    /**
     * Checks the next started intent's target class by name and its title extra; a null title
     * asserts that no title extra was put.
     */
    private static void assertOpens(Class<?> screen, String title) {
        Intent intent = nextIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
    }

    @Test
    public void theMyPageShowsTheSignedInPhoneAndSendsTheSignedOutToLogin() {
        // The controller is kept so the same main screen can be paused and resumed after signing
        // in.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(main.findViewById(R.id.rb_my));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_my).getVisibility());
        assertEquals("登录/注册", text(main, R.id.tv_my_phone));
        // Signed out, each of these five rows opens the login screen instead of its own, while
        // settings below opens without a login.
        for (int row : new int[]{R.id.rl_my_login, R.id.rl_my_detail, R.id.rl_my_apply, R.id.rl_my_record, R.id.rl_my_message}) {
            click(main.findViewById(row));
            next(LoginActivity.class);
        }
        click(main.findViewById(R.id.rl_my_setting));
        next(SettingActivity.class);

        String phone = signIn();
        // Pausing and resuming makes the page read the sign-in again, after which the phone
        // replaces 登录/注册.
        controller.pause().resume();
        waitUntil(() -> text(main, R.id.tv_my_phone).equals(phone));
        click(main.findViewById(R.id.rl_my_message));
        next(MyMessageActivity.class);
    }

    @Test
    public void profileEditsAreSavedAndShownOnTheNextOpening() {
        String phone = signIn();
        MainActivity main = myPage();
        MyDetailActivity detail = openProfile(main);
        View basic = fragmentView(detail, PersonageDetailFragment.class);
        type(basic, R.id.et_name, "王五");
        click(basic.findViewById(R.id.rl_marriage_state));
        choose(1);
        pickCity(detail, basic.findViewById(R.id.rl_select_city), "广州");
        click(basic.findViewById(R.id.cv_save));
        waitForSnackbar(detail, "保存成功");
        // The marriage choice at index 1 is stored as code 2 and the blank ID card as an empty
        // string. Likewise the work choice at index 2 becomes occupation 3 and the house choice at
        // index 1 becomes property 2, so in these three pickers each stored code is the choice
        // index plus one.
        assertTrue(profile().contains("\"name\":\"王五\",\"identity\":\"\",\"city\":\"广州\",\"marital\":\"2\""));

        View identity = fragmentView(detail, IdentityDetailFragment.class);
        click(identity.findViewById(R.id.rl_work));
        choose(2);
        click(identity.findViewById(R.id.cv_save));
        waitUntil(() -> profile().contains("\"occupation\":\"3\""));
        View assets = fragmentView(detail, AssetDetailFragment.class);
        click(assets.findViewById(R.id.rl_house));
        choose(1);
        click(assets.findViewById(R.id.cv_save));
        waitUntil(() -> profile().contains("\"property\":\"2\""));

        // A second profile screen is opened from the same main screen, so what it shows is loaded
        // afresh rather than left over from the edited fragments.
        MyDetailActivity again = openProfile(main);
        View basicAgain = fragmentView(again, PersonageDetailFragment.class);
        assertEquals(Arrays.asList("王五", phone, "广州", "已婚"), Arrays.asList(text(basicAgain, R.id.et_name),
                text(basicAgain, R.id.tv_phone_num), text(basicAgain, R.id.tv_select_city), text(basicAgain, R.id.tv_marriage_state)));
        assertEquals("企业主", text(fragmentView(again, IdentityDetailFragment.class), R.id.tv_work));
        assertEquals("商品住宅", text(fragmentView(again, AssetDetailFragment.class), R.id.tv_house));
    }

    @Test
    public void applicationsAreListedNewestFirstAndPageToTheirEnd() {
        signIn();
        // Products 1 to 6 are applied for in order, so product 6, 马上有钱, is the newest and leads
        // the list.
        for (int id = 1; id <= 6; id++) {
            apply(String.valueOf(id));
        }
        MainActivity main = myPage();
        click(main.findViewById(R.id.rl_my_apply));
        MyApplyActivity applications = next(MyApplyActivity.class);
        RecyclerView loans = (RecyclerView) fragmentView(applications, LoanApplyFragment.class).findViewById(R.id.rv_loan_apply_list);
        // The first page holds five applications; the sixth arrives only with the next page.
        waitUntil(() -> rows(loans).size() == 5);
        assertEquals("马上有钱", rows(loans).get(0));
        // A swipe up at the list's end starts the request for page two; once all six are shown, a
        // further swipe starts none.
        assertTrue(swipeUpStartsRequest(loans));
        waitUntil(() -> rows(loans).size() == 6 && !loading());
        assertFalse(swipeUpStartsRequest(loans));
        assertEquals(Arrays.asList("马上有钱", "应急钱包", "极速花", "随心借", "小额速借", "闪电贷"), rows(loans));
        clickRow(loans, 0);
        LoanApplyDetailActivity detail = next(LoanApplyDetailActivity.class);
        waitUntil(() -> text(detail, R.id.tv_states).equals("审核中"));
        assertEquals("马上有钱", text(detail, R.id.tv_name));

        RecyclerView cards = (RecyclerView) fragmentView(applications, CardApplyFragment.class).findViewById(R.id.rv_card_apply_list);
        waitUntil(() -> rows(cards).size() == 3);
        // Row 1 of the card list opens a web page titled with that card's name.
        clickRow(cards, 1);
        assertOpens(WebActivity.class, "广发银行信用卡");
    }

    @Test
    public void anApplicationUnderReviewCanBeHurriedAndMarkedReceived() {
        signIn();
        LoanApplyDetailActivity detail = openApplication("3");
        // Under review, both the loan frame and the call panel are shown, and the third button
        // offers 加急处理.
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE), Arrays.asList(detail.findViewById(R.id.cv_loan_frame).getVisibility(),
                detail.findViewById(R.id.pll_apply_call).getVisibility()));
        assertEquals("加急处理", text(detail, R.id.tv_urgent));
        click(detail.findViewById(R.id.cv_one));
        assertOpens(WebActivity.class, "申请进度查询");
        click(detail.findViewById(R.id.cv_four));
        assertOpens(TopspeedLoanActivity.class, null);
        click(detail.findViewById(R.id.cv_five));
        assertOpens(WebActivity.class, "帮助中心");

        click(detail.findViewById(R.id.cv_three));
        // Hurrying changes the label at once to 已加急, and the server's reply then shows the 提交成功
        // snackbar.
        assertEquals("已加急", text(detail, R.id.tv_urgent));
        waitForSnackbar(detail, "提交成功");
        // tv_ok, confirmed in its dialog, marks the loan received, and the screen reloads to 已通过.
        click(detail.findViewById(R.id.tv_ok));
        confirm();
        waitUntil(() -> text(detail, R.id.tv_states).equals("已通过"));
        assertEquals(Arrays.asList(View.GONE, View.GONE), Arrays.asList(detail.findViewById(R.id.cv_loan_frame).getVisibility(),
                detail.findViewById(R.id.pll_apply_call).getVisibility()));
        // After approval the buttons change roles: one now applies for another product, three
        // dials the hotline and four shows progress, as the clicks below check.
        assertEquals(Arrays.asList("申请其他贷款产品", "客服咨询热线", "申请进度查询"), Arrays.asList(text(detail, R.id.tv_one),
                text(detail, R.id.tv_urgent), text(detail, R.id.tv_four)));
        assertTrue(stored(detail).contains("\"status\":\"1\",\"urgent\":\"1\""));
        click(detail.findViewById(R.id.cv_one));
        assertOpens(TopspeedLoanActivity.class, null);
        click(detail.findViewById(R.id.cv_four));
        assertOpens(WebActivity.class, "申请进度查询");

        // With CALL_PHONE granted, the confirmed hotline dials straight away instead of asking for
        // the permission as in the rejected test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(detail.findViewById(R.id.cv_three));
        confirm();
        Intent call = nextIntent();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001003", call.getDataString());
    }

    @Test
    public void anApplicationThatFailedToLoadOpensOnlyItsHelpCentre() {
        signIn();
        // Id 0 matches no application, so loading fails with 申请不存在.
        LoanApplyDetailActivity detail = Robolectric.buildActivity(LoanApplyDetailActivity.class,
                new Intent().putExtra("id", "0").putExtra("name", "随心借")).setup().get();
        waitForSnackbar(detail, "申请不存在");
        for (int button : new int[]{R.id.cv_one, R.id.cv_tow, R.id.cv_three, R.id.cv_four}) {
            click(detail.findViewById(button));
        }
        // After a failed load none of the four buttons starts anything; only the help centre on
        // cv_five still opens.
        assertNull(nextIntent());
        click(detail.findViewById(R.id.cv_five));
        assertOpens(WebActivity.class, "帮助中心");
    }

    @Test
    public void refreshingEmptyListsShowsWhatCameSince() {
        signIn();
        MyApplyActivity applications = Robolectric.buildActivity(MyApplyActivity.class).setup().get();
        // Both lists first load while the server holds nothing for the new user, and each wait
        // lets that empty load finish.
        waitUntil(() -> !loading());
        BrowseRecordAcitivity records = Robolectric.buildActivity(BrowseRecordAcitivity.class).setup().get();
        waitUntil(() -> !loading());
        apply("3");
        // getDetails with a token also records a browse of product 3, so both lists gain 随心借 on
        // refresh.
        post("/Index/getDetails", "token", app().getToken(), "id", "3");

        LoanApplyFragment loans = fragment(applications, LoanApplyFragment.class);
        pullToRefresh(loans.srl_pull_frame, loans);
        pullToRefresh((SwipeRefreshLayout) records.findViewById(R.id.srl_pull_frame), records);
        assertEquals(Collections.singletonList("随心借"), rows((RecyclerView) loans.getView().findViewById(R.id.rv_loan_apply_list)));
        assertEquals(Collections.singletonList("随心借"), rows((RecyclerView) records.findViewById(R.id.rv_loan_apply_list)));
    }

    /** The application as the server holds it. */
    private static String stored(LoanApplyDetailActivity detail) {
        // Reads the application with the id the screen was opened with, so tests can check its
        // status and urgent fields.
        return post("/UserCenter/loanApplyView", "token", app().getToken(), "id", detail.getIntent().getStringExtra("id"));
    }

    @Test
    public void aRejectedApplicationSaysSoAndItsHotlineAsksForThePhonePermission() {
        signIn();
        LoanApplyDetailActivity detail = openApplication("3");
        // tv_no, confirmed, rejects the application, and the screen reloads to 未通过.
        click(detail.findViewById(R.id.tv_no));
        confirm();
        waitUntil(() -> text(detail, R.id.tv_states).equals("未通过"));
        assertEquals("本次申请审核失败，请换个产品申请", text(detail, R.id.tv_states_content));
        assertTrue(stored(detail).contains("\"status\":\"2\""));

        click(detail.findViewById(R.id.cv_three));
        confirm();
        // Without CALL_PHONE granted, the confirmed hotline asks for that permission instead of
        // dialing.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void browseRecordsListProductsOpenedWhileSignedInNewestFirst() {
        signIn();
        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("id", "2").putExtra("name", "小额速借")).setup().get();
        // Opening product 2 through its screen records it as browsed; waiting for its repayment
        // text lets that load finish before the direct posts record products 3 to 7.
        waitUntil(() -> !text(product, R.id.tv_repayment).isEmpty());
        for (int id = 3; id <= 7; id++) {
            post("/Index/getDetails", "token", app().getToken(), "id", String.valueOf(id));
        }
        MainActivity main = myPage();
        click(main.findViewById(R.id.rl_my_record));
        BrowseRecordAcitivity records = next(BrowseRecordAcitivity.class);
        RecyclerView list = (RecyclerView) records.findViewById(R.id.rv_loan_apply_list);
        waitUntil(() -> rows(list).size() == 5);
        assertTrue(swipeUpStartsRequest(list));
        waitUntil(() -> rows(list).size() == 6);
        // Newest first: product 7, 周转宝, heads the list and product 2 ends it after the second
        // page.
        assertEquals(Arrays.asList("周转宝", "马上有钱", "应急钱包", "极速花", "随心借", "小额速借"), rows(list));

        // Refreshing reloads only the first page, so the list drops back to five rows.
        records.onRefresh();
        waitUntil(() -> rows(list).size() == 5);
        clickRow(list, 0);
        assertEquals("7", next(ProductDetailActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void aRefusedRequestShowsTheErrorSnackbar() {
        // The server refuses this token, and the list screen reports the refusal with its error
        // snackbar.
        app().setToken("expired");
        BrowseRecordAcitivity records = Robolectric.buildActivity(BrowseRecordAcitivity.class).setup().get();
        waitForSnackbar(records, "服务器返回数据异常,请稍后再试！");
    }

    @Test
    public void messagesTellOfTheNewAccountAndEachApplication() {
        signIn();
        apply("5");
        MainActivity main = myPage();
        click(main.findViewById(R.id.rl_my_message));
        MyMessageActivity messages = next(MyMessageActivity.class);
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.rv_loan_list);
        BaseRecyclerViewAdapter<?> adapter = (BaseRecyclerViewAdapter<?>) list.getAdapter();
        // A new user's sign-in yields the welcome message and the application a second one, listed
        // newest first.
        waitUntil(() -> adapter.getData().size() == 2);
        List<String> titles = new ArrayList<>();
        for (Object message : adapter.getData()) {
            titles.add(((MyMessageModel) message).getTitle());
        }
        assertEquals(Arrays.asList("申请已提交", "欢迎注册"), titles);
        // The view holder exists only after the list lays out, so the wait comes before reading
        // its content text.
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("您已申请应急钱包，请耐心等待审核", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_content));
    }
}
