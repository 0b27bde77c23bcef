/*
 * Keeps one shared instance whose fields hold the progress overlay and the error text overlay
 * between calls, so a later hide call reaches the overlay an earlier show made. LAUNCHER_ICONS and
 * LAUNCHER_ALIAS tie the stored icon index to both the enabled launcher alias and the notification
 * icon bitmap. Both fall back to index 0 when the index is out of range. Transitions and
 * screenshot blocking follow SharedPref settings read at call time. The RAM cleaner works on a new
 * thread and reports back through a Handler message.
 */
package com.torreza.vault.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.graphics.ColorUtils;

import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;

/**
 * Helpers shared by the screens: transitions, progress and "no items" overlays, the rate and
 * feedback prompts, the launcher icon, the keyboard and the RAM cleaner.
 */
public class BaseUtils {

    /**
     * The launcher icons in the order of the settings list; the stored app icon is an index into
     * it, and the manifest has one launcher alias of StartActivity per icon,
     * ".activities.StartActivityAlias" + index.
     */
    private static final int[] LAUNCHER_ICONS = {
            R.mipmap.ic_launcher,
            R.mipmap.ic_launcher_orange,
            R.mipmap.ic_launcher_black,
            R.mipmap.ic_launcher_white_red,
            R.mipmap.ic_launcher_white_green,
            R.mipmap.ic_launcher_white_blue,
            R.mipmap.ic_launcher_premium_blue,
            R.mipmap.ic_launcher_premium_green,
            R.mipmap.ic_launcher_premium_down_red,
            R.mipmap.ic_launcher_premium_down_orange,
            R.mipmap.ic_launcher_premium_down_green,
            R.mipmap.ic_launcher_small_orange,
            R.mipmap.ic_launcher_block_puzzle_new
    };
    /**
     * Alias names end in the icon index: index 3 enables the package name plus
     * ".activities.StartActivityAlias3".
     */
    private static final String LAUNCHER_ALIAS = ".activities.StartActivityAlias";

    private static BaseUtils instance;
    private PhimpmeProgressBarHandler progressBar;
    /**
     * The activity the progress handler was built for; a request from any other activity builds a
     * new handler.
     */
    private Activity progressActivity;
    /**
     * Non-null only while an error text is shown.
     */
    private TextViewErrorBarHandler errorBar;

    public static BaseUtils getInstance() {
        if (instance == null) {
            instance = new BaseUtils();
        }
        return instance;
    }

    // Transitions play only with the premium "animation between screens" setting on.
    private void transition(Activity activity, int enter, int exit) {
        // Only the value 1 counts as on; with any other value the system default animation plays.
        if (SharedPref.get_Animation_Between_Screens() == 1) {
            activity.overridePendingTransition(enter, exit);
        }
    }

