/*
 * Runs a memory-clearing screen in three timed stages, all driven by one shared Handler. onCreate
 * builds the views and the handler in init, hands the handler to BaseUtils.clearRam, and after
 * 2000 ms swaps the starting SVGA animation for the second one. When the handler receives a
 * message whose what is 1, it keeps arg1 and arg2 in pre and current and animates their difference
 * as the freed amount. 2500 ms later the result panel replaces the circle, and 1000 ms after that
 * an interstitial ad is requested. onDestroy clears the handler so none of these delayed steps run
 * after the screen is gone.
 */
package com.torreza.vault.phone_acceleration;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cleversolutions.ads.android.CASBannerView;
import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.AnimationUtils;
import com.torreza.vault.utils.BaseUtils;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * Uygulamanin ram boşaltildigi sayfanin ekrani
 */
public class PhoneAccelerationActivity extends Base_Activity {
    TextView memory_value,clean_memory;
    SVGAImageView svg_animator,svg_animator_start;
    Handler handler;

    /**
     * Memory figures from the last handled message: pre comes from arg1 and current from arg2, and
     * their absolute difference is shown as the amount freed.
     */
    int pre = 0, current = 0;
    Context context;
    FrameLayout accelerate_circle;
    LinearLayout accelerate_suc_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_acceleration);
        AdManagerIronSource.getInstance(this).tryToLoadAd();
        init();
        // init must run first because it assigns handler; calling clearRam before it would pass
        // null.
        BaseUtils.getInstance().clearRam(this, handler);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                svg_animator_start.setVisibility(View.GONE);
                svg_animator_start.stopAnimation();
                svg_animator.setVisibility(View.VISIBLE);
                svg_animator.startAnimation();
            }
        },2000);
    }

    public void init() {
        svg_animator = findViewById(R.id.svg_animator);
        svg_animator_start = findViewById(R.id.svg_animator_start);
        memory_value = findViewById(R.id.memory_value);
        clean_memory = findViewById(R.id.clean_memory);
        accelerate_suc_layout = findViewById(R.id.accelerate_suc_layout);
        accelerate_circle = findViewById(R.id.accelerate_circle);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        context= PhoneAccelerationActivity.this;

        // The callback returns false, so the message is still passed on to the Handler's own
        // handleMessage; only what == 1 is acted on here.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    pre = msg.arg1;
                    current = msg.arg2;
                    // Animates the freed amount over 2500 ms, the same period as the delay that
                    // follows, so the result panel comes up as this animation's time runs out.
                    AnimationUtils.getInstance().animateTextView(Math.abs(pre - current), 0,
                            memory_value, 2500, "MB");

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Animation animation = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.loading_animation);
                            Animation animation_out =android.view.animation.AnimationUtils.loadAnimation(context, R.anim.loading_animation_out);
                            svg_animator.startAnimation(animation);
                            svg_animator.setVisibility(View.GONE);
                            memory_value.setVisibility(View.GONE);
                            accelerate_circle.setVisibility(View.GONE);
                            accelerate_suc_layout.startAnimation(animation_out);
                            accelerate_suc_layout.setVisibility(View.VISIBLE);

                            // Example: pre 1800 and current 1500 give 300, which is above 10, so
                            // toast_free_ram is filled with 1500 and 300. A difference of 10 or
                            // less uses toast_free_all_ram with only the current value.
                            if (Math.abs(pre - current)>10){
                            clean_memory.setText(context.getResources().getString(R.string.toast_free_ram,(long) current,(long) Math.abs(pre - current)));
                            }else {
                                clean_memory.setText(context.getResources().getString(R.string.toast_free_all_ram,(long) current));

                            }
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs 1000 ms after the result panel appears; the Runnable
                                    // passed is empty, so this screen takes no further step from
                                    // it.
                                    AdManagerIronSource.getInstance(PhoneAccelerationActivity.this).showInterstitial(new Runnable() {
                                        @Override
                                        public void run() {

                                        }
                                    }, "phone_acceleration", "phone_acceleration");


                                }
                            },1000);


                        }
                    },2500);
                }

                return false;
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // banner_container and bannerView are inherited from Base_Activity and are looked up again
        // on every start before the banner check.
        banner_container = findViewById(R.id.banner_container);
        bannerView = findViewById(R.id.bannerView);
        AdManagerIronSource.getInstance(this).checkBanner(bannerView, this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManagerIronSource.getInstance(this).onDestroy();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending runnable and message, including the 2500 ms and 1000 ms steps, so
        // they cannot touch views or request an ad after destruction.
        handler.removeCallbacksAndMessages(null);
    }
}
