/*
 * Lets the logged-in user view and edit their own profile: nickname, intro, gender, city and
 * birthday, plus copying their ID and opening their QR code. onCreate fills the views from the
 * cached current user and asks the API for the fuller profile, whose callback fills city and
 * birthday through refreshProfileInfo. Pickers and dialogs only record choices in the gender,
 * cityCode and birthdayTimestamp fields and update the views. The action bar's right button
 * compares each value with the stored one, sends only the differing ones through blocking API
 * calls on a worker thread, and closes the page without waiting. Each successful update calls
 * notifyUserInfoChanged so that other screens can refresh.
 */
package com.velbeno.gifshow.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.app.preference.PreferenceStore;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.entity.QCurrentUser;
import com.velbeno.gifshow.entity.UserProfile;
import com.velbeno.gifshow.events.UserInfoChangedEvent;
import com.velbeno.gifshow.fragment.FragmentContainerDialog;
import com.velbeno.gifshow.fragment.PickerCityFragment;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.log.LogReporter;
import com.velbeno.gifshow.model.response.ModifyUserResponse;
import com.velbeno.gifshow.model.response.UserProfileResponse;
import com.velbeno.gifshow.model.response.UsersResponse;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.qrcode.QRCodePlugin;
import com.velbeno.gifshow.retrofit.consumer.GifshowRetrofitLogger;
import com.velbeno.gifshow.retrofit.tools.WebUrls;
import com.velbeno.gifshow.util.Dialogs;
import com.velbeno.gifshow.util.ErrorHandler;
import com.velbeno.gifshow.util.MemoryStorageUtil;
import com.velbeno.gifshow.util.QGridAlertDialogBuilder;
import com.velbeno.gifshow.util.SwipeBinder;
import com.velbeno.gifshow.util.ToastUtil;
import com.velbeno.gifshow.webview.WebViewActivity;
import com.velbeno.gifshow.webview.WebViewUrls;
import com.velbeno.gifshow.widget.EmojiEditText;
import com.velbeno.gifshow.widget.EmojiTextView;
import com.velbeno.gifshow.widget.KwaiActionBar;
import com.velbeno.gifshow.widget.DialogBuilder;
import com.velbeno.retrofit.model.ApiResponse;
import com.velbeno.retrofit.model.KwaiException;
import com.velbeno.retrofit.function.ResponseTransformer;
import com.velbeno.utility.DateUtils;
import com.velbeno.utility.StringUtils;
import com.velbeno.utility.ThreadPools;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class UserInfoEditActivity extends GifshowActivity implements View.OnClickListener {
  /**
   * Dialog id that showDatePickerDialog passes to showDialog and that onCreateDialog matches; any
   * other id falls through to the superclass.
   */
  private static final int DIALOG_DATA_PICKER = 512;

  @BindView(com.kwai.intl.R.id.singer_one)
  EmojiEditText mNickname;
  @BindView(com.kwai.intl.R.id.balance_one)
  TextView mIdText;
  @BindView(com.kwai.intl.R.id.type_one)
  TextView mUserId;
  @BindView(com.kwai.intl.R.id.button_close)
  EmojiEditText mIntroText;
  @BindView(com.kwai.intl.R.id.uri_text)
  EmojiTextView mAddressText;
  @BindView(com.kwai.intl.R.id.divider_tag_body)
  EmojiTextView mBirthdayText;
  @BindView(com.kwai.intl.R.id.range_frame)
  ImageView mGenderIcon;
  @BindView(com.kwai.intl.R.id.range_outer_rect)
  TextView mGenderTv;

  @BindView(com.kwai.intl.R.id.singer_two)
  View mQrcodeLayout;

  @BindView(com.kwai.intl.R.id.description_one)
  Button mChangeUserInfo;

  /**
   * Holds "M", "F" or "U" once picked in changeSex; otherwise it holds whatever currentUser.getSex
   * returned. Saving compares it with the stored sex.
   */
  String gender;
  /**
   * Birthday in whole seconds as a decimal string, set only by the date picker; while it is null
   * or empty, saving sends no birthday.
   */
  String birthdayTimestamp;
  /**
   * City code from the city picker; it stays null until a city is confirmed, so saving skips the
   * city call.
   */
  String cityCode;
  /**
   * Filled only by the asynchronous simpleProfile callback and null until then, or forever if that
   * request fails, so every reader checks it for null.
   */
  UserProfile userProfile;
  /**
   * Becomes true once the ID row shows the Kwai ID in place of the numeric user id.
   */
  private boolean kwaiIdShown;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SwipeBinder.attachSwipeLayout(this);

    setContentView(R.layout.user_info_edit);

    // Binding must follow setContentView because the bound views are looked up in the inflated
    // layout; before this call every @BindView field is null.
    ButterKnife.bind(this);

    // Without the QR code plugin, both the QR row and its divider are hidden so that no empty gap
    // is left.
    if (!PluginFactory.getPlugin(QRCodePlugin.class).isAvailable()) {
      findViewById(R.id.qrcode_layout).setVisibility(View.GONE);
      findViewById(R.id.qrcode_layout_divider).setVisibility(View.GONE);
    }
    KwaiActionBar actionBar = (KwaiActionBar) findViewById(R.id.title_root);
    actionBar.configure(R.drawable.nav_btn_back_black, R.drawable.nav_btn_done_black, R.string.user_settings);

    Uri uri = getIntent().getData();
    // Only an exact match of this deep link swaps the back icon for a close icon; the click still
    // goes to onBackPressed.
    if (uri != null && uri.toString().equals("ikwai://profilesetting")) {
      actionBar.setLeftButtonRes(R.drawable.nav_btn_close_black);
    }
    actionBar.setLeftClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    actionBar.rightClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Every changed field is sent to the server in the background; the page closes right away.
        ThreadPools.executor.submit(new Runnable() {
          @Override
          public void run() {
            // Each field sits in its own try block, so one failed update is reported and handled
            // while the later fields are still sent. The intro text is written through updateText
            // directly on this worker thread.
            if (!StringUtils.equals(mIntroText.getText(), MainApplication.currentUser.text)) {
              try {
                LogDispatcher.reportDeferred(getUrl(), "text");
                MainApplication.currentUser.updateText(mIntroText.getText().toString());
                notifyUserInfoChanged();
              } catch (Throwable t) {
                LogDispatcher.reportError("updateusertext", t);
                ErrorHandler.handleError(null, t);
              }
            }
            if (!StringUtils.equals(mNickname.getText(), MainApplication.currentUser.getName())) {
              try {
                LogDispatcher.reportDeferred(getUrl(), "text");
                QCurrentUser user = MainApplication.currentUser;
                // blockingFirst waits on this worker thread for the first response. The server
                // returns the accepted name, which may differ from what was typed, so the local
                // user is rewritten only when that name is non-null and different.
                ModifyUserResponse response = (ModifyUserResponse) ((ApiResponse) MainApplication.getApiService()
                    .changeUserName(mNickname.getText().toString()).blockingFirst()).body;
                String userName = response.mUserName;
                if (userName != null && !userName.equals(user.getName())) {
                  user.edit().setName(userName).commit();
                  QCurrentUser.notifyChanged();
                }
                String successMessage = response.mSuccessMessage;
                if (!TextUtils.isEmpty(successMessage)) {
                  ToastUtil.notify(successMessage);
                }
                notifyUserInfoChanged();
                // After a name change the stored QR code images are deleted and dropped from the
                // image cache, so the next QR view does not show stale files.
                deleteQrCodeFiles();
              } catch (Throwable t) {
                LogDispatcher.reportError("updateusertext", t);
                ErrorHandler.handleError(null, t);
              }
            }
            // Gender is compared against the cached user's sex, not the loaded profile, and the
            // local copy is updated only from the value the server sends back.
            if (!StringUtils.equals(gender, MainApplication.currentUser.getSex())) {
              try {
                LogDispatcher.reportDeferred(getUrl(), "sex");
                QCurrentUser user = MainApplication.currentUser;
                ModifyUserResponse response = (ModifyUserResponse) ((ApiResponse) MainApplication.getApiService()
                    .changeUserSex(gender).blockingFirst()).body;
                if (response.mUserSex != null && !response.mUserSex.equals(user.getSex())) {
                  user.edit().setSex(response.mUserSex).commit();
                  QCurrentUser.notifyChanged();
                }
                notifyUserInfoChanged();
              } catch (Throwable t) {
                LogDispatcher.reportError("updatesex", t);
                ErrorHandler.handleError(null, t);
              }
            }

            // A city is sent only if one was picked and it differs from the profile's code. If the
            // profile never loaded, the comparison is against "", so any picked code is sent.
            if (!StringUtils.isEmpty(cityCode) && !StringUtils.equals(cityCode, (userProfile == null) ?
                "" : userProfile.mCityCode)) {
              try {
                LogDispatcher.reportDeferred(getUrl(), "citycode");
                // Here the local user object is not edited; a non-null body only triggers
                // QCurrentUser.notifyChanged.
                if ((ModifyUserResponse) ((ApiResponse) MainApplication.getApiService()
                    .changeCityCode(cityCode).blockingFirst()).body != null) {
                  QCurrentUser.notifyChanged();
                }
                notifyUserInfoChanged();
              } catch (Throwable t) {
                LogDispatcher.reportError("citycode", t);
                ErrorHandler.handleError(null, t);
              }
            }
            // Follows the same rule as the city: a picked birthday is sent only when it differs
            // from the profile's mBirthday, or from "" when no profile loaded.
            if (!StringUtils.isEmpty(birthdayTimestamp) && !StringUtils.equals(birthdayTimestamp, (userProfile == null) ?
                "" : userProfile.mBirthday)) {
              try {
                LogDispatcher.reportDeferred(getUrl(), "birthdayTs");
                if ((ModifyUserResponse) ((ApiResponse) MainApplication.getApiService()
                    .changeBirthday(birthdayTimestamp).blockingFirst()).body != null) {
                  QCurrentUser.notifyChanged();
                }
                notifyUserInfoChanged();
              } catch (Throwable t) {
                LogDispatcher.reportError("birthdayTs", t);
                ErrorHandler.handleError(null, t);
              }
            }
          }
        });
        // finish runs right after the task is submitted, so the page closes before any request
        // completes; failures surface later through ErrorHandler.
        finish();
      }
    };

    // A logged-out user gets no page: the activity finishes and returns before any view is filled.
    if (!MainApplication.currentUser.isLoggedIn()) {
      finish();
      return;
    } else {
      // The profile request is asynchronous. On success it stores the profile and fills city and
      // birthday; errors go to an empty consumer, so those views simply keep their layout text.
      MainApplication.getApiService().simpleProfile(MainApplication.currentUser.getId()).map(new ResponseTransformer()).subscribe(new Consumer<UserProfileResponse>() {
        @Override
        public void accept(UserProfileResponse result) throws Exception {
          userProfile = result.mUserProfile;
          refreshProfileInfo();
        }
      }, Functions.emptyConsumer());
    }
    // These views are filled at once from the cached user, so they show content before the profile
    // request returns.
    mNickname.setText(MainApplication.currentUser.getName());
    mUserId.setText(MainApplication.currentUser.getId());
    mIntroText.setText(MainApplication.currentUser.text);
    gender = MainApplication.currentUser.getSex();
    updateGenderViews();

    // Usually returns at once here, because userProfile is set only in the request callback above.
    refreshProfileInfo();

    // With custom IDs enabled, a user without a Kwai ID sees the button offer an upgrade; a user
    // with one sees the Kwai ID, in hint colour, in place of the numeric id.
    if (PreferenceStore.isCustomIdEnabled()) {
      if (StringUtils.isEmpty(MainApplication.currentUser.getKwaiId())) {
        mChangeUserInfo.setText(R.string.update_to_kwai_id);
      } else {
        mIdText.setText(R.string.kwai_identity_title);
        mUserId.setText(MainApplication.currentUser.getKwaiId());
        mUserId.setTextColor(getResources().getColor(R.color.text_hint_black_color));
        kwaiIdShown = true;
      }
    }

    // When launched with the introduction_focus extra, any intro that differs from the cached text
    // is sent at once in a progress task rather than waiting for the save button.
    if (getIntent().getBooleanExtra("introduction_focus", false)) {
      final String introText = mIntroText.getText().toString();
      if (!introText.equals(MainApplication.currentUser.text)) {
        new Dialogs.ProgressTask(UserInfoEditActivity.this) {
          @Override
          protected Object doInBackground(Object[] params) {
            return updateIntroText((String[]) params);
          }

          @Override
          protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if ((Boolean) result == true) {
              notifyUserInfoChanged();
            }
          }

          // Returns true when the text was sent or nothing needed sending, and false only when
          // updateText threw. A RuntimeException that wraps a KwaiException is unwrapped so that
          // handleError sees the server error.
          private Boolean updateIntroText(String... params) {
            try {
              if (params[0] != null && !params[0].equals(MainApplication.currentUser.text)) {
                LogDispatcher.reportDeferred(getUrl(), "text");
                MainApplication.currentUser.updateText(params[0]);
              }
            } catch (final Throwable t) {
              LogDispatcher.reportError("updateusertext", t);
              if (t instanceof RuntimeException && t.getCause() instanceof KwaiException) {
                handleError(t.getCause());
              } else {
                handleError(t);
              }
              return false;
            }
            return true;
          }
        }.execute(new String[] {introText});
      }
    }
  }

  /**
   * Fills the city name and birthday label from the loaded profile; it does nothing while no
   * profile is loaded.
   */
  private void refreshProfileInfo() {
    if (userProfile == null) {
      return;
    }

    mAddressText.setText(userProfile.mCityName);
    if (!StringUtils.isEmpty(userProfile.mBirthday)) {
      // mBirthday holds seconds, so it is multiplied into milliseconds: "946684800" becomes
      // 946684800000. A non-numeric value makes Long.valueOf throw NumberFormatException.
      long timestamp = Long.valueOf(userProfile.mBirthday) * 1000;
      mBirthdayText.setText(DateUtils.formatDate(timestamp) + "/" + DateUtils.formatDateLabel(this, timestamp));
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // The request code matches the one passed to startActivityForResult for KwaiIDEditActivity. On
    // RESULT_OK the row switches to the new Kwai ID, read back from the current user, and the
    // button offers copying.
    if (requestCode == 259 && resultCode == RESULT_OK) {
      mIdText.setText(R.string.kwai_identity_title);
      mChangeUserInfo.setText(R.string.click_to_copy);
      mUserId.setText(MainApplication.currentUser.getKwaiId());
      mUserId.setTextColor(getResources().getColor(R.color.text_hint_black_color));
      kwaiIdShown = true;
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.user_id_layout) {
      // A user with custom IDs enabled and no Kwai ID gets a logged click and the Kwai ID editor.
      // Everyone else gets the numeric user id copied to the clipboard, with any failure there
      // only printed.
      if (PreferenceStore.isCustomIdEnabled() && StringUtils.isEmpty(MainApplication.currentUser.getKwaiId())) {

        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        elementPackage.type = 1;
        elementPackage.name = "updateToKwaiId";

        LogReporter.reportElementEvent(v, elementPackage).reportClick(v, 1);

        startActivityForResult(new Intent(this, KwaiIDEditActivity.class), 259);
      } else {
        try {
          ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
          clipboard.setText(MainApplication.currentUser.getId());
          ToastUtil.notify(getString(R.string.user_id_copied));
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }
    }
  }

  @OnClick(com.kwai.intl.R.id.singer_two)
  void openMyQrcodeActivity() {
    PluginFactory.getPlugin(QRCodePlugin.class).startMyQRCodeActivity(this);
  }

  @OnClick(com.kwai.intl.R.id.uri_text)
  void showAddressDialog() {
    // The provider builds the picker lazily, when the container asks for its fragment, so the
    // current profile's city code is read at that moment.
    final PickerCityFragment picker = new PickerCityFragment();
    final FragmentContainerDialog container = new FragmentContainerDialog();

    container.provider = new FragmentContainerDialog.FragmentProvider() {
      @Override
      public Fragment createFragment() {
        Bundle bundle = new Bundle();
        // Preselects the current city only if the profile has loaded; otherwise the picker gets an
        // empty bundle.
        if (userProfile != null) {
          bundle.putString("city_code", userProfile.mCityCode);
        }
        picker.setArguments(bundle);
        picker.cityPickListener = new PickerCityFragment.CityPickListener() {
          @Override
          public void onCancel() {
            container.onDismiss(null);
          }

          @Override
          public void onConfirm(String cityCode, String provinceName, String cityName) {
            mAddressText.setText(provinceName + " " + cityName);
            UserInfoEditActivity.this.cityCode = cityCode;
            container.onDismiss(null);
          }
        };
        return picker;
      }
    };
    // The container is set to close itself; the picker's cancel and confirm callbacks also close
    // it through onDismiss.
    container.setAutoDismiss(true);
    container.show(getSupportFragmentManager(), "picker_city");
  }

  @OnClick(com.kwai.intl.R.id.uri_ll)
  void showDatePickerDialog() {
    showDialog(DIALOG_DATA_PICKER);
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog;
    switch (id) {
      case DIALOG_DATA_PICKER:
        // The picker opens on today's date unless the profile has a birthday, which is converted
        // from seconds to milliseconds.
        Calendar calendar = Calendar.getInstance();
        if (userProfile != null && !StringUtils.isEmpty(userProfile.mBirthday)) {
          // use userProfile birthday
          calendar.setTimeInMillis(Long.valueOf(userProfile.mBirthday) * 1000);
        }

        dialog = new DatePickerDialog(this, R.style.DatePickerDialogTheme,
            new DatePickerDialog.OnDateSetListener() {
              @Override
              public void onDateSet(DatePicker view, int year,
                                    int month, int day) {
                // A fresh Calendar starts at the current moment, so the chosen date keeps the
                // current time of day; month is zero-based as in Calendar. Integer division by
                // 1000 drops the milliseconds before storing seconds.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                mBirthdayText.setText(DateUtils.formatDate(calendar.getTimeInMillis()) + "/"
                    + DateUtils.formatDateLabel(UserInfoEditActivity.this, calendar.getTimeInMillis()));
                birthdayTimestamp = String.valueOf(calendar.getTimeInMillis() / 1000);
              }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        );
        ((android.app.DatePickerDialog) dialog).getDatePicker()
            .setMaxDate(Calendar.getInstance().getTimeInMillis());
        // The maximum date set just above is the moment the dialog is built, so future birthdays
        // cannot be picked.
        break;
      default:
        dialog = super.onCreateDialog(id);
        break;
    }

    return dialog;
  }

  @Override
  public final String getUrl() {
    // Page URL passed to the deferred log reports sent for each field update.
    return "ks://gifshowprofile";
  }

  /**
   * Any value other than "F" or "M", including null and "U", shows the unknown badge and label.
   */
  private void updateGenderViews() {
    if ("F".equals(gender)) {
      mGenderIcon.setImageResource(R.drawable.profile_avatar_genderbadge_female);
      mGenderTv.setText(R.string.female);
    } else if ("M".equals(gender)) {
      mGenderIcon.setImageResource(R.drawable.profile_avatar_genderbadge_male);
      mGenderTv.setText(R.string.male);
    } else {
      mGenderIcon.setImageResource(R.drawable.profile_avatar_genderbadge_secret);
      mGenderTv.setText(R.string.sex_unknow);
    }
  }

  @OnClick(com.kwai.intl.R.id.user_info_change_gender)
  void changeSex() {
    final QGridAlertDialogBuilder.ItemAdapter adapter = new QGridAlertDialogBuilder.ItemAdapter(this);
    QGridAlertDialogBuilder builder = new QGridAlertDialogBuilder(this);

    // The order of the adds fixes the positions handled below: 0 male, 1 female, 2 unknown. Each
    // array holds a string, a colour and a drawable resource.
    adapter.add(new Integer[] {R.string.male, R.color.text_grey_color, R.drawable.profile_gender_btn_male});
    adapter.add(new Integer[] {R.string.female, R.color.text_grey_color, R.drawable.profile_gender_btn_female});
    adapter.add(new Integer[] {R.string.sex_unknow, R.color.text_grey_color, R.drawable.profile_gender_btn_secret});

    builder.numColumns = 3;
    builder.adapter = adapter;

    // A pick only changes the field and the views; the new gender is sent when the page is saved.
    builder.itemClickListener = new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
          case 0:
            setGender("M");
            break;
          case 1:
            setGender("F");
            break;
          case 2:
            setGender("U");
            break;
          default:
            break;
        }

      }
    };

    builder.create();
  }

  @OnClick(com.kwai.intl.R.id.user_info_change_nickname)
  void changeNickName() {
    // A blank nickname only gets a prompt. Otherwise a tip from preferences may be shown, and
    // verified users get the contact dialog. Nothing here sends the name; saving does.
    if (StringUtils.isEmpty(StringUtils.getText(mNickname).toString())) {
      ToastUtil.info(R.string.nickname_empty_prompt);
    } else {
      final String userNameModifyTip = PreferenceStore.getUserNameModifyTip();
      if (!StringUtils.isEmpty(userNameModifyTip)) {
        ToastUtil.info(userNameModifyTip);
      }

      if (MainApplication.currentUser.verified) {
        showContactUsDialog("nickname");
      }
    }
  }

  @OnFocusChange(com.kwai.intl.R.id.button_close)
  void onIntroTextFocusChange(final View v, boolean hasFocus) {
    // Verified users cannot edit the intro in place: gaining focus opens the contact dialog and
    // the focus is removed at once.
    if (MainApplication.currentUser.verified && hasFocus) {
      showContactUsDialog("info");
      mIntroText.clearFocus();
    }
  }

  /**
   * Stores the code and redraws the badge and label, so the view always matches the field.
   */
  final void setGender(final String gender) {
    this.gender = gender;
    updateGenderViews();
  }

  /**
   * Sets a memory flag and posts an event; the save handler calls this from its worker thread
   * after each successful update.
   */
  static void notifyUserInfoChanged() {
    MemoryStorageUtil.put(MemoryStorageUtil.Key.EUserInfoChanged, 1);
    EventBus.getDefault().post(new UserInfoChangedEvent());
  }

  /**
   * A file is evicted from the image cache only when delete returned true, so a null or missing
   * file is skipped.
   */
  static void deleteQrCodeFiles() {
    File file = PluginFactory.getPlugin(QRCodePlugin.class).getQRCodeImageFile();
    boolean deleted = file != null && file.delete();
    if (deleted) {
      Fresco.getImagePipeline().evictFromCache(Uri.fromFile(file));
    }
    file = PluginFactory.getPlugin(QRCodePlugin.class).getQRCodeCardFile();
    deleted = file != null && file.delete();
    if (deleted) {
      Fresco.getImagePipeline().evictFromCache(Uri.fromFile(file));
    }
  }

  /**
   * The contact button fetches user info first and opens the feedback page only when the result is
   * non-empty, logging contact_us true; errors go to the retrofit logger. The cancel button logs
   * contact_us false with the same type and user id.
   */
  private void showContactUsDialog(final String type) {

    Dialogs.createDialog(this, null, getString(R.string.v_user_edit_tip), R.string.contact_us, R.string.cancel,
        DialogBuilder.DEFAULT_STYLE, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            MainApplication.getApiService().userInfo("90041")
                .map(new ResponseTransformer())
                .subscribe(new Consumer<UsersResponse>() {
                  @Override
                  public void accept(UsersResponse result) throws Exception {
                    if (result.getItems() != null && !result.getItems().isEmpty()) {
                      WebViewActivity.WebViewIntentBuilder builder = new WebViewActivity.WebViewIntentBuilder(
                          UserInfoEditActivity.this, WebViewUrls.buildUrl(WebUrls.FEEDBACK_SUBMIT_URL, 5));
                      builder.pageUri = "ks://feedback";
                      startActivity(builder.build());

                      Map<String, Object> params = new HashMap<>();
                      params.put("type", type);
                      params.put("contact_us", true);
                      params.put("user_id", MainApplication.currentUser.getId());
                      LogDispatcher.reportDeferredMap("ks://userinfoedit",
                          "v_alert", params);
                    }


                  }
                }, new GifshowRetrofitLogger());
          }
        }, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            Map<String, Object> params = new HashMap<>();
            params.put("type", type);
            params.put("contact_us", false);
            params.put("user_id", MainApplication.currentUser.getId());
            LogDispatcher.reportDeferredMap("ks://userinfoedit",
                "v_alert", params);
          }
        });
  }
}
