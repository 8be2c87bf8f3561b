package com.ls.skiresort.ui.view.colored;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A drawable which changes the drawing colorFilter
 * depending on drawable state.
 * Color state list contains an origin drawable, the ColorFilterState which states
 * which colorFilter must overlay the origin drawable depending on the element state array
 * and a int[] array (state_selected, ...),
 * each color filter state is mapped to an index in the array.
 *
 * To add a new color state use addState.
 */
public class ColorStateListDrawable extends Drawable {
  private final StateListState mStateListState;
  private boolean mMutated;
  private Drawable origin;

  /**
   * Converts the given drawable to a colorStateDrawable.
   * @param drawable The original state drawable.
   */
  public ColorStateListDrawable(Drawable drawable) {
    this(null, null, drawable);
  }

  /**
   * Converts the given drawable to a colorStateDrawable.
   * @param context The current context.
   * @param drawableRes The original state drawable res.
   */
  public ColorStateListDrawable(Context context, int drawableRes) {
    this(null, null, context.getResources().getDrawable(drawableRes));
  }

  private ColorStateListDrawable(StateListState stateListState, Resources res, Drawable drawable) {
    mStateListState = new StateListState(stateListState, this, res);
    // The drawable must expose a constant state, or this line throws. The copy is mutated so
    // filters set on origin do not reach other drawables built from the same resource.
    origin = drawable.getConstantState().newDrawable().mutate();
    // Both lists are still empty here, so nothing is selected and origin keeps whatever filter it
    // had.
    onStateChange(getState());
  }

  @Override
  public void draw(Canvas canvas) {
    origin.draw(canvas);
  }

  @Override
  public boolean getPadding(Rect padding) {
    return origin.getPadding(padding);
  }

  @Override
  public Region getTransparentRegion() {
    return origin.getTransparentRegion();
  }

  @Override
  public int getOpacity() {
    return origin.getOpacity();
  }

  @Override
  public void setAlpha(int alpha) {
    origin.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    // The filter on origin is driven only by the state list, so outside filters are rejected.
    throw new UnsupportedOperationException("This operation isn't supported");
  }

  @Override
  public int getIntrinsicWidth() {
    return origin.getIntrinsicWidth();
  }

  @Override
  public int getIntrinsicHeight() {
    return origin.getIntrinsicHeight();
  }

  @Override
  public void setBounds(int left, int top, int right, int bottom) {
    // origin draws into the same rectangle, and super keeps the bounds for getBounds and
    // invalidation.
    origin.setBounds(left, top, right, bottom);
    super.setBounds(left, top, right, bottom);
  }

  public void addState(int[] stateSet, int color, boolean invertColor) {
    addState(stateSet, new ColorFilterState(color, invertColor));
  }

  /**
   * Add a colorFilter to the drawable state list.
   * All colorFilter and state arrays are stored in two different but associated arrays.
   * So 'StateListState.stateSets[i]' match with 'StateListState.stateFilters[i]'.
   * @param stateSet The state list which calls the colorFilter.
   * @param colorFilterState The color filter which overlays the drawable.
   */
  public void addState(int[] stateSet, ColorFilterState colorFilterState) {
    // A null filter state is ignored, and the state set is not stored either.
    if (colorFilterState != null) {
      mStateListState.addStateSet(stateSet, colorFilterState);
      // The state is evaluated again so a newly added entry applies at once.
      onStateChange(getState());
    }
  }

  @Override
  protected boolean onStateChange(int[] states) {
    // The first stored entry that matches wins, so the order of addState calls sets priority.
    int idx = mStateListState.indexOfStateSet(states);
    // If neither the states nor WILD_CARD match, the index is -1, selectDrawable returns false and
    // origin keeps its previous filter.
    if (selectDrawable(idx < 0 ? mStateListState.indexOfStateSet(StateSet.WILD_CARD) : idx)) {
      return true;
    }
    return false;
  }

  /**
   * An out-of-range index returns false and leaves origin untouched.
   */
  public boolean selectDrawable(int index) {
    final ColorFilterState filterState = mStateListState.getStateFilterByIndex(index);
    if (filterState != null){
      filterState.inflateOnDrawable(origin);
      invalidateSelf();
      return true;
    }
    return false;
  }

  public int getStateCount() {
    return mStateListState.getChildCount();
  }

  public int[] getStateSet(int index) {
    // This returns the stored array itself, so changing it changes which states match.
    return mStateListState.stateSets.get(index);
  }

