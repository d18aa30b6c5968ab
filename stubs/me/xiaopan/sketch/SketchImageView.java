// Stands in for Sketch me.xiaopan.sketch.SketchImageView: an ImageView showing a downsampled local image
// ("file://" uri or path), with pinch, drag and double-tap zoom once zoom is enabled.
package me.xiaopan.sketch;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class SketchImageView extends ImageView {
    private static final int MAX_SIDE = 2048;
    private static final float MAX_SCALE = 4f;

    private final Matrix zoom = new Matrix();
    private final float[] values = new float[9];
    private boolean zoomEnabled;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Decodes synchronously on the calling thread and treats the uri only as a local file path;
     * Sketch's displayImage loads in the background and also accepts network, asset and other uri
     * forms.
     */
    public void displayImage(String uri) {
        String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        zoom.reset();
        setImageBitmap(BitmapFactory.decodeFile(path, options));
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
        zoom.reset();
        if (enabled && scaleDetector == null) {
            scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector d) {
                    zoomBy(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                    return true;
                }
            });
            gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    zoom.getValues(values);
                    zoomBy(values[Matrix.MSCALE_X] > 1f ? 1f / values[Matrix.MSCALE_X] : 2f, e.getX(), e.getY());
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                    zoom.postTranslate(-dx, -dy);
                    clampZoom();
                    return true;
                }
            });
        }
        invalidate();
    }

    private void zoomBy(float factor, float x, float y) {
        zoom.postScale(factor, factor, x, y);
        clampZoom();
    }

    private void clampZoom() {
        zoom.getValues(values);
        float scale = Math.max(1f, Math.min(MAX_SCALE, values[Matrix.MSCALE_X]));
        values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = scale;
        values[Matrix.MTRANS_X] = Math.max(getWidth() * (1 - scale), Math.min(0, values[Matrix.MTRANS_X]));
        values[Matrix.MTRANS_Y] = Math.max(getHeight() * (1 - scale), Math.min(0, values[Matrix.MTRANS_Y]));
        zoom.setValues(values);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled) return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(zoom);
        super.onDraw(canvas);
        canvas.restore();
    }
}
