/*
 * Connects each view field of the cart row holder to the matching view inside an inflated row, and
 * later releases those references. For each field, bind looks the view up by its id with
 * findRequiredView and then casts it to the field's type with castView. unbind nulls the same
 * eight fields.
 */
package com.dradevex.etongbao.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradevex.etongbao.R;

/**
 * The type parameter lets this binder fill any subclass of the adapter's ViewHolder.
 */
public class KTobaccoPurchaseCarAdapter$ViewHolder$$ViewBinder<T extends KTobaccoPurchaseCarAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field description becomes part of the error message if a required id is
        // missing from the row layout.
        view = finder.findRequiredView(source, R.id.goodsImage, "field 'goodsImage'");
        target.goodsImage = finder.castView(view, R.id.goodsImage, "field 'goodsImage'");
        view = finder.findRequiredView(source, R.id.txtItemName, "field 'txtItemName'");
        target.txtItemName = finder.castView(view, R.id.txtItemName, "field 'txtItemName'");
        view = finder.findRequiredView(source, R.id.txtPriceAndUnit, "field 'txtPriceAndUnit'");
        target.txtPriceAndUnit = finder.castView(view, R.id.txtPriceAndUnit, "field 'txtPriceAndUnit'");
        view = finder.findRequiredView(source, R.id.btnCountDecrease, "field 'btnCountDecrease'");
        target.btnCountDecrease = finder.castView(view, R.id.btnCountDecrease, "field 'btnCountDecrease'");
        // The layout id edtPurchaseCount is stored in the field edtNeedCount, so an error message
        // names the field, not the id.
        view = finder.findRequiredView(source, R.id.edtPurchaseCount, "field 'edtNeedCount'");
        target.edtNeedCount = finder.castView(view, R.id.edtPurchaseCount, "field 'edtNeedCount'");
        view = finder.findRequiredView(source, R.id.btnCountIncrease, "field 'btnCountIncrease'");
        target.btnCountIncrease = finder.castView(view, R.id.btnCountIncrease, "field 'btnCountIncrease'");
        view = finder.findRequiredView(source, R.id.txtAvailQty, "field 'txtAvailQty'");
        target.txtAvailQty = finder.castView(view, R.id.txtAvailQty, "field 'txtAvailQty'");
        view = finder.findRequiredView(source, R.id.txtRealOrderCount, "field 'txtRealOrderCount'");
        target.txtRealOrderCount = finder.castView(view, R.id.txtRealOrderCount, "field 'txtRealOrderCount'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every bound field means the holder no longer keeps the row's views reachable
        // once it is unbound.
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
