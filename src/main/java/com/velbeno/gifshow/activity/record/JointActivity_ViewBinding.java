/*
 * Generated ButterKnife binding for JointActivity. It fills the two frame strip RecyclerViews, the
 * player view, the two audio toggles, the match button and the action bar by id, and it wires six
 * buttons to the activity's methods through debouncing click listeners. Each clicked view is also
 * kept in a field of this binding, so unbind can detach its listener. Unbind is one-shot:
 * afterward the target reference is gone, and a second call throws.
 */
package com.velbeno.gifshow.activity.record;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.media.player.BufferPlayerView;
import com.velbeno.gifshow.widget.KwaiActionBar;

public class JointActivity_ViewBinding implements Unbinder {
    private JointActivity target;
    /**
     * Views that received click listeners here; they are held only so that unbind can remove those
     * listeners.
     */
    private View matchButtonView;
    private View rightButtonView;
    private View swapButtonView;
    private View leftButtonView;
    private View reverseRightView;
    private View reverseLeftView;

    /**
     * Each required lookup throws with the quoted description when its id is missing, and typed
     * lookups also check the view's class.
     */
    public JointActivity_ViewBinding(final JointActivity target, View source) {
        this.target = target;
        target.mLeftVideoFramesRecyclerView = Utils.findRequiredViewAsType(source, AppResources.Id.left_gallery, "field 'mLeftVideoFramesRecyclerView'", RecyclerView.class);
        target.mRightVideoFramesRecyclerView = Utils.findRequiredViewAsType(source, AppResources.Id.right_gallery, "field 'mRightVideoFramesRecyclerView'", RecyclerView.class);
        target.mPlayerView = Utils.findRequiredViewAsType(source, AppResources.Id.player, "field 'mPlayerView'", BufferPlayerView.class);
        target.mLeftAudioButton = Utils.findRequiredViewAsType(source, AppResources.Id.left_audio_button, "field 'mLeftAudioButton'", ToggleButton.class);
        target.mRightAudioButton = Utils.findRequiredViewAsType(source, AppResources.Id.right_audio_button, "field 'mRightAudioButton'", ToggleButton.class);
        // The match button is both a field and a click target, so it is looked up once as a plain
        // View and then cast for the field.
        View view = Utils.findRequiredView(source, AppResources.Id.match_button, "field 'mMatchButton' and method 'matchVideo'");
        target.mMatchButton = Utils.castView(view, AppResources.Id.match_button, "field 'mMatchButton'", Button.class);
        this.matchButtonView = view;
        // DebouncingOnClickListener drops a click that follows another too closely, even one on a
        // different debounced view, so a double tap calls matchVideo once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.matchVideo();
            }
        });
        target.mActionBar = Utils.findRequiredViewAsType(source, AppResources.Id.title_root, "field 'mActionBar'", KwaiActionBar.class);
        // The title bar's left button ends the activity through finishActivity.
        view = Utils.findRequiredView(source, AppResources.Id.left_btn, "method 'finishActivity'");
        this.leftButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.finishActivity();
            }
        });
        // The title bar's right button triggers jointVideo.
        view = Utils.findRequiredView(source, AppResources.Id.right_btn, "method 'jointVideo'");
        this.rightButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.jointVideo();
            }
        });
        // The swap, reverse-left and reverse-right buttons call the matching activity methods;
        // these buttons have no fields on the activity.
        view = Utils.findRequiredView(source, AppResources.Id.swap_button, "method 'swapVideo'");
        this.swapButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.swapVideo();
            }
        });
        view = Utils.findRequiredView(source, AppResources.Id.reverse_left, "method 'reverseLeftVideo'");
        this.reverseLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.reverseLeftVideo();
            }
        });
        view = Utils.findRequiredView(source, AppResources.Id.reverse_right, "method 'reverseRightVideo'");
        this.reverseRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.reverseRightVideo();
            }
        });
    }

    /**
     * Clears the activity's fields and removes every listener added above; it throws on a second
     * call.
     */
    @Override
    public void unbind() {
        JointActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mLeftVideoFramesRecyclerView = null;
        target.mRightVideoFramesRecyclerView = null;
        target.mPlayerView = null;
        target.mLeftAudioButton = null;
        target.mRightAudioButton = null;
        target.mMatchButton = null;
        target.mActionBar = null;
        // Setting the listener to null detaches the anonymous listener, which holds the activity,
        // from its view.
        this.matchButtonView.setOnClickListener(null);
        this.matchButtonView = null;
        this.leftButtonView.setOnClickListener(null);
        this.leftButtonView = null;
        this.rightButtonView.setOnClickListener(null);
        this.rightButtonView = null;
        this.swapButtonView.setOnClickListener(null);
        this.swapButtonView = null;
        this.reverseLeftView.setOnClickListener(null);
        this.reverseLeftView = null;
        this.reverseRightView.setOnClickListener(null);
        this.reverseRightView = null;
    }
}
