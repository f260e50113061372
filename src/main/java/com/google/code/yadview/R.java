package com.google.code.yadview;

public final class R {

    public static final class color {
        public static final int background_color = 2131034114;
        public static final int calendar_date_range_color = 2131034117;
        public static final int calendar_ampm_label = 2131034122;
        public static final int calendar_date_banner_text_color = 2131034124;
        public static final int calendar_event_text_color = 2131034116;
        public static final int calendar_future_bg_color = 2131034120;
        public static final int calendar_hour_label = 2131034121;
        public static final int calendar_hour_background = 2131034123;
        public static final int calendar_grid_area_selected = 2131034125;
        public static final int calendar_grid_line_inner_horizontal_color = 2131034126;
        public static final int calendar_grid_line_inner_vertical_color = 2131034127;
        public static final int calendar_grid_line_highlight_color = 2131034128;
        public static final int week_saturday = 2131034118;
        public static final int week_sunday = 2131034119;
        public static final int month_mini_day_number = 2131034129;
        public static final int month_day_names_color = 2131034130;
        public static final int month_event_other_color = 2131034131;
        public static final int month_other_month_day_number = 2131034132;
        public static final int edit_event_separator = 2131034133;
        public static final int day_event_clicked_background_color = 2131034135;
        public static final int event_center = 2131034113;
        public static final int new_event_hint_text_color = 2131034134;
        public static final int pressed = 2131034112;
        public static final int panel_text_foreground = 2131034115;
    }

    public static final class dimen {
        public static final int day_label_text_size = 2131099648;
        public static final int all_day_bottom_margin = 2131099649;
        public static final int one_day_header_height = 2131099650;
        public static final int date_header_text_size = 2131099652;
        public static final int hours_text_size = 2131099653;
        public static final int ampm_text_size = 2131099654;
        public static final int week_view_event_text_size = 2131099656;
        public static final int day_view_event_text_size = 2131099655;
        public static final int day_header_bottom_margin = 2131099651;
        public static final int event_text_vertical_margin = 2131099657;
        public static final int event_text_horizontal_margin = 2131099658;
        public static final int event_min_height = 2131099659;
        public static final int min_hours_width = 2131099660;
        public static final int hours_left_margin = 2131099661;
        public static final int hours_right_margin = 2131099662;
        public static final int day_header_height = 2131099663;
        public static final int new_event_hint_text_size = 2131099664;
    }

    public static final class drawable {
        public static final int ic_alarm_white = 2130837660;
        public static final int ic_repeat_white = 2130837669;
        public static final int ic_expand_holo_light = 2130837664;
        public static final int ic_collapse_holo_light = 2130837661;
        public static final int ic_expand_small_holo_light = 2130837666;
        public static final int ic_collapse_small_holo_light = 2130837663;
        public static final int ic_expand_large_holo_light = 2130837665;
        public static final int ic_collapse_large_holo_light = 2130837662;
        public static final int timeline_indicator_holo_light = 2130837704;
        public static final int timeline_indicator_activated_holo_light = 2130837703;
        public static final int today_blue_week_holo_light = 2130837706;
        public static final int panel_month_event_holo_light = 2130837681;
    }

    public static final class plurals {
        public static final int month_more_events = 2131230720;
    }

    public static final class string {
        public static final int event_view = 2131165185;
        public static final int show_day_view = 2131165184;
        public static final int event_create = 2131165186;
        public static final int event_delete = 2131165188;
        public static final int event_edit = 2131165187;
        public static final int no_title_label = 2131165192;
        public static final int new_event_dialog_option = 2131165189;
        public static final int day_view_new_event_hint = 2131165190;
        public static final int template_announce_item_index = 2131165191;
    }

    public static final class layout {
        public static final int test = 2130903087;
        public static final int bubble_event = 2130903070;
    }

    public static final class id {
        public static final int bubble_layout = 2131361945;
        public static final int event_title = 2131361946;
        public static final int reminder_icon = 2131361947;
        public static final int repeat_icon = 2131361948;
        public static final int time = 2131361949;
        public static final int where = 2131361950;
    }

    public static final class style {
        public static final int TextAppearance = 2131296258;
        public static final int TextAppearance_AgendaView_ValueLabel = 2131296262;
        public static final int TextAppearance_EventInfo_Label = 2131296274;
        public static final int TextAppearance_EditEvent_Value = 2131296268;
        public static final int TextAppearance_EditEvent = 2131296267;
        public static final int TextAppearance_EditEventCalSpinner = 2131296269;
        public static final int TextAppearance_EditEvent_CalSpinnerValue = 2131296270;
        public static final int TextAppearance_EditEvent_Spinner = 2131296271;
        public static final int TextAppearance_EditEvent_Label = 2131296263;
        public static final int TextAppearance_EditEvent_LabelSmall = 2131296265;
        public static final int TextAppearance_EditEvent_SpinnerButton = 2131296272;
        public static final int TextAppearance_EditEvent_Button = 2131296264;
        public static final int TextAppearance_EditEvent_Small = 2131296266;
        public static final int TextAppearance_SelectCalendar_Name = 2131296259;
        public static final int TextAppearance_EditEvent_homeTime = 2131296273;
        public static final int TextAppearance_MonthView_MiniDayLabel = 2131296260;
        public static final int TextAppearance_MonthView_DayLabel = 2131296261;
        public static final int TextAppearance_Date_Range_Title = 2131296276;
        public static final int EditEvent_Layout = 2131296275;
        public static final int CalendarTheme = 2131296277;
        public static final int CalendarTheme_WithActionBar = 2131296278;
        public static final int CalendarActionBarStyle = 2131296279;
        public static final int CalendarTheme_WithActionBarWallpaper = 2131296280;
        public static final int MultiStateButton = 2131296281;
        public static final int EditEventSeparator = 2131296282;
        public static final int EditEventCustomActionButton = 2131296283;
        public static final int EditEventCustomActionButtonText = 2131296285;
        public static final int EditEventCustomActionButtonImage = 2131296284;
        public static final int WidgetDayOfWeekStyle = 2131296286;
        public static final int WidgetDateStyle = 2131296287;
        public static final int NotificationSecondaryText = 2131296289;
        public static final int NotificationPrimaryText = 2131296288;
        public static final int MonthView_MiniMonthLabel = 2131296257;
        public static final int MonthView_DayLabel = 2131296256;
    }

    public static final class styleable {
        public static final int[] com_android_calendar_MultiStateButton = new int[0];
    }
}
