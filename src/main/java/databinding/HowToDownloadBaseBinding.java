/*
 * Abstract binding for the how-to-download dialog that holds a DialogPresenter for subclasses to
 * read and supplies it only through setPresenter, which the concrete subclass implements to record
 * it and request a rebind.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import howto.DialogPresenter;

/**
 * Base class for generated data bind classes.
 */
public abstract class HowToDownloadBaseBinding extends ViewDataBinding {

  protected DialogPresenter presenter;

  protected HowToDownloadBaseBinding(final Object bindingComponent, final View root,
      final int localFieldCount, final TextView copyStepOne, final ImageView copyStepOneImg,
      final TextView copyStepThree, final ImageView copyStepThreeImg, final TextView copyStepTwo,
      final ImageView copyStepTwoImg, final ConstraintLayout howToDownload,
      final TextView stepOne, final ImageView stepOneImg, final TextView stepThree,
      final ImageView stepThreeImg, final TextView stepTwo, final ImageView stepTwoImg,
      final TextView title
  ) {
    super(bindingComponent, root, localFieldCount);
  }

  /**
   * Null is accepted; with a null presenter the subclass ignores taps on its icon.
   */
  public abstract void setPresenter(@Nullable final DialogPresenter dialogPresenter);
}