    public void swipeBetweenActivities(Activity activity) {
        transition(activity, android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    public void swipeBackBetweenActivities(Activity activity) {
        transition(activity, android.R.anim.fade_in, android.R.anim.slide_out_right);
    }

    public void swipeFromBottomBetweenActivities(Activity activity) {
        transition(activity, R.anim.scale_up, android.R.anim.fade_out);
    }

    public void swipeFromTopBetweenActivities(Activity activity) {
        transition(activity, android.R.anim.fade_in, R.anim.scale_down);
    }

    public void showProgressDialog(Activity activity) {
        if (progressBar == null || progressActivity != activity) {
            progressBar = new PhimpmeProgressBarHandler(activity);
            progressActivity = activity;
        }
        progressBar.show();
    }

    public void hideProgressDialog() {
        if (progressBar != null) {
            // Only hides; the handler is kept for the next show on the same activity.
            progressBar.hide();
        }
    }

    /**
     * The bar's hide() takes its text off the screen for good, so each show builds a new one.
     */
    public void showTextError(Activity activity) {
        hideTextError();
        errorBar = new TextViewErrorBarHandler(activity);
        errorBar.show();
    }

    public void hideTextError() {
        if (errorBar != null) {
            errorBar.hide();
            // Cleared so a second hide call does nothing.
            errorBar = null;
        }
    }

    /**
     * type 1 is the prompt on leaving the app: its second button exits.
     */
    public void show_Rate_Us_Dialog(int type, final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_us)
                .setMessage(R.string.rate_message_2)
                .setPositiveButton(R.string.rate_button_ok_2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPref.save_Rate(true);
                        // Both flags are set on the tap, before the store is even opened.
                        SharedPref.setRateDone(true);
                        try {
                            // The market: scheme opens the Play Store app; when no app handles it,
                            // the web page of the same listing opens instead.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                        }
                    }
                });
        if (type == 1) {
            builder.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finishAffinity();
                }
            });
        } else {
            // A null listener makes the button only dismiss the dialog.
            builder.setNegativeButton(R.string.rate_button_cancel_2, null);
        }
        // A dialog can't attach to an activity that is finishing, so the prompt is skipped then.
        if (!activity.isFinishing()) {
            builder.show();
        }
    }

    public void showFeedbackDialog(Activity activity) {
        // SENDTO with a bare mailto: offers only e-mail apps, with the subject set and no
        // recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " feedback");
        try {
            activity.startActivity(intent);
            // Set only after an e-mail app was started.
            SharedPref.setFeedbackDone(true);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.no_app_found, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Enables the launcher alias of the icon at index (out of range means the first) and
     * disables the others.
     */
    public void changeAppIconDynamically(Context context, int index) {
        if (index < 0 || index >= LAUNCHER_ICONS.length) {
            // Example: index 20 with 13 icons becomes 0, the default icon.
            index = 0;
        }
        PackageManager pm = context.getPackageManager();
        for (int i = 0; i < LAUNCHER_ICONS.length; i++) {
            // Every alias is written, so exactly one stays enabled; DONT_KILL_APP keeps the
            // running process alive while the launcher entry changes.
            pm.setComponentEnabledSetting(new ComponentName(context.getPackageName(), context.getPackageName() + LAUNCHER_ALIAS + i),
                    i == index ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    public void restartActivity(Activity activity) {
        Intent intent = activity.getIntent();
        activity.finish();
        activity.startActivity(intent);
        // Zero animations make the restart look like an in-place refresh with the same intent.
        activity.overridePendingTransition(0, 0);
    }

    public boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches the full class name, so only a service of that exact class counts.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void checkIfScreenshotProhibed(Activity activity) {
        // FLAG_SECURE blocks screenshots and screen recording of the window. Clearing it in the
        // other case lets turning the setting off take effect on the next check.
        if (SharedPref.get_ScreenShot_Prohibed() == 1) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public void showKeyboard(EditText editText, Context context) {
        // Focus comes first, since the keyboard is shown for the focused field.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyboard(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token, so the field must be attached to a window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Kills the background processes of the other installed apps, then sends what = 1 with the
     * memory in use before (arg1) and after (arg2), in MB.
     */
    public void clearRam(Activity activity, final Handler handler) {
        // The application context keeps the thread from holding on to the activity.
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Measured before any process is killed, so arg1 and arg2 bracket the loop.
                int before = usedMemoryMb(am);
                for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
                    // System apps and this app are skipped; only background processes are killed,
                    // so apps in the foreground keep running.
                    if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !app.packageName.equals(context.getPackageName())) {
                        am.killBackgroundProcesses(app.packageName);
                    }
                }
                // Delivered on the handler's thread; with 3000 MB used before and 2800 after, the
                // receiver gets arg1 3000 and arg2 2800.
                handler.obtainMessage(1, before, usedMemoryMb(am)).sendToTarget();
            }
        }).start();
    }

    private int usedMemoryMb(ActivityManager am) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Long arithmetic before the cast: totalMem 4294967296 and availMem 1610612736 leave
        // 2684354560 bytes, which is 2560 MB.
        return (int) ((info.totalMem - info.availMem) / (1024 * 1024));
    }

    public void imageViewAnimatedChange(Context context, ImageView imageView, int res) {
        imageView.setImageResource(res);
        // The fade plays on each call, even when res is the image already shown.
        imageView.startAnimation(android.view.animation.AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
    }

    public Bitmap getBitmapFromDrawable(Drawable drawable) {
        // A bitmap drawable already holds a bitmap, which is returned as it is.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, so Math.max makes the bitmap at least 1
        // by 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds match the canvas, so the drawable fills the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The launcher icon the user picked, at the 192 px of a notification's large icon.
     */
    public Bitmap getIcon192(Context context) {
        int index = SharedPref.get_App_Icon();
        // Same out-of-range fallback to the first icon as changeAppIconDynamically.
        int icon = LAUNCHER_ICONS[index < 0 || index >= LAUNCHER_ICONS.length ? 0 : index];
        // Scaled with filtering to 192 by 192 whatever the source size or aspect.
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), icon), 192, 192, true);
    }

    /**
     * The share of total that size takes, as a layout weight.
     */
    public float weightCalculation(int weightSize, int total, int size) {
        // Example: size 3 of total 12 gives 0.25; a total of 0 gives 0 instead of the infinity or
        // NaN that float division would return.
        return total == 0 ? 0 : (float) size / total;
    }

    /**
     * The package of the system settings app.
     */
    public String querySettingPkgName() {
        ResolveInfo info = MainApp.getInstance().getPackageManager().resolveActivity(new Intent(Settings.ACTION_SETTINGS), 0);
        // When nothing resolves, the usual package of the stock settings app is returned.
        return info != null && info.activityInfo != null ? info.activityInfo.packageName : "com.android.settings";
    }

    public void changeColorNumbersButton(Button button, int color) {
        // Example for the label choice below: on pure yellow, white gives a contrast near 1.07 and
        // black near 19.6, so the label turns black.
        button.setBackgroundTintList(ColorStateList.valueOf(color));
        // The label takes black or white, whichever stands out more on the tint.
        button.setTextColor(ColorUtils.calculateContrast(Color.WHITE, color) >= ColorUtils.calculateContrast(Color.BLACK, color) ? Color.WHITE : Color.BLACK);
    }
}
