/*
 * Gives each drawable a named int constant that Android code can pass wherever a drawable resource
 * id is expected, such as a Resources lookup or a setImageResource call. Nothing here runs or
 * changes: every member is a static final int fixed at compile time, and the only other member is
 * a private constructor. Read from top to bottom, the values rise strictly, so no two names share
 * an id. None is zero, the value Android uses to mean no resource.
 */
package com.qmuiteam.qmui.arch;

/**
 * Final, with a private constructor, so the class can be neither subclassed nor instantiated. It
 * acts only as a namespace, and callers read its constants statically as R$drawable.name without
 * any object.
 */
public final class R$drawable {
  /**
   * Every field below is a compile-time constant, so javac copies its number into each class that
   * reads it. Changing a value here does not reach classes already compiled against the old number
   * until they are rebuilt, and a stale copy would then point at a different or missing drawable.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
  
  public static final int abc_action_bar_item_background_material = 2131165191;
  
  public static final int abc_btn_borderless_material = 2131165192;
  
  public static final int abc_btn_check_material = 2131165193;
  
  public static final int abc_btn_check_material_anim = 2131165194;
  
  public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
  
  public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
  
  public static final int abc_btn_colored_material = 2131165197;
  
  public static final int abc_btn_default_mtrl_shape = 2131165198;
  
  public static final int abc_btn_radio_material = 2131165199;
  
  public static final int abc_btn_radio_material_anim = 2131165200;
  
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
  
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
  
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
  
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
  
  public static final int abc_cab_background_internal_bg = 2131165205;
  
  public static final int abc_cab_background_top_material = 2131165206;
  
  public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
  
  public static final int abc_control_background_material = 2131165208;
  
  public static final int abc_dialog_material_background = 2131165209;
  
  public static final int abc_edit_text_material = 2131165210;
  
  public static final int abc_ic_ab_back_material = 2131165211;
  
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
  
  public static final int abc_ic_clear_material = 2131165213;
  
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
  
  public static final int abc_ic_go_search_api_material = 2131165215;
  
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
  
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
  
  public static final int abc_ic_menu_overflow_material = 2131165218;
  
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
  
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
  
  public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
  
  public static final int abc_ic_search_api_material = 2131165222;
  
  public static final int abc_ic_voice_search_api_material = 2131165223;
  
  /**
   * The names run in alphabetical order, and the ids rise with them. For example,
   * abc_item_background_holo_dark is 2131165224 and abc_item_background_holo_light follows at
   * 2131165225, so comparing two ids gives the same order as comparing their names.
   */
  public static final int abc_item_background_holo_dark = 2131165224;
  
  public static final int abc_item_background_holo_light = 2131165225;
  
  public static final int abc_list_divider_material = 2131165226;
  
  public static final int abc_list_divider_mtrl_alpha = 2131165227;
  
  public static final int abc_list_focused_holo = 2131165228;
  
  public static final int abc_list_longpressed_holo = 2131165229;
  
  public static final int abc_list_pressed_holo_dark = 2131165230;
  
  public static final int abc_list_pressed_holo_light = 2131165231;
  
  public static final int abc_list_selector_background_transition_holo_dark = 2131165232;
  
  public static final int abc_list_selector_background_transition_holo_light = 2131165233;
  
  public static final int abc_list_selector_disabled_holo_dark = 2131165234;
  
  public static final int abc_list_selector_disabled_holo_light = 2131165235;
  
  public static final int abc_list_selector_holo_dark = 2131165236;
  
  public static final int abc_list_selector_holo_light = 2131165237;
  
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165238;
  
  public static final int abc_popup_background_mtrl_mult = 2131165239;
  
  public static final int abc_ratingbar_indicator_material = 2131165240;
  
  public static final int abc_ratingbar_material = 2131165241;
  
  public static final int abc_ratingbar_small_material = 2131165242;
  
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131165243;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165244;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165245;
  
  public static final int abc_scrubber_primary_mtrl_alpha = 2131165246;
  
  public static final int abc_scrubber_track_mtrl_alpha = 2131165247;
  
  public static final int abc_seekbar_thumb_material = 2131165248;
  
  public static final int abc_seekbar_tick_mark_material = 2131165249;
  
  public static final int abc_seekbar_track_material = 2131165250;
  
