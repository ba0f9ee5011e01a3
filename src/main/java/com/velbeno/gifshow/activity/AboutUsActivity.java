package com.velbeno.gifshow.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.debug.DebugFileLogger;
import com.velbeno.gifshow.debug.TestConfig;
import com.velbeno.gifshow.init.module.ChannelInitModule;
import com.velbeno.gifshow.settings.SettingsEntriesFragment;
import com.velbeno.gifshow.media.player.PhotoPlayerConfig;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.googlepay.GooglePayPlugin;
import com.velbeno.gifshow.plugin.impl.live.LivePlugin;
import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiPlugin;
import com.velbeno.gifshow.settings.entries.CheckUpgradeModule;
import com.velbeno.gifshow.settings.entries.ClickEntry;
import com.velbeno.gifshow.settings.entries.ProtocolClickListener;
import com.velbeno.gifshow.settings.entries.RatingItem;
import com.velbeno.gifshow.settings.entry.SettingEntry;
import com.velbeno.gifshow.util.SwipeBinder;
import com.velbeno.gifshow.util.gson.TypeTokens;
import com.velbeno.gifshow.widget.MultiClickListener;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.gifshow.widget.SlipSwitchButton;
import com.velbeno.gifshow.widget.DialogBuilder;
import com.velbeno.gifshow.widget.uriviewer.UriFloatService;
import com.velbeno.router.RouteType;
import com.velbeno.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AboutUsActivity extends GifshowActivity implements View.OnClickListener {
    @Override
    public final String getUrl() {
        return "ks://aboutus";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate and before setContentView, so the swipe layout is
        // attached before this screen's own content view is set.
        SwipeBinder.attachSwipeLayout(this);
        setContentView(AppResources.Layout2.about_us);

        KwaiActionBar kwaiActionBar = (KwaiActionBar) findViewById(AppResources.Id.title_root);
        kwaiActionBar.configure(
                AppResources.Drawable2.nav_btn_back_black,
                -1,
                AppResources.StringRes.app_about_us

        );

        TextView versionTv = (TextView) findViewById(AppResources.Id.version_tv);
        // Prefixes the application's versionName with a capital "V"; the version view gets a
        // multi-click listener further down.
        versionTv.setText("V" + MainApplication.versionName);

        // 测试配置弹菜单
        MultiClickListener configClickListener = new MultiClickListener(new MultiClickListener.ClickCallback() {
            @Override
            public final void onClicked(View view, int clickCount) {
                boolean eventDebug = PreferenceStore.isDebugLogOfEventEnabled();
                // The dialog opens only on the eighth or a later counted click, and only in the
                // test environment or when the event debug log preference is on. With the
                // preference on outside the test environment, the click count alone decides, and
                // the dialog opens with its test-only rows hidden.
                if (clickCount < 8 || (!TestConfig.isTestEnvironment() && !eventDebug)) {
                    return;
                }


                final DialogBuilder.Builder dialog = new DialogBuilder.Builder(AboutUsActivity.this);
                dialog.setTitle("Config");
                // Inflated with a null parent because the dialog builder takes the view through
                // setView further down.
                View configView = LayoutInflater.from(AboutUsActivity.this).inflate(AppResources.Layout2.test_config, null);

                // Outside the test environment the server, payment, proto-log, feedback, view-uri
                // and similar rows are hidden. This matters again at save time: several switches
                // are only read when isShown() is true, and otherwise their flag is forced to
                // false.
                if (!TestConfig.isTestEnvironment()) {
                    configView.findViewById(AppResources.Id.api_servers).setVisibility(View.GONE);
                    configView.findViewById(AppResources.Id.view_uri).setVisibility(View.GONE);
                    configView.findViewById(AppResources.Id.web_servers).setVisibility(View.GONE);
                    configView.findViewById(AppResources.Id.ab_test).setVisibility(View.GONE);
                    configView.findViewById(AppResources.Id.channel_test).setVisibility(View.GONE);
                    configView.findViewById(AppResources.Id.pay_test).setVisibility(View.GONE);
                    configView.findViewById(AppResources.Id.fans_top_test).setVisibility(View.GONE);
                    configView.findViewById(AppResources.Id.https_test).setVisibility(View.GONE);
                    configView.findViewById(AppResources.Id.debug_proto_log_test).setVisibility(View.GONE);
                    configView.findViewById(AppResources.Id.feedback_test).setVisibility(View.GONE);
                    configView.findViewById(AppResources.Id.force_https_use_test_api_switch).setVisibility(View.GONE);
                    configView.findViewById(AppResources.Id.live_chat_test).setVisibility(View.GONE);
                    configView.findViewById(AppResources.Id.api_server_address).setVisibility(View.GONE);
                    configView.findViewById(AppResources.Id.upload_server_address).setVisibility(View.GONE);
                    configView.findViewById(AppResources.Id.gift_test).setVisibility(View.GONE);
                    configView.findViewById(AppResources.Id.qrcode_test).setVisibility(View.GONE);
                    configView.findViewById(AppResources.Id.push_provider_layout).setVisibility(View.GONE);
                }
                // This row is hidden in every environment, not only outside the test environment.
                configView.findViewById(AppResources.Id.hardware_encode_test).setVisibility(View.GONE);

                final Spinner apiSpinner = (Spinner) ButterKnife.findById(configView, AppResources.Id.api_spinner);
                final EditText apiAddressInput = (EditText) ButterKnife.findById(configView, AppResources.Id.input_api_address);
                // The current API route address comes from the router, not from TestConfig, so the
                // field shows the address in effect even if no test host was chosen.
                String currentAddress = MainApplication.getRouter().getRouteAddress(RouteType.API);
                apiSpinner.setAdapter(new ArrayAdapter<>(AboutUsActivity.this, android.R.layout.simple_list_item_1, TestConfig.testApiHosts));
                // The spinner is preselected only when the current address appears in
                // testApiHosts; otherwise it stays on its default position while the input still
                // shows the address.
                if (TestConfig.testApiHosts.indexOf(currentAddress) != -1) {
                    apiSpinner.setSelection(TestConfig.testApiHosts.indexOf(currentAddress));
                }
                // The selection listener is registered from a posted runnable, so it runs after
                // this onClicked call has returned. By then the setSelection call above and the
                // setText(currentAddress) call below have already run. Once attached, position 0
                // clears the address input and any other position copies the host string at that
                // index into it.
                apiSpinner.post(new Runnable() {
                    @Override
                    public final void run() {
                        apiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                if (position == 0) {
                                    apiAddressInput.setText("");
                                } else {
                                    apiAddressInput.setText((String) TestConfig.testApiHosts.get(position));
                                }
                            }

                            @Override
                            public final void onNothingSelected(AdapterView<?> parent) {
                                apiAddressInput.setText("");
                            }
                        });
                    }
                });
                // The input always receives the live route address, whether or not it matched a
                // spinner entry; this is the value saved on OK unless the user edits it or picks a
                // host.
                apiAddressInput.setText(currentAddress);

                final Spinner webSpinner = (Spinner) ButterKnife.findById(configView, AppResources.Id.web_spinner);
                webSpinner.setAdapter(new ArrayAdapter<>(AboutUsActivity.this, android.R.layout.simple_list_item_1, TestConfig.devNodeHosts));
                // getWebIdc() is matched against devNodeHosts; an unknown stored value leaves the
                // spinner on its default position, which saves as an empty web IDC.
                if (TestConfig.devNodeHosts.indexOf(TestConfig.getWebIdc()) != -1) {
                    webSpinner.setSelection(TestConfig.devNodeHosts.indexOf(TestConfig.getWebIdc()));
                }

                final Spinner webappSpinner = (Spinner) ButterKnife.findById(configView, AppResources.Id.webapp_spinner);
                webappSpinner.setAdapter(new ArrayAdapter<>(AboutUsActivity.this, android.R.layout.simple_list_item_1, TestConfig.fanstopHosts));
                // getWebappIdc() is looked up in fanstopHosts, the list backing this spinner, with
                // the same rule: no match means no preselection.
                if (TestConfig.fanstopHosts.indexOf(TestConfig.getWebappIdc()) != -1) {
                    webappSpinner.setSelection(TestConfig.fanstopHosts.indexOf(TestConfig.getWebappIdc()));
                }

                Spinner pushProviderSpinner = (Spinner) ButterKnife.findById(configView, AppResources.Id.push_provider_spinner);
                final EditText pushProviderTokenInput = (EditText) ButterKnife.findById(configView, AppResources.Id.input_provider_token);
                pushProviderSpinner.setAdapter(new ArrayAdapter<>(AboutUsActivity.this, android.R.layout.simple_list_item_1, TestConfig.pushVendors));
                // The token field is display-only: each selection re-reads the stored
                // provider-token map from preferences and shows the entry keyed by that vendor
                // name. Nothing here writes a token back on OK.
                pushProviderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        Map<String, String> tokens = PreferenceStore.getPushRegisterProviderTokens(TypeTokens.stringMapType);
                        pushProviderTokenInput.setText(tokens.get(TestConfig.pushVendors.get(position)));
                    }

                    @Override
                    public final void onNothingSelected(AdapterView<?> parent) {
                        pushProviderTokenInput.setText("");
                    }
                });

                final EditText uploadAddreddInput = (EditText) ButterKnife.findById(configView, AppResources.Id.input_upload_address);
                String uploadCurrentAddress = MainApplication.getRouter().getRouteAddress(RouteType.UPLOAD);
                // The upload field is filled only for a non-empty route address, so an unset
                // upload route leaves the input at its layout default.
                if (!TextUtils.isEmpty(uploadCurrentAddress)) {
                    uploadAddreddInput.setText(uploadCurrentAddress);
                }
                final EditText channelInput = (EditText) ButterKnife.findById(configView, AppResources.Id.input_channel);
                // nullToEmpty keeps a missing test channel from reaching setText; the trimmed
                // field is written back with setTestChannel on OK.
                channelInput.setText(StringUtils.nullToEmpty(TestConfig.getTestChannel()));
                final EditText abtestProbInput = (EditText) ButterKnife.findById(configView, AppResources.Id.abtest_probability);
                final SlipSwitchButton viewUriSwitch = (SlipSwitchButton) ButterKnife.findById(configView, AppResources.Id.view_uri_switch);
                viewUriSwitch.setSwitch(TestConfig.isEnableViewUri());
                final SlipSwitchButton statisticSwitch = (SlipSwitchButton) ButterKnife.findById(configView, AppResources.Id.live_statistic_switch);
                statisticSwitch.setSwitch(TestConfig.isLiveDebug());
                final SlipSwitchButton httpsSwitch = (SlipSwitchButton) ButterKnife.findById(configView, AppResources.Id.force_https_use_test_api_switch);
                httpsSwitch.setSwitch(TestConfig.isForceHttpsUseTestApi());
                final SlipSwitchButton debugSwitch = (SlipSwitchButton) ButterKnife.findById(configView, AppResources.Id.debug_log_test_switch);
                debugSwitch.setSwitch(TestConfig.isEnableDebugLog());
                final SlipSwitchButton playerSwitch = (SlipSwitchButton) ButterKnife.findById(configView, AppResources.Id.player_switch);
                // The switch shows on if either PhotoPlayerConfig or the test flag enables the
                // player. Saving writes only setUseKsplayer, so with PhotoPlayerConfig enabled and
                // the test flag off, pressing OK unchanged stores true in the test flag.
                playerSwitch.setSwitch(PhotoPlayerConfig.isEnabled() || TestConfig.isUseKsplayer());
                final SlipSwitchButton liveHardwareEncodeSwitch =
                        (SlipSwitchButton) ButterKnife.findById(configView, AppResources.Id.live_hd_encode_switch);
                // The state is combined the same way from TestConfig and the live plugin. OK
                // writes back only the TestConfig flag, with setEnableHardwareEncodeLive.
                liveHardwareEncodeSwitch.setSwitch(TestConfig.isHardwareEncodeLive()
                        || PluginFactory.getPlugin(LivePlugin.class).isLiveHardwareEncodeEnabled());
                final SlipSwitchButton paySwitch = (SlipSwitchButton) ButterKnife.findById(configView, AppResources.Id.pay_test_switch);
                paySwitch.setSwitch(TestConfig.isEnableTestPay());
                final SlipSwitchButton giftSwitch = (SlipSwitchButton) ButterKnife.findById(configView, AppResources.Id.gift_test_switch);
                giftSwitch.setSwitch(TestConfig.isEnableTestGift());
                final SlipSwitchButton protoDebugSwitch = (SlipSwitchButton) ButterKnife.findById(configView, AppResources.Id.debug_proto_log_test_switch);
                protoDebugSwitch.setSwitch(TestConfig.isEnableProtoDebugLog());
                final SlipSwitchButton feedbackSwitch = (SlipSwitchButton) ButterKnife.findById(configView, AppResources.Id.feedback_test_switch);
                feedbackSwitch.setSwitch(TestConfig.isEnableDebugFeedback());
                final SlipSwitchButton chatSwitch = (SlipSwitchButton) ButterKnife.findById(configView, AppResources.Id.live_chat_test_switch);
                chatSwitch.setSwitch(TestConfig.isEnableLiveChat());

                final SlipSwitchButton videoInfoSwitch = (SlipSwitchButton) ButterKnife.findById(configView, AppResources.Id.video_info_test_switch);
                videoInfoSwitch.setSwitch(TestConfig.isEnableVideoInfo());

                final SlipSwitchButton recordFpsSwitch = (SlipSwitchButton) ButterKnife.findById(configView, AppResources.Id.record_fps_switch);
                recordFpsSwitch.setSwitch(TestConfig.isEnableShowRecordFps());
                final SlipSwitchButton qrcodeSwitch = (SlipSwitchButton) ButterKnife.findById(configView, AppResources.Id.qrcode_test_switch);

                qrcodeSwitch.setSwitch(TestConfig.isEnableQrCode());

                final SlipSwitchButton forceUseHardwareEncodeSwitch = (SlipSwitchButton) ButterKnife.findById(configView,
                        AppResources.Id.force_use_hardware_encode);
                forceUseHardwareEncodeSwitch.setSwitch(TestConfig.isUseHardwareEncode());

                final SlipSwitchButton livePerformanceSwitch = (SlipSwitchButton) ButterKnife.findById(configView,
                        AppResources.Id.live_performance_test_switch);

                livePerformanceSwitch.setSwitch(TestConfig.isLivePerformanceTest());

                final SlipSwitchButton advEditV2Switch = (SlipSwitchButton) ButterKnife.findById(configView,
                        AppResources.Id.force_use_advanced_edit_v2);

                advEditV2Switch.setSwitch(TestConfig.isEnableAdvEditV2());

                dialog.setView(configView);
                // All writes happen here, in a fixed order, reading each widget's state at the
                // moment OK is pressed.
                dialog.setPositiveButton(AppResources.StringRes.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        String idcAddress = apiAddressInput.getText().toString();
                        // The API and upload addresses are stored as typed, including an empty
                        // string when the field was cleared or position 0 emptied it.
                        TestConfig.setTestIdc(idcAddress == null ? "" : idcAddress);
                        String up = uploadAddreddInput.getText().toString();
                        TestConfig.setUploadTestIdc(up == null ? "" : up);
                        // When the probability input is not showing, the stored probability is
                        // reset to 0. When it is showing but empty, the previous value is kept. A
                        // typed value such as "0.25" is parsed with Float.valueOf.
                        if (abtestProbInput.isShown()) {
                            String prob = StringUtils.getText(abtestProbInput).toString();
                            if (!TextUtils.isEmpty(prob)) {
                                TestConfig.setAbtestProb(Float.valueOf(prob).floatValue());
                            }
                        } else {
                            TestConfig.setAbtestProb(0.0f);
                        }
                        TestConfig.setTestChannel(StringUtils.trim(channelInput.getText().toString()));
                        // Runs after setTestChannel, so the channel load sees the trimmed channel
                        // just stored.
                        ChannelInitModule.loadChannel();
                        TestConfig.setEnableDebugLog(debugSwitch.getSwitch());
                        TestConfig.setUseKsplayer(playerSwitch.getSwitch());
                        TestConfig.setLiveDebug(statisticSwitch.getSwitch());
                        TestConfig.setForceHttpsUseTestApi(httpsSwitch.getSwitch());
                        TestConfig.setEnableHardwareEncodeLive(liveHardwareEncodeSwitch.getSwitch());
                        // Test payment can only stay enabled while its switch is visible; with its
                        // row hidden the flag is cleared regardless of the switch position.
                        if (paySwitch.isShown()) {
                            TestConfig.setEnableTestPay(paySwitch.getSwitch());
                        } else {
                            TestConfig.setEnableTestPay(false);
                        }
                        TestConfig.setEnableTestGift(giftSwitch.getSwitch());
                        TestConfig.setEnableQrCode(qrcodeSwitch.getSwitch());
                        // Position 0 of each host spinner means no override and stores an empty
                        // string. Any later position stores that entry's string, for example
                        // position 2 stores the third host of devNodeHosts.
                        if (webSpinner.getSelectedItemPosition() > 0) {
                            TestConfig.setWebIdc((String) webSpinner.getSelectedItem());
                        } else {
                            TestConfig.setWebIdc("");
                        }
                        if (webappSpinner.getSelectedItemPosition() > 0) {
                            TestConfig.setWebappIdc((String) webappSpinner.getSelectedItem());
                        } else {
                            TestConfig.setWebappIdc("");
                        }
                        // The float service is started or stopped only on a change against the
                        // flag still stored. Old false with the switch on starts it; old true with
                        // the switch off stops it; an unchanged state does neither. The flag is
                        // updated only after the comparison, so this order must be kept.
                        if (viewUriSwitch.isShown()) {
                            if (viewUriSwitch.getSwitch() && !TestConfig.isEnableViewUri()) {
                                startService(new Intent(AboutUsActivity.this, UriFloatService.class));
                            } else if (!viewUriSwitch.getSwitch() && TestConfig.isEnableViewUri()) {
                                AboutUsActivity.this.stopService(new Intent(AboutUsActivity.this, UriFloatService.class));
                            }
                            TestConfig.setEnableViewUri(viewUriSwitch.getSwitch());
                        } else {
                            // A hidden view-uri switch clears the flag without stopping the
                            // service, even if it was running.
                            TestConfig.setEnableViewUri(false);
                        }
                        // Proto debug log, debug feedback, record FPS and video info follow the
                        // same rule as payment: they are saved from the switch when visible and
                        // forced off when hidden.
                        if (protoDebugSwitch.isShown()) {
                            TestConfig.setEnableProtoDebugLog(protoDebugSwitch.getSwitch());
                        } else {
                            TestConfig.setEnableProtoDebugLog(false);
                        }
                        if (feedbackSwitch.isShown()) {
                            TestConfig.setEnableDebugFeedback(feedbackSwitch.getSwitch());
                        } else {
                            TestConfig.setEnableDebugFeedback(false);
                        }
                        if (recordFpsSwitch.isShown()) {
                            TestConfig.setEnableShowRecordFps(recordFpsSwitch.getSwitch());
                        } else {
                            TestConfig.setEnableShowRecordFps(false);
                        }
                        // Live chat, like gift, QR code, debug log, live statistics and forced
                        // HTTPS, is saved from its switch with no visibility check, so hidden rows
                        // still persist whatever state the switch was loaded with.
                        TestConfig.setEnableLiveChat(chatSwitch.getSwitch());
                        if (videoInfoSwitch.isShown()) {
                            TestConfig.setEnableVideoInfo(videoInfoSwitch.getSwitch());
                        } else {
                            TestConfig.setEnableVideoInfo(false);
                        }
                        if (recordFpsSwitch.isShown()) {
                            TestConfig.setEnableShowRecordFps(recordFpsSwitch.getSwitch());
                        } else {
                            TestConfig.setEnableShowRecordFps(false);
                        }
                        // These last three switches are written only when visible; when hidden,
                        // their previous TestConfig values are kept rather than reset to false.
                        if (forceUseHardwareEncodeSwitch.isShown()) {
                            TestConfig.setUseHardwareEncode(forceUseHardwareEncodeSwitch.getSwitch());
                        }
                        if (livePerformanceSwitch.isShown()) {
                            TestConfig.setLivePerformanceTest(livePerformanceSwitch.getSwitch());
                        }
                        if (advEditV2Switch.isShown()) {
                            TestConfig.setEnableAdvEditV2(advEditV2Switch.getSwitch());
                        }
                    }
                });
                dialog.show();
            }
        });

        // 连续点击版本号弹出数据信息
        MultiClickListener versionClickListener = new MultiClickListener(new MultiClickListener.ClickCallback() {
            @Override
            public final void onClicked(View view, int clickCount) {
                // Unlike the config dialog, this data dialog has no environment or preference
                // gate: eight counted clicks on the version text are enough.
                if (clickCount < 8) {
                    return;
                }


                final DialogBuilder.Builder dialog = new DialogBuilder.Builder(AboutUsActivity.this);
                dialog.setTitle("gifshow data");
                View dataView = LayoutInflater.from(AboutUsActivity.this).inflate(AppResources.Layout2.test_data, null);

                TextView magicFaceVersion = (TextView) dataView.findViewById(AppResources.Id.magic_face_version);
                // Shows the magic emoji plugin's supported version, converted to text with
                // String.valueOf.
                magicFaceVersion.setText(String.valueOf(PluginFactory.getPlugin(MagicEmojiPlugin.class).getSupportVersion()));


                TextView channelTextView = (TextView) dataView.findViewById(AppResources.Id.channel);
                channelTextView.setText(MainApplication.channel);

                dialog.setView(dataView);
                // A null listener on the positive button: the button only closes the dialog.
                dialog.setPositiveButton(AppResources.StringRes.ok, null);
                dialog.show();
            }
        });

        View logo = ButterKnife.findById(this, AppResources.Id.logo);
        logo.setOnClickListener(configClickListener);
        // The condition is checked once in onCreate. Turning a debug log flag on later in the
        // config dialog adds the long-press only after this activity is created again.
        if (TestConfig.isEnableDebugLog() || PreferenceStore.isDebugLogOfEventEnabled()) {
            ButterKnife.findById(this, AppResources.Id.logo).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View v) {
                    // The view's context is cast to GifshowActivity; this activity is one, as its
                    // class declaration shows.
                    DebugFileLogger.shareLogFile((GifshowActivity) v.getContext());
                    return true;
                }
            });
        }
        ButterKnife.findById(this, AppResources.Id.version_tv).setOnClickListener(versionClickListener);
        // Only when the Google Pay plugin reports itself available does the title get a listener;
        // otherwise title clicks have no handler here.
        if (PluginFactory.getPlugin(GooglePayPlugin.class).isAvailable()) {
            MultiClickListener listener = new MultiClickListener(new MultiClickListener.ClickCallback() {
                @Override
                public final void onClicked(View view, int clickCount) {
                    if (clickCount < 8) {
                        return;
                    }


                    // Opens the plugin's in-app billing activity on the eighth or a later counted
                    // click, passing this activity.
                    PluginFactory.getPlugin(GooglePayPlugin.class).startInAppBillingActivity(AboutUsActivity.this);
                }
            });
            ButterKnife.findById(this, AppResources.Id.title_tv).setOnClickListener(listener);
        }
        MultiClickListener clickListener = new MultiClickListener(new MultiClickListener.ClickCallback() {
            @Override
            public final void onClicked(View view, int clickCount) {
                if (clickCount < 8) {
                    return;
                }


                // Launched from the clicked view's context, which is this activity.
                LocaleConfigActivity.launch(view.getContext());
            }
        });
        final View copyRight = ButterKnife.findById(this, AppResources.Id.copy_right);
        copyRight.setOnClickListener(clickListener);
        // 内容不足一屏时，把版权信息推到底部
        copyRight.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // Removed first so the measurement and margin change run for a single layout pass.
                // The requestLayout below would otherwise trigger another global layout callback.
                copyRight.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = findViewById(AppResources.Id.scrollView).getMeasuredHeight();
                int contentHeight = findViewById(AppResources.Id.content).getMeasuredHeight();
                if (height > contentHeight) {
                    ((LinearLayout.LayoutParams) copyRight.getLayoutParams()).topMargin = height
                            - contentHeight;
                    // The margin was changed directly on the existing layout params, so the parent
                    // is asked to lay out again for it to take effect.
                    copyRight.getParent().requestLayout();
                }
            }
        });
        SettingsEntriesFragment entriesFragment = new SettingsEntriesFragment();
        // Entries are added in display order: upgrade check, rating, then the protocol item.
        List<SettingEntry> entries = new ArrayList<SettingEntry>();
        entries.add(new CheckUpgradeModule(this));
        entries.add(new RatingItem(this));
        ClickEntry.ClickEntryBuilder protocolEntryBuilder = new ClickEntry.ClickEntryBuilder()
                .withEntry(0, getString(AppResources.StringRes.protocol), AppResources.Drawable2.line_vertical_divider_short);
        ProtocolClickListener protocolClickListener = new ProtocolClickListener();
        // The activity field is set before the listener is attached to the entry, so the listener
        // already has its activity reference when it is handed to the entry.
        protocolClickListener.activity = this;
        entries.add(protocolEntryBuilder.withClickListener(protocolClickListener).entry);
        // The list is assigned to the fragment's field before the transaction, so it is in place
        // before the fragment is attached.
        entriesFragment.entries = entries;
        // The fragment is added into the entry_wrapper container. commit() schedules the
        // transaction rather than running it at once, so the entries appear after onCreate
        // returns.
        getSupportFragmentManager().beginTransaction().add(AppResources.Id.entry_wrapper, entriesFragment).commit();
    }

    @Override
    public void onClick(View view) {
    }

}
