package com.dradevex.etongbao.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 取图基类：拍照或从相册选择，图片复制为本地文件后交给 onPictureObtained。
 * The camera and the gallery are started through the host activity, whose onActivityResult hands the result to the
 * fragment it shows. The camera writes through the FileProvider declared in the manifest.
 */
public abstract class KPictureSelBaseFragment extends Fragment {
    private static final int REQUEST_CAMERA = 0x5101;
    private static final int REQUEST_GALLERY = 0x5102;

    private File pictureDir;
    private File cameraFile;

    abstract void onPictureObtained(Uri picFileUri, int rotateXDegrees);

    void setupCameraIntentHelper() {
        pictureDir = new File(getActivity().getCacheDir(), "pictures");
        pictureDir.mkdirs();
    }

    void showGetPictureActionSheet() {
        showActionSheet(null);
    }

    private void showActionSheet(String title) {
        new AlertDialog.Builder(getActivity()).setTitle(title)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            cameraFile = newPictureFile();
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(),
                                    getActivity().getPackageName() + ".fileprovider", cameraFile));
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            getActivity().startActivityForResult(intent, REQUEST_CAMERA);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                            getActivity().startActivityForResult(intent, REQUEST_GALLERY);
                        }
                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        File picture = null;
        if (requestCode == REQUEST_CAMERA) {
            picture = cameraFile;
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            picture = copyToPictureFile(data.getData());
        }
        if (picture != null && picture.length() > 0) {
            onPictureObtained(Uri.fromFile(picture), rotationOf(picture));
        }
    }

    private File newPictureFile() {
        return new File(pictureDir, "pic_" + System.currentTimeMillis() + ".jpg");
    }

    private File copyToPictureFile(Uri source) {
        File file = newPictureFile();
        try (InputStream in = getActivity().getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return file;
        } catch (IOException e) {
            Toast.makeText(getActivity(), "读取图片失败", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    private static int rotationOf(File picture) {
        try {
            switch (new ExifInterface(picture.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
