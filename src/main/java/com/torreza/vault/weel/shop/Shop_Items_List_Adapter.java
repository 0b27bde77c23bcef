/*
 * Binds shop rows from three parallel arrays (image, title and price) and runs a coin purchase
 * when a row's buy button is tapped. The tap checks the network and that TrueTime is ready. It
 * then picks a premium key by matching shopItem against string resources and sets the end date
 * from the row position. Next it compares the coin total with the price shown in the row and looks
 * up any existing record for that key. If the purchase may go on, showRedeemDialog asks for
 * confirmation; on OK it stores the record, logs an event, sends a what=1 message carrying the
 * price to buyHandler, and shows a congratulations dialog.
 */
package com.torreza.vault.weel.shop;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.database.GameWheelSelection;
import com.torreza.vault.database.PremiumUserSelection;
import com.torreza.vault.dialog.CongratulationsDialog;
import com.torreza.vault.dialog.NoCoinsDialog;
import com.torreza.vault.model.PremiumUser;
import com.torreza.vault.realBrowser.NetworkState;
import com.torreza.vault.utils.Firebase_Event_Constants;
import com.torreza.vault.utils.TimeLookup;
import com.torreza.vault.utils.TimeUtils;
import com.instacart.library.truetime.TrueTime;

import java.util.Calendar;
import java.util.Date;

public class Shop_Items_List_Adapter extends RecyclerView.Adapter<Shop_Items_List_Adapter.ViewHolder> {
    private final String TAG = Shop_Items_List_Adapter.class.getCanonicalName();

    private final Activity activity;
    /**
     * Compared in each buy tap against several string resources to choose the premium key, so one
     * adapter instance sells a single feature at different durations.
     */
    String shopItem;
    /**
     * Receives a Message with what=1 and arg1 set to the price once a purchase is confirmed.
     */
    Handler buyHandler;

    /**
     * The three arrays are read at the same position, and getItemCount counts only shopImages, so
     * shopTitles and shopPrices must be at least that long.
     */
    Drawable[] shopImages;
    String[] shopTitles;
    int[] shopPrices;

