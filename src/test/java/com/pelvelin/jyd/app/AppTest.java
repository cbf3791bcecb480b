package com.pelvelin.jyd.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelin.jyd.app.activity.CityPickerActivity;
import com.pelvelin.jyd.app.activity.MainActivity;
import com.pelvelin.jyd.app.adapter.BaseRecyclerViewAdapter;
import com.pelvelin.jyd.app.base.MyApplication;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import jydserver.ApiServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Starts the API server replacement on loopback and points the app at it, before BaseParameter
 * is first read. Helpers drive screens the way a person would.
 */
public abstract class AppTest {
    protected static final ApiServer SERVER;
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1_000_000));

    static {
        try {
            SERVER = ApiServer.start(0, ApiServer.DEFAULT_CATALOGUE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("jyd.base_url", SERVER.baseUrl());
    }

    /**
     * Each test is a new start of the app: the profile fetched by an earlier one is gone, and so
     * is the design library's snackbar queue, which would otherwise wait for a snackbar whose
     * window went with the earlier test.
     */
    @Before
    public void newProcess() throws ReflectiveOperationException {
        MainActivity.myDetailJson = "";
        Field snackbars = Class.forName("android.support.design.widget.SnackbarManager").getDeclaredField("sSnackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
    }

    /** Runs the main looper, its clock moving on, until the condition holds; replies come from OkHttp's threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** What the app asked to start next. */
    protected static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The activity the app started last, checked and brought up as Android would. */
    protected static <T extends Activity> T next(Class<T> expected) {
        Intent intent = nextIntent();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap, which a view takes only while it is clickable. */
    protected static void tap(View view) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A pull-to-refresh as the layout reports one, waited for until its spinner stops. */
    protected static void pullToRefresh(SwipeRefreshLayout pull, SwipeRefreshLayout.OnRefreshListener screen) {
        pull.setRefreshing(true);
        screen.onRefresh();
        waitUntil(() -> !pull.isRefreshing());
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static void type(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    /** The fragment of that class that the activity holds. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) {
        return fragment(activity, type).getView();
    }

    protected static String snackbar(Activity activity) {
        TextView view = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        return view == null ? null : view.getText().toString();
    }

    /** Waits for the snackbar, then lets it go, so that the next one is not queued behind it. */
    protected static void waitForSnackbar(Activity activity, String expected) {
        waitUntil(() -> expected.equals(snackbar(activity)));
        letSnackbarGo();
    }

    /**
     * Runs the clock past the shown snackbar's five seconds and its exit. The design library holds
     * a snackbar queued behind another only weakly, so a garbage collection would lose it.
     */
    protected static void letSnackbarGo() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    /** The dialog on top, answered with its positive button. */
    protected static void confirm() {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));
    }

    /** Picks an item of the choice dialog on top and confirms it. */
    protected static void choose(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(position);
        click(dialog.getButton(Dialog.BUTTON_POSITIVE));
    }

    /**
     * A finger flinging the list up, as a person scrolls to its end. Tells whether the screen had
     * a request under way the moment the list came to rest, before any reply could arrive.
     */
    protected static boolean swipeUpStartsRequest(RecyclerView list) {
        Boolean[] requested = {null};
        RecyclerView.OnScrollListener probe = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    requested[0] = loading();
                }
            }
        };
        list.addOnScrollListener(probe);
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 300, 0));
        for (int y = 280; y >= 100; y -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time += 10, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 50, 100, 0));
        waitUntil(() -> requested[0] != null);
        list.removeOnScrollListener(probe);
        return requested[0];
    }

    /** Whether a screen's loading dialog is up, that is a request of it is under way. */
    protected static boolean loading() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /** The names in the rows a list shows, once its data arrived. */
    protected static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object row : ((BaseRecyclerViewAdapter<?>) list.getAdapter()).getData()) {
            try {
                names.add((String) row.getClass().getMethod("getName").invoke(row));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return names;
    }

    /** Opens the city picker from that row, taps the city and hands the answer back to the host. */
    protected static void pickCity(Activity host, View row, String city) {
        click(row);
        CityPickerActivity picker = next(CityPickerActivity.class);
        ListView cities = (ListView) picker.findViewById(R.id.lv_city);
        int position = 0;
        while (!city.equals(cities.getItemAtPosition(position))) {
            position++;
        }
        shadowOf(cities).performItemClick(position);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(host).receiveResult(new Intent(host, CityPickerActivity.class), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** Clicks the list's row at that position, bringing it on screen first. */
    protected static void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        click(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cv_layout));
    }

    protected static String newPhone() {
        return String.format("139%08d", PHONES.incrementAndGet());
    }

    /** Registers a new account straight with the server and stores its token as a login would. */
    protected static String signIn() {
        String phone = newPhone();
        post("/UserAccount/getCode", "phone", phone);
        String reply = post("/UserAccount/userAccount", "phone", phone, "code", SERVER.lastCode(phone), "password", "abc123");
        app().setToken(reply.replaceAll(".*\"token\":\"([0-9a-f]+)\".*", "$1"));
        return phone;
    }

    protected static String post(String path, String... params) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url(SERVER.baseUrl() + path).post(form.build()).build();
        try {
            return new OkHttpClient().newCall(request).execute().body().string();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
