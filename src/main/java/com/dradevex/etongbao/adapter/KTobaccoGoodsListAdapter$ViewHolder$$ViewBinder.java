/*
 * Connects a list row's holder fields to the views inside an inflated row. bind looks up each
 * required view by resource id in source, casts it to the field's type and assigns it to target.
 * unbind clears the same eight fields to null, so the holder stops referencing the row's views.
 * The string passed with each lookup names the field and is used in the error raised when a view
 * is missing or has the wrong type.
 */
package com.dradevex.etongbao.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradevex.etongbao.R;

public class KTobaccoGoodsListAdapter$ViewHolder$$ViewBinder<T extends KTobaccoGoodsListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.goodsImage, "field 'goodsImage'");
        target.goodsImage = finder.castView(view, R.id.goodsImage, "field 'goodsImage'");
        view = finder.findRequiredView(source, R.id.txtItemName, "field 'txtItemName'");
        target.txtItemName = finder.castView(view, R.id.txtItemName, "field 'txtItemName'");
        view = finder.findRequiredView(source, R.id.txtPriceAndUnit, "field 'txtPriceAndUnit'");
        target.txtPriceAndUnit = finder.castView(view, R.id.txtPriceAndUnit, "field 'txtPriceAndUnit'");
        view = finder.findRequiredView(source, R.id.btnCountDecrease, "field 'btnCountDecrease'");
        target.btnCountDecrease = finder.castView(view, R.id.btnCountDecrease, "field 'btnCountDecrease'");
        // The layout id edtPurchaseCount is assigned to the field edtNeedCount, so the id and the
        // field name differ here, and the message string uses the field name.
        view = finder.findRequiredView(source, R.id.edtPurchaseCount, "field 'edtNeedCount'");
        target.edtNeedCount = finder.castView(view, R.id.edtPurchaseCount, "field 'edtNeedCount'");
        view = finder.findRequiredView(source, R.id.btnCountIncrease, "field 'btnCountIncrease'");
        target.btnCountIncrease = finder.castView(view, R.id.btnCountIncrease, "field 'btnCountIncrease'");
        view = finder.findRequiredView(source, R.id.txtAvailQty, "field 'txtAvailQty'");
        target.txtAvailQty = finder.castView(view, R.id.txtAvailQty, "field 'txtAvailQty'");
        view = finder.findRequiredView(source, R.id.txtRealOrderCount, "field 'txtRealOrderCount'");
        target.txtRealOrderCount = finder.castView(view, R.id.txtRealOrderCount, "field 'txtRealOrderCount'");
    }

    /**
     * Clears exactly the fields set in bind; the holder's view fields must not be used again until
     * bind runs.
     */
    @Override public void unbind(T target) {
        target.goodsImage = null;
        target.txtItemName = null;
        target.txtPriceAndUnit = null;
        target.btnCountDecrease = null;
        target.edtNeedCount = null;
        target.btnCountIncrease = null;
        target.txtAvailQty = null;
        target.txtRealOrderCount = null;
    }
}
