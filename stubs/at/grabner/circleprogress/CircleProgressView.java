/*
 * Stand-in for the circleprogress library (at.grabner.circleprogress), which the registry does not
 * serve: only what this project calls, written for it.
 */
package at.grabner.circleprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top in proportion to value / maxValue, with a text in its
 * centre chosen by the TextMode.
 */
public class CircleProgressView extends View {

    private static final long ANIMATION_DURATION = 900;

    private float mValue;
    private float mMaxValue = 100f;
    private String mText = "";
    private TextMode mTextMode = TextMode.PERCENT;
    private int[] mBarColors = new int[]{0xFF009688};
    private ValueAnimator mAnimator;

    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleBounds = new RectF();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setColor(0x33000000);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        mText = text != null ? text : "";
        invalidate();
    }

    public void setTextMode(TextMode textMode) {
        mTextMode = textMode;
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        mMaxValue = maxValue;
        invalidate();
    }

    public void setValue(float value) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mValue = value;
        invalidate();
    }

    /**
     * Moves the bar from the current value to the new one over a short animation.
     */
    public void setValueAnimated(float value) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mValue, value);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mValue = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    /**
     * One colour gives a plain bar; several run round the ring as a gradient.
     */
    public void setBarColor(int... colors) {
        if (colors != null && colors.length > 0) {
            mBarColors = colors;
            updateShader();
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float stroke = Math.min(w, h) / 10f;
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2 + stroke / 2;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2 + stroke / 2;
        mCircleBounds.set(left, top, left + size - stroke, top + size - stroke);
        mRimPaint.setStrokeWidth(stroke);
        mBarPaint.setStrokeWidth(stroke);
        mTextPaint.setTextSize(size / 4);
        updateShader();
    }

    private void updateShader() {
        if (mBarColors.length > 1) {
            SweepGradient gradient = new SweepGradient(mCircleBounds.centerX(), mCircleBounds.centerY(), mBarColors, null);
            // The gradient starts at the top, where the bar starts.
            Matrix rotation = new Matrix();
            rotation.setRotate(-90, mCircleBounds.centerX(), mCircleBounds.centerY());
            gradient.setLocalMatrix(rotation);
            mBarPaint.setShader(gradient);
        } else {
            mBarPaint.setShader(null);
            mBarPaint.setColor(mBarColors[0]);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(mCircleBounds, 0, 360, false, mRimPaint);
        float fraction = mMaxValue > 0 ? Math.max(0f, Math.min(1f, mValue / mMaxValue)) : 0f;
        // From the top (-90 degrees) clockwise.
        canvas.drawArc(mCircleBounds, -90, 360 * fraction, false, mBarPaint);

        String text;
        switch (mTextMode) {
            case TEXT:
                text = mText;
                break;
            case PERCENT:
                text = Math.round(fraction * 100) + "%";
                break;
            default:
                text = String.valueOf(Math.round(mValue));
                break;
        }
        float y = mCircleBounds.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(text, mCircleBounds.centerX(), y, mTextPaint);
    }
}
