/*
 * Dialog that hosts one child fragment from its provider inside a container layout. With
 * autoDismiss set, the dialog closes when that child's view is destroyed.
 */
package com.velbeno.gifshow.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbeno.gifshow.AppResources;

public final class FragmentContainerDialog extends BaseDialogFragment {
    private View container;
    /**
     * Must be set before the view is created; with no provider the dialog shows only the empty
     * container.
     */
    public FragmentProvider provider;
    private boolean autoDismiss;

    /** With autoDismiss the dialog closes when its child fragment goes away. */
    public final void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = inflater.inflate(AppResources.Layout.fragment_container, container, false);
        if (provider != null) {
            Fragment fragment = provider.createFragment();
            // The onFragmentViewDestroyed callback on the child manager dismisses this dialog.
            // dismissAllowingStateLoss avoids IllegalStateException once state is saved.
            if (autoDismiss) getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public final void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
                    super.onFragmentViewDestroyed(fm, f);
                    FragmentContainerDialog.this.dismissAllowingStateLoss();
                }
            }, false);
            // A new fragment from the provider is put in the content slot each time the view is
            // created. commitAllowingStateLoss lets this run even after state is saved.
            getChildFragmentManager().beginTransaction().replace(AppResources.Id.content_fragment, fragment).commitAllowingStateLoss();
        }
        return this.container;
    }

    public interface FragmentProvider {
        Fragment createFragment();
    }
}
