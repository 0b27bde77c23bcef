/*
 * Tests locking another installed app. covers() picks the lock overlays out of the shadow window
 * manager, row() scrolls the app list to find a row by title, and draw() feeds touch events across
 * a 3x3 pattern grid. The first test sets a pattern, locks a fake app, starts LockAppsService and
 * checks that a foreground event brings up a cover that only the saved pattern lifts. The second
 * test checks that the pattern screen sends the user to usage-access settings and, once access is
 * granted, saves a pattern.
 */
package com.torreza.vault.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.patternlockview.PatternLockView;
import com.torreza.vault.R;
import com.torreza.vault.applock.service.LockAppsService;
import com.torreza.vault.utils.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListOfAppsActivityTest {

    private static final String CHAT = "com.example.chat";

    /** The lock covers over other apps: the windows that are not the app's own screens. */
    private static List<View> covers() {
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        List<View> covers = new ArrayList<>();
        for (View window : windows.getViews()) {
            // Every window added through the window manager is listed. Only MyFrameLayout views
            // count, so activity windows are left out.
            if (window instanceof MyFrameLayout) covers.add(window);
        }
        return covers;
    }

    /** The row of the app list with the given app name. */
    private static View row(ListOfAppsActivity list, String name) {
        RecyclerView apps = list.findViewById(R.id.recyclerview);
        for (int i = 0; i < apps.getAdapter().getItemCount(); i++) {
            // A row has a view holder only once it is laid out, so each position is scrolled into
            // view and the looper run before its title is read.
            apps.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = apps.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.txt_title)).getText().toString().equals(name)) return row;
        }
        // Reached only when no row has the given title.
        throw new AssertionError("no row " + name);
    }

    /** Draws a pattern through the dots numbered row * 3 + column. */
    private static void draw(PatternLockView view, int... dots) {
        // A view that was never laid out has width 0, so it is measured and laid out at 300x300 to
        // give touches real dot positions.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 300, 300);
        }
        // The grid is three cells across the shorter side, so a 300x300 view gives a cell of 100.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Dot d is aimed at the centre of column d % 3 and row d / 3. With a cell of 100, dot
            // 5 lands at x 250, y 150.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, cell * (dots[i] % 3 + 0.5f), cell * (dots[i] / 3 + 0.5f), 0));
        }
        int last = dots[dots.length - 1];
        // The final ACTION_UP, at the last dot, ends the pattern.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, cell * (last % 3 + 0.5f), cell * (last / 3 + 0.5f), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLockedAppIsCoveredWhenItComesToTheFront() {
        Context context = RuntimeEnvironment.getApplication();
        // an installed app with a launcher screen; usage access and drawing over apps granted
        PackageInfo chat = new PackageInfo();
        chat.packageName = CHAT;
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = CHAT;
        chat.applicationInfo.name = "Chat";
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        // Installs a fake package named Chat with a launcher activity, so the list has a Chat row
        // to tap.
        shadowOf(context.getPackageManager()).installPackage(chat);
        ComponentName main = new ComponentName(CHAT, CHAT + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // Usage access is granted for the app's own uid and package, alongside drawing over other
        // apps.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, context.getApplicationInfo().uid, context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        // With no app-lock password or pattern stored, the first lock has to ask for a pattern.
        SharedPref.removeAppLockPassword();
        SharedPref.removeAppLockPattern();
        // Async tasks run inline on the calling thread, so the app list is filled before the next
        // line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        ListOfAppsActivity list = Robolectric.buildActivity(ListOfAppsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View chatRow = row(list, "Chat");

        // the first lock asks for a pattern, drawn twice
        chatRow.performClick();
        Intent setPattern = shadowOf(list).getNextStartedActivity();
        assertEquals(SetPaternLockActivity.class.getName(), setPattern.getComponent().getClassName());
        // The first tap only asks for a pattern and does not lock the app yet.
        assertFalse(SharedPref.isAppLocked(CHAT));
        SetPaternLockActivity patternScreen = Robolectric.buildActivity(SetPaternLockActivity.class, setPattern).setup().get();
        PatternLockView patternView = patternScreen.findViewById(R.id.patter_lock_view);
        // The same pattern is drawn twice, once to enter it and once to confirm it, and the screen
        // then returns to the list.
        draw(patternView, 0, 1, 2, 5);
        draw(patternView, 0, 1, 2, 5);
        assertEquals(ListOfAppsActivity.class.getName(), shadowOf(patternScreen).getNextStartedActivity().getComponent().getClassName());

        // With a pattern saved, a tap on the row locks the app.
        row(list, "Chat").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SharedPref.isAppLocked(CHAT));

        // the screen starts the lock service; the chat app comes to the front
        Intent service = shadowOf(list.getApplication()).getNextStartedService();
        // Locking the app starts LockAppsService.
        assertEquals(LockAppsService.class.getName(), service.getComponent().getClassName());
        // The service is created and given a start command with flags 0 and start id 1.
        ServiceController<LockAppsService> lock = Robolectric.buildService(LockAppsService.class, service).create().startCommand(0, 1);
        // A foreground event for the chat app, time-stamped one second in the past.
        shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(
                ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(CHAT)
                        .setTimeStamp(System.currentTimeMillis() - 1000).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        // One simulated second lets the service's delayed work read the event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1, covers().size());
        View cover = covers().get(0);
        // The cover is titled with the locked app's label.
        assertEquals("Chat", ((TextView) cover.findViewById(R.id.lock_title)).getText().toString());

        // another pattern keeps the cover, the saved one lifts it
        PatternLockView coverPattern = cover.findViewById(R.id.lock_pattern_view);
        // The left column, 0-3-6, differs from the saved 0-1-2-5 pattern, so the cover stays.
        draw(coverPattern, 0, 3, 6);
        assertEquals(1, covers().size());
        draw(coverPattern, 0, 1, 2, 5);
        assertTrue(covers().isEmpty());
        // Stops the service so that it posts no more work.
        lock.destroy();
    }

    @Test
    public void aPatternDrawnAfterUsageAccessIsGrantedInTheSettingsIsSaved() {
        Context context = RuntimeEnvironment.getApplication();
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Usage access starts out not granted.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, context.getApplicationInfo().uid, context.getPackageName(), AppOpsManager.MODE_IGNORED);
        SharedPref.removeAppLockPassword();
        SharedPref.removeAppLockPattern();

        ActivityController<SetPaternLockActivity> controller = Robolectric.buildActivity(SetPaternLockActivity.class).setup();
        SetPaternLockActivity patternScreen = controller.get();
        // Without usage access, the pattern screen opens the usage-access settings first.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(patternScreen).getNextStartedActivity().getAction());

        // the user grants usage access in the settings and comes back
        controller.pause().stop();
        // Access is granted while the screen is stopped, as if done in the settings.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, context.getApplicationInfo().uid, context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The restart and resume run the screen's return path with access now granted.
        controller.restart().resume();
        PatternLockView patternView = patternScreen.findViewById(R.id.patter_lock_view);
        draw(patternView, 0, 1, 2, 5);
        draw(patternView, 0, 1, 2, 5);
        // The two matching patterns are saved as a non-empty string.
        assertFalse(SharedPref.getAppLockPatern().isEmpty());
        // Clears the saved pattern again.
        SharedPref.removeAppLockPattern();
    }
}
