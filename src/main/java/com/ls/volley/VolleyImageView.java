package com.ls.volley;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * ImageView that loads its image from a URL through a Volley ImageLoader, once it knows its size.
 * The default image shows while loading, the error image when the load fails. An observer may be
 * told of each outcome.
 */
public class VolleyImageView extends ImageView {

    public interface ResponseObserver {
        void onError(VolleyImageView imageView);

        void onSuccess(VolleyImageView imageView);
    }

    private String mUrl;
    private int mDefaultImageId;
    private int mErrorImageId;
    private ImageLoader mImageLoader;
    private ImageLoader.ImageContainer mImageContainer;
    private ResponseObserver mObserver;

    /**
     * While true, the requested size follows the view's own size.
     */
    private boolean mResizeToViewSize;
    private int mResizeWidth;
    private int mResizeHeight;

    /**
     * False while the view shows an image set directly (a drawable or a resource), so no load,
     * not even one started by a later layout pass, replaces it. Setting a URL turns it on again.
     */
    private boolean mShouldLoadImage = true;

    public VolleyImageView(Context context) {
        super(context);
    }

    public VolleyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VolleyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setResponseObserver(ResponseObserver observer) {
        mObserver = observer;
    }

    public void setShouldLoadImage(boolean shouldLoadImage) {
        mShouldLoadImage = shouldLoadImage;
        if (!shouldLoadImage && mImageContainer != null) {
            mImageContainer.cancelRequest();
            mImageContainer = null;
        }
    }

    /**
     * Set the default and error images first, if any.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        setImageUrl(url, imageLoader, false);
    }

    /**
     * @param resizeToViewSize decode the image at the view's size rather than at full size
     */
    public void setImageUrl(String url, ImageLoader imageLoader, boolean resizeToViewSize) {
        mResizeToViewSize = resizeToViewSize;
        mResizeWidth = 0;
        mResizeHeight = 0;
        setUrl(url, imageLoader);
    }

    /**
     * Decodes the image at no more than width x height.
     */
    public void setImageUrl(String url, ImageLoader imageLoader, int width, int height) {
        mResizeToViewSize = false;
        mResizeWidth = width;
        mResizeHeight = height;
        setUrl(url, imageLoader);
    }

    private void setUrl(String url, ImageLoader imageLoader) {
        mUrl = url;
        mImageLoader = imageLoader;
        mShouldLoadImage = true;
        loadImageIfNecessary(false);
    }

    public void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
    }

    public void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
    }

    private void loadImageIfNecessary(final boolean isInLayoutPass) {
        if (!mShouldLoadImage || mImageLoader == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        boolean wrapWidth = getLayoutParams() != null && getLayoutParams().width == LayoutParams.WRAP_CONTENT;
        boolean wrapHeight = getLayoutParams() != null && getLayoutParams().height == LayoutParams.WRAP_CONTENT;
        // A view that wraps its content stays 0x0 until it has an image, so it cannot wait for its
        // bounds. Any other view waits for layout.
        if (width == 0 && height == 0 && !(wrapWidth && wrapHeight)) {
            return;
        }

        if (TextUtils.isEmpty(mUrl)) {
            if (mImageContainer != null) {
                mImageContainer.cancelRequest();
                mImageContainer = null;
            }
            setDefaultImageOrNull();
            return;
        }

        if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {
            if (mImageContainer.getRequestUrl().equals(mUrl)) {
                // The same URL is already loading or shown.
                return;
            } else {
                mImageContainer.cancelRequest();
                setDefaultImageOrNull();
            }
        }

        int maxWidth = mResizeToViewSize ? (wrapWidth ? 0 : width) : mResizeWidth;
        int maxHeight = mResizeToViewSize ? (wrapHeight ? 0 : height) : mResizeHeight;

        mImageContainer = mImageLoader.get(mUrl, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mErrorImageId != 0) {
                    setImageResource(mErrorImageId);
                }
                if (mObserver != null) {
                    mObserver.onError(VolleyImageView.this);
                }
            }

            @Override
            public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                // An image from the cache arrives during layout; setting it then would request
                // another layout inside this one, so it is posted.
                if (isImmediate && isInLayoutPass) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onResponse(response, false);
                        }
                    });
                    return;
                }
                if (response.getBitmap() != null) {
                    setImageBitmap(response.getBitmap());
                    if (mObserver != null) {
                        mObserver.onSuccess(VolleyImageView.this);
                    }
                } else if (mDefaultImageId != 0) {
                    // A cache miss first answers with no bitmap: the default image shows until the
                    // download ends.
                    setImageResource(mDefaultImageId);
                }
            }
        }, Math.max(maxWidth, 0), Math.max(maxHeight, 0), getScaleType());
    }

    private void setDefaultImageOrNull() {
        if (mDefaultImageId != 0) {
            setImageResource(mDefaultImageId);
        } else {
            setImageBitmap(null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        loadImageIfNecessary(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mImageContainer != null) {
            // A view leaving the window drops its request and image; the next layout loads again.
            mImageContainer.cancelRequest();
            setImageBitmap(null);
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
