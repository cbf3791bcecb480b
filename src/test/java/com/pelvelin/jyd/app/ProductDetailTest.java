/*
 * Checks the product detail screen: the terms it loads, the monthly or daily figures it computes
 * from amount and term, how it clamps a typed amount, and that applying needs a login. open builds
 * the screen with the id and name extras the lists pass and waits for the repayment figure, which
 * marks the terms as loaded. figures joins amount, term, repayment and total interest for a single
 * comparison. typeAmount imitates the soft keyboard rising and falling, since the typed amount is
 * checked only once the keyboard goes down.
 */
package com.pelvelin.jyd.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelvelin.jyd.app.activity.LoginActivity;
import com.pelvelin.jyd.app.activity.ProductDetailActivity;
import com.pelvelin.jyd.app.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest extends AppTest {

    /** Opens a product as the lists do, and waits for its terms. */
    private static ProductDetailActivity open(String id, String name) {
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("id", id).putExtra("name", name)).setup().get();
        waitUntil(() -> !text(detail, R.id.tv_repayment).isEmpty());
        return detail;
    }

    private static String figures(ProductDetailActivity detail) {
        return text(detail, R.id.et_loan_size) + " " + text(detail, R.id.tv_money) + " "
                + text(detail, R.id.tv_repayment) + " " + text(detail, R.id.tv_all_interest);
    }

    /** Types an amount with the soft keyboard up, then the keyboard goes down. */
    private static void typeAmount(ProductDetailActivity detail, String amount) {
        View content = detail.findViewById(R.id.main_content);
        int bottom = content.getBottom();
        type(content, R.id.et_loan_size, amount);
        // Halving the content's height and dispatching a global layout mimics the keyboard
        // covering the lower half of the screen.
        content.layout(content.getLeft(), content.getTop(), content.getRight(), content.getTop() + content.getRootView().getHeight() / 2);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        // While the keyboard is up, the amount stays as typed even when out of range.
        assertEquals(amount, text(detail, R.id.et_loan_size));
        // Restoring the bottom edge and dispatching again is the keyboard going down, after which
        // the amount is clamped and the figures recomputed, as the assertions after each call
        // show.
        content.layout(content.getLeft(), content.getTop(), content.getRight(), bottom);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    @Test
    public void aProductShowsItsTermsAndTheFiguresForItsLowestAmountAndShortestTerm() {
        ProductDetailActivity detail = open("1", "闪电贷");
        assertEquals("闪电贷", ((CollapsingToolbarLayout) detail.findViewById(R.id.collapsing_toolbar)).getTitle());
        assertEquals(Arrays.asList("申请人数:12580人", "利率范围:1.5%-2.0%", "贷款范围:500-5000元", "期限范围:1-12个月",
                "年满18周岁，有身份证", "按月还款，可提前还清", "月利率", "1.5%", "月还款"), Arrays.asList(
                text(detail, R.id.tv_people_num), text(detail, R.id.rate_range), text(detail, R.id.tv_loan_rang),
                text(detail, R.id.date_range), text(detail, R.id.tv_apply_condition), text(detail, R.id.tv_apply_detail),
                text(detail, R.id.tv_rate_type), text(detail, R.id.tv_rate), text(detail, R.id.tv_repayment_type)));
        ViewGroup steps = (ViewGroup) detail.findViewById(R.id.pll_apply_flow);
        // The apply flow has three steps, and the arrow after the last one is hidden.
        assertEquals(3, steps.getChildCount());
        assertEquals("放款到账", text(steps.getChildAt(2), R.id.tv_name));
        assertEquals(View.GONE, steps.getChildAt(2).findViewById(R.id.img_arrow).getVisibility());
        // At 1.5% a month on 500 for 1 month, interest is 500 × 0.015 = 7.5 and the repayment
        // 507.5.
        assertEquals("500 1个月 507.5元 7.5元", figures(detail));
    }

    @Test
    public void aDailyProductCountsInDays() {
        ProductDetailActivity detail = open("8", "天天借");
        assertEquals(Arrays.asList("期限范围:7-30天", "日利率", "日还款"), Arrays.asList(text(detail, R.id.date_range),
                text(detail, R.id.tv_rate_type), text(detail, R.id.tv_repayment_type)));
        // The figures fit simple daily interest: 1.75 over 7 days on 500, and a daily repayment of
        // (500 + 1.75) / 7 = 71.68.
        assertEquals("500 7天 71.68元 1.75元", figures(detail));
    }

    @Test
    public void anotherTermAndAClampedAmountRecomputeTheFigures() {
        ProductDetailActivity detail = open("1", "闪电贷");
        click(detail.findViewById(R.id.ll_select_date));
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(terms.getListView()).performItemClick(5);
        // Picking an item and then pressing the negative button discards the choice, so the term
        // stays 1个月.
        click(terms.getButton(Dialog.BUTTON_NEGATIVE));
        typeAmount(detail, "500");
        assertEquals("500 1个月 507.5元 7.5元", figures(detail));

        click(detail.findViewById(R.id.ll_select_date));
        choose(11);
        // Over 12 months interest is 500 × 0.015 × 12 = 90, and the monthly repayment is (500 +
        // 90) / 12 = 49.17.
        assertEquals("500 12个月 49.17元 90.0元", figures(detail));

        typeAmount(detail, "100");
        // 100 is below the 500 minimum, so the amount is raised to 500 and the figures do not
        // change.
        assertEquals("500 12个月 49.17元 90.0元", figures(detail));
        typeAmount(detail, "9000");
        // 9000 is above the 5000 maximum and is cut to 5000: interest 900 and (5000 + 900) / 12 =
        // 491.67 a month.
        assertEquals("5000 12个月 491.67元 900.0元", figures(detail));
        typeAmount(detail, "1250");
        // An in-range 1250 stays: interest 225 and (1250 + 225) / 12 = 122.92 after rounding.
        assertEquals("1250 12个月 122.92元 225.0元", figures(detail));
    }

    @Test
    public void applyingNeedsALoginThenRecordsTheApplicationAndOpensTheLendersPage() {
        ProductDetailActivity detail = open("3", "随心借");
        click(detail.findViewById(R.id.fab_up));
        next(LoginActivity.class);
        // Signed out, the apply button opens the login screen and shows 请先登录.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        signIn();
        click(detail.findViewById(R.id.fab_up));
        // Signed in, the lender's page does not start at once, so the test waits until an activity
        // has been started.
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        WebActivity page = next(WebActivity.class);
        assertEquals("随心借", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle());
        WebView web = (WebView) page.findViewById(R.id.wv_html_show);
        assertEquals("http://wx.loanhub.example/apply/3", shadowOf(web).getLastLoadedUrl());
        String applications = post("/UserCenter/loanApply", "token", app().getToken(), "page", "1");
        // The server's first page of applications now holds this product.
        assertEquals(true, applications.contains("\"name\":\"随心借\""));
    }
}
