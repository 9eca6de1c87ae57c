/*
 * Static helpers for composing, tinting and outlining drawables, with branches for the running API
 * level. overlay centres one drawable on another and scales it down to fit. tint and
 * createTintFilter apply a ColorStateList either to the drawable itself or as a color filter.
 * withCheckedState adds the checked state to a state set, and setOutlinePath sets an outline from
 * a Path where the platform accepts it.
 */
package app.drawable;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;

import androidx.core.graphics.drawable.DrawableCompat;

import java.util.Arrays;

public final class DrawableUtils {

    /**
     * Returns the other argument when one is null, so no layer is built. Otherwise top keeps its
     * size if it fits, takes bottom's size if it reports no intrinsic size, and else shrinks while
     * keeping its aspect ratio: top 200x100 on bottom 100x100 has ratio 2 >= 1, so it becomes
     * 100x50.
     */
    public static Drawable overlay(Drawable bottom, Drawable top) {
        if (bottom == null) {
            return top;
        } else if (top == null) {
            return bottom;
        }
        final LayerDrawable drawable = new LayerDrawable(new Drawable[] { bottom, top });
        final int topWidth, topHeight;
        if (top.getIntrinsicWidth() == -1 || top.getIntrinsicHeight() == -1) {
            topWidth = bottom.getIntrinsicWidth();
            topHeight = bottom.getIntrinsicHeight();
        } else if (top.getIntrinsicWidth() <= bottom.getIntrinsicWidth() && top.getIntrinsicHeight() <= bottom.getIntrinsicHeight()) {
            topWidth = top.getIntrinsicWidth();
            topHeight = top.getIntrinsicHeight();
        } else {
            final float ratio = (float) top.getIntrinsicWidth() / (float) top.getIntrinsicHeight();
            if (ratio >= (float) bottom.getIntrinsicWidth() / (float) bottom.getIntrinsicHeight()) {
                topWidth = bottom.getIntrinsicWidth();
                topHeight = (int) (topWidth / ratio);
            } else {
                topHeight = bottom.getIntrinsicHeight();
                topWidth = (int) (topHeight * ratio);

            }
        }
        if (Build.VERSION.SDK_INT >= 23) {
            drawable.setLayerSize(1, topWidth, topHeight);
            drawable.setLayerGravity(1, Gravity.CENTER);
        } else {
            // Before API 23, layers cannot be sized directly, so equal insets centre the top
            // layer: the 100x50 example gets 0 horizontal and 25 vertical.
            final int insetHorizontal = (bottom.getIntrinsicWidth() - topWidth) / 2, insetVertical = (bottom.getIntrinsicHeight() - topHeight) / 2;
            drawable.setLayerInset(1, insetHorizontal, insetVertical, insetHorizontal, insetVertical);
        }
        return drawable;
    }

    /**
     * With a tint, the drawable is wrapped and mutated so the tint does not spread to other
     * drawables sharing the same constant state. The returned object may then differ from the
     * argument.
     */
    private static Drawable tintDrawable(Drawable drawable, final ColorStateList tint, final PorterDuff.Mode tintMode, final boolean alwaysMutate) {
        if (drawable == null) {
            return null;
        }

        if (tint != null) {
            drawable = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTintList(drawable, tint);
            if (tintMode != null) {
                DrawableCompat.setTintMode(drawable, tintMode);
            }
        } else if (alwaysMutate) {
            drawable.mutate();
        }
        return drawable;
    }

    /**
     * The argument is never altered. It is returned as is if state_checked appears before any 0
     * entry. Otherwise a copy gets state_checked in its first 0 slot, so {a, 0} becomes {a,
     * checked}. With no 0 entry, state_checked is appended to a copy one element longer.
     */
    public static int[] withCheckedState(int[] stateSet) {
        for (int i = 0; i < stateSet.length; ++i) {
            if (stateSet[i] == android.R.attr.state_checked) {
                return stateSet;
            } else if (stateSet[i] == 0) {
                stateSet = stateSet.clone();
                stateSet[i] = android.R.attr.state_checked;
                return stateSet;
            }
        }
        stateSet = Arrays.copyOf(stateSet, stateSet.length + 1);
        stateSet[stateSet.length - 1] = android.R.attr.state_checked;
        return stateSet;
    }

    /**
     * API 30 accepts any path. API 29 accepts only convex paths, and the exception for other paths
     * is swallowed. API 21 to 28 check convexity first. In the rejected cases, and below API 21,
     * the outline is left unchanged.
     */
    public static void setOutlinePath(final Outline outline, final Path rect) {
        if (Build.VERSION.SDK_INT >= 30) {
            outline.setPath(rect);
        } else if (Build.VERSION.SDK_INT >= 29) {
            try {
                outline.setConvexPath(rect);
            } catch (IllegalArgumentException ignored) {
            }
        } else if (Build.VERSION.SDK_INT >= 21) {
            if (rect.isConvex()) {
                outline.setConvexPath(rect);
            }
        }
    }

    /**
     * Resolves the tint for the drawable's state at call time, falling back to transparent, so the
     * filter's color does not follow later state changes.
     */
    public static PorterDuffColorFilter createTintFilter(final Drawable drawable, final ColorStateList tint, final PorterDuff.Mode tintMode) {
        if (tint == null || tintMode == null) {
            return null;
        }
        return new PorterDuffColorFilter(tint.getColorForState(drawable.getState(), Color.TRANSPARENT), tintMode);
    }

    /**
     * Below API 23, the drawable is mutated even when no tint is given.
     */
    public static Drawable tint(final Drawable drawable, final ColorStateList tint, final PorterDuff.Mode tintMode) {
        return tintDrawable(drawable, tint, tintMode, Build.VERSION.SDK_INT < 23);
    }
}
