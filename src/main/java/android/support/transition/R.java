package android.support.transition;

public final class R {

    public static final class id {

        public static final int action_container = 2131296274;
        public static final int action_divider = 2131296276;
        public static final int action_image = 2131296277;
        public static final int action_text = 2131296285;
        public static final int actions = 2131296286;
        public static final int async = 2131296296;
        public static final int blocking = 2131296307;
        public static final int chronometer = 2131296356;
        public static final int forever = 2131296398;
        public static final int ghost_view = 2131296404;
        public static final int icon = 2131296407;
        public static final int icon_group = 2131296408;
        public static final int info = 2131296462;
        public static final int italic = 2131296464;
        public static final int line1 = 2131296482;
        public static final int line3 = 2131296483;
        public static final int normal = 2131296545;
        public static final int notification_background = 2131296546;
        public static final int notification_main_column = 2131296547;
        public static final int notification_main_column_container = 2131296548;
        public static final int parent_matrix = 2131296553;
        public static final int right_icon = 2131296569;
        public static final int right_side = 2131296570;
        public static final int save_image_matrix = 2131296581;
        public static final int save_non_transition_alpha = 2131296582;
        public static final int save_scale_type = 2131296583;
        public static final int tag_transition_group = 2131296628;
        public static final int text = 2131296629;
        public static final int text2 = 2131296630;
        public static final int time = 2131296639;
        public static final int title = 2131296640;
        public static final int transition_current_scene = 2131296665;
        public static final int transition_layout_save = 2131296666;
        public static final int transition_position = 2131296667;
        public static final int transition_scene_layoutid_cache = 2131296668;
        public static final int transition_transform = 2131296669;
    }
}
