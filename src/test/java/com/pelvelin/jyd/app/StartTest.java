package com.pelvelin.jyd.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.ImageView;

import com.pelvelin.jyd.app.activity.GuideActivity;
import com.pelvelin.jyd.app.activity.MainActivity;
import com.pelvelin.jyd.app.activity.StartActivity;
import com.pelvelin.jyd.app.base.BaseParameter;
import com.pelvelin.jyd.app.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void firstLaunchGoesThroughTheGuideAndLaterLaunchesStraightToMain() {
        assertNotNull(MyApplication.iwxapi);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ImageView gif = (ImageView) start.findViewById(R.id.img_gif);
        waitUntil(() -> gif.getDrawable() != null);
        waitUntil(start::isFinishing);
        GuideActivity guide = next(GuideActivity.class);

        click(guide.findViewById(R.id.cv_start));
        assertFalse(app().getSharedPreferences(BaseParameter.SHARE_PREFERENCES_NAME, 0).getBoolean(BaseParameter.IS_FIRST_LAUNCH, true));
        assertTrue(guide.isFinishing());
        next(MainActivity.class);

        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitUntil(again::isFinishing);
        next(MainActivity.class);
    }

    @Test
    public void leavingTheStartScreenEarlyOpensNothingAfterwards() throws InterruptedException {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        start.get().onBackPressed();
        start.pause().stop().destroy();
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextIntent());
    }
}
