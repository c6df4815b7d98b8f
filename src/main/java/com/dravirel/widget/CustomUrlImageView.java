/*
 * Shows an image fetched from a url through a Volley ImageLoader. The loader and its request queue
 * are static, so every instance shares them; the first instance built outside edit mode creates
 * them. Setting a url only records it. The load starts at once if the view already has a size,
 * otherwise onLayout starts it, and the view shows a loading or default placeholder until the
 * listener is called. The container field holds the current request, so a repeated url is ignored
 * and a changed url cancels the old request. Bitmaps set on the view are redrawn with rounded
 * corners to match the scale type, and an optional fill color is drawn over the result.
 */
package com.dravirel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dravirel.products.sannong.R;
import com.dravirel.util.NetworkUtil;

/**
 * An ImageView that loads its url through Volley's ImageLoader, in the manner of Volley's
 * NetworkImageView, with UrlImageListener choosing what to show: the bitmap, or the loading,
 * default or error image.
 */
public class CustomUrlImageView extends ImageView {

    private static final int MAX_PERCENT = 100;

    static final int MSG_RESET = 0;
    /**
     * Integer division makes this 27.
     */
    static final int FRAME_DELAY = 1000 / 37;
    private static final int MILLIS_PER_SECOND = 1000;
    private static final float MAX_LEVEL = 10000.0F;

    private static final int ROTATION_ANGLE = 270;

    /**
     * Zero means no overlay, because onDraw draws only when this is nonzero; a fully transparent
     * color therefore can't be set as an overlay.
     */
    private int fillColor = 0;
    /**
     * Used both as the overlay's corner radius and for rounding bitmaps in setImageBitmap.
     * Changing it doesn't re-round a bitmap that is already shown; it affects only later bitmaps.
     */
    private int cornerRadius = 0;

    /**
     * Set to the view's size in onLayout and read in onDraw as the overlay's bounds.
     */
    private final RectF viewRect = new RectF();
    private final Paint paint = new Paint();

    private Handler.Callback callback = new LevelAnimationCallback(this);

    /**
     * Messages with MSG_RESET are posted to this handler and handled by the callback.
     * setImageResource posts them for RotateDrawable resources, and the other setters remove them.
     */
    Handler handler = new Handler(callback);

    ImageView.ScaleType defaultScaleType = ImageView.ScaleType.CENTER;
    ImageView.ScaleType loadingScaleType = ImageView.ScaleType.CENTER;
    /**
     * Resource ids of zero mean no such image; showPlaceholder checks for zero before using them.
     */
    int loadingImageResId;
    int defaultImageResId;
    int errorImageResId;

    private String url;
    private ImageLoader urlLoader;
    private ImageLoader.ImageListener urlListener;
    /**
     * Request for the current url, whether still in flight or already done. loadImageIfNecessary
     * compares its url to skip duplicate loads.
     */
    private ImageLoader.ImageContainer container;

    static RequestQueue requestQueue;
    private static ImageLoader imageLoader;

