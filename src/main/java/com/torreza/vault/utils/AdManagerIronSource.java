package com.torreza.vault.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cleversolutions.ads.android.CASBannerView;
import com.torreza.vault.model.PremiumUser;
import com.torreza.vault.premium.CurrentPurchase;

/**
 * The app's ads over the CAS SDK stand-in, which shows none: an interstitial closes at once, so
 * what waits on it runs straight away, and a rewarded ad completes at once, so its reward is paid.
 * Premium users (a purchase, VIP or no-ads from the shop) get no banner and no interstitial.
 */
public class AdManagerIronSource {

    public interface AdManagerRewarded {
        void onRewarded();
    }

    private static AdManagerIronSource instance;
    private static boolean showInterstitialOnResume = false;
    private Activity activity;
    private CASBannerView banner;

    public static AdManagerIronSource getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdManagerIronSource();
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * Asks for an interstitial when the next screen resumes (after leaving one from the menu).
     */
    public static void setShowInterstitialOnResume(boolean show) {
        showInterstitialOnResume = show;
    }

    private boolean noAds() {
        return CurrentPurchase.current_purchase != null || PremiumUser.getInstance().getVipPremiumUser()
                || PremiumUser.getInstance().getNoAdsPremiumUser();
    }

    /** Nothing to load: the stand-in has no ads. */
    public void tryToLoadAd() {
    }

    public void onResume() {
        if (showInterstitialOnResume) {
            showInterstitialOnResume = false;
            showInterstitial(null, "on_resume", "on_resume");
        }
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyBanner();
    }

    public void checkBanner(CASBannerView bannerView, Activity activity) {
        if (bannerView != null) {
            bannerView.setVisibility(noAds() ? View.GONE : View.VISIBLE);
        }
    }

    public View createBanner() {
        destroyBanner();
        banner = new CASBannerView(activity);
        return banner;
    }

    public void loadBanner() {
        checkBanner(banner, activity);
    }

    public void destroyBanner() {
        if (banner != null && banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner = null;
    }

    /**
     * Returns whether an ad was shown; onClosed runs in every case, as when the ad is closed.
     */
    public boolean showInterstitial(Runnable onClosed, String placement, String event) {
        if (onClosed != null) {
            onClosed.run();
        }
        return false;
    }

    public boolean isRewardedLoaded() {
        return true;
    }

    public void showRewarded(Runnable onReward, boolean showLoading) {
        if (onReward != null) {
            onReward.run();
        }
        if (activity instanceof AdManagerRewarded) {
            ((AdManagerRewarded) activity).onRewarded();
        }
    }
}
