/*
 * Describes the Zalo share target through fixed identity values: platform id, share type, label,
 * package and platform name. Sharing comes from ShareTarget and the four support interfaces, and
 * isInstalled checks the same package that getPackageName returns.
 */
package com.velbeno.gifshow.share.platform;

import android.content.res.Resources;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.share.support.LinkShareSupport;
import com.velbeno.gifshow.share.support.PageShareSupport;
import com.velbeno.gifshow.share.support.PhotoShareSupport;
import com.velbeno.gifshow.share.support.ProfileShareSupport;
import com.velbeno.utility.utils.DeviceInfo;

public final class ZaloPlatform extends ShareTarget implements ProfileShareSupport, LinkShareSupport,
        PhotoShareSupport, PageShareSupport {
  /**
   * Returns ShareTarget's own chooser value unchanged.
   */
  @Override
  public final boolean isChooser() {
    return super.isChooser();
  }

  public ZaloPlatform(GifshowActivity activity) {
    super(activity);
  }

  @Override
  public final int getPlatformId() {
    return AppResources.Id.platform_id_zalo;
  }

  @Override
  public final String getShareType() {
    return "zalo";
  }

  @Override
  public final String getLabel(Resources resources) {
    return "Zalo";
  }

  @Override
  public final String getPackageName() {
    return "com.zing.zalo";
  }

  @Override
  public final String getPlatformName() {
    return "zalo";
  }

  @Override
  public final boolean isInstalled() {
    return DeviceInfo.isPackageInstalled(this.activity, "com.zing.zalo");
  }
}
