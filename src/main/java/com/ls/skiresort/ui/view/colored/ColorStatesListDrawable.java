/*
 * A StateListDrawable that keeps an optional color filter next to each state's drawable. When the
 * state changes, it applies the filter of the first recorded state set that matches, or clears the
 * filter if none matches. Each addState call goes to both the superclass and mStates, so both keep
 * the same order. getConstantState returns a ColorConstantState, which builds copies by replaying
 * mStates.
 */
package com.ls.skiresort.ui.view.colored;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import java.util.ArrayList;
import java.util.List;

public class ColorStatesListDrawable extends StateListDrawable {
    private List<State> mStates = new ArrayList<State>();

    @Override
    public ConstantState getConstantState() {
        return new ColorConstantState(super.getConstantState());
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        // The filter is chosen before super.onStateChange picks the drawable, so both follow the
        // same state array.
        State state = findState(stateSet);
        if (state != null) {
            applyFilter(state);
        } else {
            // Clearing is needed so that a filter from an earlier state does not stay on when the
            // new state has no recorded match.
            clearColorFilter();
        }

        return super.onStateChange(stateSet);
    }

    public void addState(int[] stateSet, Drawable drawable, ColorFilter filter) {
        super.addState(stateSet, drawable);
        mStates.add(new State(stateSet, drawable, filter));
    }

    @Override
    public void addState(int[] stateSet, Drawable drawable) {
        // Drawables added without a filter are recorded with a null filter, so matching their
        // state calls setColorFilter(null).
        addState(stateSet, drawable, null);
    }

    void applyFilter(State state) {
        setColorFilter(state.colorFilter);
    }

    /**
     * Searches in the order states were added and returns the first match, so an empty state set,
     * which matches any state, must be added last.
     */
    private State findState(int[] stateSet) {
        // may be called by the superclass constructor before the field is initialized
        if (mStates != null) {
            for (int i = 0; i < mStates.size(); i++) {
                State state = mStates.get(i);
                if (StateSet.stateSetMatches(state.set, stateSet)) {
                    return state;
                }
            }
        }

        return null;
    }

    public class ColorConstantState extends ConstantState {
        private ConstantState mConstantState;

        public ColorConstantState(ConstantState constantState) {
            mConstantState = constantState;
        }

        @Override
        public Drawable newDrawable() {
            ColorStatesListDrawable copy = new ColorStatesListDrawable();

            // Each copy gets a cloned state array and a new drawable from that drawable's constant
            // state, but it shares the same ColorFilter objects.
            for (State state : mStates) {
                copy.addState(state.set.clone(),
                        state.drawable.getConstantState().newDrawable(),
                        state.colorFilter);
            }

            return copy;
        }

        @Override
        public int getChangingConfigurations() {
            return mConstantState.getChangingConfigurations();
        }

    }

    static final class State {
        int[] set;
        Drawable drawable;
        ColorFilter colorFilter;

        State(int[] stateSet, Drawable stateDrawable, ColorFilter colorF) {
            set = stateSet;
            drawable = stateDrawable;
            colorFilter = colorF;
        }

    }
}
