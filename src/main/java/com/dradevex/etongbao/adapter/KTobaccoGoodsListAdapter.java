/*
 * Backs a list of tobacco goods in which each row shows the name, price, image, available quantity
 * and real order count, and lets the user change a wanted count by typing or with the minus and
 * plus buttons. Each count change ends in getItemAvail, which sets the real order count to the
 * smaller of the wanted count and the available quantity. When the item still holds -1 for
 * availability, getItemAvail first fetches the quantity from the server. Item objects in the
 * shared list are changed in place, so they carry the counts between row rebuilds, and changes
 * post a PurchaseGoodsChangeEvent on the default EventBus.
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

import java.util.List;

import org.simple.eventbus.EventBus;

public class KTobaccoGoodsListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<KTobaccoGoodsListResponseBean.TobaccoItem> tobaccoItems;
    /**
     * Position of the row whose count field was last released under a finger; -1 means none.
     * getView uses it to give focus back to that row's field when rows are drawn again, for
     * example after notifyDataSetChanged.
     */
    private int touchedEditIndex = -1;

    public KTobaccoGoodsListAdapter(Context _context) {
        context = _context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Requires setTobaccoItems to have supplied a list before the list view asks for its
        // count.
        return tobaccoItems.size();
    }

    @Override
    public Object getItem(int position) {
        return tobaccoItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each call creates
        // a new holder, watcher and set of listeners for this position.
        View contentView = inflater.inflate(R.layout.k_listview_tobacco_goods_item, parent, false);
        final ViewHolder holder = new ViewHolder(contentView);

        final KTobaccoGoodsListResponseBean.TobaccoItem tobaccoItem = (KTobaccoGoodsListResponseBean.TobaccoItem) getItem(position);
        holder.txtItemName.setText(tobaccoItem.getItem_name());
        holder.txtPriceAndUnit.setText(tobaccoItem.getPri_wsale() + "元/条");

            // The image URL is built from the item id. The options cache the loaded image in
            // memory and on disk, and loading goes through the holder's ImageViewAware.
            String goodsImageUrl = "http://www.cigarette-images.example/static/upload/cigimg/" + tobaccoItem.getItem_id() + "_normal.jpg";
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).build();
            KBaseApplication.getInstance().getImageLoader().displayImage(goodsImageUrl, holder.goodsImageAware, options);

        // -1 marks availability that has not been fetched yet. It shows as "--" until getItemAvail
        // stores a real quantity.
        if (tobaccoItem.getGoodsAvail() == -1) {
            holder.txtAvailQty.setText("--");
        } else {
            holder.txtAvailQty.setText(tobaccoItem.getGoodsAvail() + "");
        }
        holder.txtRealOrderCount.setText(tobaccoItem.getRealOrderCount() + "");
        holder.edtNeedCount.setText(tobaccoItem.getNeedCount() + "");

        // Runs on every edit of the count field while attached. It stores the typed count, with
        // blank text counted as 0, and then recomputes the real order count.
        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String tmpCount = holder.edtNeedCount.getText().toString().trim();
                if (!tmpCount.equals("")) {
                    // Integer.parseInt throws NumberFormatException for text that is not a plain
                    // integer or is outside the int range.
                    tobaccoItem.setNeedCount(Integer.parseInt(tmpCount));
                } else {
                    tobaccoItem.setNeedCount(0);
                }

                getItemAvail(tobaccoItem.getItem_id(), tobaccoItem, holder);
                EventBus.getDefault().post(new KTobaccoGoodsReserveActivity.PurchaseGoodsChangeEvent());
            }
        };
        // Attached only after the initial setText above, so filling the row does not trigger a
        // count update or a server request.
        holder.edtNeedCount.addTextChangedListener(textWatcher);

        holder.edtNeedCount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchedEditIndex = position;
                }
                // Returning false leaves the EditText to handle the touch as usual, including
                // focus and the cursor.
                return false;
            }
        });

        holder.btnCountDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watcher is detached around setText, so this programmatic update does not run
                // afterTextChanged, which would repeat the availability check and post a second
                // event.
                holder.edtNeedCount.removeTextChangedListener(textWatcher);
                // Clamped at zero: a count of 0 minus 1 gives -1, which is stored as 0.
                int newCount = tobaccoItem.getNeedCount() - 1;
                if (newCount < 0) {
                    newCount = 0;
                }
                tobaccoItem.setNeedCount(newCount);
                EventBus.getDefault().post(new KTobaccoGoodsReserveActivity.PurchaseGoodsChangeEvent());
                holder.edtNeedCount.setText(tobaccoItem.getNeedCount() + "");
                holder.edtNeedCount.addTextChangedListener(textWatcher);
                getItemAvail(tobaccoItem.getItem_id(), tobaccoItem, holder);
            }
        });

        holder.btnCountIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.edtNeedCount.removeTextChangedListener(textWatcher);
                // There is no upper limit here. getItemAvail caps only the real order count, not
                // the wanted count.
                int newCount = tobaccoItem.getNeedCount() + 1;
                tobaccoItem.setNeedCount(newCount);
                EventBus.getDefault().post(new KTobaccoGoodsReserveActivity.PurchaseGoodsChangeEvent());
                holder.edtNeedCount.setText(tobaccoItem.getNeedCount() + "");
                holder.edtNeedCount.addTextChangedListener(textWatcher);
                getItemAvail(tobaccoItem.getItem_id(), tobaccoItem, holder);
            }
        });

        // Restores focus to the field the user last touched, because the rebuilt row holds a new
        // EditText.
        if (touchedEditIndex != -1) {
            if (touchedEditIndex == position) {
                holder.edtNeedCount.requestFocus();
            }
        }

        return contentView;
    }

    /**
     * Sets realOrderCount to min(needCount, goodsAvail) and shows it. For example, need 12 with 8
     * available gives 8, and need 5 with 8 available gives 5. When availability is still -1, the
     * result is set later by the server callback instead.
     */
    private void getItemAvail(String itemId, final KTobaccoGoodsListResponseBean.TobaccoItem tobaccoItem, final ViewHolder holder) {
        if (tobaccoItem.getGoodsAvail() != -1) {
            holder.txtAvailQty.setText(tobaccoItem.getGoodsAvail() + "");
            if (tobaccoItem.getNeedCount() > tobaccoItem.getGoodsAvail()) {
                tobaccoItem.setRealOrderCount(tobaccoItem.getGoodsAvail());
                holder.txtRealOrderCount.setText(tobaccoItem.getRealOrderCount() + "");
            } else {
                tobaccoItem.setRealOrderCount(tobaccoItem.getNeedCount());
                holder.txtRealOrderCount.setText(tobaccoItem.getRealOrderCount() + "");
            }
            // With availability already known, no request is sent.
            return;
        }

        // Availability not known yet (-1): ask the server for it
        DialogProvider.showProgressBar(context);
        JSONObject request = new JSONObject();
        // The request body is the JSON object {"item_id": itemId}, sent as command 68 along with
        // the application's user info stub.
        request.put("item_id", itemId);
        KHttpClient.singleInstance().postData(context, 68, request.toJSONString(), KBaseApplication.getInstance().getUserInfoStub(), new KHttpCallBack() {
            @Override
            public void handleBusinessLayerSuccess(int command, KBaseHttpResponseBean result, boolean isReturnSuccess) {
                // The progress bar is hidden on every callback before the result is checked. If
                // the call fails or the return code differs, goodsAvail stays -1, so the next
                // count change asks the server again.
                DialogProvider.hideProgressBar();
                if (isReturnSuccess) {
                    if (result.getRet_code().equals("0000")) {
                        JSONObject content = JSON.parseObject(result.getContent());
                        int qty_avalil = content.getInteger("qty_avalil");
                        tobaccoItem.setGoodsAvail(qty_avalil);
                        holder.txtAvailQty.setText(qty_avalil + "");
                        // Makes the list call getView again, and getView redraws the rows from the
                        // item's stored values, including the availability just set.
                        notifyDataSetChanged();

                        if (tobaccoItem.getNeedCount() > tobaccoItem.getGoodsAvail()) {
                            tobaccoItem.setRealOrderCount(tobaccoItem.getGoodsAvail());
                            holder.txtRealOrderCount.setText(tobaccoItem.getRealOrderCount() + "");
                        } else {
                            tobaccoItem.setRealOrderCount(tobaccoItem.getNeedCount());
                            holder.txtRealOrderCount.setText(tobaccoItem.getRealOrderCount() + "");
                        }

                        // Posted after realOrderCount is updated, so listeners see the capped
                        // value. The event posted earlier by the same change came before the
                        // availability arrived.
                        EventBus.getDefault().post(new KTobaccoGoodsReserveActivity.PurchaseGoodsChangeEvent());
                    }
                }
            }
        });
    }

    public void setTobaccoItems(List<KTobaccoGoodsListResponseBean.TobaccoItem> _tobaccoItems) {
        // The list is kept by reference and not copied, and this method does not notify the list
        // view itself.
        tobaccoItems = _tobaccoItems;
    }

    static class ViewHolder {
        @Bind(R.id.goodsImage)
        ImageView goodsImage;
        ImageViewAware goodsImageAware;
        @Bind(R.id.txtItemName)
        TextView txtItemName;
        @Bind(R.id.txtPriceAndUnit)
        TextView txtPriceAndUnit;
        @Bind(R.id.btnCountDecrease)
        ImageView btnCountDecrease;
        @Bind(R.id.edtPurchaseCount)
        EditText edtNeedCount;
        @Bind(R.id.btnCountIncrease)
        ImageView btnCountIncrease;
        @Bind(R.id.txtAvailQty)
        TextView txtAvailQty;
        @Bind(R.id.txtRealOrderCount)
        TextView txtRealOrderCount;

        ViewHolder(View view) {
            // Fills the @Bind fields from the row view; goodsImageAware must be created after this
            // call, because goodsImage is null before it.
            ButterKnife.bind(this, view);
            goodsImageAware = new ImageViewAware(goodsImage);
        }
    }
}
