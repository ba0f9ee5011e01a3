/*
 * Lets the user pick an app from a dialog, then shares the photo through the inherited
 * PackageShare flow aimed at that pick. The chosen ShareItem is stored in a field that
 * getPackageName, getActivityName and getShareType read, so the intent's package, class and
 * template key all follow the last pick. Before any pick these return null, the base activity name
 * and "more".
 */
package com.velbeno.gifshow.share.platform;

import android.content.res.Resources;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.share.forward.ShareMiscDialog;
import com.velbeno.gifshow.share.forward.ShareMiscFragment;
import com.velbeno.gifshow.share.misc.ShareItem;
import com.velbeno.utility.StringUtils;

import java.util.HashMap;

public final class MoreShare extends PackageShare {
    /**
     * Null until the first item click; afterwards it holds the latest chosen item for all later
     * calls.
     */
    private ShareItem shareItem;
    
    public MoreShare(GifshowActivity gifshowActivity) {
        super(gifshowActivity);
    }
    
    @Override
    public final String getPlatformName() {
        return "more";
    }
    
    @Override
    public final String getPackageName() {
        // The package comes from the item's title field, while getActivityName below reads its url
        // field.
        return this.shareItem != null ? this.shareItem.title : null;
    }
    
    @Override
    public final String getActivityName() {
        return this.shareItem != null ? this.shareItem.url : super.getActivityName();
    }
    
    @Override
    public final String getShareType() {
        // Example: a package name "ab" gives "more_u61u62", which keys the text templates.
        return this.shareItem != null ? "more_" + escapeUnicode(this.shareItem.packageName) : "more";
    }
    
    @Override
    public final int getPlatformId() {
        return AppResources.Id.platform_id_more;
    }
    
    @Override
    public final String getLabel(Resources resources) {
        return "More";
    }
    
    @Override
    public final void sharePhoto(final ShareRequest shareRequest, final ShareListener shareListener) {
        ShareMiscDialog shareMiscDialog = new ShareMiscDialog();
        shareMiscDialog.listener = new ShareMiscFragment.OnItemClickListener(){
            @Override
            public final void onItemClick(ShareItem shareItem, int i) {
                try {
                    // Must be set before the super call, because shareWithType reads
                    // getPackageName(), getActivityName() and getShareType() from it. The item stays
                    // set for later calls.
                    MoreShare.this.shareItem = shareItem;
                    MoreShare.super.sharePhoto(shareRequest, shareListener);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    if (shareListener != null) {
                        shareListener.onFailure(throwable, new HashMap<String, Object>());
                    }
                }
            }
        };
        // Nothing is shared until an item is clicked in this dialog.
        shareMiscDialog.show(this.activity.getSupportFragmentManager(), "More");
    }
    
    // Writes every char as "u" followed by its hex code
    private static String escapeUnicode(String value) {
        String result;
        if (StringUtils.isEmpty(value)) {
            result = "";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            int index = 0;
            while (index < value.length()) {
                stringBuilder.append("u");
                // Hex digits are not padded, so a newline char gives "ua".
                int unit = value.charAt(index);
                stringBuilder.append(Integer.toHexString(unit));
                ++index;
            }
            result = stringBuilder.toString();
        }
        return result;
    }
}
