/*
 * Binds LocationActivity's root layout and search layout from the given view and clears them again
 * on unbind.
 */
package com.velbeno.gifshow.activity.share;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.widget.search.SearchLayout;

public class LocationActivity_ViewBinding
  implements Unbinder
{
  private LocationActivity target;
  
  public LocationActivity_ViewBinding(LocationActivity target, View source)
  {
    this.target = target;
    // Finds the view by id and casts it to the field's type. If the view is missing, the Butter
    // Knife helper throws and names the field in the message.
    target.mRootView = Utils.findRequiredViewAsType(source, AppResources.id.root, "field 'mRootView'", RelativeLayout.class);
    target.mSearchLayout = Utils.findRequiredViewAsType(source, AppResources.id.search_layout, "field 'mSearchLayout'", SearchLayout.class);
  }
  
  @Override
  public void unbind()
  {
    LocationActivity activity = this.target;
    // A second unbind fails fast rather than silently running twice. target is cleared before the
    // fields.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    activity.mRootView = null;
    activity.mSearchLayout = null;
  }
}
