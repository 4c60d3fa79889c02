/*
 * Holds int resource id constants in two nested groups, Layout and Id, for code that needs these
 * ids by name; there are no methods or state. Each field is a compile-time constant, so javac
 * copies its value into every class that reads it, and a changed value takes effect there only
 * after those classes are recompiled. The two groups use separate ranges: every Id value lies
 * between 2131230726 and 2131231099, and every Layout value between 2131361792 and 2131361939, so
 * no number appears in both.
 */
package com.zalroren;

/**
 * Final, with no declared constructor, so the compiler supplies a public one. An instance would
 * carry nothing; all access goes through the static nested classes.
 */
public final class ResourceIds {
    /**
     * Layout ids. The values are distinct and, apart from ad_unified, listed in rising order. Gaps
     * such as 2131361818, or 2131361846 through 2131361905, belong to no constant in this class.
     * Being constant expressions, these fields can serve as case labels in a switch.
     */
    public static final class Layout {

        /**
         * The abc_ block runs without a gap from 2131361792 to 2131361817, so each value is the
         * first plus the entry's position minus one: abc_dialog_title_material, the twelfth, is
         * 2131361792 + 11 = 2131361803.
         */
        public static final int abc_action_bar_title_item = 2131361792;
        public static final int abc_action_bar_up_container = 2131361793;
        public static final int abc_action_menu_item_layout = 2131361794;
        public static final int abc_action_menu_layout = 2131361795;
        public static final int abc_action_mode_bar = 2131361796;
        public static final int abc_action_mode_close_item_material = 2131361797;
        public static final int abc_activity_chooser_view = 2131361798;
        public static final int abc_activity_chooser_view_list_item = 2131361799;
        public static final int abc_alert_dialog_button_bar_material = 2131361800;
        public static final int abc_alert_dialog_material = 2131361801;
        public static final int abc_alert_dialog_title_material = 2131361802;
        public static final int abc_dialog_title_material = 2131361803;
        public static final int abc_expanded_menu_layout = 2131361804;
        public static final int abc_list_menu_item_checkbox = 2131361805;
        public static final int abc_list_menu_item_icon = 2131361806;
        public static final int abc_list_menu_item_layout = 2131361807;
        public static final int abc_list_menu_item_radio = 2131361808;
        public static final int abc_popup_menu_header_item_layout = 2131361809;
        public static final int abc_popup_menu_item_layout = 2131361810;
        public static final int abc_screen_content_include = 2131361811;
        public static final int abc_screen_simple = 2131361812;
        public static final int abc_screen_simple_overlay_action_mode = 2131361813;
        public static final int abc_screen_toolbar = 2131361814;
        public static final int abc_search_dropdown_item_icons_2line = 2131361815;
        public static final int abc_search_view = 2131361816;
        public static final int abc_select_dialog_material = 2131361817;

        /**
         * activity_ads is 2131361819, one past the end of the abc_ run; the next listed entry
         * jumps to 2131361841.
         */
        public static final int activity_ads = 2131361819;

        /**
         * These five take 2131361841 through 2131361845 consecutively, in the character order of
         * their names.
         */
        public static final int com_facebook_activity_layout = 2131361841;
        public static final int com_facebook_device_auth_dialog_fragment = 2131361842;
        public static final int com_facebook_login_fragment = 2131361843;
        public static final int com_facebook_smart_device_dialog_fragment = 2131361844;
        public static final int com_facebook_tooltip_bubble = 2131361845;

        /**
         * Six consecutive values, 2131361906 to 2131361911, ordered large, round, small within
         * each colour, which matches the names' character order.
         */
        public static final int messenger_button_send_blue_large = 2131361906;
        public static final int messenger_button_send_blue_round = 2131361907;
        public static final int messenger_button_send_blue_small = 2131361908;
        public static final int messenger_button_send_white_large = 2131361909;
        public static final int messenger_button_send_white_round = 2131361910;
        public static final int messenger_button_send_white_small = 2131361911;

        /**
         * The notification_ layouts fill 2131361916 through 2131361930 without a gap. For example,
         * notification_template_big_media (2131361920) comes just before its _custom variant
         * (2131361921).
         */
        public static final int notification_action = 2131361916;
        public static final int notification_action_tombstone = 2131361917;
        public static final int notification_media_action = 2131361918;
        public static final int notification_media_cancel_action = 2131361919;
        public static final int notification_template_big_media = 2131361920;
        public static final int notification_template_big_media_custom = 2131361921;
        public static final int notification_template_big_media_narrow = 2131361922;
        public static final int notification_template_big_media_narrow_custom = 2131361923;
        public static final int notification_template_custom_big = 2131361924;
        public static final int notification_template_icon_group = 2131361925;
        public static final int notification_template_lines_media = 2131361926;
        public static final int notification_template_media = 2131361927;
        public static final int notification_template_media_custom = 2131361928;
        public static final int notification_template_part_chronometer = 2131361929;
        public static final int notification_template_part_time = 2131361930;

