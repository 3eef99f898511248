/*
 * Abstract binding for the download screen that exposes its ViewPager2 pager and TabLayout tabs as
 * final fields, with inflate methods that inflate fragment_download through the data binding
 * library and cast the result to this type.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lorbelix.downloader.R;

/**
 * Base class for generated data bind classes.
 */
public abstract class FragmentDownloadBinding extends ViewDataBinding {

  public final ViewPager2 pager;

  public final TabLayout tabs;

  /**
   * The two fields are assigned once here and stay fixed for the binding's lifetime.
   */
  protected FragmentDownloadBinding(final Object bindingComponent, final View root,
      final int localFieldCount, final ViewPager2 pager, final TabLayout tabs
  ) {
    super(bindingComponent, root, localFieldCount);
    this.pager = pager;
    this.tabs = tabs;
  }

  public static FragmentDownloadBinding inflate(final LayoutInflater inflater,
      final ViewGroup root, final boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit binding component instead of the default; the three-argument overload
   * delegates here.
   */
  @Deprecated
  public static FragmentDownloadBinding inflate(final LayoutInflater inflater,
      final ViewGroup root, final boolean attachToRoot, final Object bindingComponent) {
    return (FragmentDownloadBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_download, root, attachToRoot, bindingComponent);
  }
}