  public static final int abc_spinner_mtrl_am_alpha = 2131165251;
  
  public static final int abc_spinner_textfield_background_material = 2131165252;
  
  /**
   * The rising order holds even where the step between neighbours is more than one.
   * abc_spinner_textfield_background_material is 2131165252 and this entry is 2131165255, so
   * distinctness does not depend on the numbers being consecutive.
   */
  public static final int abc_switch_thumb_material = 2131165255;
  
  public static final int abc_switch_track_mtrl_alpha = 2131165256;
  
  public static final int abc_tab_indicator_material = 2131165257;
  
  public static final int abc_tab_indicator_mtrl_alpha = 2131165258;
  
  public static final int abc_text_cursor_material = 2131165259;
  
  public static final int abc_textfield_activated_mtrl_alpha = 2131165263;
  
  public static final int abc_textfield_default_mtrl_alpha = 2131165264;
  
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131165265;
  
  public static final int abc_textfield_search_default_mtrl_alpha = 2131165266;
  
  public static final int abc_textfield_search_material = 2131165267;
  
  public static final int abc_vector_test = 2131165268;
  
  /**
   * The ids continue across prefixes without restarting. abc_vector_test above is 2131165268 and
   * avd_hide_password is 2131165269, so the abc_ run ends exactly one below where the avd_ run
   * begins.
   */
  public static final int avd_hide_password = 2131165269;
  
  public static final int avd_show_password = 2131165270;
  
  /**
   * The four btn_checkbox_ entries hold the consecutive ids 2131165294 to 2131165297, one per
   * name. The btn_radio_ entries after them form a second run of four, from 2131165305 to
   * 2131165308.
   */
  public static final int btn_checkbox_checked_mtrl = 2131165294;
  
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165295;
  
  public static final int btn_checkbox_unchecked_mtrl = 2131165296;
  
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165297;
  
  public static final int btn_radio_off_mtrl = 2131165305;
  
  public static final int btn_radio_off_to_on_mtrl_animation = 2131165306;
  
  public static final int btn_radio_on_mtrl = 2131165307;
  
  public static final int btn_radio_on_to_off_mtrl_animation = 2131165308;
  
  /**
   * The five design_ entries occupy 2131165314 through 2131165318 in unbroken steps of one. That
   * count follows from 2131165318 − 2131165314 + 1 = 5, matching the five fields listed.
   */
  public static final int design_fab_background = 2131165314;
  
  public static final int design_ic_visibility = 2131165315;
  
  public static final int design_ic_visibility_off = 2131165316;
  
  public static final int design_password_eye = 2131165317;
  
  public static final int design_snackbar_background = 2131165318;
  
  /**
   * The four ic_mtrl_ entries form one run, from 2131165368 to 2131165371, with no repeated value.
   */
  public static final int ic_mtrl_checked_circle = 2131165368;
  
  public static final int ic_mtrl_chip_checked_black = 2131165369;
  
  public static final int ic_mtrl_chip_checked_circle = 2131165370;
  
  public static final int ic_mtrl_chip_close_circle = 2131165371;
  
  /**
   * The mtrl_ entries climb from 2131165447 to 2131165456. mtrl_popupmenu_background sits at
   * 2131165454, so mtrl_ic_error at 2131165452 is the last value before that step of two.
   */
  public static final int mtrl_dialog_background = 2131165447;
  
  public static final int mtrl_dropdown_arrow = 2131165448;
  
  public static final int mtrl_ic_arrow_drop_down = 2131165449;
  
  public static final int mtrl_ic_arrow_drop_up = 2131165450;
  
  public static final int mtrl_ic_cancel = 2131165451;
  
  public static final int mtrl_ic_error = 2131165452;
  
  public static final int mtrl_popupmenu_background = 2131165454;
  
  public static final int mtrl_popupmenu_background_dark = 2131165455;
  
  public static final int mtrl_tabs_default_indicator = 2131165456;
  
  public static final int navigation_empty_icon = 2131165457;
  
  /**
   * From navigation_empty_icon at 2131165457 through notify_panel_notification_icon_bg at
   * 2131165469, each following name is exactly one higher, a run of 13 ids for 13 fields.
   */
  public static final int notification_action_background = 2131165458;
  
  public static final int notification_bg = 2131165459;
  
