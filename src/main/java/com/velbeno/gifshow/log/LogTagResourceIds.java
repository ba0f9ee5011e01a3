/*
 * Groups fixed int identifiers, named as tag keys, under the nested TagIds class. The values are
 * plain literals and nothing here checks them against anything else.
 */
package com.velbeno.gifshow.log;

public final class LogTagResourceIds {
  /**
   * Every member is public static final int, so callers compile the values in and must be rebuilt
   * if a value changes.
   */
  public static final class TagIds {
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
}
