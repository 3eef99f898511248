/*
 * A checkbox that can tint its button with a four-state color list built from the theme's
 * colorControlActivated, colorSurface and colorOnSurface. The constructor wraps the context with
 * the Material theme overlay, applies any buttonTint attribute, and records the
 * useMaterialThemeColors flag. onAttachedToWindow then applies the theme list only if no button
 * tint is set. setUseMaterialThemeColors switches between that list, which is built once and
 * cached, and no tint list at all.
 */
package app.ui.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.resources.MaterialResources;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;

public class MaterialCheckBox extends AppCompatCheckBox {
  private static final int DEF_STYLE_RES = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
  /**
   * Rows pair by index with colors[0..3]: enabled checked, enabled unchecked, disabled checked,
   * disabled unchecked. A negative attribute means the state must be absent, and ColorStateList
   * uses the first row that matches.
   */
  private static final int[][] STATE_LIST = {
    new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
    new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
    new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
    new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked},
  };
  /**
   * Built on first use by getMaterialThemeColorsTintList and reused afterwards, so its colors
   * reflect the theme at that first use.
   */
  private ColorStateList tintList;
  private boolean useMaterialThemeColors;

  public MaterialCheckBox(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.checkboxStyle);
  }

  public MaterialCheckBox(
      Context context, AttributeSet attrs, int defStyleAttr) {
    // The theme overlay is applied to the context passed to super, and the attributes below are
    // read through getContext().
    super(com.google.android.material.theme.overlay.MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);

    Context context2 = getContext();

    TypedArray attributes =
        com.google.android.material.internal.ThemeEnforcement.obtainStyledAttributes(
            context2,
            attrs,
            R.styleable.MaterialCheckBox,
            defStyleAttr,
            DEF_STYLE_RES);

    if (attributes.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
      CompoundButtonCompat.setButtonTintList(
          this, MaterialResources.getColorStateList(context2, attributes, R.styleable.MaterialCheckBox_buttonTint));
    }
    this.useMaterialThemeColors = attributes.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);

    attributes.recycle();
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    if (tintList == null) {
      int[][] states = STATE_LIST;
      int[] colors = new int[states.length];
      int controlActivatedColor =
          MaterialColors.getColor(this, R.attr.colorControlActivated);
      int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
      int colorOnSurface =
          MaterialColors.getColor(this, R.attr.colorOnSurface);

      // layer composites the second color over colorSurface at the given alpha. Enabled checked
      // uses the activated color at full opacity, enabled unchecked uses onSurface at 0.54, and
      // both disabled rows use onSurface at 0.38.
      colors[0] = MaterialColors.layer(colorSurface, controlActivatedColor, 1f);
      colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54f);
      colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
      colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
      tintList = new ColorStateList(states, colors);
    }
    return tintList;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The constructor only records the flag; the list is applied here on attach, and only while
    // the button has no tint list of its own.
    if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;
    // Passing false sets the tint list to null, which also removes any buttonTint applied in the
    // constructor.
    CompoundButtonCompat.setButtonTintList(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
  }
}
