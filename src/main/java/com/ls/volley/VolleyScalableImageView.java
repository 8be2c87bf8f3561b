package com.ls.volley;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * Subsampling scale view that loads its image through a Volley ImageLoader. A resource image is
 * shown while loading and another on failure.
 */
public class VolleyScalableImageView extends SubsamplingScaleImageView {
    /**
     * The URL of the network image to load
     */
    private String mUrl;

    /**
     * The resourceID for the error image
     */
    private int mErrorImageId;

    /**
     * The resourceId for the default image
     */
    private int mDefaultImageId;

    /**
     * ImagevView's observer
     */
    private ResponseObserver mObserver;

    /**
     * Local copy of the ImageLoader.
     */
    private ImageLoader mImageLoader;

    /**
     * Current ImageContainer.
     */
    private ImageLoader.ImageContainer mImageContainer;

    /**
     * Flag for resize to the view size
     */
    boolean mResizeToViewSize;

    /**
     * Decode size for the request. Both values must be greater than 0 for a sized request;
     * otherwise the full image is requested.
     */
    private int mResizeWidth, mResizeHeigh;

    /**
     * True once a fetched bitmap has been shown. While it is true, a later response does not
     * replace the image, and a repeat of the same URL returns early.
     */
    private boolean wasLoadedBitmapSeted;

    public VolleyScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VolleyScalableImageView(Context context) {
        super(context);
    }

    public interface ResponseObserver {
        void onError(VolleyScalableImageView imageView);

        void onSuccess(VolleyScalableImageView imageView);
    }

    public void setResponseObserver(ResponseObserver observer) {
        mObserver = observer;
    }

    /**
     * Sets URL of the image that should be loaded into this view.
     * <p/>
     * NOTE: If applicable, {@link VolleyScalableImageView#setDefaultImageResId(int)} and
     * {@link VolleyScalableImageView#setErrorImageResId(int)} should be called prior to calling
     * this function.
     *
     * @param url         The URL that should be loaded into this ImageView.
     * @param imageLoader ImageLoader that will be used to make the request.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        setImageUrl(url, imageLoader, false);
    }

    /**
     * Sets URL of the image that should be loaded into this view.
     * <p/>
     * NOTE: If applicable, {@link VolleyScalableImageView#setDefaultImageResId(int)} and
     * {@link VolleyScalableImageView#setErrorImageResId(int)} should be called prior to calling
     * this function.
     *
     * @param url            The URL that should be loaded into this ImageView.
     * @param imageLoader    ImageLoader that will be used to make the request.
     * @param resizeToViewSize Determines if the view image must be resized to the image view size
     */
    public void setImageUrl(String url, ImageLoader imageLoader, boolean resizeToViewSize) {
        mUrl = url;
        mImageLoader = imageLoader;
        mResizeToViewSize = resizeToViewSize;
        // Loads now only if the view already has bounds; otherwise onLayout triggers the load
        // later.
        loadImageIfNecessary(false);
    }

    /**
     * Sets URL of the image that should be loaded into this view.
     * <p/>
     * NOTE: If applicable, {@link VolleyScalableImageView#setDefaultImageResId(int)} and
     * {@link VolleyScalableImageView#setErrorImageResId(int)} should be called prior to calling
     * this function.
     *
     * @param url         The URL that should be loaded into this ImageView.
     * @param imageLoader ImageLoader that will be used to make the request.
     */
    public void setImageUrl(String url, ImageLoader imageLoader, int width, int height) {
        mUrl = url;
        mImageLoader = imageLoader;
        mResizeWidth = width;
        mResizeHeigh = height;
        // mResizeToViewSize keeps its previous value. If that value is still true, the view's own
        // size replaces these numbers on the next load.
        loadImageIfNecessary(false);
    }

