/*
 * Checks the memory cleaning screen reached from Home_Activity's second_app control. The test
 * fakes a memory report and installs one other package. The screen must then reach its success
 * layout, report the memory in use, and ask the ActivityManager to stop that package.
 */
package com.torreza.vault.phone_acceleration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torreza.vault.R;
import com.torreza.vault.home.Home_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhoneAccelerationActivityTest {

    @Test
    public void cleaningStopsOtherAppsAndReportsTheMemoryInUse() throws InterruptedException {
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        ActivityManager am = (ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The values are in bytes: 4096 MiB in total and 1024 MiB free, so 4096 - 1024 = 3072 MB
        // are in use, the figure asserted below.
        memory.totalMem = 4096L << 20;
        memory.availMem = 1024L << 20;
        shadowOf(am).setMemoryInfo(memory);
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.game";
        shadowOf(home.getPackageManager()).installPackage(other);

        home.findViewById(R.id.second_app).performClick();
        PhoneAccelerationActivity clean = Robolectric.buildActivity(PhoneAccelerationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View result = clean.findViewById(R.id.accelerate_suc_layout);
        // Each of up to 100 rounds sleeps 20 ms of real time and then runs one second of main
        // looper time. The real sleep gives work running off the main thread time to post its
        // result back.
        for (int i = 0; i < 100 && result.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(View.VISIBLE, result.getVisibility());
        // The screen's text must report the 3072 MB worked out from the faked totals.
        assertEquals("3072 MB in use, memory is clean", ((TextView) clean.findViewById(R.id.clean_memory)).getText().toString());
        // The shadow records the package passed to killBackgroundProcesses.
        assertEquals("com.other.game", shadowOf(am).getBackgroundPackage());
    }
}
