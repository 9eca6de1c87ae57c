package app.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * View animations shared by the dialogs and screens. Every call returns a new object.
 */
public class AnimHelper {

    public interface CountdownListener {
        void onFinish();
    }

    /**
     * Slide with fade, offsets in fractions of the view's own size. Entering moves from
     * (fromX, fromY) to (toX, toY) and fades in; leaving runs the same path backwards and fades
     * out.
     */
    public static Animation createTranslateAnimation(boolean enter, float fromX, float toX, float fromY, float toY, long ms) {
        AnimationSet set = new AnimationSet(true);
        if (enter) {
            set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                    Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY));
            set.addAnimation(new AlphaAnimation(0f, 1f));
        } else {
            set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromX,
                    Animation.RELATIVE_TO_SELF, toY, Animation.RELATIVE_TO_SELF, fromY));
            set.addAnimation(new AlphaAnimation(1f, 0f));
            set.setFillAfter(true);
        }
        set.setDuration(ms);
        return set;
    }

    /**
     * Scale between (fromX, fromY) and (toX, toY) about a pivot in fractions of the view's size,
     * repeated back and forth (a breathing button). Leaving starts from the "to" end.
     */
    public static Animation scaleAnimation(boolean enter, float fromX, float toX, float fromY, float toY, long ms, float pivotX, float pivotY) {
        ScaleAnimation scale = enter
                ? new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY)
                : new ScaleAnimation(toX, fromX, toY, fromY, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        scale.setDuration(ms);
        scale.setRepeatMode(Animation.REVERSE);
        scale.setRepeatCount(Animation.INFINITE);
        return scale;
    }

    /**
     * A bubble that pops out of the pivot (fractions of its size), stays, and fades out by the
     * end of ms.
     */
    public static Animation quoteBubbleAnimation(float pivotX, float pivotY, long ms) {
        AnimationSet set = new AnimationSet(false);
        ScaleAnimation popIn = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        popIn.setDuration(300L);
        popIn.setInterpolator(new OvershootInterpolator());
        set.addAnimation(popIn);
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setStartOffset(Math.max(0L, ms - 300L));
        fadeOut.setDuration(300L);
        set.addAnimation(fadeOut);
        set.setFillAfter(true);
        return set;
    }

    /** A bar growing from its left edge to its full width. */
    public static Animation createProgressAnimation(long ms) {
        ScaleAnimation grow = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        grow.setDuration(ms);
        return grow;
    }

    /**
     * Counts the text from "from" to "from + delta" in format over one second.
     */
    public static ValueAnimator animateNumber(final TextView view, final long from, final long delta, final String format) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setText(String.format(format, from + (long) (delta * animation.getAnimatedFraction())));
            }
        });
        animator.start();
        return animator;
    }

    /**
     * Counts the text from "from" to "to" in FormatStrings.numberFormat over ms, then calls the
     * listener.
     */
    public static ValueAnimator animateNumber(final TextView view, final long from, final int to, long ms, final CountdownListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ms);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setText(String.format(FormatStrings.numberFormat, from + (long) ((to - from) * animation.getAnimatedFraction())));
            }
        });
        addFinish(animator, listener);
        animator.start();
        return animator;
    }

    /**
     * Shows the remaining time, counting down from startSeconds for seconds, over ms, as
     * h:mm:ss or mm:ss, and calls the listener at 0.
     */
    public static ValueAnimator createCountdownAnimator(final TextView view, final long startSeconds, int seconds, long ms, CountdownListener listener) {
        ValueAnimator animator = ValueAnimator.ofInt(0, seconds);
        animator.setDuration(ms);
        animator.setInterpolator(null);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long left = Math.max(0L, startSeconds - (Integer) animation.getAnimatedValue());
                view.setText(left >= 3600
                        ? String.format("%d:%02d:%02d", left / 3600, left / 60 % 60, left % 60)
                        : String.format("%02d:%02d", left / 60, left % 60));
            }
        });
        addFinish(animator, listener);
        animator.start();
        return animator;
    }

    /** The listener hears only a count that runs to its end, not a cancelled one. */
    private static void addFinish(ValueAnimator animator, final CountdownListener listener) {
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) listener.onFinish();
            }
        });
    }
}
