package nara.narisoft.kuszab86.OwnListview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Draws a circle of the ripple colour and alpha growing from a touch until it covers the view
 * (400 ms), zooming the content up to 5% and back when zooming is on, then tells its listener.
 * Touches still go on to the child.
 */
public class RippleView extends RelativeLayout {
    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator ripple = ValueAnimator.ofFloat(0, 1).setDuration(400);
    private int rippleColor, rippleAlpha;
    private boolean zooming;
    private OnRippleCompleteListener listener;
    private float x, y, fraction;

    public RippleView(Context context) {
        super(context);
        ripple.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        ripple.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fraction = 0;
                invalidate();
                if (listener != null) {
                    listener.onComplete(RippleView.this);
                }
            }
        });
    }

    /** Puts view inside a new RippleView at view's place (index and layout params) in its parent. */
    public static RippleView addRippleToView(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        int index = parent.indexOfChild(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        RippleView rippleView = new RippleView(view.getContext());
        parent.removeView(view);
        rippleView.addView(view, new LayoutParams(params.width, params.height));
        parent.addView(rippleView, index, params);
        return rippleView;
    }

    public void setRippleColor(int color) {
        rippleColor = color;
    }

    /** 0 (clear) to 255 (opaque); replaces the colour's own alpha. */
    public void setRippleAlpha(int alpha) {
        rippleAlpha = alpha;
    }

    public void setZooming(boolean zooming) {
        this.zooming = zooming;
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            x = event.getX();
            y = event.getY();
            ripple.start();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (fraction == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        canvas.save();
        if (zooming) {
            float scale = 1 + 0.05f * (float) Math.sin(Math.PI * fraction);
            canvas.scale(scale, scale, x, y);
        }
        super.dispatchDraw(canvas);
        paint.setColor(rippleColor);
        paint.setAlpha(rippleAlpha);
        float radius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        canvas.drawCircle(x, y, fraction * radius, paint);
        canvas.restore();
    }
}
