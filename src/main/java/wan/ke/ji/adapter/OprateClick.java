/*
 * Handles a tap on one row's subscription button, acting at most once per listener instance. An
 * entry whose issub is 1 gets the order_no image and a cancel request; any other entry gets a
 * media subscription when its type is 1, or a theme subscription otherwise. Each accepted tap then
 * stores true under "isChange" in shared preferences.
 */
package wan.ke.ji.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.List;

import wan.ke.ji.R;
import wan.ke.ji.bean.SubscribeMainBean;
import wan.ke.ji.util.SharedPreferencesUtils;
import wan.ke.ji.util.SubscribeUtil;

    class OprateClick implements View.OnClickListener {

        /**
         * Starts as the value passed in and becomes true once a tap is handled, after which
         * further taps on this listener do nothing.
         */
        public boolean isFinish = false;
        private List<SubscribeMainBean.SubDataEntity> orderList;
        private ViewHolder holder;
        private int position;
        private FragmentActivity mContext;
        private MyOrderAdapter myOrderAdapter;
        public OprateClick(boolean isFinish, List<SubscribeMainBean.SubDataEntity> orderList, ViewHolder holder,
                           int position, FragmentActivity mContext, MyOrderAdapter myOrderAdapter) {
            this.isFinish = isFinish;
            this.orderList = orderList;
            this.holder = holder;
            this.position = position;
            this.mContext=mContext;
            this.myOrderAdapter=myOrderAdapter;
        }

        @Override
        public void onClick(View view) {
            if (!isFinish) {
                isFinish = true;
                if (orderList.get(position).issub == 1) {
                    holder.sub_oprate.setImageResource(R.drawable.order_no);
                    SubscribeUtil.cancelSub(mContext, orderList.get(position), myOrderAdapter);
                } else {
                    // Only type 1 counts as media; every other type, not just 2, takes the theme
                    // path.
                    if (orderList.get(position).getType() == 1) {
                        SubscribeUtil.mediaSub(mContext, orderList.get(position), myOrderAdapter);
                    } else {
                        SubscribeUtil.themeSub(mContext, orderList.get(position), myOrderAdapter);
                    }
                }
                SharedPreferencesUtils.saveBoolean(mContext.getApplicationContext(), "isChange", true);
            }
        }
    }
