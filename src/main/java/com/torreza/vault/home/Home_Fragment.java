/*
 * Builds the home screen: it inflates one of two layouts depending on whether games are hidden,
 * binds the tiles and buttons, and turns each tap into an Activity launch, either through
 * startSelectedActivity and checkViewID or through a listener on that view. Almost every in-app
 * launch sets AdManagerIronSource.setShowInterstitialOnResume(true) and calls
 * BaseUtils.swipeBetweenActivities, so the ad flag and the transition follow one pattern.
 * initUtils reads two parallel resource arrays, icons and class-package names, so the four utility
 * slots depend on index order. On a first run, a chain of tooltips runs across the gallery, utils
 * and games sections and then stores a flag so it is not shown again.
 */
package com.torreza.vault.home;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.applock.ListOfAppsActivity;
import com.torreza.vault.audios.Audios_Fragments_Activity;
import com.torreza.vault.base.Base_Fragment;
import com.torreza.vault.block_2048.Activity_2048;
import com.torreza.vault.block_puzzle.ActivityBlockPuzzle;
import com.torreza.vault.contacts.ContactsActivyty;
import com.torreza.vault.dropnumbers.DropNumberActivity;
import com.torreza.vault.files.Files_Fragments_Activity;
import com.torreza.vault.image.Images_Fragments_Activity;
import com.torreza.vault.phone_acceleration.PhoneAccelerationActivity;
import com.torreza.vault.realBrowser.browser.ActivityBrowser;
import com.torreza.vault.settings.SettingsActivity;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.AnimationUtils;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.Firebase_Event_Constants;
import com.torreza.vault.utils.RemoteConfig;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.video.Videos_Fragments_Activity;
import com.torreza.vault.weel.shop.ShopActivity;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltipUtils;

import pl.droidsonroids.gif.GifImageView;

/**
 * Holds only view references and the utility package names; the fragment keeps no other state
 * between taps.
 */
public class Home_Fragment extends Base_Fragment {

    public int RC_SIGN_IN = 111;

    /**
     * These section containers are used without null checks, so both home layouts must define
     * every one of their IDs, or find_Views fails with a NullPointerException.
     */
    ConstraintLayout image_relative, audios_relative, videos_relative, files_relative, games_constr, gallery_constr, utils_constr, app_lock_constr;
    private final String TAG = Home_Fragment.class.getCanonicalName();
    private ConstraintLayout app_lock_icon;
    /**
     * The shop and game views may be absent from the no-games layout, where findViewById returns
     * null; every use of them is guarded by a null check.
     */
    ImageView shop, gameBlockPuzzle, game2048, gameDropdownBlock;
    GifImageView gifImageView;
    ImageView gameZop;

    /**
     * Root view inflated in onCreateView and returned to the framework; find_Views reads all child
     * views from it.
     */
    View view;
    /**
     * The four utility slots map by position to indices 0 to 3 of the home_utils_1 and
     * home_utils_1_name arrays.
     */
    ImageView first_app, second_app, third_app, fourth_app;
    /**
     * Filled by initUtils and read later by the third and fourth slot click handlers at indices 2
     * and 3, so the string array needs at least four entries.
     */
    private String[] app_Packages;
    private String type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The stored hide-games setting picks the layout, and that choice decides which optional
        // views below end up null.
        if (SharedPref.getHideGames()){
            view = inflater.inflate(R.layout.home_layout_no_games, container, false);
        } else {
            view = inflater.inflate(R.layout.home_laoyut, container, false);
        }

