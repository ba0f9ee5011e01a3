/*
 * Editor module that shows the filter fragment as a bottom sheet and hands the work to a panel
 * chosen by project type: BeautyFilterPanel for PICTURES and VideoFilterPanel otherwise. The panel
 * is created lazily in replaceHost or onPrepare and is pointed at each new host. The fragment is
 * looked up by the tag filterEditor, so one the FragmentManager still holds is reused before a new
 * one is made. onPrepare attaches the panel and shows or adds the fragment, hide hides it again,
 * and bindState lets the panel write its settings into the editor state.
 */
package com.velbeno.gifshow.v3.editor.filter;

import android.support.v4.app.FragmentTransaction;

import com.velbeno.gifshow.AppResources.AnimRes;
import com.velbeno.gifshow.util.resource.ResourceDownloadDialog;
import com.velbeno.gifshow.util.resource.ResourceManager.Category;
import com.velbeno.gifshow.v3.EditorManager.Type;
import com.velbeno.gifshow.v3.editor.EditorBase;
import com.velbeno.gifshow.v3.editor.EditorHost;
import com.velbeno.gifshow.v3.editor.EditorState;

public final class FilterEditorModule extends EditorBase {
  @Override
  public boolean canGoBack() {
    // Going back is allowed only once the filter resource category has been downloaded.
    return ResourceDownloadDialog.isDownloaded(Category.FILTER);
  }

  @Override
  public void replaceHost(EditorHost editorHost) {
    super.replaceHost(editorHost);
    if (filterPanel == null) {
      if (host.getType() == Type.PICTURES) {
        filterPanel = new BeautyFilterPanel();
        filterPanel.setEditor(host);
      } else {
        filterPanel = new VideoFilterPanel();
        filterPanel.setEditor(host);
        // Only the video panel starts its thumbnail here; the photo panel's prepareThumbnail
        // returns early while no fragment is attached.
        filterPanel.prepareThumbnail();
      }
    } else {
      filterPanel.setEditor(host);
    }
  }

  @Override
  public void onPrepare() {
    boolean fragmentRecreated = false;
    if (fragment == null) {
      fragment = findFragment(getHost().getFragmentManager(), "filterEditor",
          PhotoFilterV3Fragment.class);
      if (fragment == null) {
        fragment = new PhotoFilterV3Fragment();
      }
      // Set whenever the module held no fragment reference, even if one was found by tag, so
      // attachFragment treats it as fresh and registers the callback, thumbnail and arguments
      // again.
      fragmentRecreated = true;
      if (filterPanel == null) {
        if (host.getType() == Type.PICTURES) {
          filterPanel = new BeautyFilterPanel();
        } else {
          filterPanel = new VideoFilterPanel();
        }
        filterPanel.setEditor(host);
      }
    }
    filterPanel.attachFragment((PhotoFilterV3Fragment) fragment, fragmentRecreated);

    FragmentTransaction transaction = host.getFragmentManager().beginTransaction();
    transaction.setCustomAnimations(
        AnimRes.slide_in_from_bottom, AnimRes.slide_out_to_bottom
    );
    // An already added fragment is shown; otherwise it is added to the host's container under the
    // same tag the lookup uses.
    if (fragment.isAdded()) {
      transaction.show(fragment).commit();
    } else {
      transaction.add(host.getIndex(), fragment, "filterEditor").commit();
    }
  }

  @Override
  public void hide() {
    // Clears the panel's player gesture listener before the sheet slides out.
    filterPanel.showPanel();
    FragmentTransaction transaction = host.getFragmentManager().beginTransaction();
    transaction.setCustomAnimations(
        AnimRes.slide_in_from_bottom, AnimRes.slide_out_to_bottom
    );
    transaction.hide(fragment).commit();
  }

  @Override
  public ReportInfo2 createReportInfo() {
    return new ReportInfo2(2, "Filter");
  }

  @Override
  public boolean shouldLoop() {
    return true;
  }

  @Override
  public void bindState(EditorState state) {
    if (filterPanel != null) {
      filterPanel.applyToProject(state);
    }
  }

  @Override
  public void onStop() {
  }

  private BaseFilterPanel filterPanel;
}
