/*
 * Base for fragments that need a photo, taken with the camera or picked from the gallery. All the
 * work is done by a PicturePicker bound to this fragment. Subclasses call setupCameraIntentHelper,
 * open the choice sheet, and receive the picture through onPictureObtained.
 */
package com.dradevex.etongbao.activity.baoshangapply.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dradevex.etongbao.util.PicturePicker;

import org.json.JSONArray;

/** 取图基类：拍照或从相册选择（PicturePicker），图片交给 onPictureObtained。 */
public abstract class KPictureSelBaseFragment extends Fragment {
    /**
     * A single picker per fragment instance holds whatever state it needs between launching the
     * camera or gallery and the result coming back.
     */
    private final PicturePicker picker = new PicturePicker(this);

    /**
     * Called with the image's URI and the rotation in degrees to apply to it.
     */
    abstract void onPictureObtained(Uri picFileUri, int rotateXDegrees);

    void setupCameraIntentHelper() {
        picker.setup();
    }

    /**
     * Opens the sheet with no file description attached.
     */
    void showGetPictureActionSheet() {
        picker.showActionSheet(null);
    }

    /**
     * Only index and fileDescriptions are read. optJSONObject yields null when the index is out of
     * range or the entry is not an object.
     */
    void showGetPictureActionSheet(View root, int index, JSONArray fileDescriptions, int heightPx) {
        picker.showActionSheetFor(fileDescriptions.optJSONObject(index));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the picker, which hands any picture it obtains to
        // onPictureObtained through this method reference.
        picker.onActivityResult(requestCode, resultCode, data, this::onPictureObtained);
    }
}
