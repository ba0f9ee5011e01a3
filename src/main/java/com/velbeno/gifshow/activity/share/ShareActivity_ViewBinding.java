/*
 * Wires ShareActivity's views and click handlers from a source view, then undoes all of it in
 * unbind. The constructor fills the activity's view fields and attaches debounced listeners that
 * call back into the activity. The four clickable views are also kept in this object's own fields
 * so unbind can detach their listeners after the activity's references are gone. Construction must
 * come before any use of the fields, and unbind may run only once.
 */
package com.velbeno.gifshow.activity.share;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.widget.EmojiEditText;
import com.velbeno.gifshow.widget.LinearLayoutEx;

public class ShareActivity_ViewBinding
  implements Unbinder
{
  /**
   * These views are held here only so unbind can remove their click listeners. atButton,
   * emotionSwitchButton and completeButton are not stored on the activity at all.
   */
  private View atButton;
  private View completeButton;
  private View emotionSwitchButton;
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private ShareActivity target;
  private View locationView;
  
  public ShareActivity_ViewBinding(final ShareActivity target, View source)
  {
    this.target = target;
    // Each findRequired call throws if the id is absent from the source, so a layout missing any
    // of these views fails at bind time rather than later.
    target.mPostCover = Utils.findRequiredViewAsType(source, AppResources.id.post_cover, "field 'mPostCover'", KwaiImageView.class);
    target.mEditor = Utils.findRequiredViewAsType(source, AppResources.id.editor, "field 'mEditor'", EmojiEditText.class);
    target.mLimit = Utils.findRequiredViewAsType(source, AppResources.id.limit, "field 'mLimit'", TextView.class);
    target.mOptionsContainer = Utils.findRequiredViewAsType(source, AppResources.id.options_container, "field 'mOptionsContainer'", LinearLayoutEx.class);
    target.mOptionsContainerWrapper = Utils.findRequiredViewAsType(source, AppResources.id.options_container_wrapper, "field 'mOptionsContainerWrapper'", RelativeLayout.class);
    target.mTagHistoryList = Utils.findRequiredViewAsType(source, AppResources.id.tag_history_list, "field 'mTagHistoryList'", ListView.class);
    target.mOptionsMask = Utils.findRequiredView(source, AppResources.id.options_mask, "field 'mOptionsMask'");
    target.mEmotionSwitchBar = Utils.findRequiredViewAsType(source, AppResources.id.emotion_switch_bar, "field 'mEmotionSwitchBar'", LinearLayout.class);
    target.mEmotions = Utils.findRequiredViewAsType(source, AppResources.id.emotions, "field 'mEmotions'", GridView.class);
    target.mRoot = Utils.findRequiredViewAsType(source, AppResources.id.root, "field 'mRoot'", LinearLayout.class);
    target.mTagHistoryDivider = Utils.findRequiredView(source, AppResources.id.tag_history_divider, "field 'mTagHistoryDivider'");
    target.mPager = Utils.findRequiredViewAsType(source, AppResources.id.pager, "field 'mPager'", ViewPager.class);
    target.mPageIndicatorLayout = Utils.findRequiredViewAsType(source, AppResources.id.page_indicator, "field 'mPageIndicatorLayout'", LinearLayout.class);
    target.mPreviewContainer = Utils.findRequiredViewAsType(source, AppResources.id.preview_container, "field 'mPreviewContainer'", FrameLayout.class);
    // The location view is looked up once and then used both as a field and as a click target. The
    // description string names both uses for the error message.
    this.locationView = Utils.findRequiredView(source, AppResources.id.location_tv, "field 'mLocationTv' and method 'searchLocation'");
    // castView checks that the already-found view is a TextView and throws with the field name if
    // it is not.
    target.mLocationTv = Utils.castView(this.locationView, AppResources.id.location_tv, "field 'mLocationTv'", TextView.class);
    // DebouncingOnClickListener drops clicks that arrive too close to an earlier one, which keeps
    // a double tap from opening location search twice.
    this.locationView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public final void doClick(View view)
      {
        // searchLocation takes no arguments, while the other three handlers receive the clicked
        // view.
        target.searchLocation();
      }
    });
    target.mSyncSharePromptView = Utils.findRequiredViewAsType(source, AppResources.id.sync_share_prompt, "field 'mSyncSharePromptView'", TextView.class);
    this.atButton = Utils.findRequiredView(source, AppResources.id.at_button, "method 'atFriends'");
    this.atButton.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public final void doClick(View view)
      {
        target.atFriends(view);
      }
    });
    this.emotionSwitchButton = Utils.findRequiredView(source, AppResources.id.emotion_switch, "method 'switchEmotion'");
    this.emotionSwitchButton.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public final void doClick(View view)
      {
        target.switchEmotion(view);
      }
    });
    this.completeButton = Utils.findRequiredView(source, AppResources.id.complete_input, "method 'onCompleteBtnClick'");
    this.completeButton.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public final void doClick(View view)
      {
        target.onCompleteBtnClick(view);
      }
    });
  }
  
  @Override
  public void unbind()
  {
    // Throws if the bindings were already cleared, so a double unbind shows up at once.
    ShareActivity activity = this.target;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    // Nulling the view fields stops the activity from holding views after unbinding.
    activity.mPostCover = null;
    activity.mEditor = null;
    activity.mLimit = null;
    activity.mOptionsContainer = null;
    activity.mOptionsContainerWrapper = null;
    activity.mTagHistoryList = null;
    activity.mOptionsMask = null;
    activity.mEmotionSwitchBar = null;
    activity.mEmotions = null;
    activity.mRoot = null;
    activity.mTagHistoryDivider = null;
    activity.mPager = null;
    activity.mPageIndicatorLayout = null;
    activity.mPreviewContainer = null;
    activity.mLocationTv = null;
    activity.mSyncSharePromptView = null;
    // Removing each listener breaks the listener's reference to the activity before the view
    // reference is dropped.
    this.locationView.setOnClickListener(null);
    this.locationView = null;
    this.atButton.setOnClickListener(null);
    this.atButton = null;
    this.emotionSwitchButton.setOnClickListener(null);
    this.emotionSwitchButton = null;
    this.completeButton.setOnClickListener(null);
    this.completeButton = null;
  }
}
