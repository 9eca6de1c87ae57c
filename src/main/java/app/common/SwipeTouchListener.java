/*
 * Classifies a fling by its horizontal travel. GestureDetector reports flings to the inner
 * listener, which calls one of the two callbacks and consumes the fling; any other gesture is left
 * unconsumed.
 */
package app.common;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a horizontal fling into onSwipeNext (right to left) or onSwipePrev (left to right). The
 * subclass passes touches to detector in onTouch.
 */
public abstract class SwipeTouchListener implements View.OnTouchListener {
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    protected GestureDetector detector;

    public SwipeTouchListener(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down event lets GestureDetector keep tracking the gesture,
                // so it can report the fling later.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // With no down event to measure from, the fling is ignored.
                if (e1 == null) return false;
                float dx = e2.getX() - e1.getX();
                // A fling counts only when it moves more sideways than up or down and passes both
                // thresholds. For example, dx -150, dy 40 and a velocity of 300 px/s calls
                // onSwipeNext.
                if (Math.abs(dx) > Math.abs(e2.getY() - e1.getY())
                        && Math.abs(dx) > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY) {
                    if (dx < 0) onSwipeNext();
                    else onSwipePrev();
                    return true;
                }
                return false;
            }
        });
    }

    public abstract void onSwipeNext();

    public abstract void onSwipePrev();
}