  /**
   * This applies the indexed filter to the shared origin as a side effect. An out-of-range index
   * yields a null filter state and throws.
   */
  public Drawable getStateDrawable(int index) {
    final ColorFilterState filterState = mStateListState.getStateFilterByIndex(index);
    filterState.inflateOnDrawable(origin);
    return origin;
  }

  public int getStateDrawableIndex(int[] stateSet) {
    return mStateListState.indexOfStateSet(stateSet);
  }

  @Override
  public Drawable mutate() {
    // This runs once only. Each stored state array is cloned, while stateFilters keeps its list.
    if (!mMutated && super.mutate() == this) {
      ArrayList<int[]> oldStates = mStateListState.stateSets;
      int count = oldStates.size();

      mStateListState.stateSets = new ArrayList<>(count);
      for (int i = 0; i < count; ++i) {      
        mStateListState.stateSets.add(oldStates.get(i).clone());
      }      
      mMutated = true;
    }
    return this;
  }

  @Override
  public boolean isStateful() {
    // This always reports stateful, so the view keeps passing state changes to onStateChange.
    return true;
  }

  /**
   * Holds a color filter depending on a drawable state array
   */
  public static class ColorFilterState {
    /**
     * This is null after the no-argument constructor. Inflating that calls setColorFilter(null) on
     * the drawable, which removes its filter.
     */
    private ColorFilter filter;

    public ColorFilterState() {}

    public ColorFilterState(final ColorFilter colorFilter) {
      filter = colorFilter;
    }

    public ColorFilterState(final int color, final boolean invertColor) {
      setColorFilter(color, invertColor);
    }

    public void setColorFilter(final int color, final boolean invertColor) {
      if (invertColor) {
        filter = DrawableUtil.getInvertedColorFilter(color);
      } else {
        filter = DrawableUtil.getDirectColorFilter(color);
      }
    }

    public void inflateOnDrawable(final Drawable drawable) {
      drawable.setColorFilter(filter);
    }

    public void setFilter(ColorFilter filter) {
      this.filter = filter;
    }
  }

  final static class StateListState {
    /**
     * @see #addStateSet(int[], ColorFilterState)
     */
    private ArrayList<int[]> stateSets;
    /**
     * @see #addStateSet(int[], ColorFilterState)
     */
    private ArrayList<ColorFilterState> stateFilters;

    StateListState(StateListState source, ColorStateListDrawable owner, Resources res) {
      if (source != null) {
        // A source shares its lists with this state rather than copying them.
        stateSets = source.stateSets;
        stateFilters = source.stateFilters;

      } else {
        stateSets = new ArrayList<>();
        stateFilters = new ArrayList<>();
      }
    }

    /**
     * Add a new ColorFilterState associated with an array element state.
     * Those arrays are stored in two different but associated arrays.
     * So 'StateListState.stateSets[i]' match with 'StateListState.stateFilters[i]'.
     * @param stateSet The new element state to add.
     * @param colorFilterState The color filter which is associated with the elementState array.
     * @return The element state's position in the arrays.
     */
    int addStateSet(int[] stateSet, ColorFilterState colorFilterState) {
      // Duplicates are not checked. An earlier equal entry always shadows a later one.
      int pos = stateSets.size();
      stateSets.add(stateSet);
      stateFilters.add(colorFilterState);
      return pos;
    }

    /**
     * Get the index of the first stored state set matching the given element state.
     * Those arrays are stored in two different but associated arrays.
     * So 'StateListState.stateSets[i]' match with 'StateListState.stateFilters[i]'.
     * @param stateSet The element state to retrieve the color filter.
     * @return The index of the found element state, -1 otherwise.
     */
    private int indexOfStateSet(int[] stateSet) {
      // Linear scan. The index is valid in stateFilters because both lists grow together.
      for (int i = 0; i < stateSets.size(); ++i) {
        if (StateSet.stateSetMatches(stateSets.get(i), stateSet)) {
          return i;
        }
      }
      return -1;
    }

    protected int getChildCount() {
      return stateSets.size();
    }

    protected ColorFilterState getStateFilterByIndex(int colorFilterIndex) {
      final List<ColorFilterState> colorFilters = this.stateFilters;

      if (colorFilterIndex < 0 || colorFilterIndex >= colorFilters.size()) {
        return null;
      } else {
        return colorFilters.get(colorFilterIndex);
      }
    }
  }
}