    //=======================================================
    // Constructors
    //=======================================================
    public CustomUrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The layout editor skips this setup, so it never builds a Volley queue.
        if(!isInEditMode()) {
            this.setScaleType(ImageView.ScaleType.FIT_XY);

            this.loadingImageResId = R.drawable.ic_url_image_loading;

            // Only the first instance creates the shared queue and loader; later instances reuse
            // them.
            if(requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this.getContext());
                imageLoader = new ImageLoader(requestQueue, BitmapCache.getInstance());
            }
        }
    }

    public CustomUrlImageView(Context context) {
        this(context, null, 0);
    }

    public CustomUrlImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    //=======================================================
    // Public methods
    //=======================================================
    public void setCornerRadius(int radius) {
        cornerRadius = radius;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Set the view's bounds for use during drawing.
        int width = getWidth();
        int height = getHeight();
        viewRect.set(0, 0, width, height);
        // Passing true lets the load run even when the size is zero, and makes a nonzero loading
        // image the placeholder.
        loadImageIfNecessary(true);
    }

    /**
     * Draws the image through the superclass, then an optional rounded
     * color overlay on top of it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The overlay is drawn after the image so that it covers it.
        super.onDraw(canvas);

        // If a fill color has been set, draw it over the whole view.
        if (fillColor != 0) {
            // The shared paint is reconfigured on each draw, so nothing else may depend on its
            // state.
            paint.setAntiAlias(true);
            paint.setColor(fillColor);

            // Draw the filled rounded rect on the canvas
            canvas.drawRoundRect(viewRect, cornerRadius, cornerRadius, paint);
        }
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        this.invalidate();
    }

    public void setLoadingImageResId(int loadingImageResId) {
        this.loadingImageResId = loadingImageResId;
    }

    public void setLoadingScaleType(ImageView.ScaleType st) {
        loadingScaleType = st;
    }

    @Deprecated
    public void setImageUrl(String url, ImageLoader imageLoader) {
        // A null listener makes loadImageIfNecessary use createListener instead.
        setImageUrl(url, imageLoader, null);
    }

    private void setImageUrl(String url, ImageLoader imageLoader, ImageLoader.ImageListener listener) {
        // All three fields must be set before the load, which reads them.
        this.url = url;
        this.urlLoader = imageLoader;
        this.urlListener = listener;
        loadImageIfNecessary(false);
    }

    public void setDefaultImageResId(int defaultImageResId) {
        this.defaultImageResId = defaultImageResId;
    }

    public void setErrorImageResId(int errorImageResId) {
        this.errorImageResId = errorImageResId;
    }

    /**
     * Before the first layout the load waits for onLayout. A url already loading or shown is kept;
     * an empty url shows the default image.
     */
    private void loadImageIfNecessary(boolean isInLayoutPass) {
        // The load waits only while both sides are zero, and only outside layout. onLayout calls
        // again with true, so the url isn't lost.
        if (getWidth() == 0 && getHeight() == 0 && !isInLayoutPass) {
            return;
        }
        if (container != null) {
            // For a null url, equals returns false, so the old request is cancelled.
            if (container.getRequestUrl().equals(url)) {
                return;
            }
            // Cancelling keeps the old url's response from reaching the view after the url has
            // changed.
            container.cancelRequest();
            container = null;
        }
        if (TextUtils.isEmpty(url)) {
            // False picks the default image, never the loading image, for an empty url.
            showPlaceholder(false);
            return;
        }
        showPlaceholder(isInLayoutPass);
        // The chosen listener is the caller's, or one from createListener that is told whether the
        // load began in layout.
        container = urlLoader.get(url, urlListener != null ? urlListener : createListener(isInLayoutPass));
    }

    public void loadUrl(String url) {
        // Uses the shared static loader, not a per-view one.
        setImageUrl(url, imageLoader);
    }

    public void loadUrlWithListener(String url, ImageLoader.ImageListener listener) {
        setImageUrl(url, imageLoader, listener);
    }

    public void loadUrlWithPlaceholder(String url, int placeholderResId) {
        loadUrlWithPlaceholderAndScaleType(url, placeholderResId, ScaleType.CENTER);
    }

    public void loadUrlWithPlaceholderAndListener(String url, int placeholderResId, ImageLoader imageLoader) {
        loadUrlWithPlaceholderScaleTypeAndListener(url, placeholderResId, ScaleType.CENTER, imageLoader);
    }

    public void loadUrlWithPlaceholderAndScaleType(String url, int placeholderResId, ScaleType scaleType) {
        loadUrlWithPlaceholderScaleTypeAndListener(url, placeholderResId, scaleType, imageLoader);
    }

    public void loadUrlWithPlaceholderScaleTypeAndListener(String url, int placeholderResId, ScaleType scaleType, ImageLoader imageLoader) {
        // Stored before loading starts because showPlaceholder() applies it whenever it shows the fallback
        // resource.
        this.defaultScaleType = scaleType;
        setDefaultImageResId(placeholderResId);

        // A url that NetworkUtil.isHttpUrl rejects becomes null, so the default placeholder is
        // shown and no request is made.
        if (NetworkUtil.isHttpUrl(url)) {
            setImageUrl(url, imageLoader);
        }
        else {
            setImageUrl(null, imageLoader);
        }
    }

    @Override
    public void setImageResource(int resId) {
        // The drawable is loaded here only to check its type. A RotateDrawable gets a MSG_RESET
        // with arg1 and arg2 set to 0; any other resource cancels pending ones.
        if (getResources().getDrawable(resId) instanceof RotateDrawable) {
            handler.sendMessage(Message.obtain(handler, MSG_RESET, 0, 0));
        } else {
            handler.removeMessages(MSG_RESET);
        }

        super.setImageResource(resId);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // ImageView's constructor can call this before this class's field initializers have run,
        // so handler may still be null here.
        if (handler != null) {
            handler.removeMessages(MSG_RESET);
        }

        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        handler.removeMessages(MSG_RESET);

        // A null bitmap, or a radius of zero, passes through unchanged.
        bitmap = applyScaleAndCorners(bitmap, cornerRadius);

        super.setImageBitmap(bitmap);
    }

    /**
     * Builds a source rect in the bitmap and a target rect in the output bitmap from the current
     * scale type, then draws a rounded copy. With no layout yet, the view's size falls back to the
     * bitmap's size. For CENTER with a 400x300 bitmap and a 200x200 view: the output is 200x200,
     * left is 100, top is 50, the source is (100,50,300,250) and the target is (0,0,200,200).
     */
    private Bitmap applyScaleAndCorners(Bitmap bitmap, int cornerRadius) {
        if (cornerRadius == 0 || bitmap == null) {
            return bitmap;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        if (viewWidth <= 0) {
            viewWidth = bitmapWidth;
        }

        if (viewHeight <= 0) {
            viewHeight = bitmapHeight;
        }

        Rect srcRect;
        Rect dstRect;

        int destBitmapWidth;
        int destBitmapHeight;

        ScaleType scaleType = getScaleType();

        // 根据控件的ScaleType，计算图片的源矩形与目标矩形
        // 根据图片和控件的宽高比，计算扩展后的目标矩形
        switch (scaleType) {
            // The whole bitmap is stretched to the view's size.
            case FIT_XY:
                srcRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
                dstRect = new Rect(0, 0, viewWidth, viewHeight);

                destBitmapWidth = viewWidth;
                destBitmapHeight = viewHeight;
                break;

            case CENTER:
            case MATRIX:
                // These scale types crop the center of the bitmap without scaling it, down to at
                // most the view's size.
                destBitmapWidth = Math.min(viewWidth, bitmapWidth);
                destBitmapHeight = Math.min(viewHeight, bitmapHeight);

                int left = (bitmapWidth - destBitmapWidth) / 2;
                int top = (bitmapHeight - destBitmapHeight) / 2;
                srcRect = new Rect(
                            left, top,
                            left + destBitmapWidth,
                            top + destBitmapHeight
                        );

                dstRect = new Rect(0, 0, destBitmapWidth, destBitmapHeight);
                break;

            case CENTER_INSIDE:
                // Example: a 200x100 view (factor 2.0) and a 300x300 bitmap (factor 1.0). The
                // first branch gives a height of 100 and a width of 300/(300/100)=100, so the
                // target is (50,0,150,100) inside a 200x100 output.
                float widthFactor = ((float) viewWidth)/viewHeight;
                float heightFactor = ((float) bitmapWidth)/bitmapHeight;

                if (widthFactor > heightFactor) {
                    destBitmapHeight = Math.min(viewHeight, bitmapHeight);
                    destBitmapWidth = (int) (bitmapWidth /
                                             (((float)bitmapHeight)/destBitmapHeight)
                                    );
                } else {
                    destBitmapWidth = Math.min(viewWidth, bitmapWidth);
                    destBitmapHeight = (int) (bitmapHeight /
                                              (((float)bitmapWidth)/destBitmapWidth)
                    );
                }

                srcRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
                dstRect = new Rect(
                            (viewWidth-destBitmapWidth)/2,
                            (viewHeight-destBitmapHeight)/2,
                            destBitmapWidth + (viewWidth - destBitmapWidth)/2,
                            destBitmapHeight + (viewHeight - destBitmapHeight)/2
                        );

                // The output bitmap keeps the view's size; the image is centered inside it.
                destBitmapWidth = viewWidth;
                destBitmapHeight = viewHeight;
                break;

            case CENTER_CROP:
                // Example: a 200x100 view and a 300x300 bitmap. The width stays 300, the height is
                // 100*(300/200)=150 and top is 75, so the source is (0,75,300,225). The output is
                // 300x150: the view's aspect ratio at the bitmap's resolution, not the view's
                // size.
                widthFactor = ((float) viewWidth)/viewHeight;
                heightFactor = ((float) bitmapWidth)/bitmapHeight;

                if (widthFactor > heightFactor) {
                    destBitmapWidth = bitmapWidth;
                    destBitmapHeight = (int) (viewHeight *
                                              (((float) bitmapWidth)/viewWidth)
                                    );

                    left = 0;
                    top = (bitmapHeight - destBitmapHeight) / 2;
                } else {
                    destBitmapWidth = (int) ((((float)bitmapHeight)/viewHeight) *
                                              viewWidth
                                      );

                    destBitmapHeight = bitmapHeight;

                    left = (bitmapWidth - destBitmapWidth) / 2;
                    top = 0;
                }

                srcRect = new Rect(
                            left, top,
                            left + destBitmapWidth,
                            top + destBitmapHeight
                        );

                dstRect = new Rect(0, 0, destBitmapWidth, destBitmapHeight);
                break;

            default:
                // Covers the remaining scale types: the image is scaled to fit the view and placed
                // at the origin. A 300x300 bitmap in a 200x100 view becomes 100x100.
                widthFactor = ((float) viewWidth)/viewHeight;
                heightFactor = ((float) bitmapWidth)/bitmapHeight;

                if (widthFactor > heightFactor) {
                    destBitmapWidth = (int) (bitmapWidth /
                            (((float)bitmapHeight)/viewHeight));
                    destBitmapHeight = viewHeight;

                } else {
                    destBitmapWidth = viewWidth;
                    destBitmapHeight = (int) (bitmapHeight /
                            (((float)bitmapWidth)/viewWidth));
                }

                srcRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
                dstRect = new Rect(0, 0, destBitmapWidth, destBitmapHeight);
                break;
        }

        try {
            // On OutOfMemoryError the assignment doesn't happen, so the unrounded bitmap is
            // returned.
            bitmap = drawRoundedBitmap(bitmap, (float)cornerRadius,
                                       srcRect, dstRect,
                                       destBitmapWidth,  destBitmapHeight);

        } catch (OutOfMemoryError ex) {
            // Keep the original bitmap if the rounded copy can't be allocated.
        }

        return bitmap;
    }

    private static Bitmap drawRoundedBitmap(
            Bitmap bitmap, float radius,
            Rect srcRect, Rect dstRect,
            int destBitmapWidth, int destBitmapHeight
            ){
        // The output is ARGB_8888 so that the rounded corners can stay transparent.
        Bitmap output = Bitmap.createBitmap(destBitmapWidth,
                                            destBitmapHeight,
                                            Bitmap.Config.ARGB_8888
                        );
        Canvas canvas = new Canvas(output);

        final int color = 0xff000000;
        final Paint paint = new Paint();

        final RectF dstRectF = new RectF(dstRect);


        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The opaque rounded rect is the mask that the next draw is clipped to.
        canvas.drawRoundRect(dstRectF, radius, radius, paint);

        // With SRC_IN, bitmap pixels are kept only where the mask is opaque, so the corners
        // outside the rounded rect stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, srcRect, dstRectF, paint);

        return output;
    }

    protected void showPlaceholder(boolean isInLayoutPass) {
        // During a layout pass, a nonzero loading image takes precedence over the default. If neither
        // applies, the image is cleared, which skips rounding because the bitmap is null.
        if (isInLayoutPass && loadingImageResId != 0) {
            // The scale type is set before the resource, so the placeholder is shown with its own
            // scale type.
            setScaleType(loadingScaleType);
            setImageResource(loadingImageResId);
        }
        else if (defaultImageResId != 0) {
            setScaleType(defaultScaleType);
            setImageResource(defaultImageResId);
        }
        else {
            // Going through setImageBitmap also removes any pending MSG_RESET messages.
            setImageBitmap(null);
        }
    }

    protected ImageLoader.ImageListener createListener(boolean isInLayoutPass) {
        // Protected, so a subclass can supply a different listener for loads that pass none.
        return new UrlImageListener(this, isInLayoutPass);
    }
}
