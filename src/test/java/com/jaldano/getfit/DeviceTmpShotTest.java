package com.jaldano.getfit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import com.jaldano.getfit.ui.dev.*;
import com.jaldano.getfit.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceTmpShotTest {
    static void shot(Activity a, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View v = a.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
        Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/dev/shots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test
    public void shots() throws Exception {
        ((GetFit) RuntimeEnvironment.getApplication()).newUser();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.btnDevice).performClick();
        shot(m, "device");
        shot(Robolectric.buildActivity(CallAlertActivity.class).setup().get(), "call");
        shot(Robolectric.buildActivity(CallNtfStatueActivity.class).setup().get(), "ntf");
        shot(Robolectric.buildActivity(LongsitActivity.class).setup().get(), "longsit");
        shot(Robolectric.buildActivity(ClockActivity.class).setup().get(), "clock");
        DarkThemeActivity d = Robolectric.buildActivity(DarkThemeActivity.class).setup().get();
        d.findViewById(R.id.yout_sj).performClick();
        d.findViewById(R.id.yout_tx).performClick();
        shot(d, "dark");
        shot(Robolectric.buildActivity(WaterActivity.class).setup().get(), "water");
        shot(Robolectric.buildActivity(DrinkRecordActivity.class).setup().get(), "drink");
        shot(Robolectric.buildActivity(FindMeAlertActivity.class).setup().get(), "find");
        shot(Robolectric.buildActivity(CameraActivity.class).setup().get(), "camera");
        WaterActivity w = Robolectric.buildActivity(WaterActivity.class).setup().get();
        w.findViewById(R.id.llayoutDrink).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClockDialogFragment c = new ClockDialogFragment();
        c.show(w.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        com.jaldano.getfit.utils.RemiderUtils.getInstance().stopRemide();
    }
}
