/*
 * Draws a zoomable, pannable scratch card: a prize bitmap built from a CardLayout sits under a
 * cover bitmap, and touch strokes, stored as a Path in layer coordinates, are cleared out of the
 * cover on each draw. One imageMatrix maps layer coordinates to view pixels for the prize, the
 * cover and the particles, and scale is kept in step with it by zoomAt. Touch handling extends the
 * path, tests card points through markHitPoints, and marks a re-render that refreshPrize runs when
 * the finger lifts. The constructor starts a 30 ms repaint loop that moves tilt-driven particles
 * in onDraw. configure must run before setCardData, because setCardData builds the prize bitmap
 * from the prizeResId that configure stores.
 */
package com.torletro.scratchfun_chinese_new_year.cardview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.Xfermode;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.ArrayList;

import app.common.Analytics;
import app.common.FormatStrings;
import app.common.GameStorage;

import app.geometry.EffectParticle;
import app.geometry.ScratchParams;
import app.geometry.ScratchPoint;

import card.CardElement;
import card.CardLayout;

/**
 * Also a SensorEventListener, so sensor readings become the tilt that onDraw applies to particles
 * as acceleration.
 */
public class GuaGuaCardBase extends ImageView implements SensorEventListener {
    /**
     * onScratchStart fires once per card, because touchStarted is only reset by setCardData.
     * onScratch receives raw screen coordinates and is called only when useCoin is set.
     */
    public interface ScratchListener {
        void onScratch(int x, int y);

        void onScratchStart();
    }

