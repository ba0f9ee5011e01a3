/*
 * Floats a text-input bar over the host screen as a dialog, with an optional emoji grid, an
 * @-friend picker, a row of hot-word chips and a left button, and hands the outcome to an
 * EditorCallback. Settings arrive as a Serializable Arguments object inside the fragment bundle.
 * onCreateDialog unpacks them into args, and the view setup then reads args; DialogFragment builds
 * the dialog before it inflates the view, so args is filled in time. A layout listener on the
 * editor polls the bar's position until it stops moving. From that it works out the keyboard
 * height and sizes the emoji grid to match, so switching between keyboard and emoji grid keeps the
 * bar in place. Text edits update the finish button, the editor padding and optional EventBus
 * events. submit and cancelInput both send a SubmitEvent to the callback and then dismiss the
 * dialog.
 */
package com.velbeno.gifshow.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.core.FriendsService;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.retrofit.GsonUtil;
import com.velbeno.gifshow.users.SelectFriendsActivity;
import com.velbeno.gifshow.util.EmojiHelper;
import com.velbeno.gifshow.widget.EmojiEditText;
import com.velbeno.utility.CollectionUtils;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FloatEditorFragment extends BaseDialogFragment implements TextWatcher {
    /**
     * Carries the bar's on-screen Y and the last known keyboard height; onDestroyView sends
     * windowY -1 to signal that the editor is gone.
     */
    public static final class KeyboardChangeEvent {
        public final int windowY;
        public final int keyboardHeight;

        public KeyboardChangeEvent(int windowY, int keyboardHeight) {
            this.windowY = windowY;
            this.keyboardHeight = keyboardHeight;
        }
    }

    /**
     * cancelled is true from cancelInput, and from submit when the text is empty and empty input
     * is not allowed; fromKeyboard is copied from the editor's keyboardInput flag only on those
     * paths that pass it.
     */
    public static final class SubmitEvent {
        public boolean cancelled;
        public boolean fromKeyboard;
        public String text;

        /**
         * Shorter form that sets fromKeyboard to false.
         */
        public SubmitEvent(boolean cancelled, String text) {
            this(cancelled, text, false);
        }

        public SubmitEvent(boolean cancelled, String text, boolean fromKeyboard) {
            this.cancelled = cancelled;
            this.fromKeyboard = fromKeyboard;
            this.text = text;
        }
    }

    /**
     * Posted on the default EventBus on every text change, but only when mMonitorTextChanged is
     * set; monitorId lets subscribers tell several editors apart.
     */
    public static final class TextChangeEvent {
        public String text;
        public int start;
        public int count;
        public int before;
        public int monitorId;
    }

    /**
     * Builder for the editor's settings: each setter returns this so calls can be chained, and
     * build() stores the object in a Bundle that onCreateDialog reads back.
     */
    public static class Arguments implements Serializable {
        boolean mEnableAtFriends = true;
        boolean mEnableEmotion = true;
        CharSequence mText;
        String mHintText;
        /**
         * With -1 the editor's IME options are left alone, and since IME action IDs are not
         * negative, no editor action ever submits.
         */
        int mImeOptions = -1;
        /**
         * Zero or less means no length filter is added.
         */
        int mTextLimit;
        int mKeyboardType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        boolean mSingleLine;
        boolean mShowEmojiFirst;
        boolean mCancelWhenKeyboardHidden;
        boolean mMonitorTextChanged;
        boolean mEnableEmpty;
        /**
         * When true, a finished entry closes the dialog; when false, submit clears the text and
         * the dialog stays open for the next entry.
         */
        boolean mDismissAfterEntryComplete = true;
        int mMonitorId;
        String mFinishButtonText;
        ArrayList<String> mHotWords;
        int mTheme;
        boolean mShowLeftBtn;
        boolean mInterceptEvents;
        boolean mShowKeyBoardFirst = true;
        boolean mShowTransparentStatus = true;
        public Arguments setShowTransparentStatus(boolean showTransparentStatus) {
            this.mShowTransparentStatus = showTransparentStatus;
            return this;
        }
        public Arguments setTextLimit(int textLimit) {
            this.mTextLimit = textLimit;
            return this;
        }

        public Arguments setText(CharSequence text) {
            this.mText = text;
            return this;
        }

        public Arguments setHintText(String hintText) {
            this.mHintText = hintText;
            return this;
        }

        public Arguments setFinishButtonText(String finishButtonText) {
            this.mFinishButtonText = finishButtonText;
            return this;
        }

        public Arguments setEnableSingleLine(boolean enable) {
            this.mSingleLine = enable;
            // This also overwrites mKeyboardType, so a custom type must be set with
            // setKeyboardType after this call, or it is lost.
            this.mKeyboardType = mSingleLine ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
            return this;
        }

        public Arguments setEnableAtFriends(boolean enableAtFriends) {
            this.mEnableAtFriends = enableAtFriends;
            return this;
        }

        public Arguments setEnableEmoji(boolean enableEmoji) {
            this.mEnableEmotion = enableEmoji;
            return this;
        }

        public Arguments setShowEmojiFirst(boolean showEmojiFirst) {
            this.mShowEmojiFirst = showEmojiFirst;
            return this;
        }

        public Arguments setCancelWhileKeyboardHidden(boolean cancelWhileKeyboardHidden) {
            this.mCancelWhenKeyboardHidden = cancelWhileKeyboardHidden;
            return this;
        }

        public Arguments setMonitorTextChange(boolean monitorTextChange) {
            this.mMonitorTextChanged = monitorTextChange;
            return this;
        }

        public Arguments setAllowEmpty(boolean allowEmpty) {
            this.mEnableEmpty = allowEmpty;
            return this;
        }

        public Arguments setImeOptions(int imeOptions) {
            this.mImeOptions = imeOptions;
            return this;
        }

        public Arguments setCommentHotWords(ArrayList<String> commentHotWords) {
            this.mHotWords = commentHotWords;
            return this;
        }

        public Arguments setTheme(int theme) {
            this.mTheme = theme;
            return this;
        }

        public Arguments setMonitorId(int monitorId) {
            mMonitorId = monitorId;
            return this;
        }

        public Arguments setKeyboardType(int type) {
            this.mKeyboardType = type;
            return this;
        }

        public Arguments setDismissAfterEntryComplete(boolean dismiss) {
            mDismissAfterEntryComplete = dismiss;
            return this;
        }

        public Arguments setShowLeftBtn(boolean showLeftBtn) {
            mShowLeftBtn = showLeftBtn;
            return this;
        }

        public Arguments setInterceptEvent(boolean set) {
            mInterceptEvents = set;
            return this;
        }

        public Arguments setShowKeyBoardFirst(boolean set) {
            mShowKeyBoardFirst = set;
            return this;
        }

        /**
         * The key "ARGUMENTS" must match the key used in onCreateDialog.
         */
        public Bundle build() {
            Bundle bundle = new Bundle();
            bundle.putSerializable("ARGUMENTS", this);
            return bundle;
        }
    }

    /**
     * Checked before the friend picker opens; a null gate always lets it open.
     */
    public interface FriendsGate {
        boolean canOpen();
    }

    public interface StateListener {

    }

    public interface PositionListener {

    }

    public interface EditorCallback {
        void onSubmit(SubmitEvent event);

        void onHeightChange(KeyboardChangeEvent event);
    }

    public EditorCallback callback;
    StateListener stateListener;
    PositionListener positionListener;
    FriendsGate friendsGate;
    Arguments args;
    View.OnClickListener atClickListener;
    View.OnClickListener leftClickListener;
    /**
     * Runs instead of the friend picker when no user is logged in; if it is null, the picker opens
     * anyway.
     */
    Runnable fallbackRunnable;
    private View operationLayout;
    View contentLayout;
    private View divider;
    GridView emotionsGrid;
    protected EmojiEditText editor;
    RecyclerView hotWordsView;
    View placeholderView;
    View rootView;
    private Drawable leftButtonDrawable;
    private View finishButton;
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Index 1 receives the bar's starting Y on the first pre-draw pass; index 0 is unused.
     */
    final int[] locationBuffer = new int[2];
    /**
     * Set whenever this fragment asks for the keyboard and cleared once polling measures a
     * positive keyboard height; while it is set, editor clicks and the emoji button do nothing,
     * and a hidden keyboard does not cancel input.
     */
    boolean keyboardRequested;
    /**
     * Set while the friend picker is launched so that the keyboard closing behind it does not
     * cancel input; cleared the next time a keyboard height is measured.
     */
    boolean atFriendsOpen;
    /**
     * Builds and wires every view from args, so args must already be set, which onCreateDialog
     * does.
     */
    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.float_editor, container, false);
        // 6, 10 and 16 dp converted to pixels; onTextChanged switches the editor's vertical
        // padding between these as the line count changes.
        smallPadding = DisplayUtils.dpToPx(MainApplication.getAppContext(), 6);
        mediumPadding = DisplayUtils.dpToPx(MainApplication.getAppContext(), 10);
        largePadding = DisplayUtils.dpToPx(MainApplication.getAppContext(), 16);
        contentLayout = rootView.findViewById(R.id.content_layout);
        finishButton = rootView.findViewById(R.id.finish_button);
        if (args.mTheme == R.style.Kwai_Theme_FloatEdit_Black) {
            finishButton.setBackgroundResource(R.drawable.button_float_edit_black);
        }
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                submit();
            }
        });
        updateSendButton();
        rootView.findViewById(R.id.finish_button_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                submit();
            }
        });
        // The button starts enabled only when empty input is allowed; otherwise onTextChanged
        // enables it once the trimmed text is non-empty.
        finishButton.setEnabled(args.mEnableEmpty);
        if (!TextUtils.isEmpty(args.mFinishButtonText)) {
            ((Button) finishButton).setText(args.mFinishButtonText);
        }
        editor = (EmojiEditText) rootView.findViewById(R.id.editor);
        editor.setMinHeight(getResources().getDimensionPixelSize(R.dimen.dialog_list_item_height));

        if (args.mImeOptions >= 0) {
            // IME_FLAG_NO_EXTRACT_UI stops the keyboard from taking over the screen with its own
            // full-screen editor in landscape, which would hide this bar.
            editor.setImeOptions(args.mImeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
        editor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // The comparison uses the raw mImeOptions value, so it matches only when that
                // value is a bare action ID with no flags added.
                if (actionId == args.mImeOptions) {
                    submit();
                    result = true;
                }
                return result;
            }
        });
        // Runs once, after the first layout, and then removes itself: it records the bar's
        // starting Y and then attaches the editor layout listener. Returning false skips that
        // first frame.
        contentLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public final boolean onPreDraw() {
                contentLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                if (!CollectionUtils.isEmpty(args.mHotWords)) {
                    // When hot words are shown, their row is the top of the bar, so its Y is the
                    // one tracked; otherwise the content layout's Y is used.
                    locationBuffer[1] = (int) hotWordsView.getY();
                }
                else {
                    locationBuffer[1] = (int) contentLayout.getY();
                }
                editor.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    // Y seen at the previous poll; it starts at 0, so the first poll counts as
                    // settled only if y is also 0.
                    int lastY;
                    // Re-checks until the input area stops moving, then reports the keyboard height
                    Runnable checkRunnable = new Runnable() {
                        @Override
                        public final void run() {
                            FragmentActivity activity = getActivity();
                            if (activity == null || getDialog() == null) {
                                return;
                            }
                            // y is the position inside the parent and is used to tell when the bar
                            // has settled; yLocation is the screen position passed to the
                            // callback.
                            int y = 0;
                            if (!CollectionUtils.isEmpty(args.mHotWords)) {
                                y = (int) hotWordsView.getY();
                            }
                            else {
                                y = (int) contentLayout.getY();
                            }
                            int[] yLocation = new int[2];
                            if (!CollectionUtils.isEmpty(args.mHotWords)) {
                                hotWordsView.getLocationOnScreen(yLocation);
                            }
                            else {
                                contentLayout.getLocationOnScreen(yLocation);
                            }
                            Window window = getDialog().getWindow();
                            int bottom = window.getDecorView().getHeight();
                            // Status bar height by default; on API 21 and later it is the gap
                            // between the decor view and the content view, which also covers a
                            // translucent status bar.
                            int topDiff = DisplayUtils.getStatusBarHeight((Context) activity);
                            if (Build.VERSION.SDK_INT >= 21) {
                                topDiff = bottom - window.getDecorView().findViewById(android.R.id.content).getHeight();
                            }
                            // Two polls with the same Y mean the window resize from the keyboard
                            // has finished, so the measurements can be trusted.
                            if (y == lastY) {
                                if (callback != null) {
                                    callback.onHeightChange(new KeyboardChangeEvent(yLocation[1], keyboardHeight));
                                }
                                if (positionListener != null) {
                                    int[] temp = new int[2];
                                    contentLayout.getLocationOnScreen(temp);
                                    PositionListener listener = positionListener;
                                }
                                if (stateListener != null && y != 0) {
                                    StateListener listener = stateListener;
                                }
                                // A negative value from getKeyboardHeight means it is unknown, so
                                // the height is estimated as the space below the bar. For example,
                                // with a decor height of 1920, y of 1000 and content height of
                                // 120, the estimate is 800, and it must exceed topDiff to count as
                                // an open keyboard.
                                int keyboardLayoutHeight = DisplayUtils.getKeyboardHeight(getContext());
                                int viewHeight = keyboardLayoutHeight;
                                int downBarHeight = 0;
                                if (viewHeight < 0) {
                                    downBarHeight = topDiff;
                                    viewHeight = bottom - y - getContentHeight();
                                }
                                // A known height only needs to be positive (downBarHeight stays
                                // 0); an estimated one must be larger than the status-bar gap.
                                if (viewHeight > downBarHeight) {
                                    keyboardRequested = false;
                                    keyboardHeight = viewHeight;
                                    editor.requestLayout();
                                    if (atFriendsOpen) {
                                        atFriendsOpen = false;
                                    }
                                }
                                else if (emotionsGrid.getVisibility() != View.VISIBLE && !keyboardRequested && args.mCancelWhenKeyboardHidden && !atFriendsOpen) {
                                    // The keyboard is treated as hidden. Input is cancelled only
                                    // if the emoji grid is not showing, no keyboard request is
                                    // pending, args ask for it and the friend picker is not open;
                                    // the return skips the grid sizing below because the dialog is
                                    // closing.
                                    cancelInput();
                                    return;
                                }
                                // INVISIBLE marks keyboard mode: the placeholder goes back to
                                // weight 1 to fill the free space, and the grid (the same view as
                                // R.id.emotions) gets height 0 so the bar rests on the keyboard.
                                if (emotionsGrid.getVisibility() == View.INVISIBLE) {
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) placeholderView.getLayoutParams();
                                    if (layoutParams.weight == 0) {
                                        placeholderView.getLayoutParams().height = 0;
                                        ((LinearLayout.LayoutParams) placeholderView.getLayoutParams()).weight = 1;
                                    }
                                    rootView.findViewById(R.id.emotions).getLayoutParams().height = 0;
                                    if (emotionsGrid.getHeight() > 0 && viewHeight > 0) {
                                        emotionsGrid.requestLayout();
                                    }
                                }
                                else if (emotionsGrid.getHeight() == 0) {
                                    // In emoji mode with a grid that has not been sized yet, the
                                    // grid takes the keyboard's height so the bar stays where the
                                    // keyboard held it.
                                    if (emotionsGrid.getLayoutParams().height == 0) {
                                        rootView.findViewById(R.id.emotions).getLayoutParams().height = keyboardHeight;
                                        emotionsGrid.requestLayout();
                                    }
                                }
                            }
                            else {
                                // Not settled yet: if the bar already reaches the bottom of the
                                // window, the callback is told early so the caller can follow.
                                // Polling then repeats every 50 ms until two readings match or the
                                // activity or dialog is gone.
                                if (getContentHeight() + y >= bottom) {
                                    if (callback != null) {
                                        callback.onHeightChange(new KeyboardChangeEvent(yLocation[1], keyboardHeight));
                                    }
                                }
                                lastY = y;
                                handler.postDelayed(this, 50);
                            }
                        }
                    };

                    @Override
                    public final void onLayoutChange(View v, int left, int top, int right,
                                                     int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Removing before posting means a burst of layout changes produces a
                        // single check, 20 ms after the last change.
                        handler.removeCallbacks(checkRunnable);
                        handler.postDelayed(checkRunnable, 20);
                    }
                });
                return false;
            }
        });
        editor.getKSTextDisplayHandler().setDisplayMode(3);
        // The fragment itself receives the text change callbacks.
        editor.addTextChangedListener(this);
        editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // While a keyboard request is pending, taps are ignored. Otherwise the editor is
                // focused if needed, the keyboard is shown after 10 ms, and a visible emoji grid
                // is switched back to keyboard mode.
                if (!keyboardRequested) {
                    if (!editor.hasFocus()) {
                        focusEditor();
                        keyboardRequested = true;
                        DisplayUtils.showSoftInputDelayed(getActivity(), editor, 10);
                    }
                    if (emotionsGrid != null && emotionsGrid.getVisibility() == View.VISIBLE) {
                        toggleEmojiPanel();
                    }
                }
            }
        });
        if (args.mTextLimit > 0) {
            // The length filter is added to the end of the editor's current filters instead of
            // replacing them.
            InputFilter[] newFilters = Arrays.copyOf(editor.getFilters(), editor.getFilters().length + 1);
            newFilters[newFilters.length - 1] = new InputFilter.LengthFilter(args.mTextLimit);
            editor.setFilters(newFilters);
        }
        editor.setSingleLine(args.mSingleLine);
        editor.setInputType(args.mKeyboardType);
        // Multi-line input grows to 6 lines and then scrolls; onTextChanged turns the scrollbar on
        // once the text has more than 6 lines.
        if (!args.mSingleLine) {
            editor.setMaxLines(6);
            Scroller scroller = new Scroller(getActivity());
            editor.setScroller(scroller);
            editor.setVerticalScrollBarEnabled(false);
        }
        emotionsGrid = (GridView) rootView.findViewById(R.id.emotions);
        divider = rootView.findViewById(R.id.divider);
        operationLayout = rootView.findViewById(R.id.operation_layout);
        hotWordsView = (RecyclerView) rootView.findViewById(R.id.hot_words);
        hotWordsView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        if (!CollectionUtils.isEmpty(args.mHotWords)) {
            HotWordsAdapter adapter = new HotWordsAdapter();
            // Tapping a hot word replaces the whole text and submits it at once.
            adapter.onHotWordClickListener = new HotWordsAdapter.OnHotWordClickListener() {
                @Override
                public final void onHotWordClick(String hotWord) {
                    editor.setText(hotWord);
                    submit();
                }
            };
            adapter.setHotWords(args.mHotWords);
            hotWordsView.setAdapter(adapter);
            hotWordsView.setVisibility(View.VISIBLE);
        }
        else {
            hotWordsView.setVisibility(View.GONE);
        }
        placeholderView = rootView.findViewById(R.id.placeholder);
        // The placeholder is the clear area above the bar. A touch there is moved to raw screen
        // coordinates and passed to the host activity unless args say to intercept it. On release
        // it cancels input unless emotionPending is set, which uses up one release without
        // cancelling. Returning true claims the whole gesture, so the ACTION_UP event reaches this
        // listener.
        placeholderView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                if (getActivity() != null) {
                    event.setLocation(event.getRawX(), event.getRawY());
                    if (!args.mInterceptEvents) {
                        getActivity().dispatchTouchEvent(event);
                    }
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (emotionPending) {
                        emotionPending = false;
                    }
                    else {
                        cancelInput();
                    }
                }
                return true;
            }
        });
        if (args.mEnableEmotion) {
            rootView.findViewById(R.id.emotion_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Ignored while a keyboard request is pending, so the panel does not toggle
                    // again before the keyboard has appeared.
                    if (!keyboardRequested) {
                        toggleEmojiPanel();
                    }
                }
            });
        }
        else {
            rootView.findViewById(R.id.emotion_button).setVisibility(View.GONE);
            // With no emoji button, the finish button wrapper gets default side margins to fill
            // the space.
            int spaceWidth = getResources().getDimensionPixelSize(R.dimen.margin_default);
            rootView.findViewById(R.id.finish_button_wrapper).setPadding(spaceWidth, 0, spaceWidth, 0);
        }
        if (args.mEnableAtFriends) {
            rootView.findViewById(R.id.at_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (friendsGate == null || friendsGate.canOpen()) {
                        final FriendsService friendsService = new FriendsService(getActivity());
                        // Login is required only when the user is logged out and a fallback
                        // exists; a logged-out user with no fallback still gets the picker.
                        boolean goLogin = !MainApplication.currentUser.isLoggedIn() && fallbackRunnable != null;
                        if (goLogin) {
                            fallbackRunnable.run();
                        }
                        else {
                            if (atClickListener != null) {
                                atClickListener.onClick(rootView.findViewById(R.id.at_button));
                            }
                            // Set before the picker covers the screen, so the keyboard closing
                            // does not cancel input.
                            atFriendsOpen = true;
                            Intent it = new Intent(getActivity(), SelectFriendsActivity.class);
                            it.putExtra("CHECKABLE", true);
                            it.putExtra("LATESTUSED", true);
                            ((GifshowActivity) getActivity()).startActivityForCallback(it, 153, new ActivityResultListener() {
                                @Override
                                public final void onActivityResult(int requestCode, int resultCode, Intent data) {
                                    if (resultCode != Activity.RESULT_OK) {
                                        return;
                                    }
                                    if (data != null) {
                                        // RESULTDATA holds a JSON list of users. The users are
                                        // saved as latest used, and their labels are inserted as
                                        // @names joined by spaces, with one space on each side;
                                        // for example, users a and b insert " @a @b ".
                                        String result = data.getStringExtra("RESULTDATA");
                                        String[] userNames = null;
                                        List<QUser> users = (List<QUser>) GsonUtil.gson.fromJson(result, new TypeToken<List<QUser>>(){}.getType());
                                        QUser[] qUsers = new QUser[users.size()];
                                        friendsService.addLatestUsers(users.toArray(qUsers));
                                        userNames = new String[users.size()];
                                        for (int i = 0; i < userNames.length; i++) {
                                            userNames[i] = "@"+users.get(i).getDisplayLabel();
                                        }
                                        String userNameList = TextUtils.join(" ", userNames);
                                        String userNameText = " " + userNameList + " ";
                                        editor.insertText(userNameText);
                                    }
                                }
                            });
                            getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.scale_down);
                        }
                    }
                }
            });
        }
        else {
            rootView.findViewById(R.id.at_button).setVisibility(View.GONE);
            // With no @ button, the editor gets a 10 dp left padding of its own.
            editor.setPadding(DisplayUtils.dpToPx(MainApplication.getAppContext(), 10), editor.getPaddingTop(), editor.getPaddingRight(), editor.getPaddingBottom());
        }
        if (args.mShowLeftBtn) {
            ImageButton leftButton = (ImageButton) rootView.findViewById(R.id.left_button);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setImageDrawable(leftButtonDrawable);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (leftClickListener != null) {
                        leftClickListener.onClick(v);
                    }
                }
            });
        }
        else {
            rootView.findViewById(R.id.left_button).setVisibility(View.GONE);
        }

        if (args.mText != null) {
            editor.setText(args.mText);
            // Showing the keyboard first puts the cursor at the end of the text. Otherwise the
            // editor is made non-focusable so the keyboard does not open on its own; focusEditor
            // makes it focusable again on the first tap.
            if (args.mShowKeyBoardFirst) {
                try {
                    editor.setSelection(args.mText.length());
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            } else {
                editor.setFocusable(false);
            }
        }
        if (args.mHintText != null) {
            editor.setHint(args.mHintText);
        }

        return rootView;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(true);
        // A null entry falls back to default settings.
        args = (Arguments) getArguments().getSerializable("ARGUMENTS");
        if (args == null) {
            args = new Arguments();
        }
        // Theme 0 means the white float-edit style; the result is stored back so the theme check
        // in onCreateView sees the style actually used.
        args.mTheme = args.mTheme == 0 ? R.style.Kwai_Theme_FloatEdit_White : args.mTheme;
        setStyle(STYLE_NO_FRAME, args.mTheme);
        applyTheme(args.mTheme);
        setFullScreen(false);
        Dialog dialog = new Dialog(getActivity(), getTheme());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later, a translucent status bar lets the dialog draw under it when the
            // setting asks for it.
            if (args.mShowTransparentStatus) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        dialog.setCanceledOnTouchOutside(true);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // When a hidden keyboard should cancel input, Back does the same: it sends a
                // cancelled SubmitEvent and the key is consumed. Otherwise the dialog handles Back
                // itself.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (args.mCancelWhenKeyboardHidden) {
                        cancelInput();
                        return true;
                    }
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    protected final boolean isFullScreen() {
        return false;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ADJUST_RESIZE shrinks the dialog window above the keyboard, and the position polling
        // depends on that to measure the keyboard; STATE_VISIBLE opens the keyboard at once when
        // args ask for it.
        int sMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        if (args.mShowKeyBoardFirst) {
            sMode |= WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
        }
        getDialog().getWindow().setSoftInputMode(sMode);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // When the grid is hidden, the keyboard is requested if args want it first. The else
        // branch runs only when the grid is already VISIBLE, and then fills it with the emoji
        // adapter if emojis come first.
        if (emotionsGrid.getVisibility() == View.GONE || emotionsGrid.getVisibility() == View.INVISIBLE) {
            if (args.mShowKeyBoardFirst) {
                editor.requestFocus();
                keyboardRequested = true;
                DisplayUtils.showSoftInput(getActivity(), editor, true);
            }
        }
        else if (args.mShowEmojiFirst && args.mEnableEmotion) {
            if (emotionsGrid.getAdapter() == null) {
                emotionsGrid.setAdapter(new EmojiHelper.EmojiAdapter());
                emotionsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        LogDispatcher.reportDeferred("ks://editor", "emoji", "position", String.valueOf(position));
                        // Inserts the emoji string at the chosen position; the click is also
                        // logged with its position.
                        editor.insertText((String) parent.getItemAtPosition(position));
                    }
                });
            }
            emotionsGrid.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onPause() {
        // 当界面不可见时关闭键盘
        if (getDialog() != null && getDialog().getWindow() != null) {
            DisplayUtils.hideSoftInput(getDialog().getWindow());
        }
        super.onPause();
    }

    @Override
    public final void dismiss() {
        // 关闭键盘
        if (getDialog() != null && getDialog().getWindow() != null) {
            DisplayUtils.hideSoftInput(getDialog().getWindow());
        }
        try {
            // A fragment transaction throws IllegalStateException if it is committed after the
            // state was saved; here it is only printed, so the dialog may stay open.
            super.dismiss();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void dismissAllowingStateLoss() {
        if (getDialog() != null && getDialog().getWindow() != null) {
            DisplayUtils.hideSoftInput(getDialog().getWindow());
        }
        try {
            super.dismissAllowingStateLoss();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (callback != null) {
            // windowY -1 tells the callback that the editor is gone. The keyboard height is kept
            // in a static field, so the next instance starts with it through its keyboardHeight
            // initializer.
            callback.onHeightChange(new KeyboardChangeEvent(-1, keyboardHeight));
        }
        lastKeyboardHeight = keyboardHeight;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Padding is changed only when the line count differs from the last change, so layout is not
     * repeated on every keystroke.
     */
    private int lastLineCount;

    private int smallPadding;
    private int mediumPadding;
    private int largePadding;

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (args.mMonitorTextChanged) {
            TextChangeEvent textChangeEvent = new TextChangeEvent();
            textChangeEvent.text = s != null ? s.toString() : "";
            textChangeEvent.start = start;
            textChangeEvent.count = count;
            textChangeEvent.before = before;
            textChangeEvent.monitorId = args.mMonitorId;
            EventBus.getDefault().post(textChangeEvent);
        }
        // Uses the trimmed length, so text of only spaces keeps the button disabled. The send
        // button is restyled only when its enabled state flips, for example from false to true
        // when the first letter is typed.
        int length = editor.getText().toString().trim().length();
        if (!args.mEnableEmpty) {
            boolean before0 = finishButton.isEnabled();
            finishButton.setEnabled(length > 0);
            boolean after0 = finishButton.isEnabled();
            if ((before0 == false && after0) || (before0 && after0 == false)) {
                updateSendButton();
            }
        }
        if (!args.mSingleLine) {
            int lineCount = editor.getLineCount();
            if (lastLineCount != lineCount) {
                // Two or more lines get 16 dp top and bottom padding; one line gets 10 dp; the
                // sides stay at 6 dp.
                if (lineCount > 1) {
                    editor.setPadding(smallPadding, largePadding, smallPadding, largePadding);
                }
                else {
                    editor.setPadding(smallPadding, mediumPadding, smallPadding, mediumPadding);
                }
            }
            lastLineCount = lineCount;
            if (lineCount > 6) {
                editor.setVerticalScrollBarEnabled(true);
            }
            else {
                editor.setVerticalScrollBarEnabled(false);
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    /**
     * Height of the bar below the tracked Y: hot words, divider and operation row. A hot-words row
     * that is GONE adds 0.
     */
    final int getContentHeight() {
        return hotWordsView.getHeight() + divider.getHeight() + operationLayout.getHeight();
    }

    /**
     * Does nothing until the fragment is attached, because getResources needs the fragment to be
     * added. The send icon is placed above the text, at its minimum size.
     */
    private void updateSendButton() {
        if (isAdded()) {
            Button btnSend = (Button) finishButton;
            Drawable drawable = getResources().getDrawable(R.drawable.detail_btn_send);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            btnSend.setCompoundDrawables(null, drawable, null, null);
            btnSend.setCompoundDrawablePadding(4);
        }
    }
    /**
     * Static, so every instance shares it; an instance copies it when created and writes it back
     * in onDestroyView.
     */
    private static int lastKeyboardHeight;
    int keyboardHeight = lastKeyboardHeight;
    /**
     * When set, the next release on the placeholder clears it instead of cancelling input.
     */
    boolean emotionPending;
    final void submit() {
        // Works only while the finish button is enabled. Non-blank text is sent as not cancelled,
        // with the keyboard flag. Empty text is sent as an empty string, marked cancelled unless
        // empty input is allowed. The check does not trim, so text of only spaces counts as
        // non-empty when empty input is allowed.
        if (finishButton.isEnabled()) {
            if (editor != null) {
                // The text is kept in args.mText, so the arguments always hold the last submitted
                // text.
                args.mText = editor.getText().toString();
            }
            if (!TextUtils.isEmpty(args.mText)) {
                if (callback != null) {
                    callback.onSubmit(new SubmitEvent(false, args.mText.toString(), editor.keyboardInput));
                }
            }
            else {
                if (args.mEnableEmpty) {
                    if (callback != null) {
                        callback.onSubmit(new SubmitEvent(false, ""));
                    }
                }
                else {
                    if (callback != null) {
                        callback.onSubmit(new SubmitEvent(true, ""));
                    }
                }
            }
            if (args.mDismissAfterEntryComplete) {
                dismiss();
            }
            else {
                editor.setText("");
            }
        }
    }

    final void cancelInput() {
        if (callback != null) {
            // The current text, or an empty string, goes with the cancel event, so the caller can
            // keep a draft.
            callback.onSubmit(new SubmitEvent(true, StringUtils.getTextOrEmpty(editor).toString(), editor.keyboardInput));
        }
        dismiss();
    }

    /**
     * Fixes the placeholder at its current pixel height with weight 0, so swapping keyboard and
     * grid does not make the bar jump. The polling code restores weight 1 once keyboard mode has
     * settled.
     */
    final void toggleEmojiPanel() {
        try {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) placeholderView.getLayoutParams();
            layoutParams.height = placeholderView.getHeight();
            layoutParams.weight = 0;
            int screenHeight = getDialog().getWindow().getDecorView().getHeight();
            if (emotionsGrid.getVisibility() != View.GONE && emotionsGrid.getVisibility() != View.INVISIBLE) {
                // If placeholder and keyboard do not both fit, the placeholder shrinks to what is
                // left. For example, 1920 − 800 keyboard − 120 content − 800 grid gives 200.
                if (layoutParams.height + keyboardHeight > screenHeight) {
                    layoutParams.height = screenHeight - keyboardHeight - contentLayout.getHeight() - emotionsGrid.getHeight();
                }
                // INVISIBLE rather than GONE is what the polling code reads as keyboard mode.
                emotionsGrid.setVisibility(View.INVISIBLE);
                editor.requestFocus();
                if (!editor.hasFocus()) {
                    focusEditor();
                    keyboardRequested = true;
                    DisplayUtils.showSoftInputDelayed(getActivity(), editor, 10);
                }
                else {
                    keyboardRequested = true;
                    DisplayUtils.showSoftInput(getActivity(), editor, false);
                }
            }
            else {
                if (emotionsGrid.getAdapter() == null) {
                    emotionsGrid.setAdapter(new EmojiHelper.EmojiAdapter());
                    emotionsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            LogDispatcher.reportDeferred("ks://editor", "emoji", "position", String.valueOf(position));
                            editor.insertText((String) parent.getItemAtPosition(position));
                        }
                    });
                }
                // Shrinks the placeholder by the grid's height when both would overflow the window
                // height.
                if (layoutParams.height + emotionsGrid.getLayoutParams().height > screenHeight) {
                    layoutParams.height = layoutParams.height - emotionsGrid.getLayoutParams().height;
                }
                DisplayUtils.hideSoftInput(getDialog().getWindow());
                // A grid that has never been measured takes the last keyboard height, so it covers
                // the same area as the keyboard.
                if (emotionsGrid.getHeight() == 0 && keyboardHeight != 0) {
                    emotionsGrid.getLayoutParams().height = keyboardHeight;
                }
                emotionsGrid.setVisibility(View.VISIBLE);
            }
            placeholderView.setLayoutParams(layoutParams);
        }
        catch (Exception e) {

        }
    }

    final void focusEditor() {
        // Focusability is restored here because it may have been turned off during setup when the
        // keyboard should not open first; the cursor then moves to the end of the text.
        editor.setFocusable(true);
        editor.setFocusableInTouchMode(true);
        editor.requestFocus();
        try {
            if (editor.getText() != null) {
                editor.setSelection(editor.getText().length());
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
