/*
 * Supplies the settings row that checks for an app update. The constructor fills a
 * CheckUpgradeModel with a title, the version name prefixed by "V" and a divider, and
 * createAdapter builds the row's presenters once. Tapping the row shows a cancellable progress
 * dialog and sends an update check to the API service, then opens the upgrade dialog or shows a
 * "no new version" toast. Dismissing the dialog disposes the pending request. The row is hidden
 * when isGooglePlayChannel() is true and shows a notify dot when settings report a newer version
 * code.
 */
package com.velbeno.gifshow.settings.entries;

import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.common.mvp.presenter.PresenterBase;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.fragment.ProgressDialogFragment;
import com.velbeno.gifshow.model.response.UpdateResponse;
import com.velbeno.gifshow.recycler.fragment.BaseRecyclerFragment;
import com.velbeno.gifshow.retrofit.errorhandling.ErrorToastConsumer;
import com.velbeno.gifshow.settings.entry.SettingEntry;
import com.velbeno.gifshow.util.AppSettings;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.util.UpgradeUtil;
import com.velbeno.retrofit.function.ResponseTransformer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public final class CheckUpgradeModule implements SettingEntry {
    protected PresenterBase<CheckUpgradeModel> presenters;
    protected CheckUpgradeModel model = new CheckUpgradeModel();

    @Override
    public final Object getModel() {
        return model;
    }

    @Override
    public final int getDescriptionResId() {
        return AppResources.Layout2.settings_module_entry_desc;
    }

    public CheckUpgradeModule(GifshowActivity activity) {
        model.title = activity.getString(AppResources.StringRes.check_upgrade);
        model.subText = "V" + MainApplication.versionName;
        model.dividerRes = AppResources.Drawable2.line_vertical_divider_short;
    }

    @Override
    public final PresenterBase<CheckUpgradeModel> createAdapter(BaseRecyclerFragment fragment) {
        // Built on the first call and cached, so later calls return the same presenters, still
        // tied to the fragment from the first call, and ignore the fragment passed in.
        if(presenters == null){
            presenters = new PresenterBase<CheckUpgradeModel>();
            presenters.add(0, new TextEntryBinder());
            presenters.add(0, new CheckUpgradePresenter(fragment));
        }
        return presenters;
    }

    private final class CheckUpgradePresenter extends PresenterBase {
        private View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // The cast requires the fragment's activity to be a GifshowActivity, and the
                // activity is read at tap time, not at construction.
                final GifshowActivity activity = (GifshowActivity) fragment.getActivity();
                // Each tap gets its own CompositeDisposable, so closing one dialog disposes only
                // the request that tap started.
                final CompositeDisposable requests = new CompositeDisposable();
                final ProgressDialogFragment progressDialog = new ProgressDialogFragment();
                // Runs on a user cancel (the dialog is cancellable) and also on the dismiss calls
                // after success or error, so the subscription is always disposed once the dialog
                // closes.
                progressDialog.onDismissListener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        requests.dispose();
                    }
                };
                progressDialog.setTitle(AppResources.StringRes.model_loading).setCancelable(true);
                progressDialog.show(activity.getSupportFragmentManager(), "runner");
                // Example: with SDK_INT 30, sdkVersion is "SDK30" and query becomes
                // "check_upgrade&SDK30&" followed by the version name, "&" and the channel.
                String platform = MainApplication.unknownPlatform;
                StringBuilder sb = new StringBuilder("SDK");
                sb.append(Build.VERSION.SDK_INT);
                String sdkVersion = sb.toString();
                String channel = MainApplication.channel;
                String pattern = "check_upgrade&%s&%s&%s";
                Object[] formatArgs = new Object[]{sdkVersion, MainApplication.versionName, channel};
                String query = String.format(pattern, formatArgs);
                StringBuilder sdkVersionBuilder = new StringBuilder("SDK");
                sdkVersionBuilder.append(Build.VERSION.SDK_INT);
                // The subscription is held in requests so the dialog's dismiss listener can
                // dispose it. Errors anywhere in the chain go to the ErrorToastConsumer instead of
                // the first consumer.
                requests.add(MainApplication.getApiService()
                .checkUpdate(platform, query, sdkVersionBuilder.toString())
                .map(new ResponseTransformer())
                .subscribe(new Consumer() {


                            @Override
                            public final void accept(Object value) throws Exception {
                                UpdateResponse response = (UpdateResponse) value;
                                // This is the version code offered by the server, not the
                                // installed one.
                                int currentVersion = response.mVersionCode;
                                if (response.mCanUpgrade){
                                    int forceUpdate = response.mForceUpdate;
                                    boolean useMarket = response.mUseMarket;
                                    boolean useClick = true;
                                    // useClick is true only when forceUpdate is exactly 1, and
                                    // false for 0, 2 or any other value.
                                    if (forceUpdate != 1) {
                                        useClick = false;
                                    }
                                    UpgradeUtil.showUpgradeDialog(activity, currentVersion, response.mVersionName, useClick, useMarket, response.mVersionTitle, response.mVersionMessage, response.mDownloadUrl);
                                }else{
                                    ToastUtil.info(AppResources.StringRes.no_new_version);
                                }
                                // Dismissing here also fires the dismiss listener, which disposes
                                // requests.
                                progressDialog.dismiss();
                            }


                }, new ErrorToastConsumer(activity) {


                    @Override
                    public final void showError(Throwable error) throws Exception{
                        // super.showError keeps the base error handling, and the dismiss then
                        // closes the dialog and disposes the request.
                        super.showError(error);
                        progressDialog.dismiss();
                    }
                    @Override
                    public final void accept(Object error) throws Exception{
                        // accept only casts and forwards, so every error goes through the
                        // overridden showError, which also closes the dialog.
                        showError((Throwable) error);
                    }

                }));
            }
        };
        /**
         * Read by clickListener only when the row is tapped.
         */
        BaseRecyclerFragment fragment;


        public CheckUpgradePresenter(BaseRecyclerFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected final void onCreate() {
            super.onCreate();
            // 8 is View.GONE and 0 is View.VISIBLE, so on that channel the row takes no space at
            // all.
            view.setVisibility(MainApplication.isGooglePlayChannel() ? 8 : 0);
        }

        @Override
        public final void bindData(Object item, Object extra) {
            super.bindData((CheckUpgradeModel) item, extra);
            // The same clickListener instance is attached on every bind, so rebinding replaces it
            // with itself instead of stacking listeners.
            view.setOnClickListener(clickListener);
            // The notify dot shows only when versionCode is below getLatestVersionCode. The
            // return skips the clearing below.
            if (MainApplication.versionCode < AppSettings.getLatestVersionCode()) {
                ((TextView) findView(AppResources.Id.entry_text)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(AppResources.Drawable2.icon_dot_notify), null);
                return;
            }
            ((TextView) findView(AppResources.Id.entry_text)).setCompoundDrawables(null, null, null, null);
        }
    }

}