    /**
     * A pinch ends any scratch in progress and stops the current sound, so two fingers zoom the
     * card rather than scratch it.
     */
    private class ScaleListener extends android.view.ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            GuaGuaCardBase.this.scratching = false;
            // appliedSoundId holds the last sound id already stopped, so each started sound is
            // stopped at most once. The same guard appears wherever a sound is stopped.
            if (GuaGuaCardBase.this.appliedSoundId != GuaGuaCardBase.this.soundId) {
                Analytics.stop(GuaGuaCardBase.this.soundId);
                GuaGuaCardBase.this.appliedSoundId = GuaGuaCardBase.this.soundId;
            }
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            GuaGuaCardBase.this.scratching = false;
            super.onScaleEnd(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            GuaGuaCardBase.this.zoomAt(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor());
            return true;
        }
    }

    /**
     * Reposts itself every 30 ms until onDetachedFromWindow removes it, so particles keep moving
     * between touch events.
     */
    Runnable invalidateRunnable = new Runnable() {
        @Override
        public void run() {
            GuaGuaCardBase.this.invalidate();
            GuaGuaCardBase.this.handler.postDelayed(this, 30);
        }
    };
    private ScratchListener callback;
    private int activePointerId;
    /**
     * Starts at -1 so the first comparison with soundId (0 by default) counts as a sound still to
     * stop.
     */
    private int appliedSoundId = -1;
    private ArrayList<EffectParticle> particles;
    private boolean particlesEnabled;
    /**
     * Set from setCardData's miniCard flag. When true, the coin bitmap is not drawn, the coin
     * sound plays instead of the scratch sound, and onScratch is called.
     */
    private boolean useCoin = false;
    private Bitmap[] scratchBitmaps;
    private boolean scratching = false;
    /**
     * Pixel size of the prize bitmap, which is also the cover bitmap's size; scratchPath,
     * particles and hit tests all use this coordinate space.
     */
    private float layerWidth;
    private float layerHeight;
    /**
     * View-space right and bottom edges of the scaled content, refreshed by readMatrixBounds and
     * by every getEdgeState call.
     */
    private float contentRight;
    private float contentBottom;
    /**
     * Measured view size from onMeasure; fitToView, the zoom limits and the edge tests depend on
     * it.
     */
    private float viewHeight;
    private float viewWidth;
    /**
     * imageMatrix is the committed layer-to-view transform; tempMatrix receives a trial transform
     * that is classified before anything is committed.
     */
    private Matrix imageMatrix;
    private Matrix tempMatrix;
    private Bitmap prizeBackground;
    private Bitmap prizeRingBitmap;
    private Bitmap unluckyBitmap;
    /**
     * ARGB copy of the cover drawable; erasePaint clears it along scratchPath so the prize shows
     * through.
     */
    private Bitmap scratchLayer;
    private Bitmap coinBitmap;
    private Canvas layerCanvas;
    private Paint layerPaint;
    private Paint particlePaint;
    private Paint erasePaint;
    private Matrix particleMatrix;
    private Handler handler;
    /**
     * CLEAR transfer mode makes every pixel under the stroke fully transparent instead of painting
     * over it.
     */
    private Xfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private float tiltX;
    private float tiltY;
    /**
     * lastTouchX/Y are view pixels used to compute move deltas; lastPathX/Y are the matching layer
     * coordinates at the end of the scratch path.
     */
    private float lastTouchX;
    private float lastTouchY;
    private float lastPathX;
    private float lastPathY;
    /**
     * Top-left of the coin bitmap in view pixels, centred on the finger at touch down and shifted
     * by each delta afterwards.
     */
    private float coinX;
    private float coinY;
    private float coinWidth;
    private float coinHeight;
    private float unluckyWidth;
    private float unluckyHeight;
    /**
     * Holds every stroke since the last reset; drawScratchLayer clears the whole path again each
     * time it runs.
     */
    private Path scratchPath;
    /**
     * coverLayer value from configure. drawScratchLayer uses it as the stroke width and
     * markHitPoints as the hit radius, both multiplied by ScratchParams.density and divided by
     * densityScale.
     */
    private int scratchRadius;
    /**
     * After the first hit, element slots with the Integer.MAX_VALUE wildcard id stop being marked
     * won by later hits; revealAll clears it.
     */
    private boolean prizeScratched = false;
    /**
     * When true, touches no longer scratch, onDraw skips the cover, coin and particles, and
     * renderCard draws the result, rings and win paths.
     */
    private boolean revealed;
    private boolean touchStarted = false;
    private boolean landscape;
    /**
     * Set when a stroke hits a card point and consumed on finger lift, so the prize bitmap is
     * rebuilt once per stroke rather than on every move sample.
     */
    private boolean prizePending = false;
    /**
     * The first scratch reads the full bounds through readMatrixBounds; later touch downs only
     * refresh the translation.
     */
    private boolean matrixReady;
    /**
     * Translation of imageMatrix in view pixels. getEdgeState overwrites it with the bounds of
     * whatever matrix it tests.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Chosen by fitToView. Decides which axis sets the minimum zoom and which edge-state table
     * zoomAt uses.
     */
    private boolean fitWidth;
    /**
     * Current zoom. zoomAt assigns it the clamped target instead of reading it back from the
     * matrix.
     */
    private float scale;
    private ScaleGestureDetector scaleDetector;
    private Context context;

    /**
     * Set by renderCard when the prize bitmap's width in density units differs from prizeScale by
     * more than 1. Layout coordinates, text sizes, hit points and the stroke width are divided by
     * it. Example: width 1080, density 3 gives 360; with prizeScale 720 it becomes 720 / 360 = 2,
     * so a layout x of 200 draws at 100.
     */
    private float densityScale = 1.0f;
    private CardLayout cardLayout;
    private float coinHalfWidth;
    private float coinHalfHeight;
    private int prizeResId;
    private float prizeScale = 0.0f;
    private int coverResId;
    /**
     * Divide the free space when placing the prize text or unlucky image; 2 centres them. Replaced
     * by setCardData's offset arguments.
     */
    private float verticalDivisor = 2.0f;
    private float horizontalDivisor = 2.0f;
    private int soundId;
    private boolean firstMeasure = true;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * initResources runs before the scale detector is created. The particle setting is read once
     * here and not reread later.
     */
    public GuaGuaCardBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initResources();
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        this.particles = new ArrayList<>();
        this.handler = new Handler();
        // Removing before posting leaves only one copy of the repaint loop queued on this handler.
        this.handler.removeCallbacks(this.invalidateRunnable);
        this.handler.post(this.invalidateRunnable);
        this.particlesEnabled = GameStorage.isScratchEffectOn(context);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Uses the first two axis values of the reading. Portrait gives tiltX = x and tiltY = -y;
        // landscape swaps the axes and negates both, so the particles follow the device as it is
        // held.
        float x = event.values[0];
        float y = event.values[1];
        if (this.landscape) {
            this.tiltY = -x;
            this.tiltX = -y;
            return;
        }
        this.tiltX = x;
        this.tiltY = -y;
    }

    public void setIsLandscape(boolean isLandscape) {
        this.landscape = isLandscape;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        this.scaleDetector.onTouchEvent(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                float x = ev.getX(0);
                float y = ev.getY(0);
                if (!this.touchStarted) {
                    this.touchStarted = true;
                    if (this.callback != null) {
                        this.callback.onScratchStart();
                    }
                }
                // Scratching starts only when no pinch is in progress and the card is not
                // revealed; otherwise the down only records the position, so later moves pan.
                if (!this.scaleDetector.isInProgress() && !this.revealed) {
                    this.scratching = true;
                    // readMatrixBounds also sets contentRight and contentBottom, which
                    // emitParticles needs as its bounds.
                    if (this.matrixReady) {
                        float[] values = new float[9];
                        this.imageMatrix.getValues(values);
                        this.offsetX = values[2];
                        this.offsetY = values[5];
                    } else {
                        readMatrixBounds();
                        this.matrixReady = true;
                    }

                    this.coinX = x - (this.coinWidth / 2.0f);
                    this.coinY = y - (this.coinHeight / 2.0f);
                    // View to layer conversion subtracts the translation and divides by scale; the
                    // path starts a quarter coin width left of the finger and a quarter coin
                    // height below it. Example: x 500, offsetX 20, coinWidth 80, scale 2 gives
                    // (480 - 20) / 2 = 230.
                    this.lastPathX = (x - this.offsetX) - (this.coinWidth / 4.0f);
                    this.lastPathX /= this.scale;
                    this.lastPathY = (y - this.offsetY) + (this.coinHeight / 4.0f);
                    this.lastPathY /= this.scale;
                    this.scratchPath.moveTo(this.lastPathX, this.lastPathY);
                    redraw();
                    // Stops the previous sound before a new one starts, so sounds never stack.
                    if (this.appliedSoundId != this.soundId) {
                        Analytics.stop(this.soundId);
                        this.appliedSoundId = this.soundId;
                    }
                    GameStorage.vibrate(6);
                    // Mini cards play the coin sound at full volume and report raw screen
                    // coordinates; other cards play the scratch sound.
                    if (useCoin) {
                        this.soundId = Analytics.playWithVolume(Analytics.SOUND_COIN, 1.0f);
                        if (this.callback != null) {
                            this.callback.onScratch((int) ev.getRawX(), (int) ev.getRawY());
                        }
                    } else {
                        this.soundId = Analytics.playSound(Analytics.scratchSound);
                    }

                    if (this.particlesEnabled) {
                        emitParticles((int) this.lastPathX, (int) this.lastPathY);
                    }
                    // A hit here only sets prizePending; the prize bitmap is rebuilt when the
                    // finger lifts.
                    if (this.cardLayout != null && this.cardLayout.checkHits && markHitPoints(this.lastPathX, this.lastPathY)) {
                        this.prizePending = true;
                    }
                }

                // Recorded even when not scratching, so a pan's first move measures its delta from
                // here.
                this.lastTouchX = x;
                this.lastTouchY = y;
                this.activePointerId = ev.getPointerId(0);
                break;
            }
            // On lift or cancel the path gets a last segment to the lift point and any pending
            // prize re-render runs.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!this.revealed) {
                    int pointerIndex = ev.findPointerIndex(this.activePointerId);
                    // The tracked pointer is missing from this event. The code stops an unstopped
                    // sound, and either branch leaves the handler without adding a segment.
                    if (pointerIndex == -1) {
                        if (this.appliedSoundId != this.soundId) {
                            Analytics.stop(this.soundId);
                            this.appliedSoundId = this.soundId;
                            break;
                        }
                        return true;
                    }

                    float x = ev.getX(pointerIndex);
                    float y = ev.getY(pointerIndex);
                    // The coin moves by the raw delta in view pixels, while the path moves by the
                    // delta divided by scale so it stays in layer units. Example: a 10 px move at
                    // scale 2 extends the path by 5.
                    float deltaX = x - this.lastTouchX;
                    float deltaY = y - this.lastTouchY;
                    this.coinX += deltaX;
                    this.coinY += deltaY;
                    this.lastPathX += deltaX / this.scale;
                    this.lastPathY += deltaY / this.scale;
                    this.scratchPath.lineTo(this.lastPathX, this.lastPathY);
                    redraw();
                    if (this.appliedSoundId != this.soundId) {
                        Analytics.stop(this.soundId);
                        this.appliedSoundId = this.soundId;
                    }

                    GameStorage.vibrate(6);
                    if (useCoin && this.callback != null) {
                        this.callback.onScratch((int) ev.getRawX(), (int) ev.getRawY());
                    }

                    if (this.particlesEnabled) {
                        emitParticles((int) this.lastPathX, (int) this.lastPathY);
                    }
                    // Rebuilds the prize bitmap so elements won during this stroke appear in their
                    // won colours or images.
                    if (this.prizePending) {
                        this.prizePending = false;
                        refreshPrize();
                    }
                }

                // Cleared even on a revealed card, so onDraw stops showing the coin once the
                // finger is up.
                this.scratching = false;
                this.activePointerId = -1;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Same missing-pointer handling as the lift case.
                int pointerIndex = ev.findPointerIndex(this.activePointerId);
                if (pointerIndex == -1) {
                    if (this.appliedSoundId != this.soundId) {
                        Analytics.stop(this.soundId);
                        this.appliedSoundId = this.soundId;
                        break;
                    }
                    return true;
                }

                float x = ev.getX(pointerIndex);
                float y = ev.getY(pointerIndex);
                // While scratching, a move extends the path (nothing happens once revealed);
                // otherwise the drag pans the card.
                if (this.scratching) {
                    if (!this.revealed) {
                        float deltaX = x - this.lastTouchX;
                        float deltaY = y - this.lastTouchY;
                        this.coinX += deltaX;
                        this.coinY += deltaY;
                        this.lastPathX += deltaX / this.scale;
                        this.lastPathY += deltaY / this.scale;
                        this.scratchPath.lineTo(this.lastPathX, this.lastPathY);
                        redraw();
                        GameStorage.vibrate(6);
                        if (useCoin && this.callback != null) {
                            this.callback.onScratch((int) ev.getRawX(), (int) ev.getRawY());
                        }

                        if (this.particlesEnabled) {
                            emitParticles((int) this.lastPathX, (int) this.lastPathY);
                        }

                        this.lastTouchX = x;
                        this.lastTouchY = y;
                        // Only the sampled end point of each move is hit-tested, not the segment
                        // between samples.
                        if (this.cardLayout != null && this.cardLayout.checkHits && markHitPoints(this.lastPathX, this.lastPathY)) {
                            this.prizePending = true;
                        }
                    }
                    break;
                }

                // Not scratching: the drag pans the card
                translateBy(x - this.lastTouchX, y - this.lastTouchY);
                // Updated after panning so each move applies only the distance since the previous
                // sample.
                this.lastTouchX = x;
                this.lastTouchY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                // Tracking follows the pointer that stays down: if index 0 lifted, index 1 is
                // used, otherwise index 0. lastTouchX and lastTouchY take that pointer's position,
                // so the next move measures its delta from the pointer now tracked.
                if (ev.getActionIndex() == 0) {
                    this.activePointerId = ev.getPointerId(1);
                    this.lastTouchX = ev.getX(1);
                    this.lastTouchY = ev.getY(1);
                    break;
                }
                this.activePointerId = ev.getPointerId(0);
                this.lastTouchX = ev.getX(0);
                this.lastTouchY = ev.getY(0);
                break;
        }

        return true;
    }

    /**
     * Tries the translation on tempMatrix. State 0 means the content still covers the view on both
     * axes, so the move is committed. States 1 to 3 (horizontal gap only) keep only the vertical
     * part and 4 to 6 keep only the horizontal part. Corner states 7 to 15 and -1 leave the matrix
     * unchanged. Example: offsetX -60 with tx +100 gives offsetX 40, a left gap, so only ty is
     * applied.
     */
    public void translateBy(float tx, float ty) {
        this.tempMatrix.set(this.imageMatrix);
        this.tempMatrix.postTranslate(tx, ty);
        switch (getEdgeState(this.tempMatrix)) {
            case 0:
                this.imageMatrix.set(this.tempMatrix);
                break;
            case 1:
            case 2:
            case 3:
                this.imageMatrix.postTranslate(0.0f, ty);
                break;
            case 4:
            case 5:
            case 6:
                this.imageMatrix.postTranslate(tx, 0.0f);
                break;
        }
        if (this.imageMatrix != null && this.tempMatrix != null) {
            redraw();
        }
    }

    /**
     * Clamps the target zoom between the fit scale on the fitted axis and 8, then recomputes
     * factor so the matrix lands exactly on the clamped value. pivotY and pivotX hold those
     * minimum scales. Example: scale 0.5, minimum 0.5, factor 0.8 gives a target of 0.4, clamped
     * to 0.5 with factor 1.0.
     */
    public void zoomAt(float px, float py, float factor) {
        float pivotY;
        float pivotX;
        float targetScale = this.scale * factor;
        if (this.fitWidth) {
            pivotY = this.viewWidth / this.layerWidth;
            if (targetScale < pivotY) {
                targetScale = pivotY;
                factor = pivotY / this.scale;
            } else if (targetScale > 8.0f) {
                targetScale = 8.0f;
                factor = 8.0f / this.scale;
            }
        } else {
            pivotX = this.viewHeight / this.layerHeight;
            if (targetScale < pivotX) {
                targetScale = pivotX;
                factor = pivotX / this.scale;
            } else if (targetScale > 8.0f) {
                targetScale = 8.0f;
                factor = 8.0f / this.scale;
            }
        }

        // The trial scale uses the pinch focus. If it would open a gap, the real matrix is instead
        // scaled about the view edge or corner on that side so the edge stays put, sometimes after
        // a translation that first closes or centres a gap. States with no case leave the matrix
        // unchanged.
        this.tempMatrix.set(this.imageMatrix);
        this.tempMatrix.postScale(factor, factor, px, py);
        if (this.fitWidth) {
            switch (getEdgeState(this.tempMatrix)) {
                case 0:
                    this.imageMatrix.set(this.tempMatrix);
                    break;
                case 1:
                    this.imageMatrix.postScale(factor, factor, 0.0f, py);
                    break;
                case 2:
                    this.imageMatrix.postScale(factor, factor, this.viewWidth, py);
                    break;
                case 4:
                    // getTopOverflow moves the content's top edge to y 0 before scaling about y 0,
                    // so the top stays aligned. Example: offsetY -30 translates by +30.
                    this.imageMatrix.postTranslate(0.0f, getTopOverflow(this.imageMatrix));
                    this.imageMatrix.postScale(factor, factor, px, 0.0f);
                    break;
                case 5:
                    this.imageMatrix.postTranslate(0.0f, getBottomGap(this.imageMatrix));
                    this.imageMatrix.postScale(factor, factor, px, this.viewHeight);
                    break;
                case 6:
                    this.imageMatrix.postTranslate(0.0f, getVerticalCenterGap(this.imageMatrix));
                    this.imageMatrix.postScale(factor, factor, px, this.viewHeight / 2.0f);
                    break;
                case 7:
                    this.imageMatrix.postScale(factor, factor, 0.0f, 0.0f);
                    break;
                case 8:
                    this.imageMatrix.postScale(factor, factor, 0.0f, this.viewHeight);
                    break;
                case 9:
                    this.imageMatrix.postScale(factor, factor, this.viewWidth, 0.0f);
                    break;
                case 10:
                    this.imageMatrix.postScale(factor, factor, this.viewWidth, this.viewHeight);
                    break;
                case 13:
                    this.imageMatrix.postTranslate(getLeftOverflow(this.imageMatrix), getVerticalCenterGap(this.imageMatrix));
                    this.imageMatrix.postScale(factor, factor, 0.0f, this.viewHeight / 2.0f);
                    break;
                case 14:
                    this.imageMatrix.postTranslate(getRightGap(this.imageMatrix), getVerticalCenterGap(this.imageMatrix));
                    this.imageMatrix.postScale(factor, factor, this.viewWidth, this.viewHeight / 2.0f);
                    break;
                case 15:
                    this.imageMatrix.postTranslate(0.0f, getVerticalCenterGap(this.imageMatrix));
                    break;
            }
        } else {
            switch (getEdgeState(this.tempMatrix)) {
                case 0:
                    this.imageMatrix.set(this.tempMatrix);
                    break;
                case 1:
                    // Non-fitWidth table: horizontal gaps are closed or centred with the left,
                    // right or centre-gap helpers before scaling about that side.
                    this.imageMatrix.postTranslate(getLeftOverflow(this.imageMatrix), 0.0f);
                    this.imageMatrix.postScale(factor, factor, 0.0f, py);
                    break;
                case 2:
                    this.imageMatrix.postTranslate(getRightGap(this.imageMatrix), 0.0f);
                    this.imageMatrix.postScale(factor, factor, this.viewWidth, py);
                    break;
                case 3:
                    this.imageMatrix.postTranslate(getHorizontalCenterGap(this.imageMatrix), 0.0f);
                    this.imageMatrix.postScale(factor, factor, this.viewWidth / 2.0f, py);
                    break;
                case 4:
                    this.imageMatrix.postScale(factor, factor, px, 0.0f);
                    break;
                case 5:
                    this.imageMatrix.postScale(factor, factor, px, this.viewHeight);
                    break;
                case 7:
                    this.imageMatrix.postScale(factor, factor, 0.0f, 0.0f);
                    break;
                case 8:
                    this.imageMatrix.postScale(factor, factor, 0.0f, this.viewHeight);
                    break;
                case 9:
                    this.imageMatrix.postScale(factor, factor, this.viewWidth, 0.0f);
                    break;
                case 10:
                    this.imageMatrix.postScale(factor, factor, this.viewWidth, this.viewHeight);
                    break;
                case 11:
                    this.imageMatrix.postTranslate(getHorizontalCenterGap(this.imageMatrix), getTopOverflow(this.imageMatrix));
                    this.imageMatrix.postScale(factor, factor, this.viewWidth / 2.0f, 0.0f);
                    break;
                case 12:
                    this.imageMatrix.postTranslate(getHorizontalCenterGap(this.imageMatrix), getBottomGap(this.imageMatrix));
                    this.imageMatrix.postScale(factor, factor, this.viewWidth / 2.0f, this.viewHeight);
                    break;
                case 15:
                    this.imageMatrix.postTranslate(getHorizontalCenterGap(this.imageMatrix), 0.0f);
                    break;
            }
        }

        if (this.imageMatrix != null && this.tempMatrix != null) {
            float[] values = new float[9];
            this.imageMatrix.getValues(values);
            // The field takes the clamped target so the next gesture and the path conversions use
            // the new zoom.
            this.scale = targetScale;
            redraw();
        }
    }

    /**
     * Re-renders the prize so newly won elements show, then replaces any playing sound with the
     * prize sound.
     */
    public void refreshPrize() {
        this.prizeBackground = createPrizeBitmap(this.prizeResId, this.prizeScale);
        redraw();
        if (this.appliedSoundId != this.soundId) {
            Analytics.stop(this.soundId);
            this.appliedSoundId = this.soundId;
        }
        this.soundId = Analytics.playWithVolume(Analytics.prizeSound, 1.0f);
    }

    /**
     * Android Matrix values 0 and 4 are the x and y scale, 2 and 5 the translation. Example:
     * layerWidth 600, scale 1.8, translation 0 gives contentRight 1080.
     */
    private void readMatrixBounds() {
        float[] values = new float[9];
        this.imageMatrix.getValues(values);
        float scaledWidth = this.layerWidth * values[0];
        float scaledHeight = this.layerHeight * values[4];
        this.offsetX = values[2];
        this.contentRight = this.offsetX + scaledWidth;
        this.offsetY = values[5];
        this.contentBottom = this.offsetY + scaledHeight;
    }

    /**
     * targetX/targetY are layer coordinates and must lie strictly inside the content, measured as
     * scaled extent over scale. nextInt(3) gives 0 to 2 and the loop counts down to 0 inclusive,
     * so 1 to 3 particles are added. Each is shifted right and up by a random amount below a
     * quarter of the coin size, and its type 0 to 3 picks one of scratchBitmaps. Example: coin 80
     * wide gives an x shift of 0 to 19.
     */
    public void emitParticles(int targetX, int targetY) {
        if (this.particlesEnabled) {
            if (targetX <= 0 || ((float) targetX) >= (this.contentRight - this.offsetX) / this.scale) {
                return;
            }

            if (targetY <= 0 || ((float) targetY) >= (this.contentBottom - this.offsetY) / this.scale) {
                return;
            }

            if (this.particles != null) {
                int particleCount = GameStorage.random.nextInt(3);
                for (int i = particleCount; i >= 0; i--) {
                    // Random.nextInt throws unless its bound is positive, so the coin bitmap must
                    // be at least 4 px in each dimension.
                    int px = GameStorage.random.nextInt(((int) this.coinHalfWidth) / 2) + targetX;
                    int py = targetY - GameStorage.random.nextInt(((int) this.coinHalfHeight) / 2);
                    this.particles.add(new EffectParticle(px, py, GameStorage.random.nextInt(4)));
                }
            }
        }
    }

    public void sendTouchUp() {
        // Builds an ACTION_UP (action 1) at (0, 0) timed 100 ms ahead and dispatches it, so it
        // goes through the same lift handling as a real touch.
        dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, 1, 0.0f, 0.0f, 0));
    }

    public void clearParticles() {
        // Particles live in layer coordinates and disappear on the next frame once removed.
        if (this.particlesEnabled && this.particles != null) {
            this.particles.clear();
        }
    }

    /**
     * Negated x translation. Translating by it puts the content's left edge at x 0.
     */
    public float getLeftOverflow(Matrix matrix) {
        if (matrix == null) {
            return 0.0f;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        return 0.0f - values[2];
    }

    /**
     * Negated y translation. Translating by it puts the content's top edge at y 0.
     */
    public float getTopOverflow(Matrix matrix) {
        if (matrix == null) {
            return 0.0f;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        return 0.0f - values[5];
    }

    /**
     * Distance from the content's bottom edge to the view's bottom. Example: viewHeight 1920,
     * translation -100, scaled height 1900 gives 1920 - 1800 = 120.
     */
    public float getBottomGap(Matrix matrix) {
        if (matrix == null) {
            return 0.0f;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        float scaledHeight = this.layerHeight * values[4];
        return this.viewHeight - (values[5] + scaledHeight);
    }

    /**
     * Translation that centres the content horizontally. Example: viewWidth 1080, scaled width
     * 800, translation 0 gives 140.
     */
    public float getHorizontalCenterGap(Matrix matrix) {
        if (matrix == null) {
            return 0.0f;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        float scaledWidth = this.layerWidth * values[0];
        return ((this.viewWidth - scaledWidth) / 2.0f) - values[2];
    }

    /**
     * Translation that centres the content vertically, computed the same way as the horizontal
     * case.
     */
    public float getVerticalCenterGap(Matrix matrix) {
        if (matrix == null) {
            return 0.0f;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        float scaledHeight = this.layerHeight * values[4];
        return ((this.viewHeight - scaledHeight) / 2.0f) - values[5];
    }

    /**
     * Distance from the content's right edge to the view's right edge; positive means a gap on the
     * right.
     */
    public float getRightGap(Matrix matrix) {
        if (matrix == null) {
            return 0.0f;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        float scaledWidth = this.layerWidth * values[0];
        return this.viewWidth - (values[2] + scaledWidth);
    }

    // Classifies which sides of the view the transformed content no longer covers
    public int getEdgeState(Matrix matrix) {
        if (matrix == null) {
            return -1;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        float scaledWidth = this.layerWidth * values[0];
        float scaledHeight = this.layerHeight * values[4];
        // Writes the tested matrix's bounds into offsetX, offsetY, contentRight and contentBottom,
        // even when that matrix is only a trial that is not committed.
        this.offsetX = values[2];
        this.contentRight = scaledWidth + this.offsetX;
        this.offsetY = values[5];
        this.contentBottom = scaledHeight + this.offsetY;
        boolean horizontalOutside = this.offsetX > 0.0f || this.contentRight < this.viewWidth;
        boolean verticalOutside = this.offsetY > 0.0f || this.contentBottom < this.viewHeight;
        // Codes: 0 means covered on both axes; 1, 2, 3 mean a left, right or both-side gap; 4, 5,
        // 6 mean top, bottom or both. 7 is left+top, 8 left+bottom, 13 left+top+bottom, 9
        // right+top, 10 right+bottom, 14 right+top+bottom, 11 left+right+top, 12
        // left+right+bottom, 15 all four. -1 is returned for a null matrix.
        if (!horizontalOutside && !verticalOutside) {
            return 0;
        }

        if (!verticalOutside) {
            if (this.offsetX > 0.0f && this.contentRight < this.viewWidth) {
                return 3;
            }
            if (this.offsetX > 0.0f) {
                return 1;
            }
            return 2;
        }

        if (!horizontalOutside) {
            if (this.offsetY > 0.0f && this.contentBottom < this.viewHeight) {
                return 6;
            }
            if (this.offsetY > 0.0f) {
                return 4;
            }
            return 5;
        }

        if (this.offsetX > 0.0f && this.contentRight < this.viewWidth) {
            if (this.offsetY > 0.0f && this.contentBottom < this.viewHeight) {
                return 15;
            }

            if (this.offsetY > 0.0f) {
                return 11;
            }

            if (this.contentBottom < this.viewHeight) {
                return 12;
            }
        } else if (this.offsetX > 0.0f) {
            if (this.offsetY > 0.0f && this.contentBottom < this.viewHeight) {
                return 13;
            }

            if (this.offsetY > 0.0f) {
                return 7;
            }

            if (this.contentBottom < this.viewHeight) {
                return 8;
            }
        } else if (this.contentRight < this.viewWidth) {
            if (this.offsetY > 0.0f && this.contentBottom < this.viewHeight) {
                return 14;
            }

            if (this.offsetY > 0.0f) {
                return 9;
            }

            if (this.contentBottom < this.viewHeight) {
                return 10;
            }
        }

        return -1;
    }

    /**
     * Marks every element slot whose id matches any point, active or not, plus all wildcard slots,
     * then renders the revealed card. It needs a non-null cardLayout, and elements must be
     * non-null whenever points is non-empty.
     */
    public void revealAll() {
        this.prizeScratched = false;
        if (this.cardLayout.points != null) {
            int pointCount = this.cardLayout.points.size();
            if (pointCount > 0) {
                int elementCount = this.cardLayout.elements.size();
                for (int i = 0; i < pointCount; i++) {
                    ScratchPoint point = this.cardLayout.points.get(i);
                    for (int j = 0; j < elementCount; j++) {
                        CardElement element = this.cardLayout.elements.get(j);
                        int idCount = element.pointIds.length;
                        for (int k = 0; k < idCount; k++) {
                            if (element.pointIds[k] == point.id || element.pointIds[k] == Integer.MAX_VALUE) {
                                element.won[k] = true;
                            }
                        }
                    }
                }
            }
        }

        // Must be set before createPrizeBitmap so renderCard draws rings, the prize text or
        // unlucky image, and the win paths.
        this.revealed = true;
        this.prizeBackground = createPrizeBitmap(this.prizeResId, this.prizeScale);
        redraw();
        clearParticles();
    }

    /**
     * lowerLayer becomes prizeResId, winLayer the cover drawable id and coverLayer the scratch
     * radius. The coin, prize ring and unlucky bitmaps are loaded here, and their sizes feed coin
     * placement, particle spread and result placement.
     */
    public void configure(int lowerLayer, int winLayer, int coverLayer, boolean miniCard) {
        this.prizeResId = lowerLayer;
        this.coverResId = winLayer;
        this.coinBitmap = loadBitmap(R.drawable.coin);
        this.prizeRingBitmap = loadBitmap(R.drawable.prize_ring);
        this.unluckyBitmap = loadBitmap(R.drawable.unlucky);
        this.coinWidth = (float) this.coinBitmap.getWidth();
        this.coinHeight = (float) this.coinBitmap.getHeight();
        this.unluckyWidth = (float) this.unluckyBitmap.getWidth();
        this.unluckyHeight = (float) this.unluckyBitmap.getHeight();
        this.scratchRadius = coverLayer;
        this.coinHalfWidth = this.coinWidth / 2.0f;
        this.coinHalfHeight = this.coinHeight / 2.0f;
        // Mini cards go through reset, which reinitialises the matrix, path and cover; other cards
        // only repaint.
        if (miniCard) {
            reset();
        } else {
            redraw();
        }
    }

    /**
     * Starts a new card: clears the revealed and touchStarted flags, builds the prize bitmap, and
     * takes the layer size from it. reset then restores an identity matrix so the next draw fits
     * the new card.
     */
    public void setCardData(CardLayout cardLayout, float prizeScale, float horizontalOffset, float verticalOffset, boolean miniCard) {
        this.cardLayout = cardLayout;
        this.revealed = false;
        this.useCoin = miniCard;
        this.prizeScale = prizeScale;
        this.prizeBackground = createPrizeBitmap(this.prizeResId, this.prizeScale);
        this.layerWidth = (float) this.prizeBackground.getWidth();
        this.layerHeight = (float) this.prizeBackground.getHeight();
        this.horizontalDivisor = horizontalOffset;
        this.verticalDivisor = verticalOffset;
        this.touchStarted = false;
        reset();
    }

    /**
     * An identity matrix makes the next onDraw call fitToView, a null scratchLayer makes it
     * rebuild the cover, and a new Path drops old strokes. The four particle bitmaps are indexed
     * by particle type.
     */
    private void initResources() {
        this.revealed = false;
        this.activePointerId = -1;
        this.scale = 1.0f;
        this.imageMatrix = new Matrix();
        this.tempMatrix = new Matrix();
        this.layerPaint = new Paint();
        this.scratchPath = new Path();
        this.scratchLayer = null;
        this.particlePaint = new Paint();
        this.particleMatrix = new Matrix();
        this.scratchBitmaps = new Bitmap[4];
        this.scratchBitmaps[0] = loadBitmap(R.drawable.scratch_1);
        this.scratchBitmaps[1] = loadBitmap(R.drawable.scratch_2);
        this.scratchBitmaps[2] = loadBitmap(R.drawable.scratch_3);
        this.scratchBitmaps[3] = loadBitmap(R.drawable.scratch_4);
    }

    /**
     * Runs only on an identity matrix. A view taller than the content's aspect fits the width and
     * centres vertically; otherwise it fits the height and centres horizontally. Example: view
     * 1080x1920 and layer 540x720 give 1.78 > 1.33, so scale is 2 and the offset is (1920 - 1440)
     * / 2 = 240.
     */
    private void fitToView() {
        if (this.imageMatrix.isIdentity()) {
            if (this.viewHeight / this.viewWidth > this.layerHeight / this.layerWidth) {
                this.scale = this.viewWidth / this.layerWidth;
                this.imageMatrix.postScale(this.scale, this.scale, 0.0f, 0.0f);
                this.fitWidth = true;
                this.imageMatrix.postTranslate(0.0f, (this.viewHeight - (this.layerHeight * this.scale)) / 2.0f);
                return;
            }
            this.scale = this.viewHeight / this.layerHeight;
            this.imageMatrix.postScale(this.scale, this.scale, 0.0f, 0.0f);
            this.fitWidth = false;
            this.imageMatrix.postTranslate((this.viewWidth - (this.layerWidth * this.scale)) / 2.0f, 0.0f);
        }
    }

    /**
     * On the first call with a known layer size, copies the layer-sized top-left region of the
     * cover drawable into a new bitmap. The CLEAR mode is set only after that copy, so later path
     * draws erase. Stroke width example: radius 20, density 3, densityScale 2 gives 30. Each later
     * call clears the whole path again, which has no extra effect on pixels already cleared.
     */
    private void drawScratchLayer(int scratchResId, int radius) {
        if (this.scratchLayer == null && this.layerWidth > 0.0f && this.layerHeight > 0.0f) {
            Bitmap source = loadBitmap(scratchResId);
            this.scratchLayer = Bitmap.createBitmap((int) this.layerWidth, (int) this.layerHeight, Bitmap.Config.ARGB_8888);
            this.layerCanvas = new Canvas(this.scratchLayer);
            Rect destination = new Rect(0, 0, (int) this.layerWidth, (int) this.layerHeight);
            this.erasePaint = new Paint();
            this.erasePaint.setAntiAlias(true);
            this.erasePaint.setStrokeWidth((((float) radius) * ScratchParams.density) / this.densityScale);
            this.erasePaint.setStyle(Paint.Style.STROKE);
            this.layerCanvas.drawBitmap(source, destination, destination, this.erasePaint);
            this.erasePaint.setXfermode(this.clearMode);
        }

        if (this.erasePaint != null) {
            this.layerCanvas.drawPath(this.scratchPath, this.erasePaint);
        }
    }

    /**
     * Besides clearing strokes and the view transform, this also reloads the particle bitmaps.
     */
    private void reset() {
        initResources();
        redraw();
    }

    /**
     * Only schedules a draw; all compositing happens in onDraw.
     */
    public void redraw() {
        invalidate();
    }

    public Bitmap getPrizeBackground() {
        return this.prizeBackground;
    }

    public Bitmap createPrizeBitmap(int prizeResId, float scaleFactor) {
        return renderCard(loadBitmap(prizeResId), scaleFactor);
    }


    /**
     * Decodes with default options and returns null when the view has no Resources.
     */
    public Bitmap loadBitmap(int resourceId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (getResources() != null) {
            return BitmapFactory.decodeResource(getResources(), resourceId, options);
        }
        return null;
    }

    /**
     * Composes the card: base bitmap, then each element slot as text or image (won variant when
     * marked), and, when revealed, winner rings, the prize amount or unlucky image, and the win
     * paths. Layout coordinates are divided by densityScale.
     */
    public Bitmap renderCard(Bitmap baseCard, float scaleFactor) {
        int bitmapWidth = baseCard.getWidth();
        int bitmapHeight = baseCard.getHeight();
        Bitmap output = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        float scaledDensity = (float) baseCard.getWidth() / ScratchParams.density;
        float densityDelta = scaledDensity - scaleFactor;
        if (densityDelta > 1.0f || densityDelta < -1.0f) {
            this.densityScale = scaleFactor / (((float) baseCard.getWidth()) / ScratchParams.density);
        }

        Canvas canvas = new Canvas(output);
        Paint basePaint = new Paint();
        Paint textPaint = new Paint();
        Paint strokePaint = new Paint();
        Rect dstRect = new Rect(0, 0, output.getWidth(), output.getHeight());
        canvas.drawBitmap(baseCard, dstRect, dstRect, basePaint);
        basePaint.setAntiAlias(true);
        basePaint.setShadowLayer(0.0f, 0.0f, 0.0f, Color.BLACK);
        // The context must be an Activity because it is cast to reach the assets.
        if (this.context != null) {
            basePaint.setTypeface(Typeface.createFromAsset(((Activity) this.context).getAssets(), "fonts/torletro_design_ticket_typeface.otf"));
        }

        if (this.cardLayout != null) {
            if (this.cardLayout.elements != null) {
                int elementCount = this.cardLayout.elements.size();
                for (int i = 0; i < elementCount; i++) {
                    CardElement element = this.cardLayout.elements.get(i);
                    int entryCount = element.count;
                    for (int j = 0; j < entryCount; j++) {
                        // Text is stretched horizontally by scales[j], so x is divided by the
                        // scale first to land at x after canvas.scale. Example: x 300, scale 1.5,
                        // densityScale 1 draws at 200, which maps back to 300.
                        if (!element.isImage) {
                            canvas.save();
                            basePaint.setColor(element.won[j] ? element.wonColors[j] : element.colors[j]);
                            basePaint.setTextSize(element.textSizes[j] / this.densityScale);
                            basePaint.setShadowLayer(element.scales[j] == 1.0f ? 0.0f : 0.1f, 0.0f, 0.0f, Color.BLACK);
                            canvas.scale(element.scales[j], 1.0f);
                            canvas.drawText(element.texts[j], (element.x[j] / element.scales[j]) / this.densityScale, element.y[j] / this.densityScale, basePaint);
                            canvas.restore();
                        } else {
                            Bitmap drawable = loadBitmap(element.won[j] ? element.wonImageIds[j] : element.imageIds[j]);
                            // Images are drawn unscaled when scales is missing or too short;
                            // otherwise they are scaled uniformly, with both coordinates
                            // pre-divided.
                            if (element.scales == null || j >= element.scales.length) {
                                canvas.drawBitmap(drawable, element.x[j] / this.densityScale, element.y[j] / this.densityScale, basePaint);
                            } else {
                                canvas.save();
                                canvas.scale(element.scales[j], element.scales[j]);
                                canvas.drawBitmap(drawable, (element.x[j] / element.scales[j]) / this.densityScale, (element.y[j] / element.scales[j]) / this.densityScale, basePaint);
                                canvas.restore();
                            }
                        }
                    }

                    // A ring at 160 alpha marks a winning element at its first slot. Text y is a
                    // baseline, so the ring is raised by textSizes[0] / 1.5; for example, size 60
                    // raises it by 40 layout units.
                    if (this.revealed && element.winner) {
                        basePaint.setAlpha(160);
                        basePaint.setShadowLayer(0.0f, 0.0f, 0.0f, Color.BLACK);
                        float yOffset = element.isImage ? 0.0f : element.textSizes[0] / 1.5f;
                        canvas.drawBitmap(this.prizeRingBitmap, element.x[0] / this.densityScale, (element.y[0] - yOffset) / this.densityScale, basePaint);
                        basePaint.setAlpha(255);
                    }
                }

                basePaint.setShadowLayer(0.0f, 0.0f, 0.0f, Color.BLACK);
                if (this.revealed) {
                    // Amount text size depends on GameStorage.adsEnabled: 75 or 50 times density.
                    if (this.cardLayout.winning) {
                        String prizeText = String.format(FormatStrings.moneyFormat, new Object[]{Integer.valueOf(this.cardLayout.prizeAmount)});
                        textPaint.setColor(-1143603200);
                        textPaint.setTypeface(Typeface.createFromAsset(((Activity) this.context).getAssets(), "fonts/torletro_design_ticket_prize_typeface.ttf"));
                        textPaint.setTextSize(GameStorage.adsEnabled ? 75.0f * ScratchParams.density : 50.0f * ScratchParams.density);
                        textPaint.setShadowLayer(ScratchParams.density * 7.0f, 0.0f, 0.0f, Color.WHITE);
                        float textWidth = textPaint.measureText(prizeText);
                        // Shrink the prize text until it fits the card width
                        while (textWidth > ((float) bitmapWidth)) {
                            // Each pass divides the size by 1.5. Example: text 150 px wide on a
                            // 120 px card shrinks to about 100 px and then fits.
                            textPaint.setTextSize(textPaint.getTextSize() / 1.5f);
                            textWidth = textPaint.measureText(prizeText);
                        }

                        // Free width divided by horizontalDivisor sets x; with a divisor of 2 the
                        // baseline sits 17.5 times density below the vertical middle.
                        canvas.drawText(prizeText, (((float) bitmapWidth) - textWidth) / this.horizontalDivisor, ((float) bitmapHeight + (ScratchParams.density * 35.0f)) / this.verticalDivisor, textPaint);
                    } else {
                        Matrix matrix = new Matrix();
                        // The unlucky bitmap's free width and height are divided by the same
                        // divisors as the prize text.
                        matrix.postTranslate((((float) bitmapWidth) - this.unluckyWidth) / this.horizontalDivisor, (((float) bitmapHeight) - this.unluckyHeight) / this.verticalDivisor);
                        canvas.drawBitmap(this.unluckyBitmap, matrix, basePaint);
                    }
                }
            }

            // Each stored path is copied before transforming, so cardLayout keeps its layout units
            // while the drawn copy is scaled by 1 / densityScale.
            if (this.cardLayout.winPaths != null && this.revealed) {
                strokePaint.setColor(1727987712);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(ScratchParams.density * 3.0f);
                int pathCount = this.cardLayout.winPaths.size();
                for (int i = 0; i < pathCount; i++) {
                    Matrix matrix = new Matrix();
                    matrix.postScale(1.0f / this.densityScale, 1.0f / this.densityScale);
                    Path path = new Path(this.cardLayout.winPaths.get(i));
                    path.transform(matrix);
                    canvas.drawPath(path, strokePaint);
                }
            }
        }

        return output;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewHeight = (float) getMeasuredHeight();
        this.viewWidth = (float) getMeasuredWidth();
        if (this.firstMeasure) {
            this.firstMeasure = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.layerPaint = null;
        this.erasePaint = null;
        this.layerCanvas = null;
        this.prizeBackground = null;
        this.scratchLayer = null;
        this.coinBitmap = null;
        this.unluckyBitmap = null;
        this.prizeRingBitmap = null;
        this.scratchPath = null;
        if (this.appliedSoundId != this.soundId) {
            Analytics.stop(this.soundId);
            this.appliedSoundId = this.soundId;
        }

        this.handler.removeCallbacks(this.invalidateRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.imageMatrix != null && this.imageMatrix.isIdentity()) {
            fitToView();
        }

        if (this.prizeBackground != null && this.imageMatrix != null && this.layerPaint != null) {
            canvas.drawBitmap(this.prizeBackground, this.imageMatrix, this.layerPaint);
        }

        if (!this.revealed) {
            if (!(this.imageMatrix == null || this.layerPaint == null)) {
                // The cover is re-cleared only while scratching or when it is missing, so idle
                // repaints from the 30 ms loop skip the path draw.
                if (this.scratching || this.scratchLayer == null) {
                    drawScratchLayer(this.coverResId, this.scratchRadius);
                }

                if (this.scratchLayer != null) {
                    canvas.drawBitmap(this.scratchLayer, this.imageMatrix, this.layerPaint);
                }
            }

            if (!(this.coinBitmap == null || this.layerPaint == null)) {
                // The coin is shown only on non-mini cards while a finger is scratching.
                if (this.scratching && !this.useCoin) {
                    canvas.drawBitmap(this.coinBitmap, this.coinX, this.coinY, this.layerPaint);
                }
            }

            if (this.particlesEnabled) {
                int particleCount = this.particles.size();
                for (int i = 0; i < particleCount; i++) {
                    EffectParticle particle = this.particles.get(i);
                    particle.accelX = this.tiltX;
                    particle.accelY = this.tiltY;
                    int randomVelocity = GameStorage.random.nextInt(3) + 4;
                    // Damp the current velocity, clamping the correction to half the random limit
                    float velocityOffsetX = particle.velocityX > 0.0f ? (particle.velocityX > ((float) randomVelocity) ? -(randomVelocity / 2) : -particle.velocityX) : (particle.velocityX < ((float) (-randomVelocity)) ? randomVelocity / 2 : -particle.velocityX);
                    float velocityOffsetY = particle.velocityY > 0.0f ? (particle.velocityY > ((float) randomVelocity) ? -(randomVelocity / 2) : -particle.velocityY) : (particle.velocityY < ((float) (-randomVelocity)) ? randomVelocity / 2 : -particle.velocityY);
                    // The random limit is 4 to 6. A velocity inside the limit is zeroed; beyond
                    // it, it is reduced by half the limit (integer division). Tilt is then added.
                    // Example: velocity 10, limit 5, tilt 1 gives 10 + 1 - 2 = 9.
                    particle.velocityX += particle.accelX + velocityOffsetX;
                    particle.velocityY += particle.accelY + velocityOffsetY;
                    // Positions move by half the velocity, subtracted, in layer coordinates.
                    particle.x = (int) (((float) particle.x) - (particle.velocityX / 2.0f));
                    particle.y = (int) (((float) particle.y) - (particle.velocityY / 2.0f));
                    this.particleMatrix.reset();
                    this.particleMatrix.setTranslate((float) particle.x, (float) particle.y);
                    // Concatenating imageMatrix makes particles zoom and pan with the card.
                    this.particleMatrix.postConcat(this.imageMatrix);
                    canvas.drawBitmap(this.scratchBitmaps[particle.type], this.particleMatrix, this.particlePaint);
                }

                // Keep at most about 150 particles by dropping the oldest
                for (int extraIndex = particleCount - 1; extraIndex >= 0 && extraIndex > 150; extraIndex--) {
                    // Removes from the front, which holds the oldest particles, until 151 remain.
                    // Example: 160 particles lose 9.
                    this.particles.remove(0);
                    particleCount--;
                }

                for (int i = particleCount - 1; i >= 0; i--) {
                    EffectParticle particle = this.particles.get(i);
                    // Dividing the offset by scale expresses the view bounds in layer units, so
                    // this tests whether the particle is outside the view. Iterating backwards
                    // keeps removals from shifting indices not yet visited.
                    if (((float) particle.x) + (this.offsetX / this.scale) < 0.0f || ((float) particle.x) + (this.offsetX / this.scale) > this.viewWidth / this.scale || ((float) particle.y) + (this.offsetY / this.scale) < 0.0f || ((float) particle.y) + (this.offsetY / this.scale) > this.viewHeight / this.scale) {
                        this.particles.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Compares a layer-space point against every active card point within hitRadius /
     * densityScale. Example: radius 20, density 3, densityScale 2 gives 30; a point at layout
     * (200, 100) maps to (100, 50), and a touch at (120, 60) is 22.4 away, so it hits.
     */
    private boolean markHitPoints(float x, float y) {
        boolean hit = false;
        if (this.cardLayout.points == null) {
            return false;
        }
        int size = this.cardLayout.points.size();
        if (size <= 0) {
            return false;
        }
        float hitRadius = ((float) this.scratchRadius) * ScratchParams.density;
        int elementCount = this.cardLayout.elements.size();
        for (int i = 0; i < size; i++) {
            ScratchPoint scratchPoint = this.cardLayout.points.get(i);
            if (scratchPoint.active && Math.sqrt(Math.pow((double) (x - (scratchPoint.x / this.densityScale)), 2.0d) + Math.pow((double) (y - (scratchPoint.y / this.densityScale)), 2.0d)) <= ((double) (hitRadius / this.densityScale))) {
                // The point is deactivated on any hit within range, even if no element slot
                // matches it.
                scratchPoint.active = false;
                for (int i2 = 0; i2 < elementCount; i2++) {
                    CardElement cardElement = this.cardLayout.elements.get(i2);
                    int length = cardElement.pointIds.length;
                    for (int i3 = 0; i3 < length; i3++) {
                        // A slot is won when its id matches the point, or when it holds the
                        // Integer.MAX_VALUE wildcard and no earlier call has hit. prizeScratched
                        // is set after the loop, so one call can still mark wildcards for several
                        // points.
                        if (cardElement.pointIds[i3] == scratchPoint.id || (cardElement.pointIds[i3] == Integer.MAX_VALUE && !this.prizeScratched)) {
                            cardElement.won[i3] = true;
                            hit = true;
                        }
                    }
                }
            }
        }

        if (hit) {
            this.prizeScratched = true;
        }

        return hit;

    }

    /**
     * Holds one listener and replaces any earlier one; null is allowed because every call checks
     * for it.
     */
    public void setCallBack(ScratchListener scratchListener) {
        this.callback = scratchListener;
    }
}
