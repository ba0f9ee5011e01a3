package com.velbeno.gifshow.story;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.utility.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen popup listing the three visibilities. Tapping outside the list dismisses it.
 */
public final class PhotoVisibilityPopupWindow extends PopupWindow {
  /**
   * Must hold an entry for every visibility. Lookups below unbox the id and would throw for a
   * missing key.
   */
  private static final Map<PhotoVisibility, Integer> VISIBILITY_VIEW_IDS = new HashMap();
  View contentView;
  OnVisibilityChangeListener listener;
  private PhotoVisibility visibility;

  public PhotoVisibilityPopupWindow(Context context, PhotoVisibility visibility) {
    super(context);
    this.visibility = visibility;
    FrameLayout container = new FrameLayout(context);
    View contentView = ViewUtils.inflate(container, AppResources.Layout2.share_photo_visibility_select_dialog);  // 加载布局
    // Measured unconstrained so the content keeps its natural size inside the full-screen
    // container.
    int specMode = View.MeasureSpec.UNSPECIFIED;
    int winMode = View.MeasureSpec.UNSPECIFIED;
    contentView.measure(View.MeasureSpec.makeMeasureSpec(specMode, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(winMode, View.MeasureSpec.UNSPECIFIED));
    container.addView(contentView, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());  // 向容器中添加弹窗布局
    this.contentView = contentView;
    setContentView(container);
    ButterKnife.bind(this, container);
    // Clicks reaching the container are taps outside the content.
    container.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        PhotoVisibilityPopupWindow.this.dismiss();
      }
    });
    container.findViewById(((Integer) VISIBILITY_VIEW_IDS.get(this.visibility)).intValue()).setSelected(true);  // 设置某一个视图为被选中状态

    setWidth(-1);  // 设置弹窗布局的宽度和高度为最大值--占满手机屏幕
    setHeight(-1);

    setBackgroundDrawable(new ColorDrawable(ResourcesCompat.getColor(MainApplication.getInstance().getResources(), AppResources.ColorRes.surface_color11_normal, null)));
    setTouchable(true);
    setOutsideTouchable(true);
    setFocusable(true);
  }

  @OnClick({R.id.photo_visibility_story_tv, R.id.photo_visibility_private_tv, R.id.photo_visibility_public_tv})
  final void changePhotoVisibility(View v) {
    // Tapping the current choice only closes the popup. With no listener set, other taps leave it
    // open.
    if (v.getId() == ((Integer) VISIBILITY_VIEW_IDS.get(this.visibility)).intValue()) {
      dismiss();
    } else if (this.listener != null) {
      for (Map.Entry<PhotoVisibility, Integer> entry : VISIBILITY_VIEW_IDS.entrySet()) {
        if (((Integer) entry.getValue()).intValue() == v.getId()) {
          // Closes first, then reports only the first entry whose id matches.
          dismiss();
          this.listener.onVisibilityChanged((PhotoVisibility) entry.getKey());
          return;
        }
      }
    }
  }

  static {
    VISIBILITY_VIEW_IDS.put(PhotoVisibility.PRIVATE, Integer.valueOf(AppResources.Id.photo_visibility_private_tv));
    VISIBILITY_VIEW_IDS.put(PhotoVisibility.PUBLIC, Integer.valueOf(AppResources.Id.photo_visibility_public_tv));
    VISIBILITY_VIEW_IDS.put(PhotoVisibility.STORY, Integer.valueOf(AppResources.Id.photo_visibility_story_tv));
  }

  public interface OnVisibilityChangeListener {
    void onVisibilityChanged(PhotoVisibility v);
  }
}
