/*
 * Shows one zoomable image chosen by intent extras. The resource type extra says whether the
 * picture extra is a Uri, read into a bitmap through BitmapHelper, or a resource id set directly
 * on the view. A missing picture leaves the view empty.
 */
package com.dradevex.etongbao.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dradevex.etongbao.R;
import com.dradevex.etongbao.util.BitmapHelper;
import com.dradevex.etongbao.widget.ZoomImageView;

/**
 * 图片预览页 可放大
 *
 */
public class KImagePreviewActivity extends KBaseActivity {

    public static final int TYPE_FILE_URI = 1;
    public static final int TYPE_RESOURCE_ID = 2;
    /**
     * 图片
     */
    public static final String INTENT_KEY_PICTURE = "keyPicture";
    /**
     * 图片类型
     */
    public static final String INTENT_KEY_RESOURCE_TYPE = "keyResourceType";
    /**
     * Defaults to TYPE_FILE_URI, and onCreate overwrites it with the intent value using the same
     * default.
     */
    public int curType = TYPE_FILE_URI;
    @Bind(R.id.zoom_view)
    ZoomImageView zoomView;
    Uri imageUri;
    int imgResId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k_activity_image_preview);

        ButterKnife.bind(this);

        // Any type other than the two constants matches neither branch and shows nothing.
        curType = getIntent().getIntExtra(INTENT_KEY_RESOURCE_TYPE, TYPE_FILE_URI);
        if (curType == TYPE_FILE_URI) {
            imageUri = getIntent().getParcelableExtra(INTENT_KEY_PICTURE);
            if (imageUri != null) {
                Bitmap photo = BitmapHelper.readBitmap(imageUri);
                zoomView.setImageBitmap(photo);
            }
        } else if (curType == TYPE_RESOURCE_ID) {
            // -1 marks a missing id extra, so nothing is set in that case.
            imgResId = getIntent().getIntExtra(INTENT_KEY_PICTURE, -1);
            if (imgResId != -1) {
                zoomView.setImageResource(imgResId);
            }
        }


    }
}