        // All lookups and listeners must be wired before the view is returned, because nothing
        // else binds them.
        find_Views(view);
        return view;
    }

    private void find_Views(View v) {

        image_relative = v.findViewById(R.id.pictures_constr);
        audios_relative = v.findViewById(R.id.audio_constr);
        videos_relative = v.findViewById(R.id.video_constr);
        files_relative = v.findViewById(R.id.files_constr);
        app_lock_constr = v.findViewById(R.id.app_lock_constr);
        app_lock_icon = v.findViewById(R.id.app_lock_icon);
        gameBlockPuzzle = v.findViewById(R.id.gameBlockPuzzle);
        games_constr = v.findViewById(R.id.games_constr);
        game2048 = v.findViewById(R.id.game2048);
        gameDropdownBlock = v.findViewById(R.id.gameDropdownBlock);
        gifImageView = v.findViewById(R.id.gifImageView);
        gameZop = v.findViewById(R.id.gameZop);


        first_app = v.findViewById(R.id.first_app);
        second_app = v.findViewById(R.id.second_app);
        third_app = v.findViewById(R.id.third_app);
        fourth_app = v.findViewById(R.id.fourth_app);
        shop = v.findViewById(R.id.shop);
        gallery_constr = v.findViewById(R.id.gallery_constr);
        utils_constr = v.findViewById(R.id.utils_constr);

        // The tooltip chain starts only when remote config allows it, the activity reports a first
        // launch, and the tooltips have not yet been stored as shown.
        if (RemoteConfig.showTooltips() && Home_Activity.first_time && !SharedPref.getBoolean(SharedPref.SHOWED_TOOLTIPS)) {
            // The one-second delay gives the layout time to be measured, so the tooltip has a
            // placed anchor view.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // getString throws if the fragment is detached by the time the delayed
                    // runnable fires, so the exception is swallowed and the tooltip is simply
                    // skipped.
                    try {
                        showTooltip(gallery_constr, getString(R.string.galley_constr_tooltip));
                    } catch (Exception ignored) {
                    }

                }
            }, 1000);
        }

        // Called before the section listeners are set; it needs the utility slot views already
        // looked up above.
        initUtils();

        // All five section containers share one dispatcher, checkViewID, which picks the target
        // Activity from the clicked view's ID.
        image_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {

                startSelectedActivity(clickedView);

            }
        });
        audios_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startSelectedActivity(v);

            }
        });
        videos_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startSelectedActivity(v);

            }
        });
        files_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startSelectedActivity(v);

            }
        });

        app_lock_constr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSelectedActivity(v);
            }
        });

        // A remote config value of 1 or 2 picks a matching icon; any other value, including 0,
        // negative or larger numbers, falls back to app_lock_3.
        if (RemoteConfig.appLockVariantIcon() == 1) {
            app_lock_icon.setBackgroundResource(R.drawable.app_lock_1);
        } else if (RemoteConfig.appLockVariantIcon() == 2) {
            app_lock_icon.setBackgroundResource(R.drawable.app_lock_2);
        } else {
            app_lock_icon.setBackgroundResource(R.drawable.app_lock_3);
        }

        if (shop != null) {

            // Starts a looping attention animation from AnimationUtils with a factor of 1.2f; the
            // three game buttons below use the same call.
            AnimationUtils.getInstance().scaleAnim(shop, 1.2f);

            shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Firebase_Event_Constants.getInstance().yandexEvent("ShopActivity");
                    startActivity(new Intent(requireContext(), ShopActivity.class));
                    // The flag is set after startActivity, but it only affects the next resume, so
                    // its order around the launch does not matter here.
                    AdManagerIronSource.setShowInterstitialOnResume(true);
                    BaseUtils.getInstance().swipeBetweenActivities(getLifecycleActivity());
                }
            });
        }

        if (game2048 != null) {

            AnimationUtils.getInstance().scaleAnim(game2048, 1.2f);

            game2048.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Firebase_Event_Constants.getInstance().pressedPuzzle2048();
                    startActivity(new Intent(getLifecycleActivity(), Activity_2048.class));
                    AdManagerIronSource.setShowInterstitialOnResume(true);
                    BaseUtils.getInstance().swipeBetweenActivities(getLifecycleActivity());
                }
            });
        }

        if (gameBlockPuzzle != null) {

            AnimationUtils.getInstance().scaleAnim(gameBlockPuzzle, 1.2f);

            gameBlockPuzzle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Firebase_Event_Constants.getInstance().pressedPuzzle();
                    startActivity(new Intent(getLifecycleActivity(), ActivityBlockPuzzle.class));
                    AdManagerIronSource.setShowInterstitialOnResume(true);
                    BaseUtils.getInstance().swipeBetweenActivities(getLifecycleActivity());
                }
            });
        }

        if (gameDropdownBlock != null) {

            AnimationUtils.getInstance().scaleAnim(gameDropdownBlock, 1.2f);

            gameDropdownBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Firebase_Event_Constants.getInstance().pressedDropNumber();
                    startActivity(new Intent(getLifecycleActivity(), DropNumberActivity.class));
                    AdManagerIronSource.setShowInterstitialOnResume(true);
                    BaseUtils.getInstance().swipeBetweenActivities(getLifecycleActivity());
                }
            });
        }

        // Unlike the game buttons, this GIF tile opens an external web page instead of an Activity
        // in the app.
        if (gifImageView != null) {

            gifImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The toolbar takes the app's primary color so the custom tab matches the
                        // app theme.
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setToolbarColor(ContextCompat.getColor(getLifecycleActivity(), R.color.colorPrimary));
                        CustomTabsIntent customTabsIntent = builder.build();
                        // Pinning a single browser package makes launchUrl throw when that package
                        // is missing, which sends control to the fallback below.
                        customTabsIntent.intent.setPackage("com.android.chrome");
                        customTabsIntent.launchUrl(getLifecycleActivity(), Uri.parse("https://380.win.qureka.co/"));
                        // Recorded only after a launch that did not throw; the fallback path
                        // records the same flag and event.
                        MainApp.getInstance().setQureka(true);
                        Firebase_Event_Constants.getInstance().qureka_Firebase_Event();
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                        // Chrome not available: fall back to any browser
                        try {
                            // Without the package restriction the system resolves ACTION_VIEW to
                            // any installed browser.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://380.win.qureka.co/"));
                            startActivity(intent);
                            MainApp.getInstance().setQureka(true);
                            Firebase_Event_Constants.getInstance().qureka_Firebase_Event();

                        } catch (Exception e1) {
                            // Reached only when neither the pinned browser nor any other app can
                            // open the link, and the user is told that no app was found.
                            Toast.makeText(getLifecycleActivity(), getString(R.string.no_app_found), Toast.LENGTH_LONG).show();
                            Log.d(TAG, e1.toString());
                        }
                    }
                }
            });
        }

        // Same two-step launch as the GIF tile, pinned browser first and then any browser, but it
        // logs a different event and leaves the MainApp flag untouched.
        if (gameZop != null) {

            AnimationUtils.getInstance().scaleAnim(gameZop, 1.2f);

            gameZop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        // Shows the page title in the custom tab toolbar, which the GIF tile's
                        // builder does not request.
                        builder.setShowTitle(true);
                        builder.setToolbarColor(ContextCompat.getColor(getLifecycleActivity(), R.color.colorPrimary));
                        CustomTabsIntent customTabsIntent = builder.build();
                        customTabsIntent.intent.setPackage("com.android.chrome");
                        customTabsIntent.launchUrl(getLifecycleActivity(), Uri.parse("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID"));
                        Firebase_Event_Constants.getInstance().gamezop_Firebase_Event();
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());

                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID"));
                            startActivity(intent);
                            Firebase_Event_Constants.getInstance().gamezop_Firebase_Event();


                        } catch (Exception e1) {
                            Toast.makeText(getLifecycleActivity(), getString(R.string.no_app_found), Toast.LENGTH_LONG).show();
                            Log.d(TAG, e1.toString());
                        }

                    }

                }
            });
        }
    }


    /**
     * Sets an icon on each utility slot that exists in the current layout and wires its launch;
     * icons and package strings come from two resource arrays indexed in the same order.
     */
    public void initUtils() {
        // An entry whose resource ID is 0 leaves a null drawable in this array, and that slot then
        // shows no image.
        Drawable[] utilsId = load_App_Utils_Icons();
        app_Packages = load_App_Utils_Packages();
        // Each slot is null-checked on its own, so a layout may omit any of the four.
        if (first_app != null) {
            first_app.setImageDrawable(utilsId[0]);
            first_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdManagerIronSource.setShowInterstitialOnResume(true);
                    startActivity(new Intent(getLifecycleActivity(), ContactsActivyty.class));
                    AdManagerIronSource.setShowInterstitialOnResume(true);
                    BaseUtils.getInstance().swipeBetweenActivities(getLifecycleActivity());
                }
            });
        }
        if (second_app != null) {
            second_app.setImageDrawable(utilsId[1]);
            second_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdManagerIronSource.setShowInterstitialOnResume(true);
                    startActivity(new Intent(getLifecycleActivity(), PhoneAccelerationActivity.class));
                    BaseUtils.getInstance().swipeBetweenActivities(getLifecycleActivity());
                }
            });
        }
        if (third_app != null) {
            third_app.setImageDrawable(utilsId[2]);
            third_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdManagerIronSource.setShowInterstitialOnResume(true);
                    // The browser Activity opens only if the configured package string at index 2
                    // matches the browser resource string; if not, the tap only sets the
                    // interstitial flag.
                    if (app_Packages[2].equals(getString(R.string.browser_app_class_package))) {
                        startActivity(new Intent(getLifecycleActivity(), ActivityBrowser.class));
                        AdManagerIronSource.setShowInterstitialOnResume(true);
                        BaseUtils.getInstance().swipeBetweenActivities(getLifecycleActivity());
                    }
                }
            });
        }
        if (fourth_app != null) {
            fourth_app.setImageDrawable(utilsId[3]);
            fourth_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdManagerIronSource.setShowInterstitialOnResume(true);
                    // Same rule as the third slot: index 3 must equal the settings package string,
                    // or nothing is launched.
                    if (app_Packages[3].equals(getString(R.string.settings_app_class_package))) {
                        startActivity(new Intent(getLifecycleActivity(), SettingsActivity.class));
                        AdManagerIronSource.setShowInterstitialOnResume(true);
                        BaseUtils.getInstance().swipeBetweenActivities(getLifecycleActivity());
                    }
                }
            });
        }

    }

    /**
     * Returns the names in resource order; positions 2 and 3 are compared in the click handlers
     * above.
     */
    private String[] load_App_Utils_Packages() {
        return getResources().getStringArray(R.array.home_utils_1_name);
    }

    private Drawable[] load_App_Utils_Icons() {
        // The TypedArray lets each entry be read as a drawable resource ID without knowing the IDs
        // in code.
        TypedArray typedArray = getResources().obtainTypedArray(R.array.home_utils_1);
        Drawable[] array = new Drawable[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            int id = typedArray.getResourceId(i, 0);
            // getResourceId returns the default 0 for entries that are not resources, so those
            // positions stay null instead of failing.
            if (id != 0) {
                array[i] = ContextCompat.getDrawable(getContext(), id);
            }
        }
        // Recycling returns the TypedArray to the framework's pool; it must come after the last
        // read, because the array cannot be used afterward.
        typedArray.recycle();
        return array;
    }

    /**
     * A thin entry point so every section listener routes through checkViewID.
     */
    public void startSelectedActivity(final View view) {
        checkViewID(view);
    }

    /**
     * Dispatches on the clicked view's ID. For example, a tap on audio_constr starts
     * Audios_Fragments_Activity, and a tap on files_constr takes the final branch.
     */
    public void checkViewID(View view) {

        if (view.getId() == R.id.pictures_constr) {
            Intent intent = new Intent(getLifecycleActivity(), Images_Fragments_Activity.class);
            AdManagerIronSource.setShowInterstitialOnResume(true);
            startActivity(intent);
            BaseUtils.getInstance().swipeBetweenActivities(getLifecycleActivity());

        } else if (view.getId() == R.id.audio_constr) {
            startActivity(new Intent(getLifecycleActivity(), Audios_Fragments_Activity.class));
            AdManagerIronSource.setShowInterstitialOnResume(true);
            BaseUtils.getInstance().swipeBetweenActivities(getLifecycleActivity());

        } else if (view.getId() == R.id.video_constr) {
            Intent intent = new Intent(getLifecycleActivity(), Videos_Fragments_Activity.class);
            AdManagerIronSource.setShowInterstitialOnResume(true);
            startActivity(intent);
            BaseUtils.getInstance().swipeBetweenActivities(getLifecycleActivity());

        } else if (view.getId() == R.id.app_lock_constr) {
            Intent intent = new Intent(getLifecycleActivity(), ListOfAppsActivity.class);
            AdManagerIronSource.setShowInterstitialOnResume(true);
            startActivity(intent);
            BaseUtils.getInstance().swipeBetweenActivities(getLifecycleActivity());

        } else {
            startActivity(new Intent(getLifecycleActivity(), Files_Fragments_Activity.class));
            AdManagerIronSource.setShowInterstitialOnResume(true);
            BaseUtils.getInstance().swipeBetweenActivities(getLifecycleActivity());

        }
    }


    /**
     * Shows a modal tooltip below v. Its dismiss listener decides the next step from v's ID, so
     * the chain can only move forward from the gallery anchor to the utils anchor to the games
     * anchor.
     */
    public void showTooltip(View v, String text) {
        try {
            // requireContext throws when the fragment is detached; the surrounding catch swallows
            // that, and the chain then stops without storing the shown flag.
            new SimpleTooltip.Builder(requireContext())
                    .anchorView(v)
                    .text(text)
                    .gravity(Gravity.BOTTOM)
                    .dismissOnOutsideTouch(true)
                    .dismissOnInsideTouch(true)
                    .modal(true)
                    .animated(true)
                    .animationDuration(1000)
                    .transparentOverlay(false)
                    .overlayWindowBackgroundColor(Color.BLACK)
                    .animationPadding(SimpleTooltipUtils.pxFromDp(10))
                    .contentView(R.layout.layout_tooltip_custom, R.id.tooltip_text)
                    .focusable(true)
                    .onDismissListener(new SimpleTooltip.OnDismissListener() {
                        @Override
                        public void onDismiss(SimpleTooltip tooltip) {
                            // Chain tooltips: gallery -> utils -> games, then remember they were shown
                            if (v.getId() == R.id.gallery_constr) {
                                showTooltip(utils_constr, getString(R.string.utils_constr_tooltip));
                            } else if (v.getId() == R.id.utils_constr) {
                                showTooltip(games_constr, getString(R.string.games_constr_tooltip));
                            } else {
                                // Any anchor other than gallery or utils ends the chain, so the
                                // flag is stored after the games tooltip, or after any single
                                // tooltip shown on another view.
                                SharedPref.putBoolean(SharedPref.SHOWED_TOOLTIPS, true);
                            }

                        }
                    }).build().show();
        } catch (Exception ignored) {

        }

    }
}
