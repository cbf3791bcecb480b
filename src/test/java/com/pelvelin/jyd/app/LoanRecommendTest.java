/*
 * Drives the loan recommendation form under Robolectric against the test server, checking what the
 * form shows, which missing field it reports, what the city picker lists and how a saved profile
 * prefills it. form() builds a fresh, fully set-up form. fillAllBut enters a fixed set of answers
 * into it, leaving out one named field, so each test starts from a complete or nearly complete
 * form. Control is followed from the form into the recommendation list and the product detail
 * screen by taking the next started activity.
 */
package com.pelvelin.jyd.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.pelvelin.jyd.app.activity.CityPickerActivity;
import com.pelvelin.jyd.app.activity.LoanRecommendActivity;
import com.pelvelin.jyd.app.activity.LoanRecommendListActivity;
import com.pelvelin.jyd.app.activity.MainActivity;
import com.pelvelin.jyd.app.activity.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoanRecommendTest extends AppTest {

    private static LoanRecommendActivity form() {
        return Robolectric.buildActivity(LoanRecommendActivity.class).setup().get();
    }

    /**
     * Fills name, ID card, the three picker rows and then the city, skipping the field whose view
     * id equals skipped; passing 0, as the first test does, skips nothing because no view id is 0.
     */
    private static void fillAllBut(Activity form, int skipped) {
        View root = form.getWindow().getDecorView();
        if (skipped != R.id.et_name) type(root, R.id.et_name, "张三");
        if (skipped != R.id.et_card_code) type(root, R.id.et_card_code, "110101199001011234");
        // Each pair is a picker row's view id and the choice index to pick in its dialog, so work,
        // credit card and phone age take choices 0, 0 and 1.
        int[][] pickers = {{R.id.rl_work, 0}, {R.id.rl_have_card, 0}, {R.id.rl_phone_num, 1}};
        for (int[] picker : pickers) {
            if (picker[0] != skipped) {
                click(form.findViewById(picker[0]));
                choose(picker[1]);
            }
        }
        if (skipped != R.id.rl_city) pickCity(form, form.findViewById(R.id.rl_city), "北京");
    }

    @Test
    public void aCompleteFormListsTheProductsForTheChosenAmountTermAndIdentity() {
        LoanRecommendActivity form = form();
        click(form.findViewById(R.id.ll_select_loan));
        // Index 5 on the amount picker and index 3 on the term picker give the 10000 and 12个月 read
        // back below.
        choose(5);
        click(form.findViewById(R.id.ll_select_date));
        choose(3);
        fillAllBut(form, 0);
        assertEquals(Arrays.asList("10000", "12个月", "上班族", "北京", "是", "6个月以上"), Arrays.asList(text(form, R.id.tv_loan_size),
                text(form, R.id.tv_date), text(form, R.id.tv_work), text(form, R.id.tv_city), text(form, R.id.tv_have_card), text(form, R.id.tv_phone_num)));

        click(form.findViewById(R.id.cv_start_loan));
        LoanRecommendListActivity list = next(LoanRecommendListActivity.class);
        assertEquals(10000, list.getIntent().getIntExtra("money", 0));
        assertEquals(12, list.getIntent().getIntExtra("range", 0));
        // The 上班族 answer goes out as identity 1.
        assertEquals(1, list.getIntent().getIntExtra("identity", 0));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_loan_list);
        waitUntil(() -> rows(rows).equals(Arrays.asList("随心借", "周转宝", "工薪贷", "白领贷", "卡贷通", "额度宝", "车主贷")));
        // The second row, 周转宝, opens the product with id 7.
        clickRow(rows, 1);
        assertEquals("7", next(ProductDetailActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void startNamesTheFirstMissingFieldAndBackFromThePickerKeepsTheCity() {
        LoanRecommendActivity form = form();
        fillAllBut(form, R.id.et_name);
        click(form.findViewById(R.id.cv_start_loan));
        waitForSnackbar(form, "请填写正确的真实姓名");

        LoanRecommendActivity noCity = form();
        fillAllBut(noCity, R.id.rl_city);
        click(noCity.findViewById(R.id.rl_city));
        CityPickerActivity picker = next(CityPickerActivity.class);
        picker.onBackPressed();
        // Robolectric does not hand a started activity's result back on its own, so the result the
        // picker set when back was pressed without a choice is delivered to the form by hand.
        shadowOf(noCity).receiveResult(new Intent(noCity, CityPickerActivity.class), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("请选择", text(noCity, R.id.tv_city));
        click(noCity.findViewById(R.id.cv_start_loan));
        waitForSnackbar(noCity, "请选择您的所在城市");
        // The missing city only blocks the start; the form stays open rather than finishing.
        assertFalse(noCity.isFinishing());
    }

    @Test
    public void theCityPickerListsCitiesInPinyinOrderUnderTheirLetters() {
        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class).setup().get();
        ListView cities = (ListView) picker.findViewById(R.id.lv_city);
        assertEquals(Arrays.asList("B", "北京", "C", "长春", "长沙", "成都", "重庆"), Arrays.asList(cities.getItemAtPosition(0),
                cities.getItemAtPosition(1), cities.getItemAtPosition(2), cities.getItemAtPosition(3), cities.getItemAtPosition(4),
                cities.getItemAtPosition(5), cities.getItemAtPosition(6)));
        // Position 0 is the letter header B, which the adapter reports as disabled so it cannot be
        // picked as a city.
        assertFalse(cities.getAdapter().isEnabled(0));
    }

    @Test
    public void aSignedInUsersSavedProfilePrefillsTheForm() {
        signIn();
        String token = app().getToken();
        post("/UserCenter/saveBasicInfo", "token", token, "name", "李四", "identity", "110101198001011234", "city", "上海");
        // Occupation code 2 shows as 个体户 and iscredit 0 as 否 in the form below.
        post("/UserCenter/saveIdentityInfo", "token", token, "occupation", "2");
        post("/UserCenter/saveAssetsInfo", "token", token, "iscredit", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The form is opened only once the main screen's static myDetailJson holds the signed-in
        // user's profile.
        waitUntil(() -> !MainActivity.myDetailJson.isEmpty());
        click(main.findViewById(R.id.prl_loan_recommend));
        LoanRecommendActivity form = next(LoanRecommendActivity.class);
        assertEquals(Arrays.asList("李四", "110101198001011234", "个体户", "上海", "否"), Arrays.asList(text(form, R.id.et_name),
                text(form, R.id.et_card_code), text(form, R.id.tv_work), text(form, R.id.tv_city), text(form, R.id.tv_have_card)));
    }
}