    public Shop_Items_List_Adapter(Activity activity, Drawable[] shopImages, String[] shopTitles, int[] shopPrices, String shopItem, Handler buyHandler) {
        this.shopImages = shopImages;
        this.shopTitles = shopTitles;
        this.shopPrices = shopPrices;

        this.activity = activity;
        this.shopItem = shopItem;
        this.buyHandler = buyHandler;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_shop_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // This text is parsed back with Integer.parseInt on a buy tap, so it has to stay a plain
        // integer.
        holder.shop_item_price.setText(String.valueOf(shopPrices[position]));
        holder.shop_item_title.setText(shopTitles[position]);
        holder.shop_item_image.setImageDrawable(shopImages[position]);

        // Row 1 gets the yellow "most popular" style and row 2 the "best value" label; every other
        // row hides the label, which keeps a recycled holder from showing a stale one.
        if (position == 1) {
            holder.shop_item_bg.setBackgroundResource(R.drawable.bg_shop_yellow_rounded);
            holder.shop_item_offer.setVisibility(View.VISIBLE);
            holder.shop_item_offer.setTextColor(activity.getResources().getColor(R.color.black));
            holder.shop_item_price.setTextColor(activity.getResources().getColor(R.color.black));
            holder.shop_item_title.setTextColor(activity.getResources().getColor(R.color.black));
            holder.shop_item_offer.setText(R.string.most_popular);

            Drawable drawable = activity.getDrawable(R.drawable.ic_start);
            // setCompoundDrawables draws the drawable at its own bounds, so without this 40x40
            // pixel box the icon would have no size.
            drawable.setBounds(0, 0, 40, 40);
            holder.shop_item_offer.setCompoundDrawables(drawable, null, null, null);

        } else if (position == 2) {
            holder.shop_item_bg.setBackgroundResource(R.drawable.bg_shop_rounded);
            holder.shop_item_offer.setVisibility(View.VISIBLE);
            holder.shop_item_offer.setText(R.string.best_value);
            holder.shop_item_offer.setTextColor(activity.getResources().getColor(R.color.colorShopStartYellow));

            Drawable drawable = activity.getDrawable(R.drawable.ic_best_value);
            drawable.setBounds(0, 0, 40, 40);
            holder.shop_item_offer.setCompoundDrawables(drawable, null, null, null);

        } else {
            holder.shop_item_bg.setBackgroundResource(R.drawable.bg_shop_rounded);
            holder.shop_item_offer.setVisibility(View.GONE);
        }

        holder.buy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection, only the network dialog is shown and nothing is bought.
                if (NetworkState.connectionAvailable(activity)) {
                    // The start and end dates come from TrueTime rather than the device clock. If
                    // it is not ready yet, the tap only starts a TimeLookup, and the user has to
                    // tap again.
                    if (TrueTime.isInitialized()) {
                        Date date = TrueTime.now();
                        String formattedDate = TimeUtils.formatTimestamp(date.getTime(), TimeUtils.time_format);
                        PremiumUser premiumUser = new PremiumUser("", formattedDate, "");

                        if (shopItem.equals(activity.getString(R.string.go_premium))) {
                            premiumUser.premium_user_key = PremiumUserSelection.getInstance().VIP;

                        } else if (shopItem.equals(activity.getString(R.string.fake_acc))) {
                            premiumUser.premium_user_key = PremiumUserSelection.getInstance().FAKE_ACC;

                        } else if (shopItem.equals(activity.getString(R.string.no_ads))) {
                            premiumUser.premium_user_key = PremiumUserSelection.getInstance().NO_ADS;

                        } else if (shopItem.equals(activity.getString(R.string.block_puzzle_2048))) {
                            premiumUser.premium_user_key = PremiumUserSelection.getInstance().BLOCK_2048;

                        } else if (shopItem.equals(activity.getString(R.string.prohibit_screenshots))) {
                            premiumUser.premium_user_key = PremiumUserSelection.getInstance().PROHIB_SCREENS;

                        } else if (shopItem.equals(activity.getString(R.string.unlock_type))) {
                            premiumUser.premium_user_key = PremiumUserSelection.getInstance().LOCK_TYPE;
                        }

                        // The row position selects the duration: 1, 7 or 30 days
                        if (position == 0) {
                            premiumUser.premium_end_day = getEndDate(1, date);

                        } else if (position == 1) {
                            premiumUser.premium_end_day = getEndDate(7, date);

                        } else {
                            // Every position from 2 upward gets 30 days, not just position 2.
                            premiumUser.premium_end_day = getEndDate(30, date);
                        }

                        // Example: 50 coins against a price of 100 shows the no-coins dialog and
                        // returns before any database lookup. The cast means the activity has to
                        // be a Base_Activity.
                        if (getCoins() < Integer.parseInt(holder.shop_item_price.getText().toString())) {
                            NoCoinsDialog.newInstance(R.layout.dialog_no_coins, activity).show(((Base_Activity) activity).getSupportFragmentManager(), "dialogNoCoins");
                            return;
                        }

                        // A record for this key already exists, so the purchase goes on only if
                        // the new end date is later than the stored one.
                        Cursor premiumData = PremiumUserSelection.getInstance().getPremiumByName(premiumUser.premium_user_key);
                        if (premiumData != null && premiumData.getCount() > 0) {
                            PremiumUser alreadyPremium = new PremiumUser(premiumData);

                            // Both end dates are parsed with the same time_format they were
                            // written with, so the after() check compares real instants.
                            Date prevDate = TimeUtils.stringToDate(premiumUser.premium_end_day, TimeUtils.time_format);
                            Date alreadyDate = TimeUtils.stringToDate(alreadyPremium.premium_end_day, TimeUtils.time_format);

                            // Example: the stored end is 10 days away and a 7-day purchase ends 7
                            // days from now, so the toast shows the stored end date instead of the
                            // dialog.
                            if (prevDate.after(alreadyDate)) {
                                showRedeemDialog(Integer.parseInt(holder.shop_item_price.getText().toString()), premiumUser, shopTitles[position]);

                            } else {
                                Toast.makeText(activity, activity.getResources().getString(R.string.using_this_feature, alreadyPremium.premium_end_day), Toast.LENGTH_LONG).show();
                            }

                        } else {
                            showRedeemDialog(Integer.parseInt(holder.shop_item_price.getText().toString()), premiumUser, shopTitles[position]);
                        }
                    } else {
                        new TimeLookup().execute();
                    }
                } else {
                    NetworkState.showNetworkDialog(activity);
                }
            }
        });
    }

    /**
     * Adds whole days through Calendar, so month and year rollover are handled. For instance, day
     * 30 of a 31-day month plus 7 gives day 6 of the next month; the result is formatted with the
     * same time_format used for the start date.
     */
    public String getEndDate(int duration, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, duration);

        Date futureDate = calendar.getTime();
        return TimeUtils.formatTimestamp(futureDate.getTime(), TimeUtils.time_format);
    }

    @Override
    public int getItemCount() {
        // A null image array yields an empty list instead of a crash.
        return shopImages == null ? 0 : shopImages.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View mView;

        TextView shop_item_title;
        TextView shop_item_price;
        TextView shop_item_offer;
        Button buy_btn;
        ImageView shop_item_image;
        ConstraintLayout shop_item_bg;

        public ViewHolder(View itemView) {
            super(itemView);

            // Looks the views up once per holder so binding only sets their values.
            shop_item_bg = itemView.findViewById(R.id.shop_item_bg);
            shop_item_title = itemView.findViewById(R.id.shop_item_title);
            shop_item_price = itemView.findViewById(R.id.shop_item_price);
            shop_item_offer = itemView.findViewById(R.id.shop_item_offer);
            buy_btn = itemView.findViewById(R.id.buy_btn);
            shop_item_image = itemView.findViewById(R.id.shop_item_img);

            mView = itemView;
        }
    }

    /**
     * Reads the stored total coin count that the buy tap compares with the row price.
     */
    public int getCoins() {
        Cursor gameCursor = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS);
        int coins = GameWheelSelection.getInstance().getGameValue(gameCursor);
        return coins;
    }

    /**
     * The coins argument is the row price. This method does not change the coin total itself; it
     * only reports the price through buyHandler.
     */
    public void showRedeemDialog(final int coins, final PremiumUser premiumUser, final String shopItem) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only the two buttons close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_redeem_coins);

        // getWindow can return null, so the window styling is applied only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
        }

        Button okBtn = dialog.findViewById(R.id.ok_btn);
        View noThanks = dialog.findViewById(R.id.no_thanks);
        noThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the premium record first, then logs the event under the premium key joined
                // to the price with an underscore, notifies the handler, shows the congratulations
                // dialog, and dismisses this dialog last.
                PremiumUserSelection.getInstance().addPremium(premiumUser);

                Firebase_Event_Constants.getInstance().log_Premium_For_Coins_Event(premiumUser.premium_user_key + "_" + coins);
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = coins;
                buyHandler.sendMessage(msg);

                CongratulationsDialog warningDialog = CongratulationsDialog.newInstance(R.layout.dialog_congratulations, activity);
                warningDialog.setCancelable(false);
                warningDialog.show(((Base_Activity) activity).getSupportFragmentManager(), "dialogWarning");
                dialog.dismiss();
            }
        });

        // Showing a dialog for an activity that is finishing would fail to attach a window, so it
        // is skipped.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}
