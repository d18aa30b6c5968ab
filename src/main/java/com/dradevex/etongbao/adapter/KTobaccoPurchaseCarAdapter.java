/*
 * Shows a cart list of tobacco items whose real order count is nonzero, each row with an image,
 * price, an editable need count and plus/minus buttons. setTobaccoItems builds the shown subset,
 * and getView wires each row's listeners to the item bean it displays. Every change to the need
 * count goes through getItemAvail. That method either reuses the item's cached available quantity
 * or fetches it over HTTP, then sets the real order count to the smaller of need and available.
 * Each change is announced with a PurchaseGoodsChangeEvent on the default EventBus, and
 * touchedEditIndex keeps focus on the last tapped row when rows are rebuilt.
 */
package com.dradevex.etongbao.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.activity.KTobaccoGoodsReserveActivity;
import com.dradevex.etongbao.bean.http.response.KBaseHttpResponseBean;
import com.dradevex.etongbao.bean.http.response.KTobaccoGoodsListResponseBean;
import com.dradevex.etongbao.http.KHttpCallBack;
import com.dradevex.etongbao.http.KHttpClient;
import com.dradevex.etongbao.util.DialogProvider;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 卷烟购物车ListViewAdapter
 */
public class KTobaccoPurchaseCarAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, and as the host for the progress dialog and the HTTP request.
     */
    private Context context;
    private LayoutInflater inflater;

    /**
     * The full list as passed in. Its items are the same objects that rows edit.
     */
    private List<KTobaccoGoodsListResponseBean.TobaccoItem> tobaccoItems;
    /**
     * Subset actually displayed. It is only created in setTobaccoItems, so that call must come
     * before the list asks for getCount.
     */
    private List<KTobaccoGoodsListResponseBean.TobaccoItem> purchasedTobaccoItems;

    /**
     * EditText触摸事件的位置
     */
    private int touchedEditIndex = -1;

    public KTobaccoPurchaseCarAdapter(Context context) {
        this.context = context;
        inflater    = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return purchasedTobaccoItems.size();
    }

    @Override
    public Object getItem(int i) {
        return purchasedTobaccoItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever the shown subset changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The recycled view argument is not reused. Every call inflates a new row with its own
        // holder and listeners.
        View ret = inflater.inflate(R.layout.k_listview_tobacco_goods_item, viewGroup, false);

        final ViewHolder holder  = new ViewHolder(ret);
        // Captured as final by the listeners below, so their edits land on the shared item bean.
        final KTobaccoGoodsListResponseBean.TobaccoItem tobaccoItem = (KTobaccoGoodsListResponseBean.TobaccoItem) getItem(position);
        holder.txtItemName.setText(tobaccoItem.getItem_name());
        holder.txtPriceAndUnit.setText(tobaccoItem.getPri_wsale() + "元/条");

        // 显示商品图片
        final String imgUrl = "http://img.shop.example/static/upload/cigimg/" + tobaccoItem.getItem_id() + "_normal.jpg";
        // Caching in memory and on disk lets rebuilt rows show the image without downloading it
        // again.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        KBaseApplication.getInstance().getImageLoader().displayImage(imgUrl, holder.goodsImageAware, options);

        // 判断显示可用数量
        if (tobaccoItem.getGoodsAvail() == -1) {
            holder.txtAvailQty.setText("--");
        } else {
            holder.txtAvailQty.setText(tobaccoItem.getGoodsAvail() + "");
        }
        holder.txtRealOrderCount.setText(tobaccoItem.getRealOrderCount() + "");
        // This initial text is set before the watcher is attached, so filling the row does not
        // trigger afterTextChanged.
        holder.edtNeedCount.setText(tobaccoItem.getNeedCount() + "");

        // 需求数量改变时更新需求量和可用量，并通过EventBus通知商品变化
        final TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field itself and trims it. For example, " 12 " becomes 12, and an
                // empty field counts as 0.
                String count = holder.edtNeedCount.getText().toString().trim();

                if (!count.equals("")) {
                    tobaccoItem.setNeedCount(Integer.parseInt(count));
                } else {
                    tobaccoItem.setNeedCount(0);
                }

                // 更新可用量
                getItemAvail(tobaccoItem.getItem_id(), tobaccoItem, holder);

                // 通知商品变化
                EventBus.getDefault().post(new KTobaccoGoodsReserveActivity.PurchaseGoodsChangeEvent());
            }
        };

        // 需求量改变时候的事件
        holder.edtNeedCount.addTextChangedListener(textWatcher);

        // 点击需求数量的事件
        holder.edtNeedCount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only the finger-up action records the row, once per tap.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchedEditIndex = position;
                }

                // Returning false leaves the touch to the EditText, so it still takes focus and
                // places the cursor.
                return false;
            }
        });

        // ====================================================
        // 减号事件:
        // 需求数量减1（不小于0）并更新可用量
        // ====================================================
        holder.btnCountDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The watcher is detached while the text is set from code. Otherwise
                // afterTextChanged would run too and repeat the event and the availability lookup.
                holder.edtNeedCount.removeTextChangedListener(textWatcher);

                // Clamped at zero: a need of 3 becomes 2, and a need of 0 stays 0.
                tobaccoItem.setNeedCount(tobaccoItem.getNeedCount() - 1 < 0 ? 0 : tobaccoItem.getNeedCount() - 1);
                EventBus.getDefault().post(new KTobaccoGoodsReserveActivity.PurchaseGoodsChangeEvent());
                holder.edtNeedCount.setText(tobaccoItem.getNeedCount() + "");

                holder.edtNeedCount.addTextChangedListener(textWatcher);

                // Runs after the watcher is back, recomputing the real order count for the new
                // need.
                getItemAvail(tobaccoItem.getItem_id(), tobaccoItem, holder);
            }
        });

        // ====================================================
        // 加号事件：
        // 需求数量加1并更新可用量
        // ====================================================
        holder.btnCountIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.edtNeedCount.removeTextChangedListener(textWatcher);

                // No upper bound here. The real order count is capped at the available quantity in
                // getItemAvail instead.
                tobaccoItem.setNeedCount(tobaccoItem.getNeedCount() + 1);
                EventBus.getDefault().post(new KTobaccoGoodsReserveActivity.PurchaseGoodsChangeEvent());
                holder.edtNeedCount.setText(tobaccoItem.getNeedCount() + "");

                holder.edtNeedCount.addTextChangedListener(textWatcher);

                getItemAvail(tobaccoItem.getItem_id(), tobaccoItem, holder);
            }
        });

        // Rows are rebuilt on every notifyDataSetChanged. This gives focus back to the edit box
        // the user last tapped.
        if (touchedEditIndex != -1 && touchedEditIndex == position) {
            holder.edtNeedCount.requestFocus();
        }

        return ret;
    }

    private void getItemAvail(String goods_id, final KTobaccoGoodsListResponseBean.TobaccoItem tobaccoItem, final ViewHolder holder) {
        // 如果已有可用量则不采集最新
        if (tobaccoItem.getGoodsAvail() != -1) {
            holder.txtAvailQty.setText(tobaccoItem.getGoodsAvail() + "");

            // The real order count is min(need, available). Need 5 with 3 available gives 3, and
            // need 2 gives 2.
            if (tobaccoItem.getNeedCount() > tobaccoItem.getGoodsAvail()) {
                tobaccoItem.setRealOrderCount(tobaccoItem.getGoodsAvail());
                holder.txtRealOrderCount.setText(tobaccoItem.getRealOrderCount() + "");
            } else {
                tobaccoItem.setRealOrderCount(tobaccoItem.getNeedCount());
                holder.txtRealOrderCount.setText(tobaccoItem.getRealOrderCount() + "");
            }
        } else {
            // The dialog stays up until the callback hides it.
            DialogProvider.showProgressBar(context);

            JSONObject json = new JSONObject();
            json.put("item_id", goods_id);

            // Sends the item id as a JSON body under business code 68, along with the
            // application's user info stub.
            KHttpClient.singleInstance().postData(context, 68, json.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
                @Override
                public void handleBusinessLayerSuccess(int bizCode, KBaseHttpResponseBean responseBean, boolean isSuc) {

                    // The dialog is hidden before the result is checked, so a failed reply also
                    // closes it.
                    DialogProvider.hideProgressBar();

                    // The content is parsed only when the call reports success and ret_code equals
                    // "0000". Otherwise the item keeps -1 and the next change asks again.
                    if (isSuc && responseBean.getRet_code().equals("0000")) {
                        JSONObject returnJson = JSON.parseObject(responseBean.getContent());
                        int qty_avalil = returnJson.getInteger("qty_avalil");

                        // 将加载到的数据填充进去
                        tobaccoItem.setGoodsAvail(qty_avalil);
                        // Caching the value in the bean means later calls for this item take the
                        // first branch and send no request.
                        holder.txtAvailQty.setText(qty_avalil + "");

                        // Rebuilds all rows from the beans, and this item's row now shows the
                        // cached quantity.
                        notifyDataSetChanged();

                        // Same min(need, available) rule as the cached branch, now applied to the
                        // fetched quantity.
                        if (tobaccoItem.getNeedCount() > tobaccoItem.getGoodsAvail()) {
                            tobaccoItem.setRealOrderCount(tobaccoItem.getGoodsAvail());
                            holder.txtRealOrderCount.setText(tobaccoItem.getRealOrderCount() + "");
                        } else {
                            tobaccoItem.setRealOrderCount(tobaccoItem.getNeedCount());
                            holder.txtRealOrderCount.setText(tobaccoItem.getRealOrderCount() + "");
                        }

                        // Posted again because the real order count may have changed after the
                        // earlier event went out.
                        EventBus.getDefault().post(new KTobaccoGoodsReserveActivity.PurchaseGoodsChangeEvent());
                    }
                }
            });
        }
    }

    /**
     * 设置商品列表
     */
    public void setTobaccoItems(List<KTobaccoGoodsListResponseBean.TobaccoItem> tobaccoItems) {
        // Kept by reference, not copied.
        this.tobaccoItems = tobaccoItems;
        this.purchasedTobaccoItems = new ArrayList<>();

        if (this.tobaccoItems != null) {
            for (KTobaccoGoodsListResponseBean.TobaccoItem item : tobaccoItems) {
                // Filters once, at this call. An item whose count later drops to 0 stays listed
                // until the items are set again.
                if (item.getRealOrderCount() != 0) {
                    this.purchasedTobaccoItems.add(item);
                }
            }
        }
    }

    static class ViewHolder {
        // 商品名
        @Bind(R.id.txtItemName)
        TextView txtItemName;
        // 商品价格以及单位
        @Bind(R.id.txtPriceAndUnit)
        TextView txtPriceAndUnit;
        // 商品图片
        @Bind(R.id.goodsImage)
        ImageView goodsImage;
        /**
         * Not bound by annotation. It wraps goodsImage so the image loader can target the row's
         * ImageView.
         */
        ImageViewAware goodsImageAware;
        // 数量递减按钮
        @Bind(R.id.btnCountDecrease)
        ImageView btnCountDecrease;
        // 需求量编辑栏
        @Bind(R.id.edtPurchaseCount)
        EditText edtNeedCount;
        // 数量递增按钮
        @Bind(R.id.btnCountIncrease)
        ImageView btnCountIncrease;
        // 可用量显示栏
        @Bind(R.id.txtAvailQty)
        TextView txtAvailQty;
        // 预约量显示栏
        @Bind(R.id.txtRealOrderCount)
        TextView txtRealOrderCount;

        /**
         * bind must run first, because goodsImage is null until then and the wrapper needs it.
         */
        ViewHolder(View item) {
            ButterKnife.bind(this, item);
            // 这里来构造 ImageViewAware
            this.goodsImageAware = new ImageViewAware(goodsImage);
        }
    }

}
