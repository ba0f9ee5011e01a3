/*
 * Holds integer resource ids grouped by kind: dimensions, view ids, drawables and styleable
 * attributes. KwaiSeekBar reads from three of these groups: the text margin dimension, both slider
 * drawables, and the KwaiSeekBar attribute array with its index constants. In StyleableIds, each
 * int[] lists attribute ids to pass to obtainStyledAttributes. Each int constant with the same
 * prefix is a position in that array, and so a position in the TypedArray that call returns.
 * Changing a number here points lookups at a different resource, or at none.
 */
package com.velbeno.widget;

public final class AppResources {

    /**
     * Dimension resource ids. KwaiSeekBar reads seek_bar_progress_text_margin as a pixel offset
     * and adds it to the top padding that holds its progress text.
     */
    public static final class DimenIds {
        public static final int common_popup_view_min_top_offset = 2131296452;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296546;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131296547;
        public static final int item_touch_helper_swipe_escape_velocity = 2131296548;
        public static final int seek_bar_progress_text_margin = 2131296686;
        public static final int seek_bar_radius = 2131296687;
        public static final int seek_bar_start_size_inner = 2131296688;
        public static final int seek_bar_start_size_outer = 2131296689;
        public static final int seek_bar_thumb_size_inner = 2131296690;
        public static final int seek_bar_thumb_size_middle = 2131296691;
        public static final int seek_bar_thumb_size_outer = 2131296692;
    }

    public static final class ViewIds {
        public static final int background = 2131689965;
        public static final int container = 2131689769;
        public static final int item_touch_helper_previous_elevation = 2131689510;

        public static final int tag_log_card_show_action = 2131689577;
        public static final int tag_log_content_package = 2131689578;
        public static final int tag_log_element = 2131689579;
        public static final int tag_log_forbidden_page_show = 2131689580;
        public static final int tag_log_index = 2131689581;
        public static final int tag_log_login_source = 2131689582;
        public static final int tag_log_module = 2131689583;
        public static final int tag_log_page_uri = 2131689584;
        public static final int tag_log_page_uri_params = 2131689585;
        public static final int tag_log_view_enable_card_show = 2131689586;
        public static final int tag_log_view_enable_sub_card_show = 2131689587;
        public static final int tag_log_view_module = 2131689588;
        public static final int tag_view_name = 2131689590;
    }

    /**
     * KwaiSeekBar uses edit_btn_slider as its thumb while enabled and edit_btn_slider_gray while
     * disabled.
     */
    public static final class DrawableIds {
        public static final int edit_btn_slider = 2130838277;
        public static final int edit_btn_slider_gray = 2130838278;
    }

    /**
     * The plain int constants are positions in the int[] arrays below, not resource ids, so each
     * must stay below its array's length. For example, GridViewPager_gvpRowMargin = 8 is the last
     * slot of the nine-entry GridViewPager array.
     */
    public static final class StyleableIds {
        /**
         * The four fading-edge flags use indices 0 to 3, but not in name order: top is at 0.
         */
        public static final int CustomFadeEdgeRecyclerView_cerv_enableBottomFadingEdge = 1;
        public static final int CustomFadeEdgeRecyclerView_cerv_enableLeftFadingEdge = 2;
        public static final int CustomFadeEdgeRecyclerView_cerv_enableRightFadingEdge = 3;
        public static final int CustomFadeEdgeRecyclerView_cerv_enableTopFadingEdge = 0;
        public static final int ForegroundImageView_android_foreground = 0;
        public static final int GridViewPager_android_padding = 0;
        public static final int GridViewPager_android_paddingLeft = 1;
        public static final int GridViewPager_android_paddingRight = 2;
        public static final int GridViewPager_gvpColumnMargin = 7;
        public static final int GridViewPager_gvpColumnNumber = 3;
        public static final int GridViewPager_gvpMinCellHeight = 6;
        public static final int GridViewPager_gvpMinCellWidth = 5;
        public static final int GridViewPager_gvpRowMargin = 8;
        public static final int GridViewPager_gvpRowNumber = 4;
        /**
         * KwaiSeekBar's constructor reads indices 0 to 3. The value at index 3, ProgressTextSize,
         * serves there as both the text size and the corner radius.
         */
        public static final int KwaiSeekBar_KwaiSeekBarBackground = 0;
        public static final int KwaiSeekBar_KwaiSeekBarDisplayProgressText = 2;
        public static final int KwaiSeekBar_KwaiSeekBarHeight = 5;
        public static final int KwaiSeekBar_KwaiSeekBarProgress = 1;
        public static final int KwaiSeekBar_KwaiSeekBarProgressTextSize = 3;
        public static final int KwaiSeekBar_KwaiSeekBarRadius = 6;
        public static final int KwaiSeekBar_KwaiSeekBarWidth = 4;
        public static final int PageIndicator_pageIndicatorDrawable = 2;
        public static final int PageIndicator_pageIndicatorMargin = 1;
        public static final int PageIndicator_pageIndicatorSize = 0;

        public static final int RecyclerViewCompatScrollView_recyclerViewId = 0;

        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int RotatingImageView_clv_duration = 0;
        public static final int StatefulButton_currentProgress = 0;
        public static final int StrokeTextView_strokeTextColor = 0;
        public static final int StrokeTextView_strokeTextSize = 1;
        public static final int StrokedTextView_textStrokeColor = 0;
        public static final int StrokedTextView_textStrokeSize = 1;
        /**
         * These arrays are handed to obtainStyledAttributes, and the TypedArray it returns keeps
         * their order. Reordering an array would shift what each index constant above refers to.
         */
        public static final int[] CustomFadeEdgeRecyclerView = {2130772252, 2130772253, 2130772254, 2130772255};
        public static final int[] ForegroundImageView = {16843017};
        public static final int[] GridViewPager = {16842965, 16842966, 16842968, 2130772323, 2130772324, 2130772325, 2130772326, 2130772327, 2130772328};
        /**
         * Seven entries, matching the KwaiSeekBar indices 0 through 6.
         */
        public static final int[] KwaiSeekBar = {2130772344, 2130772345, 2130772346, 2130772347, 2130772348, 2130772349, 2130772350};
        public static final int[] PageIndicator = {2130772412, 2130772413, 2130772414};
        public static final int[] RecyclerView = {16842948, 16842993, 2130772531, 2130772532, 2130772533, 2130772534};
        public static final int[] RecyclerViewCompatScrollView = {2130772535};
        public static final int[] RotatingImageView = {2130772536};
        public static final int[] StatefulButton = {2130772587};
        public static final int[] StrokeTextView = {2130772594, 2130772595};
        public static final int[] StrokedTextView = {2130772599, 2130772600};
    }
}
