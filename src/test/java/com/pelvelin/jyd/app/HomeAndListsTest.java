/*
 * Robolectric tests of the home screen, the topspeed loan lists, the loan tab's paging and
 * filters, and the card tab, run against the server's default catalogue. Screens load their data
 * from that server. Expected names, first pages of five rows, and totals of eight come from the
 * catalogue. For navigation, the tests check the intent the app asked to start rather than
 * starting it. Products are matched by their "id" extra and web pages by their "url" and "title"
 * extras.
 */
package com.pelvelin.jyd.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelin.jyd.app.activity.LoanListActivity;
import com.pelvelin.jyd.app.activity.LoanRecommendActivity;
import com.pelvelin.jyd.app.activity.MainActivity;
import com.pelvelin.jyd.app.activity.ProductDetailActivity;
import com.pelvelin.jyd.app.activity.TopspeedLoanActivity;
import com.pelvelin.jyd.app.activity.WebActivity;
import com.pelvelin.jyd.app.adapter.DefaultListAdapter;
import com.pelvelin.jyd.app.base.BaseParameter;
import com.pelvelin.jyd.app.fragment.CardFragment;
import com.pelvelin.jyd.app.fragment.LoanFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HomeAndListsTest extends AppTest {

    private static void assertOpensProduct(String id) {
        Intent intent = nextIntent();
        assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
    }

    private static void assertOpensPage(String url, String title) {
        Intent intent = nextIntent();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
        assertEquals(title, intent.getStringExtra("title"));
    }

    @Test
    public void homeShowsBannersRecommendationsAndItsEntries() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_recommend_list);
        // The first page of recommendations holds five rows.
        waitUntil(() -> rows(list).size() == 5);
        // The banner layout's first child is its ViewPager, which holds one page per banner, two
        // here.
        ViewPager banners = (ViewPager) ((ViewGroup) main.findViewById(R.id.bl_banner)).getChildAt(0);
        waitUntil(() -> banners.getChildCount() == 2);
        click(banners.getChildAt(0));
        assertOpensProduct("1");
        click(banners.getChildAt(1));
        // The second banner opens a web page rather than a product.
        assertOpensPage("http://wx.loanhub.example/Raiders/loadindex", "新手攻略");

        ImageView gif = (ImageView) main.findViewById(R.id.gv_gif);
        // The GIF view has a drawable only once Glide has loaded it.
        waitUntil(() -> gif.getDrawable() != null);

        clickRow(list, 0);
        assertOpensProduct("1");
        ((DefaultListAdapter) list.getAdapter()).clear();
        // The adapter was emptied just before, so rows seen after this tap must come from a new
        // load.
        click(main.findViewById(R.id.pll_refresh));
        waitUntil(() -> rows(list).size() > 0);

        click(main.findViewById(R.id.prl_rapidic_loan));
        assertEquals(TopspeedLoanActivity.class.getName(), nextIntent().getComponent().getClassName());
        click(main.findViewById(R.id.prl_loan_recommend));
        assertEquals(LoanRecommendActivity.class.getName(), nextIntent().getComponent().getClassName());
        click(main.findViewById(R.id.prl_credit_report));
        assertOpensPage(BaseParameter.CREDIT_REPORT, "征信报告");
        click(main.findViewById(R.id.pll_capturing));
        assertOpensPage(BaseParameter.HELP_CENTER, "新手指南");
    }

    @Test
    public void eachTopspeedCardListsItsTypeUnderItsTitle() {
        TopspeedLoanActivity topspeed = Robolectric.buildActivity(TopspeedLoanActivity.class).setup().get();
        int[] cards = {R.id.cv_speed_loan, R.id.cv_hot_loan, R.id.cv_card_loan, R.id.cv_car_loan};
        String[] titles = {"极速贷款", "热门贷款", "信用卡贷款", "车贷"};
        String[] firstRows = {"闪电贷", "工薪贷", "卡贷通", "车主贷"};
        for (int i = 0; i < cards.length; i++) {
            click(topspeed.findViewById(cards[i]));
            LoanListActivity list = next(LoanListActivity.class);
            assertEquals(titles[i], ((Toolbar) list.findViewById(R.id.toolbar)).getTitle());
            RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_loan_list);
            String first = firstRows[i];
            // Waits for the list's first row to be that type's first catalogue entry, because the
            // list may still be empty or still loading.
            waitUntil(() -> !rows(rows).isEmpty() && first.equals(rows(rows).get(0)));
        }
        // Starting the list directly with tag 1 shows every speed loan; the eighth row opens
        // product 8.
        RecyclerView speedLoans = (RecyclerView) Robolectric.buildActivity(LoanListActivity.class,
                new Intent().putExtra("tag", 1)).setup().get().findViewById(R.id.rv_loan_list);
        waitUntil(() -> rows(speedLoans).equals(Arrays.asList("闪电贷", "小额速借", "随心借", "极速花", "应急钱包", "马上有钱", "周转宝", "天天借")));
        clickRow(speedLoans, 7);
        assertOpensProduct("8");
    }

    @Test
    public void loanTabPagesToItsLastPageAndNoFurther() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.rb_loan));
        RecyclerView list = (RecyclerView) fragmentView(main, LoanFragment.class).findViewById(R.id.rv_result_list);
        waitUntil(() -> rows(list).size() == 5);
        // Swiping past the fifth row starts a request for the next page.
        assertTrue(swipeUpStartsRequest(list));
        // Both pages arrive for eight rows, and the loading dialog must close before the next
        // swipe is measured.
        waitUntil(() -> rows(list).size() == 8 && !loading());
        // Once all eight rows are shown, a swipe at the end requests nothing, and the count stays
        // at eight.
        assertFalse(swipeUpStartsRequest(list));
        assertEquals(8, rows(list).size());
        clickRow(list, 7);
        assertOpensProduct("8");
    }

    @Test
    public void loanTabFiltersAndTypesReloadTheFirstPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.rb_loan));
        LoanFragment loans = fragment(main, LoanFragment.class);
        RecyclerView list = (RecyclerView) loans.getView().findViewById(R.id.rv_result_list);
        waitUntil(() -> rows(list).size() == 5);

        // The self-employed filter narrows the first page to these five names.
        click(main.findViewById(R.id.rb_self_employed));
        waitUntil(() -> rows(list).equals(Arrays.asList("闪电贷", "随心借", "应急钱包", "马上有钱", "天天借")));
        click(main.findViewById(R.id.ll_date));
        choose(1);
        waitUntil(() -> rows(list).equals(Arrays.asList("闪电贷", "随心借", "应急钱包", "马上有钱")));
        click(main.findViewById(R.id.ll_money));
        // The sixth money choice sets the amount to 10000, which leaves one loan.
        choose(5);
        assertEquals("10000", text(main, R.id.tv_money));
        waitUntil(() -> rows(list).equals(Collections.singletonList("随心借")));
        click(main.findViewById(R.id.ll_date));
        // The fifth date choice leaves no loans, and the list then shows a single "暂无数据" row in
        // place of data.
        choose(4);
        waitUntil(() -> rows(list).isEmpty());
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("暂无数据", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        // A refresh on the empty result must still end, with the spinner stopping.
        pullToRefresh(loans.srl_pull_frame, loans);

        // The toolbar menu fills with the server's four loan types, the fourth being 车贷.
        Menu types = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        waitUntil(() -> types.size() == 4);
        assertEquals("车贷", types.getItem(3).getTitle());
        // Picking menu item 4 reloads the list with the car-loan type, leaving only 车主贷.
        types.performIdentifierAction(4, 0);
        waitUntil(() -> rows(list).equals(Collections.singletonList("车主贷")));

        // A refresh keeps the chosen type and reloads the same single row.
        pullToRefresh(loans.srl_pull_frame, loans);
        assertEquals(Collections.singletonList("车主贷"), rows(list));
    }

    @Test
    public void cardTabLoadsTheCardPageAndOpensItsLinksInWebActivity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.rb_card));
        // The card tab's WebView exists only after its fragment has been created.
        waitUntil(() -> main.findViewById(R.id.wv_html_show) != null);
        WebView page = (WebView) fragmentView(main, CardFragment.class).findViewById(R.id.wv_html_show);
        assertEquals("https://wx.loanhub.example/Credit/creditList", shadowOf(page).getLastLoadedUrl());
        assertNotNull(shadowOf(page).getWebViewClient());
        // Calls the page's WebViewClient as a link tap would; the app opens WebActivity with that
        // URL and the card title.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://wx.loanhub.example/Credit/apply/1");
        assertOpensPage("http://wx.loanhub.example/Credit/apply/1", "信用卡办理");
    }
}
