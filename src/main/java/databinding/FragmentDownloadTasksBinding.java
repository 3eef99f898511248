/*
 * Abstract binding for the download task list that exposes the RecyclerView, an icon, a text view
 * and the no-data scroll view, holds a DownloadViewModel presenter that subclasses read while
 * binding, and leaves setPresenter to the concrete subclass, which stores the presenter and
 * schedules a rebind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbelix.downloader.R;

import sa.DownloadViewModel;

/**
 * Base class for generated data bind classes.
 */
public abstract class FragmentDownloadTasksBinding extends ViewDataBinding {

  public final RecyclerView datas;

  public final ImageView icon;

  public final TextView text;

  public final NestedScrollView noDataUi;

  /**
   * Set only through setPresenter and may be null; the subclass then binds a null text.
   */
  protected DownloadViewModel presenter;

  protected FragmentDownloadTasksBinding(final Object bindingComponent, final View root,
      final int localFieldCount, final RecyclerView datas, final ImageView icon, final TextView text,
      final NestedScrollView noDataUi
  ) {
    super(bindingComponent, root, localFieldCount);
    this.datas = datas;
    this.icon = icon;
    this.text = text;
    this.noDataUi = noDataUi;
  }

  /**
   * Null is accepted; implementations store the value and mark the views that depend on it for
   * rebinding.
   */
  public abstract void setPresenter(@Nullable final DownloadViewModel downloadViewModel);

  public static FragmentDownloadTasksBinding inflate(final LayoutInflater inflater,
      final ViewGroup root, final boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDownloadTasksBinding inflate(final LayoutInflater inflater,
      final ViewGroup root, final boolean attachToRoot, final Object bindingComponent) {
    return (FragmentDownloadTasksBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_download_tasks, root, attachToRoot, bindingComponent);
  }
}
