/*
 * Connects the views of the signing screen's layout to the activity's fields and later releases
 * them. bind looks up each of fourteen view ids in the given source, casts each view to the type
 * of its field and assigns it. unbind sets the same fourteen fields back to null. Both methods
 * name the same fields, so a view added to the activity needs an entry in each.
 */
package com.dradevex.etongbao.activity.huijinsuoapply;

import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.barteksc.pdfviewer.PDFView;
import com.dradevex.etongbao.R;

import me.xiaopan.sketch.SketchImageView;

public class KHuiJinSuo_NongXin_Sign1Activity$$ViewBinder<T extends KHuiJinSuo_NongXin_Sign1Activity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. findRequiredView gets a field description that
        // names the field when its id cannot be found. castView converts the found view to the
        // declared type of the target field, so each pair of calls must use the same id and name.
        View view;
        view = finder.findRequiredView(source, R.id.agree, "field 'cb'");
        target.cb = finder.castView(view, R.id.agree, "field 'cb'");
        view = finder.findRequiredView(source, R.id.submit, "field 'submit'");
        target.submit = finder.castView(view, R.id.submit, "field 'submit'");
        view = finder.findRequiredView(source, R.id.next, "field 'next'");
        target.next = finder.castView(view, R.id.next, "field 'next'");
        view = finder.findRequiredView(source, R.id.rl, "field 'rl'");
        target.rl = finder.castView(view, R.id.rl, "field 'rl'");
        view = finder.findRequiredView(source, R.id.ll, "field 'll'");
        target.ll = finder.castView(view, R.id.ll, "field 'll'");
        view = finder.findRequiredView(source, R.id.ed_msg, "field 'ed_msg'");
        target.ed_msg = finder.castView(view, R.id.ed_msg, "field 'ed_msg'");
        view = finder.findRequiredView(source, R.id.xieyill, "field 'xieyill'");
        target.xieyill = finder.castView(view, R.id.xieyill, "field 'xieyill'");
        view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
        target.webview = finder.castView(view, R.id.webview, "field 'webview'");
        view = finder.findRequiredView(source, R.id.protv1, "field 'protv1'");
        target.protv1 = finder.castView(view, R.id.protv1, "field 'protv1'");
        view = finder.findRequiredView(source, R.id.protv2, "field 'protv2'");
        target.protv2 = finder.castView(view, R.id.protv2, "field 'protv2'");
        view = finder.findRequiredView(source, R.id.protv3, "field 'protv3'");
        target.protv3 = finder.castView(view, R.id.protv3, "field 'protv3'");
        view = finder.findRequiredView(source, R.id.pdfView, "field 'pdfView'");
        target.pdfView = finder.castView(view, R.id.pdfView, "field 'pdfView'");
        view = finder.findRequiredView(source, R.id.tophide, "field 'tophide'");
        target.tophide = finder.castView(view, R.id.tophide, "field 'tophide'");
        view = finder.findRequiredView(source, R.id.photo_view, "field 'photo_view'");
        target.photo_view = finder.castView(view, R.id.photo_view, "field 'photo_view'");
    }

    /**
     * Clears the fields in the same order as bind, so the activity stops referencing its views.
     * Any field read after this call is null.
     */
    @Override
    public void unbind(T target) {
        target.cb = null;
        target.submit = null;
        target.next = null;
        target.rl = null;
        target.ll = null;
        target.ed_msg = null;
        target.xieyill = null;
        target.webview = null;
        target.protv1 = null;
        target.protv2 = null;
        target.protv3 = null;
        target.pdfView = null;
        target.tophide = null;
        target.photo_view = null;
    }
}