    /**
     * Sets the default image resource ID; while it is non-zero, the default image is shown
     * in place of a missing bitmap.
     */
    public void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
    }

    /**
     * Sets the error image resource ID to be used for this view in the event that the image
     * requested fails to load.
     */
    public void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
    }

    private void loadImageIfNecessary(final boolean isInLayoutPass) {
        int width = getWidth();
        int height = getHeight();
        // A view that wraps content on both axes can stay 0x0 until it has an image, so it must
        // load without known bounds.
        boolean isFullyWrapContent = getLayoutParams() != null
                && getLayoutParams().height == LayoutParams.WRAP_CONTENT
                && getLayoutParams().width == LayoutParams.WRAP_CONTENT;
        // if the view's bounds aren't known yet, and this is not a wrap-content/wrap-content
        // view, hold off on loading the image.
        if (width == 0 && height == 0 && !isFullyWrapContent) {
            return;
        }

        // Before layout this copies 0, and the request below then falls back to an unsized one.
        if (mResizeToViewSize) {
            mResizeWidth = width;
            mResizeHeigh = height;
        }

        // if the URL to be loaded in this view is empty, cancel any old requests and clear the
        // currently loaded image.
        if (TextUtils.isEmpty(mUrl)) {
            if (mImageContainer != null) {
                mImageContainer.cancelRequest();
                mImageContainer = null;
            }
            setDefaultImageOrNull();
            return;
        }

        // if there was an old request in this view, check if it needs to be canceled.
        if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {
            // The same URL is skipped only once a bitmap has been shown. After an error, or while
            // a request is still pending, the request is cancelled and sent again.
            if (wasLoadedBitmapSeted
                    && mImageContainer.getRequestUrl().equals(mUrl)) {
                // if the request is from the same URL, return.
                return;
            } else {
                // if there is a pre-existing request, cancel it if it's fetching a different URL.
                mImageContainer.cancelRequest();
                setDefaultImageOrNull();
            }
        }

        // The pre-existing content of this view didn't match the current URL. Load the new image
        // from the network.
        ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mErrorImageId != 0) {
                    setImage(ImageSource.resource(mErrorImageId));
                }
                wasLoadedBitmapSeted = false;
                if (mObserver != null) {
                    mObserver.onError(VolleyScalableImageView.this);
                }
            }

            @Override
            public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                // If this was an immediate response that was delivered inside of a layout
                // pass do not set the image immediately as it will trigger a requestLayout
                // inside of a layout. Instead, defer setting the image by posting back to
                // the main thread.
                if (isImmediate && isInLayoutPass) {
                    // The posted call passes isImmediate as false, so it is not posted a second
                    // time.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onResponse(response, false);
                        }
                    });
                    return;
                }

                // On a cache miss, ImageLoader first delivers an immediate response with a null
                // bitmap. That response falls through to the resource branch.
                if (response.getBitmap() != null && !wasLoadedBitmapSeted) {
                    setImage(ImageSource.bitmap(response.getBitmap()));
                    wasLoadedBitmapSeted = true;
                } else if (mDefaultImageId != 0) {
                    setImage(ImageSource.resource(mDefaultImageId));
                    wasLoadedBitmapSeted = false;
                }

                // Fires only when this response actually set a bitmap, never for the null
                // placeholder response.
                if (mObserver != null && wasLoadedBitmapSeted) {
                    mObserver.onSuccess(VolleyScalableImageView.this);
                }
            }
        };

        wasLoadedBitmapSeted = false;
        // Volley caches sized and unsized requests under different keys, so the same URL at
        // another size is fetched and cached separately.
        if (mResizeWidth > 0 && mResizeHeigh > 0) {
            mImageContainer = mImageLoader.get(mUrl, listener, mResizeWidth, mResizeHeigh);
        } else {
            mImageContainer = mImageLoader.get(mUrl, listener);
        }
    }

    private void setDefaultImageOrNull() {
        if (mDefaultImageId != 0) {
            setImage(ImageSource.resource(mDefaultImageId));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout supplies the real bounds, so a load that was held back for a 0x0 size starts
        // here. Immediate responses are then deferred by a post.
        loadImageIfNecessary(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling detaches the listener, so no response reaches a view that has left the
        // window. The next layout sends a new request.
        if (mImageContainer != null) {
            // If the view was bound to an image request, cancel it and clear
            // out the image from the view.
            mImageContainer.cancelRequest();
            mImageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
}