  public static final int notification_bg_low = 2131165460;
  
  public static final int notification_bg_low_normal = 2131165461;
  
  public static final int notification_bg_low_pressed = 2131165462;
  
  public static final int notification_bg_normal = 2131165463;
  
  public static final int notification_bg_normal_pressed = 2131165464;
  
  public static final int notification_icon_background = 2131165465;
  
  public static final int notification_template_icon_bg = 2131165466;
  
  public static final int notification_template_icon_low_bg = 2131165467;
  
  public static final int notification_tile_bg = 2131165468;
  
  public static final int notify_panel_notification_icon_bg = 2131165469;
  
  /**
   * The qmui_ entries, from qmui_divider to qmui_tips_point, cover the consecutive range
   * 2131165470 to 2131165502. That gives 2131165502 − 2131165470 + 1 = 33 ids for 33 names, so
   * each value in the range belongs to exactly one name.
   */
  public static final int qmui_divider = 2131165470;
  
  public static final int qmui_divider_bottom_bitmap = 2131165471;
  
  public static final int qmui_divider_top_bitmap = 2131165472;
  
  public static final int qmui_icon_checkbox_checked = 2131165473;
  
  public static final int qmui_icon_checkbox_normal = 2131165474;
  
  public static final int qmui_icon_checkmark = 2131165475;
  
  public static final int qmui_icon_chevron = 2131165476;
  
  public static final int qmui_icon_notify_done = 2131165477;
  
  public static final int qmui_icon_notify_error = 2131165478;
  
  public static final int qmui_icon_notify_info = 2131165479;
  
  public static final int qmui_icon_popup_close = 2131165480;
  
  public static final int qmui_icon_popup_close_with_bg = 2131165481;
  
  public static final int qmui_icon_pull_down = 2131165482;
  
  public static final int qmui_icon_quick_action_more_arrow_left = 2131165483;
  
  public static final int qmui_icon_quick_action_more_arrow_right = 2131165484;
  
  public static final int qmui_icon_scroll_bar = 2131165485;
  
  public static final int qmui_icon_switch_checked = 2131165486;
  
  public static final int qmui_icon_switch_normal = 2131165487;
  
  public static final int qmui_icon_tip_new = 2131165488;
  
  public static final int qmui_icon_topbar_back = 2131165489;
  
  public static final int qmui_popup_arrow_down = 2131165490;
  
  public static final int qmui_popup_bg = 2131165491;
  
  /**
   * The qmui_s_ names sit inside the same consecutive qmui_ run, from 2131165492 to 2131165497,
   * between qmui_popup_bg at 2131165491 and qmui_switch_thumb at 2131165498, which keeps the
   * alphabetical order.
   */
  public static final int qmui_s_checkbox = 2131165492;
  
  public static final int qmui_s_icon_switch = 2131165493;
  
  public static final int qmui_s_list_item_bg_1 = 2131165494;
  
  public static final int qmui_s_list_item_bg_2 = 2131165495;
  
  public static final int qmui_s_switch_thumb = 2131165496;
  
  public static final int qmui_s_switch_track = 2131165497;
  
  public static final int qmui_switch_thumb = 2131165498;
  
  public static final int qmui_switch_thumb_checked = 2131165499;
  
  public static final int qmui_switch_track = 2131165500;
  
  public static final int qmui_switch_track_checked = 2131165501;
  
  public static final int qmui_tips_point = 2131165502;
  
  /**
   * The four shadow_ entries hold 2131165506 to 2131165509 in one step each, in the order bottom,
   * left, right, top, which is alphabetical rather than any spatial order.
   */
  public static final int shadow_bottom = 2131165506;
  
  public static final int shadow_left = 2131165507;
  
  public static final int shadow_right = 2131165508;
  
  public static final int shadow_top = 2131165509;
  
  /**
   * After test_custom_background at 2131165525, the tooltip_frame_ pair takes 2131165526 and
   * 2131165527. The final value, 2131165527, is the largest constant in the class.
   */
  public static final int test_custom_background = 2131165525;
  
  public static final int tooltip_frame_dark = 2131165526;
  
  public static final int tooltip_frame_light = 2131165527;
  
  /**
   * Private and empty, so the class cannot be instantiated from outside it, and its constants are
   * reachable only as static fields.
   */
  private R$drawable() {}
}
