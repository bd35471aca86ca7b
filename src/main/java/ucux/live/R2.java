package ucux.live;

/**
 * The ids of R as constants for the view bindings of this module.
 */
public final class R2 {
    private R2() {
    }

    public static final class id {
        public static final int grp_content_root = R.id.grp_content_root;
        public static final int grp_loading = R.id.grp_loading;
        public static final int pl_video_view = R.id.pl_video_view;
        public static final int v_state = R.id.v_state;

        private id() {
        }
    }
}
