/*
 * RecyclerView adapter that draws coupon cards in one of two modes, chosen by the type string from
 * CouponActivity. In unused mode each card shows a red countdown to expiry and a button that
 * reports its position to the listener. In the other mode the card is grey and shows its
 * active-to-expire date range. setCoupons and addCoupons in unused mode post countdownTask on a
 * main-thread handler. Each tick, removeExpired lowers every stored expireTime by 1000 ms against
 * UserSession.getServiceTime(), removes coupons that reach zero, rewrites tv_time on bound holders
 * and reposts itself while coupons remain. The owner must call cancelCountdown to end the loop.
 */
package com.fennorix.manfen.business.couponFunction;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennorix.android.util.DateUtils;
import com.fennorix.android.util.UserSession;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.CouponBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class CouponAdapter extends RecyclerView.Adapter {
    /**
     * Compared with CouponActivity.TYPE_UNUSED; any other value, null included, takes the
     * used/expired styling branch.
     */
    private String type;
    /**
     * setCoupons keeps the given list object itself, so removals in removeExpired and appends in
     * addCoupons change the caller's list too.
     */
    private List<CouponBean.DataBean.ListBean> coupons = new ArrayList<>();

    /**
     * Holders bound while showing unused coupons. updateCountdown shows in each the coupon at its
     * current adapter position.
     */
    private List<CouponItemHolder> boundHolders = new ArrayList<>();
    /**
     * Number of description lines a folded card shows; bindHolder and toggleFold multiply it by
     * the line height, so at 0 a folded description gets height 0.
     */
    private int lineCount = 0;
    private CouponItemListener listener;

    /**
     * Bound to the main looper so countdownTask runs on the UI thread, where it may change views
     * and notify the adapter.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public CouponAdapter (String type){
        this.type = type;
    }

    public CouponItemHolder createItemHolder(ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot false because RecyclerView adds it to the parent
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon, parent, false);
        return new CouponItemHolder(view);
    }

    /**
     * Each tick is reposted only from inside removeExpired, so removing the pending one ends the
     * countdown loop.
     */
    public void cancelCountdown() {
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }
    }

    /**
     * Fills one card from coupons.get(position), setting every color and visibility in both
     * branches so a recycled holder keeps nothing from the item it showed before.
     */
    public void bindHolder(final CouponItemHolder holder, final int position) {
        final CouponBean.DataBean.ListBean bean = coupons.get(position);
        final TextView tvTime = (TextView) holder.findView(R.id.tv_time);
        final LinearLayout llLeftBg = (LinearLayout) holder.findView(R.id.ll_left_bg);
        final TextView tvTopTitle = (TextView) holder.findView(R.id.tv_topTitle);
        tvTopTitle.setText(bean.getDesc());
        TextView tvDesClick = (TextView) holder.findView(R.id.tv_desClick);
        TextView tvCouponsName = (TextView) holder.findView(R.id.tv_couponsName);
        tvCouponsName.setText(bean.getCouponsName());
        TextView tvDiscountVal = (TextView) holder.findView(R.id.tv_discountVal);
        // With useType "1", discountVal holds hundredths and is shown divided by 100: "1550" gives
        // "15.5" and "1000" gives "10.0". If parsing fails, "0" is shown.
        if ("1".equals(bean.getUseType())) {
            String yuan = "0";
            try {
                double discountVal = Double.parseDouble(bean.getDiscountVal());
                yuan = discountVal / 100 + "";
            } catch (Exception e) {
            }
            tvDiscountVal.setText(yuan);
        } else {
            tvDiscountVal.setText(bean.getDiscountVal());
        }
        final TextView tvDes = (TextView) holder.findView(R.id.tv_des);
        // The rule text is parsed as HTML, so markup in it is rendered, not shown literally.
        tvDes.setText(Html.fromHtml(bean.getRule()));
        final ImageView ivFinishIcon = (ImageView) holder.findView(R.id.iv_finishIcon);
        TextView tvUsed = (TextView) holder.findView(R.id.tv_used);
        if (CouponActivity.TYPE_UNUSED.equals(type)) {
            Log.e("done", "onBindViewHolder: " + UserSession.getServiceTime());
            // Remaining milliseconds; both values are numeric strings, and Long.valueOf throws
            // NumberFormatException on anything else, including null.
            long expire = Long.valueOf(bean.getExpireTime()) - Long.valueOf(UserSession.getServiceTime());
            SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
            // GMT keeps the local offset out, so the millisecond count prints as a duration.
            // 3723000 becomes "01:02:03". The hours are whole: 48 hours print "48:00:00".
            TimeZone timeZone = TimeZone.getTimeZone("GMT+00:00");
            formatter.setTimeZone(timeZone);
            String date = String.format("%02d:", expire / 3600000) + formatter.format(expire);
            date = date + "\t后失效";
            SpannableStringBuilder style = new SpannableStringBuilder(date);
            // The red span stops three characters before the end, so the time and the tab are red
            // and the three-character suffix keeps the default color.
            style.setSpan(new ForegroundColorSpan(Color.RED), 0, date.length() - 3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTime.setText(style);
            holder.setPosition(position);
            //坑 RecyclerView的缓存机制会使onCreateRecyclerHolder只执行n(屏幕上的holder数)次
            if (!boundHolders.contains(holder)) {
                // Because RecyclerView reuses holders, this list grows only to the number of
                // distinct holders created, and the contains check keeps each one listed once.
                boundHolders.add(holder);
            }
            // Card types "44" and "45" get the yellow background; every other type gets the blue
            // one.
            if (bean.getCardType().equals("44") || bean.getCardType().equals("45")) {
                llLeftBg.setBackgroundResource(R.drawable.drawable_yellow_gradient);
            } else {
                llLeftBg.setBackgroundResource(R.drawable.drawable_blue_gradient);
            }
            tvTopTitle.setTextColor(Color.parseColor("#222222"));
            tvDesClick.setTextColor(Color.parseColor("#999999"));
            ivFinishIcon.setVisibility(View.GONE);
            tvUsed.setVisibility(View.VISIBLE);
            tvUsed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, not captured at bind time, because
                    // countdown removals shift items; NO_POSITION means the holder is being
                    // removed, and the click is ignored.
                    if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onCouponClick(holder.getAdapterPosition());
                    }
                }
            });
            tvDes.setTextColor(Color.parseColor("#999999"));
        } else {
            //已使用或已过期
            String end = DateUtils.formatDateForFileName(Long.valueOf(bean.getExpireTime()), "yyyy.MM.dd");//取终止时间
            String start = DateUtils.formatDateForFileName(Long.valueOf(bean.getActiveTime()), "yyyy.MM.dd");//取起始时间
            tvTime.setText(start + "-" + end);
            llLeftBg.setBackgroundResource(R.drawable.drawable_gray_gradient);
            tvTopTitle.setTextColor(Color.parseColor("#e8e8e8"));
            tvTime.setTextColor(Color.parseColor("#e8e8e8"));
            tvDesClick.setTextColor(Color.parseColor("#e8e8e8"));
            ivFinishIcon.setVisibility(View.VISIBLE);
            tvUsed.setVisibility(View.GONE);
            tvDes.setTextColor(Color.parseColor("#e8e8e8"));
        }
        LinearLayout llShow = (LinearLayout) holder.findView(R.id.ll_show);
        final ImageView ivArrow = (ImageView) holder.findView(R.id.iv_arrow);
        llShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fold state is stored on the bean, so it survives the holder being rebound to
                // another item and back.
                toggleFold(bean, tvDes, ivArrow);
            }
        });
        //计算展开&折叠高度
        if (!bean.isFold()) {
            tvDes.setHeight(tvDes.getLineHeight() * lineCount);
        } else {
            tvDes.setHeight(tvDes.getLineHeight() * tvDes.getLineCount() + (tvDes.getPaddingTop() + tvDes.getPaddingBottom()));
        }

    }

    /**
     * 展开/折叠
     * @param bean 数据对象
     */
    private void toggleFold(final CouponBean.DataBean.ListBean bean, final TextView tvDes, ImageView ivArrow) {
        //折叠还是展开
        int rotateFrom, rotateTo;
        // The state flips first, so the branch below animates toward the new state.
        boolean fold = !bean.isFold();
        bean.setFold(fold);
        // Stopping a running height animation first makes startHeight the current, possibly
        // mid-animation, height.
        tvDes.clearAnimation();
        final int startHeight = tvDes.getHeight();
        final int endHeight;
        if (fold) {
            // endHeight is a change in height, not a target: full height minus start. Folded at 0
            // and expanding to 140 gives 140, so the animation goes 0 → 70 → 140 as time runs from
            // 0 to 0.5 to 1.
            endHeight = tvDes.getLineHeight() * tvDes.getLineCount() - startHeight + (tvDes.getPaddingTop() + tvDes.getPaddingBottom());
            rotateFrom = 0;
            rotateTo = 180;
            //up
            RotateAnimation rotateAnimation = new RotateAnimation(rotateFrom, rotateTo, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(200);
            rotateAnimation.setFillAfter(true);
            ivArrow.startAnimation(rotateAnimation);
        } else {
            // Change back to the folded height; from 140 to a folded height of 0 this is -140.
            endHeight = tvDes.getLineHeight() * lineCount - startHeight;
            rotateFrom = 180;
            rotateTo = 0;
            //down
            RotateAnimation rotateAnimation = new RotateAnimation(rotateFrom, rotateTo, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(200);
            rotateAnimation.setFillAfter(true);
            ivArrow.startAnimation(rotateAnimation);
        }
        Animation heightAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Called each frame with interpolatedTime running from 0 to 1, so the height moves
                // linearly from startHeight to startHeight + endHeight.
                int newHeight = (int) (startHeight + endHeight * interpolatedTime);
                tvDes.setHeight(newHeight);
            }
        };

        heightAnim.setDuration(200);
        tvDes.startAnimation(heightAnim);
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Works on the current fields; setCoupons replaces coupons, so each tick uses
            // whichever list is current.
            removeExpired(coupons, boundHolders);
        }
    };

    /**
     * One countdown tick: drops coupons that expire within the next second, shortens the rest by a
     * second, refreshes visible timers and schedules the next tick.
     */
    private void removeExpired(List<CouponBean.DataBean.ListBean> coupons, List<CouponItemHolder> boundHolders) {
        for (int i = 0; i < coupons.size(); i++) {
            CouponBean.DataBean.ListBean listBean = coupons.get(i);
            // The extra 1000 removes a coupon once one second or less remains, rather than showing
            // 00:00:00; with expireTime − serviceTime = 1000, expire is 0 and the coupon goes.
            long expire = Long.valueOf(listBean.getExpireTime()) - Long.valueOf(UserSession.getServiceTime()) - 1000;
            if (expire < 0 || expire == 0) {
                // i-- revisits the element that shifted into slot i.
                coupons.remove(i);
                // i is the index in the list as already shortened, which matches the adapter
                // position RecyclerView expects for the removal.
                notifyItemRemoved(i);
                i--;
            } else {
                // The shortened time is written back as a string, e.g. "5000" becomes "4000", so
                // the next tick and any rebind see the lower value.
                String expireTime = listBean.getExpireTime();
                long expireTime1 = Long.valueOf(expireTime);
                expireTime1 = expireTime1 - 1000;
                expireTime = expireTime1 + "";
                listBean.setExpireTime(expireTime);
            }
        }
        // The loop keeps going only while coupons remain; an empty list stops it until setCoupons
        // or addCoupons starts it again.
        if (coupons.size() > 0) {
            // The timers are redrawn after the decrement, so they match the stored expireTime
            // values.
            updateCountdown();
            handler.postDelayed(countdownTask, 1000);
        } else {
            handler.removeCallbacks(countdownTask);
        }
    }

    /**
     * 更新倒计时
     */
    private void updateCountdown() {
        // Rewrites tv_time on already bound holders without notifying the adapter, so the
        // countdown text changes without a full rebind.
        Log.e("done", "notifyData: " + coupons.size() + "----" + boundHolders.size());
        for (int i = 0; i < boundHolders.size(); i++) {
            CouponItemHolder couponItemHolder = boundHolders.get(i);
            TextView findView = (TextView) couponItemHolder.findView(R.id.tv_time);
            // A holder shows the coupon at its own position; a recycled one shows none.
            int position = couponItemHolder.getAdapterPosition();
            // The bound check also covers holders whose position was past the end of the list
            // after removals in this tick.
            if (position == RecyclerView.NO_POSITION || position >= coupons.size()) {
                continue;
            }
            CouponBean.DataBean.ListBean listBean = coupons.get(position);
            // Same formatting as bindHolder: zero-padded whole hours, then mm:ss in GMT, then the
            // suffix.
            long expire = Long.valueOf(listBean.getExpireTime()) - Long.valueOf(UserSession.getServiceTime());
            SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
            TimeZone timeZone = TimeZone.getTimeZone("GMT+00:00");
            formatter.setTimeZone(timeZone);
            String date = String.format("%02d:", expire / 3600000) + formatter.format(expire);
            date = date + "\t后失效";
            SpannableStringBuilder style = new SpannableStringBuilder(date);
            style.setSpan(new ForegroundColorSpan(Color.RED), 0, date.length() - 3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            findView.setText(style);
        }
    }

    public void setListener(CouponItemListener listener) {
        this.listener = listener;
    }

    public void setCoupons(List<CouponBean.DataBean.ListBean> coupons) {
        // A null list becomes an empty, mutable list, so later removals and addAll calls work.
        this.coupons = coupons == null ? new ArrayList<CouponBean.DataBean.ListBean>() : coupons;
        if (CouponActivity.TYPE_UNUSED.equals(type)) {
            //手动执行一次倒计时
            handler.removeCallbacks(countdownTask);
            handler.postDelayed(countdownTask, 1000);
            // notifyDataSetChanged rebinds the visible holders, and each adds itself back to
            // boundHolders during that rebind.
            boundHolders.clear();
        }
        notifyDataSetChanged();
    }

    public List<CouponBean.DataBean.ListBean> getCoupons() {
        return coupons;
    }

    public void addCoupons(List<CouponBean.DataBean.ListBean> coupons) {
        // Only the local parameter is replaced for null; the new items are appended to the list
        // held in this.coupons.
        coupons = coupons == null ? new ArrayList<CouponBean.DataBean.ListBean>() : coupons;
        this.coupons.addAll(coupons);
        //手动执行一次倒计时
        if (CouponActivity.TYPE_UNUSED.equals(type) && handler != null) {
            handler.removeCallbacks(countdownTask);
            handler.postDelayed(countdownTask, 1000);
            boundHolders.clear();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns 0 while coupons is null.
        return this.coupons != null ? this.coupons.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only CouponItemHolder instances.
        bindHolder((CouponItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
