/*
 * GradientDrawable for seek bar parts that can be rebuilt from another drawable's constant state,
 * copying its intrinsic size and, for gradient sources, its corner radius, shape and color. Its
 * ConstantStateHolder wraps that source state and, through the overridable createDrawable, clones
 * the drawable as the subclass's own type. Each state change calls onPressed when the state set
 * contains state_pressed and onReleased otherwise, so subclasses can react to touch.
 */
package miuix.androidbasewidget.internal.view;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.RequiresApi;

@RequiresApi(api = 24)
public class SeekBarGradientDrawable extends GradientDrawable {
    /**
     * -1 means no intrinsic size; the no-arg constructor keeps this value.
     */
    private int intrinsicHeight;
    private int intrinsicWidth;
    protected ConstantStateHolder drawableState;

    protected static class ConstantStateHolder extends Drawable.ConstantState {
        /**
         * When null, every newDrawable overload returns null instead of a drawable.
         */
        Drawable.ConstantState wrappedState;

        @Override
        public boolean canApplyTheme() {
            return this.wrappedState.canApplyTheme();
        }

        @Override
        public int getChangingConfigurations() {
            return this.wrappedState.getChangingConfigurations();
        }

        @Override
        public Drawable newDrawable() {
            if (this.wrappedState == null) {
                return null;
            }
            return createDrawable(null, null, this);
        }

        /**
         * Subclasses override this to clone themselves as their own type, as the thumb drawable
         * does.
         */
        protected Drawable createDrawable(Resources resources, Resources.Theme theme, ConstantStateHolder constantStateHolder) {
            return new SeekBarGradientDrawable(resources, theme, constantStateHolder);
        }

        public void setWrappedState(Drawable.ConstantState constantState) {
            this.wrappedState = constantState;
        }

        @Override
        public Drawable newDrawable(Resources resources) {
            if (this.wrappedState == null) {
                return null;
            }
            return createDrawable(resources, null, this);
        }

        @Override
        public Drawable newDrawable(Resources resources, Resources.Theme theme) {
            if (this.wrappedState == null) {
                return null;
            }
            return createDrawable(resources, theme, this);
        }
    }

    /**
     * Wraps GradientDrawable's own constant state, so a clone is rebuilt from this plain gradient.
     */
    public SeekBarGradientDrawable() {
        this.intrinsicWidth = -1;
        this.intrinsicHeight = -1;
        this.drawableState = createConstantState();
        this.drawableState.setWrappedState(super.getConstantState());
    }

    public SeekBarGradientDrawable(Resources resources, Resources.Theme theme, ConstantStateHolder constantStateHolder) {
        Drawable drawable;
        this.intrinsicWidth = -1;
        this.intrinsicHeight = -1;
        // Picks the newDrawable overload that matches which of resources and theme were given.
        if (resources == null) {
            drawable = constantStateHolder.wrappedState.newDrawable();
        } else if (theme == null) {
            drawable = constantStateHolder.wrappedState.newDrawable(resources);
        } else {
            drawable = constantStateHolder.wrappedState.newDrawable(resources, theme);
        }
        // Points the passed holder at the fresh drawable's state, then gives this instance a new
        // holder of its own type that wraps the same state.
        constantStateHolder.wrappedState = drawable.getConstantState();
        this.drawableState = createConstantState();
        this.drawableState.setWrappedState(constantStateHolder.wrappedState);
        this.intrinsicWidth = drawable.getIntrinsicWidth();
        this.intrinsicHeight = drawable.getIntrinsicHeight();
        // Only gradient sources copy corner radius, shape and color; any other source contributes
        // just its intrinsic size.
        if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            setCornerRadius(gradientDrawable.getCornerRadius());
            setShape(gradientDrawable.getShape());
            setColor(gradientDrawable.getColor());
        }
    }

    protected ConstantStateHolder createConstantState() {
        return new ConstantStateHolder();
    }

    protected void onPressed() {
    }

    protected void onReleased() {
    }

    @Override
    public Drawable.ConstantState getConstantState() {
        return this.drawableState;
    }

    @Override
    public int getIntrinsicHeight() {
        return this.intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.intrinsicWidth;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean pressed;
        // The returned flag comes only from the superclass; the press callbacks do not affect it.
        boolean changed = super.onStateChange(stateSet);
        int length = stateSet.length;
        int i = 0;
        // Linear scan for state_pressed; for example a set of state_enabled and state_pressed
        // stops at the second entry with pressed true.
        while (true) {
            if (i >= length) {
                pressed = false;
                break;
            } else {
                if (stateSet[i] == android.R.attr.state_pressed) {
                    pressed = true;
                    break;
                }
                i++;
            }
        }
        // Exactly one callback runs per state change, so repeated changes call onPressed or
        // onReleased again even if the pressed state is unchanged.
        if (pressed) {
            onPressed();
        }
        if (!pressed) {
            onReleased();
        }
        return changed;
    }
}
