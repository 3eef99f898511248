package app.ui.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.g_2;
import androidx.core.widget.d_2;

import m7.c_2;

import y6.b_2;
import y6.k_2;
import y6.l_2;

public class MaterialCheckBox extends g_2 {
  private static final int DEF_STYLE_RES = k_2.n;
  /**
   * Row order matters: ColorStateList uses the first row that matches, and colors[i] in
   * getMaterialThemeColorsTintList belongs to row i.
   */
  private static final int[][] STATE_LIST = {
    new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
    new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
    new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
    new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked},
  };
  private ColorStateList tintList;
  private boolean useMaterialThemeColors;

  public MaterialCheckBox(Context context, AttributeSet attrs) {
    this(context, attrs, b_2.e);
  }

  public MaterialCheckBox(
      Context context, AttributeSet attrs, int defStyleAttr) {
    super(r7.a_2.c(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);

    Context context2 = getContext();

    TypedArray attributes =
        com.google.android.material.internal.l_2.h(
            context2,
            attrs,
            l_2.Q1,
            defStyleAttr,
            DEF_STYLE_RES);

    // Applied only when the attribute has a value; otherwise nothing is set here.
    if (attributes.hasValue(l_2.R1)) {
      d_2.c(
          this, c_2.a(context2, attributes, l_2.R1));
    }
    this.useMaterialThemeColors = attributes.getBoolean(l_2.S1, false);

    // The TypedArray must not be read after recycle, so every attribute read stays above this
    // line.
    attributes.recycle();
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    // Built once and cached; later theme changes do not rebuild it.
    if (tintList == null) {
      int[][] states = STATE_LIST;
      int[] colors = new int[states.length];
      int controlActivatedColor =
          f7.a_2.c(this, b_2.h);
      int colorPrimary = f7.a_2.c(this, b_2.m);
      int colorOnSurface =
          f7.a_2.c(this, b_2.j);

      colors[0] = f7.a_2.f(colorPrimary, controlActivatedColor, 1f);
      colors[1] = f7.a_2.f(colorPrimary, colorOnSurface, 0.54f);
      // Rows 2 and 3 are the two disabled states and get the same arguments, so disabled checked
      // and unchecked share one color.
      colors[2] = f7.a_2.f(colorPrimary, colorOnSurface, 0.38f);
      colors[3] = f7.a_2.f(colorPrimary, colorOnSurface, 0.38f);
      tintList = new ColorStateList(states, colors);
    }
    return tintList;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The constructor only records the flag; the list is applied here on attach, and only while
    // d_2.b(this) is still null.
    if (useMaterialThemeColors && d_2.b(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;
    // Passing false sends null, not the tint read from attributes in the constructor.
    d_2.c(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
  }
}