        /**
         * These four end the rising run; support_simple_spinner_dropdown_item, at 2131361939, is
         * the largest Layout value.
         */
        public static final int select_dialog_item_material = 2131361936;
        public static final int select_dialog_multichoice_material = 2131361937;
        public static final int select_dialog_singlechoice_material = 2131361938;
        public static final int support_simple_spinner_dropdown_item = 2131361939;

        /**
         * Listed last, but its value falls between activity_ads (2131361819) and
         * com_facebook_activity_layout (2131361841), the same place its name takes in character
         * order. Sorting this group by value would move it up to follow activity_ads.
         */
        public static final int ad_unified = 2131361840;

    }

    /**
     * View ids. Every value is distinct and larger than the one listed above it, and the names
     * follow character order, with capitals before underscores. So listMode (2131230932) comes
     * before list_item (2131230933), and title (2131231072) comes before titleDividerNoCustom
     * (2131231073) and title_template (2131231076).
     */
    public static final class Id {
        /**
         * The first run, action0 through alertTitle, has no gap from 2131230726 to 2131230756, so
         * each value is 2131230726 plus the entry's position minus one; ad_app_icon, the 21st, is
         * 2131230746.
         */
        public static final int action0 = 2131230726;
        public static final int action_bar = 2131230727;
        public static final int action_bar_activity_content = 2131230728;
        public static final int action_bar_container = 2131230729;
        public static final int action_bar_root = 2131230730;
        public static final int action_bar_spinner = 2131230731;
        public static final int action_bar_subtitle = 2131230732;
        public static final int action_bar_title = 2131230733;
        public static final int action_container = 2131230734;
        public static final int action_context_bar = 2131230735;
        public static final int action_divider = 2131230736;
        public static final int action_image = 2131230737;
        public static final int action_menu_divider = 2131230738;
        public static final int action_menu_presenter = 2131230739;
        public static final int action_mode_bar = 2131230740;
        public static final int action_mode_bar_stub = 2131230741;
        public static final int action_mode_close_button = 2131230742;
        public static final int action_text = 2131230743;
        public static final int actions = 2131230744;
        public static final int activity_chooser_view_content = 2131230745;
        public static final int ad_app_icon = 2131230746;
        public static final int ad_bg = 2131230747;
        public static final int ad_body = 2131230748;
        public static final int ad_call_to_action = 2131230749;
        public static final int ad_headline = 2131230750;
        public static final int ad_image = 2131230751;
        public static final int ad_media = 2131230752;
        public static final int add = 2131230753;
        public static final int adjust_height = 2131230754;
        public static final int adjust_width = 2131230755;
        public static final int alertTitle = 2131230756;

        /**
         * After alertTitle the numbering jumps from 2131230756 to 2131230768. From here on the
         * values still rise but with gaps of varying size, so a value can no longer be worked out
         * from an entry's position.
         */
        public static final int async = 2131230768;
        public static final int auto = 2131230769;
        public static final int automatic = 2131230770;

        public static final int blocking = 2131230774;
        public static final int bottom = 2131230777;
        public static final int box_count = 2131230778;

        public static final int button = 2131230784;
        public static final int buttonPanel = 2131230785;

        public static final int cancel_action = 2131230789;
        public static final int cancel_button = 2131230790;
        public static final int center = 2131230792;
        public static final int checkbox = 2131230795;
        public static final int chronometer = 2131230796;
        /**
         * The ten com_facebook_ view ids form one gapless run, 2131230802 to 2131230811, between
         * chronometer and confirmation_code.
         */
        public static final int com_facebook_body_frame = 2131230802;
        public static final int com_facebook_button_xout = 2131230803;
        public static final int com_facebook_device_auth_instructions = 2131230804;
        public static final int com_facebook_fragment_container = 2131230805;
        public static final int com_facebook_login_fragment_progress_bar = 2131230806;
        public static final int com_facebook_smart_instructions_0 = 2131230807;
        public static final int com_facebook_smart_instructions_or = 2131230808;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131230809;
        public static final int com_facebook_tooltip_bubble_view_text_body = 2131230810;
        public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131230811;
        public static final int confirmation_code = 2131230812;
        public static final int contentPanel = 2131230814;
        public static final int custom = 2131230821;
        public static final int customPanel = 2131230822;

