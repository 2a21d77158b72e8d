/*
 * Named int constants, each reachable as IdResources.name. Every field is a public static final
 * int set from a literal, which makes it a compile-time constant that javac copies into each class
 * using it. Changing a value here therefore reaches those classes only after they are recompiled.
 * The values rise strictly down the table and none repeats, so any of them can appear together as
 * case labels in one switch.
 */
package com.bosch.tt.rnmedusa.ui;

/**
 * Final and stateless, the class holds only static constants and no methods.
 */
public final class IdResources {
    /**
     * This is the lowest value in the table, 2131230731. The next entry jumps to 2131230764, so
     * not every value in the range has a name here.
     */
    public final static int accessibility_actions = 2131230731;
    /**
     * The entries accessibility_hint through accessibility_value take five consecutive values,
     * 2131230764 to 2131230768.
     */
    public final static int accessibility_hint = 2131230764;
    public final static int accessibility_label = 2131230765;
    public final static int accessibility_role = 2131230766;
    public final static int accessibility_state = 2131230767;
    public final static int accessibility_value = 2131230768;
    /**
     * From action_bar to alertTitle the values run without a gap, 2131230770 to 2131230791, which
     * is twenty-two entries in name order.
     */
    public final static int action_bar = 2131230770;
    public final static int action_bar_activity_content = 2131230771;
    public final static int action_bar_container = 2131230772;
    public final static int action_bar_root = 2131230773;
    public final static int action_bar_spinner = 2131230774;
    public final static int action_bar_subtitle = 2131230775;
    public final static int action_bar_title = 2131230776;
    public final static int action_container = 2131230777;
    public final static int action_context_bar = 2131230778;
    public final static int action_divider = 2131230779;
    public final static int action_image = 2131230780;
    public final static int action_menu_divider = 2131230781;
    public final static int action_menu_presenter = 2131230782;
    public final static int action_mode_bar = 2131230783;
    public final static int action_mode_bar_stub = 2131230784;
    public final static int action_mode_close_button = 2131230785;
    public final static int action_text = 2131230786;
    public final static int actions = 2131230787;
    public final static int activity_chooser_view_content = 2131230788;
    public final static int activity_indicator_layout = 2131230789;
    public final static int add = 2131230790;
    public final static int alertTitle = 2131230791;
    /**
     * The run breaks after alertTitle: async is 2131230794, three above alertTitle.
     */
    public final static int async = 2131230794;
    public final static int blocking = 2131230797;
    public final static int bottom = 2131230798;
    public final static int bottom_right_rect = 2131230799;
    public final static int buttonPanel = 2131230805;
    public final static int catalyst_redbox_title = 2131230808;
    public final static int center = 2131230809;
    public final static int centerCrop = 2131230810;
    public final static int centerInside = 2131230811;
    public final static int checkbox = 2131230814;
    public final static int chronometer = 2131230818;
    public final static int content = 2131230825;
    public final static int contentPanel = 2131230826;
    public final static int custom = 2131230830;
    public final static int customPanel = 2131230831;
    public final static int decor_content_parent = 2131230834;
    public final static int default_activity_button = 2131230835;
    public final static int edit_query = 2131230844;
    public final static int end = 2131230845;
    public final static int expand_activities_button = 2131230850;
    public final static int expanded_menu = 2131230851;
    /**
     * The entries fitBottomStart to fitStart are consecutive (2131230858 to 2131230861). fitXY
     * skips one value to 2131230863, so no constant in this class holds 2131230862.
     */
    public final static int fitBottomStart = 2131230858;
    public final static int fitCenter = 2131230859;
    public final static int fitEnd = 2131230860;
    public final static int fitStart = 2131230861;
    public final static int fitXY = 2131230863;
    public final static int focusCrop = 2131230865;
    public final static int forever = 2131230866;
    public final static int fps_text = 2131230867;
    public final static int group_divider = 2131230871;
    public final static int home = 2131230873;
    public final static int icon = 2131230875;
    public final static int icon_group = 2131230876;
    public final static int image = 2131230878;
    public final static int info = 2131230879;
    public final static int italic = 2131230880;
    public final static int left = 2131230884;
    public final static int line1 = 2131230885;
    public final static int line3 = 2131230886;
    public final static int listMode = 2131230887;
    public final static int list_item = 2131230888;
    public final static int message = 2131230891;
    public final static int middle_rect = 2131230893;
    public final static int multiply = 2131230921;
    public final static int none = 2131230925;
    public final static int normal = 2131230926;
    public final static int notification_background = 2131230927;
    public final static int notification_main_column = 2131230928;
    public final static int notification_main_column_container = 2131230929;
    public final static int parentPanel = 2131230934;
    public final static int progress_circular = 2131230939;
    public final static int progress_horizontal = 2131230940;
    public final static int radio = 2131230941;
    public final static int react_test_id = 2131230942;
    public final static int right = 2131230943;
    public final static int right_icon = 2131230944;
    public final static int right_side = 2131230945;
    /**
     * The entries rn_frame_file through rn_redbox_stack hold nine consecutive values, 2131230946
     * to 2131230954, in name order.
     */
    public final static int rn_frame_file = 2131230946;
    public final static int rn_frame_method = 2131230947;
    public final static int rn_redbox_dismiss_button = 2131230948;
    public final static int rn_redbox_line_separator = 2131230949;
    public final static int rn_redbox_loading_indicator = 2131230950;
    public final static int rn_redbox_reload_button = 2131230951;
    public final static int rn_redbox_report_button = 2131230952;
    public final static int rn_redbox_report_label = 2131230953;
    public final static int rn_redbox_stack = 2131230954;
    public final static int screen = 2131230959;
    public final static int scrollIndicatorDown = 2131230961;
    public final static int scrollIndicatorUp = 2131230962;
    public final static int scrollView = 2131230963;
    /**
     * The entries search_badge through search_voice_btn occupy ten consecutive values, 2131230965
     * to 2131230974.
     */
    public final static int search_badge = 2131230965;
    public final static int search_bar = 2131230966;
    public final static int search_button = 2131230967;
    public final static int search_close_btn = 2131230968;
    public final static int search_edit_frame = 2131230969;
    public final static int search_go_btn = 2131230970;
    public final static int search_mag_icon = 2131230971;
    public final static int search_plate = 2131230972;
    public final static int search_src_text = 2131230973;
    public final static int search_voice_btn = 2131230974;
    public final static int select_dialog_listview = 2131230975;
    public final static int shortcut = 2131230977;
    public final static int spacer = 2131230988;
    public final static int split_action_bar = 2131230989;
    public final static int src_atop = 2131230990;
    public final static int src_in = 2131230991;
    public final static int src_over = 2131230992;
    public final static int start = 2131230993;
    public final static int submenuarrow = 2131230996;
    public final static int submit_area = 2131230997;
    public final static int tabMode = 2131230998;
    /**
     * The table crosses 2131231000 here. tag_transition_group is 2131231005, seven above tabMode.
     */
    public final static int tag_transition_group = 2131231005;
    public final static int tag_unhandled_key_event_manager = 2131231006;
    public final static int tag_unhandled_key_listeners = 2131231007;
    public final static int text = 2131231010;
    public final static int text2 = 2131231011;
    public final static int textSpacerNoButtons = 2131231013;
    public final static int textSpacerNoTitle = 2131231014;
    public final static int time = 2131231021;
    public final static int title = 2131231022;
    public final static int titleDividerNoCustom = 2131231023;
    public final static int title_template = 2131231024;
    public final static int top = 2131231025;
    public final static int topPanel = 2131231026;
    public final static int top_left_rect = 2131231027;
    public final static int uniform = 2131231035;
    public final static int up = 2131231037;
    public final static int view_tag_instance_handle = 2131231040;
    public final static int view_tag_native_id = 2131231041;
    /**
     * This is the highest value, 2131231045, which is 16252602 below Integer.MAX_VALUE, so every
     * entry fits an int literal. A value past 2147483647 would not compile as an int.
     */
    public final static int wrap_content = 2131231045;
}
