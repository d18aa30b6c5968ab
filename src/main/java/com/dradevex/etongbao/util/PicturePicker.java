/*
 * Lets a fragment's user take a photo or pick a gallery image, turns either into a file in the
 * cache's pictures folder, and reports its file Uri and EXIF rotation to a Receiver. setup() must
 * run first so that pictureDir exists. showActionSheet starts the camera or the gallery through
 * the host activity, and the host must forward its onActivityResult arguments to onActivityResult
 * here. The file the camera writes into is chosen when the camera starts and is held in cameraFile
 * until the result arrives.
 */
package com.dradevex.etongbao.util;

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

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 取图：拍照或从相册选择，图片复制为本地文件后交给 Receiver。Shared by the three KPictureSelBaseFragment.
 * The camera and the gallery are started through the host activity, whose onActivityResult hands the result to the
 * fragment it shows. The camera writes through the FileProvider declared in the manifest.
 */
public class PicturePicker {
    public interface Receiver {
        void onPicture(Uri picFileUri, int rotateXDegrees);
    }

    /**
     * These request codes tell camera results from gallery results in onActivityResult; a result
     * with any other code delivers nothing.
     */
    private static final int REQUEST_CAMERA = 0x5101;
    private static final int REQUEST_GALLERY = 0x5102;

    private final Fragment fragment;
    private File pictureDir;
    /**
     * Set each time the camera is started and read back when its result comes in; a later camera
     * start replaces it.
     */
    private File cameraFile;

    public PicturePicker(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setup() {
        pictureDir = new File(fragment.getActivity().getCacheDir(), "pictures");
        pictureDir.mkdirs();
    }

    /** For one row of a multi-picture list: the sheet names the file that row asks for. */
    public void showActionSheetFor(JSONObject fileDescription) {
        // A null description gives the sheet no title; otherwise the title is the prompt followed
        // by the fileDescribeLists value, which optString turns into an empty string if that value
        // is absent.
        showActionSheet(fileDescription == null ? null : "请上传" + fileDescription.optString("fileDescribeLists"));
    }

    public void showActionSheet(String title) {
        final Activity activity = fragment.getActivity();
        new AlertDialog.Builder(activity).setTitle(title)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the camera; any other item opens the gallery.
                        if (which == 0) {
                            cameraFile = newPictureFile();
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes into cameraFile through a content Uri from the
                            // FileProvider with authority "<package>.fileprovider", and the write
                            // flag grants the camera app permission to write to it.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
                                    activity.getPackageName() + ".fileprovider", cameraFile));
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            activity.startActivityForResult(intent, REQUEST_CAMERA);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                            activity.startActivityForResult(intent, REQUEST_GALLERY);
                        }
                    }
                }).show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, Receiver receiver) {
        // Cancelled or failed results return without calling the receiver.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        File picture = null;
        if (requestCode == REQUEST_CAMERA) {
            picture = cameraFile;
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            picture = copyToPictureFile(data.getData());
        }
        // length() is 0 both for a file that was never written and for an empty one, so in either
        // case, or when the copy returned null, nothing is delivered.
        if (picture != null && picture.length() > 0) {
            receiver.onPicture(Uri.fromFile(picture), rotationOf(picture));
        }
    }

    private File newPictureFile() {
        // Names each file from the current time in milliseconds, as pic_<millis>.jpg.
        return new File(pictureDir, "pic_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Copies the gallery content into a new local file in 8 KB chunks so the receiver always gets
     * a plain file Uri; on a read or write error it shows a toast and returns null.
     */
    private File copyToPictureFile(Uri source) {
        File file = newPictureFile();
        try (InputStream in = fragment.getActivity().getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return file;
        } catch (IOException e) {
            Toast.makeText(fragment.getActivity(), "读取图片失败", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Maps the EXIF orientation tag to degrees: ROTATE_90 gives 90, ROTATE_180 gives 180,
     * ROTATE_270 gives 270; a missing tag (default 0), any other value, or an unreadable file
     * gives 0.
     */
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