        public static final int dark = 2131230823;
        public static final int decor_content_parent = 2131230825;
        public static final int default_activity_button = 2131230826;
        public static final int display_always = 2131230833;

        public static final int edit_query = 2131230835;
        public static final int end_padder = 2131230837;

        public static final int expand_activities_button = 2131230869;
        public static final int expanded_menu = 2131230870;

        public static final int forever = 2131230882;

        public static final int home = 2131230889;

        public static final int icon = 2131230891;
        public static final int icon_group = 2131230892;
        public static final int icon_only = 2131230893;
        public static final int image = 2131230895;
        public static final int imgCancel = 2131230896;
        public static final int info = 2131230898;
        public static final int inline = 2131230899;
        public static final int italic = 2131230900;

        public static final int large = 2131230914;
        public static final int left = 2131230927;
        public static final int light = 2131230929;
        public static final int line1 = 2131230930;
        public static final int line3 = 2131230931;
        public static final int listMode = 2131230932;
        public static final int list_item = 2131230933;
        public static final int lnNative = 2131230934;

        public static final int media_actions = 2131230940;
        public static final int message = 2131230941;

        public static final int messenger_send_button = 2131230942;
        public static final int multiply = 2131230945;

        public static final int never_display = 2131230956;
        public static final int none = 2131230957;
        public static final int normal = 2131230958;
        /**
         * These three take 2131230959 to 2131230961, directly after normal at 2131230958.
         */
        public static final int notification_background = 2131230959;
        public static final int notification_main_column = 2131230960;
        public static final int notification_main_column_container = 2131230961;
        public static final int open_graph = 2131230964;
        public static final int page = 2131230967;
        public static final int parentPanel = 2131230970;
        public static final int progress_bar = 2131230986;
        public static final int progress_circular = 2131230987;
        public static final int progress_horizontal = 2131230988;

        public static final int radio = 2131230990;

        public static final int right = 2131230996;
        public static final int right_icon = 2131230997;
        public static final int right_side = 2131230998;

        /**
         * The search_ ids run unbroken from search_badge at 2131231014 to search_voice_btn at
         * 2131231023. scrollView (2131231012) and select_dialog_listview (2131231025) each sit one
         * value away, on either side.
         */
        public static final int screen = 2131231008;
        public static final int scrollIndicatorDown = 2131231010;
        public static final int scrollIndicatorUp = 2131231011;
        public static final int scrollView = 2131231012;
        public static final int search_badge = 2131231014;
        public static final int search_bar = 2131231015;
        public static final int search_button = 2131231016;
        public static final int search_close_btn = 2131231017;
        public static final int search_edit_frame = 2131231018;
        public static final int search_go_btn = 2131231019;
        public static final int search_mag_icon = 2131231020;
        public static final int search_plate = 2131231021;
        public static final int search_src_text = 2131231022;
        public static final int search_voice_btn = 2131231023;
        public static final int select_dialog_listview = 2131231025;
        public static final int shortcut = 2131231027;
        public static final int small = 2131231033;
        public static final int spacer = 2131231039;
        public static final int split_action_bar = 2131231040;
        /**
         * src_atop, src_in and src_over take 2131231041 to 2131231043 in that order, as their
         * names sort.
         */
        public static final int src_atop = 2131231041;
        public static final int src_in = 2131231042;
        public static final int src_over = 2131231043;
        public static final int standard = 2131231044;
        public static final int status_bar_latest_event_content = 2131231051;
        public static final int submenuarrow = 2131231052;
        public static final int submit_area = 2131231053;

        /**
         * tabMode (2131231056) sorts after submit_area (2131231053) because a capital letter comes
         * before an underscore, and both come before tag_transition_group.
         */
        public static final int tabMode = 2131231056;

        public static final int tag_transition_group = 2131231061;
        public static final int text = 2131231062;
        public static final int text2 = 2131231063;
        public static final int textSpacerNoButtons = 2131231064;
        public static final int textSpacerNoTitle = 2131231065;
        public static final int time = 2131231070;
        public static final int title = 2131231072;
        public static final int titleDividerNoCustom = 2131231073;
        public static final int title_template = 2131231076;
        public static final int top = 2131231077;
        public static final int topPanel = 2131231078;

        public static final int uniform = 2131231087;
        public static final int unknown = 2131231088;
        public static final int up = 2131231089;

        public static final int wide = 2131231097;
        /**
         * wrap_content, at 2131231099, is the largest value in Id.
         */
        public static final int wrap_content = 2131231099;
    }
}
