/*
 * Turns an inflated root view and its layout resource id into the matching generated binding
 * object, and maps a root tag string back to a layout id. Both lookups go through layoutIdMap.
 * getDataBinder reads a local index from 1 to 24 for a layout id and branches on it. getLayoutId
 * walks the same map and uses each index minus one to pick a name from layoutNames, so the two
 * tables must stay in step, index for index. collectDependencies hands the base adapters' mapper
 * to data binding so it is consulted alongside this one.
 */
package com.lorbelix.downloader;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import databinding.ExitDialogBindingImpl;
import databinding.HowToDownloadBindingImpl;
import databinding.ProgressDialogBindingImpl;
import databinding.LoginBindingImpl;
import databinding.ActivityMainBindingImpl;
import databinding.PreviewPagerBindingImpl;
import databinding.LoginWebBindingImpl;
import databinding.SettingsBindingImpl;
import databinding.WebBindingImpl;
import databinding.StoryPreviewBinding;
import databinding.DeleteDialogBindingImpl;
import databinding.LoginDialogBindingImpl;
import databinding.LogoutDialogBindingImpl;
import databinding.DialogProgressingBindingImpl;
import databinding.ExitAdUiBindingImpl;
import databinding.FragmentDownloadBindingImpl;
import databinding.FragmentDownloadTasksBindingImpl;
import databinding.FragmentHomeBindingImpl;
import databinding.HomeAdUiBindingImpl;
import databinding.DownloadItemBindingImpl;
import databinding.LayoutPointBindingImpl;
import databinding.LayoutPreviewPhotoBindingImpl;
import databinding.LayoutPreviewVideoBindingImpl;
import databinding.UserItemBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  // Maps each layout resource to its index in the switch below
  private static final SparseIntArray layoutIdMap = new SparseIntArray(24);

  static {
    // The capacity of 24 equals the number of entries put here, so the array never has to grow. A
    // layout id that was never put gets 0 back from get, and getDataBinder reads 0 as "not one of
    // these layouts". Adding a layout means adding a put here, a name at the same position in
    // layoutNames and a case in the switch.
    layoutIdMap.put(R.layout.activity_exit, 1);
    layoutIdMap.put(R.layout.activity_helper, 2);
    layoutIdMap.put(R.layout.activity_launch, 3);
    layoutIdMap.put(R.layout.activity_login, 4);
    layoutIdMap.put(R.layout.activity_main, 5);
    layoutIdMap.put(R.layout.activity_photo_preview, 6);
    layoutIdMap.put(R.layout.activity_privacy, 7);
    layoutIdMap.put(R.layout.activity_settings, 8);
    layoutIdMap.put(R.layout.activity_user, 9);
    layoutIdMap.put(R.layout.activity_video_preview, 10);
    layoutIdMap.put(R.layout.dialog_delete, 11);
    layoutIdMap.put(R.layout.dialog_login, 12);
    layoutIdMap.put(R.layout.dialog_logout, 13);
    layoutIdMap.put(R.layout.dialog_progressing, 14);
    layoutIdMap.put(R.layout.exit_ad_ui, 15);
    layoutIdMap.put(R.layout.fragment_download, 16);
    layoutIdMap.put(R.layout.fragment_download_tasks, 17);
    layoutIdMap.put(R.layout.fragment_home, 18);
    layoutIdMap.put(R.layout.home_ad_ui, 19);
    layoutIdMap.put(R.layout.layout_download_item, 20);
    layoutIdMap.put(R.layout.layout_point, 21);
    layoutIdMap.put(R.layout.layout_preview_photo, 22);
    layoutIdMap.put(R.layout.layout_preview_video, 23);
    layoutIdMap.put(R.layout.layout_user_item, 24);
  }

  // Layout names by index - 1, for getLayoutId.
  private static final String[] layoutNames = {"activity_exit", "activity_helper", "activity_launch",
      "activity_login", "activity_main", "activity_photo_preview", "activity_privacy", "activity_settings",
      "activity_user", "activity_video_preview", "dialog_delete", "dialog_login", "dialog_logout",
      "dialog_progressing", "exit_ad_ui", "fragment_download", "fragment_download_tasks", "fragment_home",
      "home_ad_ui", "layout_download_item", "layout_point", "layout_preview_photo", "layout_preview_video",
      "layout_user_item"};

  /**
   * Builds a new one-element list on every call, holding a new instance of the base adapters'
   * mapper. No other mapper is listed as a dependency.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The fully qualified name is needed because this class has the same simple name as the
    // library mapper.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * A layout id missing from layoutIdMap gives null, because get yields 0 and fails the
   * greater-than-zero test. For a known id, the root view's tag must equal "layout/<name>_0" for
   * that layout, or the call throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.dialog_delete gives 11, which selects the dialog_delete case and
    // builds DeleteDialogBindingImpl.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read and checked before the switch. A known layout whose root has no tag
      // therefore fails with RuntimeException, not with the IllegalArgumentException of a wrong
      // tag.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares its own string literal to the tag with equals. A tag that is not a
      // String, or that names another layout, falls through to that case's throw. The class built
      // is the one paired in the case: for example, index 3 (activity_launch) builds
      // ProgressDialogBindingImpl, and index 10 builds StoryPreviewBinding.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_exit_0".equals(tag)) {
            return new ExitDialogBindingImpl(component, view);
          }
          // The message names the expected layout and appends the received tag through string
          // concatenation, which calls toString on whatever object the tag is.
          throw new IllegalArgumentException("The tag for activity_exit is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_helper_0".equals(tag)) {
            return new HowToDownloadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_helper is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_launch_0".equals(tag)) {
            return new ProgressDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_launch is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_login_0".equals(tag)) {
            return new LoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/activity_photo_preview_0".equals(tag)) {
            return new PreviewPagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_photo_preview is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/activity_privacy_0".equals(tag)) {
            return new LoginWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_privacy is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/activity_settings_0".equals(tag)) {
            return new SettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/activity_user_0".equals(tag)) {
            return new WebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_user is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/activity_video_preview_0".equals(tag)) {
            return new StoryPreviewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video_preview is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/dialog_delete_0".equals(tag)) {
            return new DeleteDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_delete is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/dialog_login_0".equals(tag)) {
            return new LoginDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_login is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/dialog_logout_0".equals(tag)) {
            return new LogoutDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_logout is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/dialog_progressing_0".equals(tag)) {
            return new DialogProgressingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_progressing is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/exit_ad_ui_0".equals(tag)) {
            return new ExitAdUiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for exit_ad_ui is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/fragment_download_0".equals(tag)) {
            return new FragmentDownloadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_download is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/fragment_download_tasks_0".equals(tag)) {
            return new FragmentDownloadTasksBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_download_tasks is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/home_ad_ui_0".equals(tag)) {
            return new HomeAdUiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_ad_ui is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/layout_download_item_0".equals(tag)) {
            return new DownloadItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_download_item is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/layout_point_0".equals(tag)) {
            return new LayoutPointBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_point is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/layout_preview_photo_0".equals(tag)) {
            return new LayoutPreviewPhotoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_preview_photo is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/layout_preview_video_0".equals(tag)) {
            return new LayoutPreviewVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_preview_video is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/layout_user_item_0".equals(tag)) {
            return new UserItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_user_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for an unknown layout id, since each of the 24 cases either returns or throws.
    return null;
  }

  /**
   * A null or empty array returns null before any lookup. For a known layout id, only the first
   * view's tag is checked, so views[0] must be non-null here, or getTag throws
   * NullPointerException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A root tag is "layout/<name>_0"; a tag of no layout here gives 0.
    for (int i = 0; i < layoutIdMap.size(); i++) {
      // The map is walked by position, so i is not the local index; valueAt(i) gives that index.
      // For the tag "layout/dialog_delete_0", the entry holding 11 reads layoutNames[10], which is
      // "dialog_delete", and the comparison matches. A null tag matches nothing, since
      // equals(null) is false.
      if (("layout/" + layoutNames[layoutIdMap.valueAt(i) - 1] + "_0").equals(tag)) {
        // Returns the resource id key, not the local index, so the result can be passed straight
        // to getDataBinder.
        return layoutIdMap.keyAt(i);
      }
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The layouts' variables all use id 1, so the id names none of them alone; id 0 ("_all") is
    // answered by the base adapters' mapper.
    return null;
  }
}
