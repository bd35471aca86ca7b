package ms.zxing;

public final class R
{

    public static final class id
    {
        public static final int auto_focus = 2131755014;
        public static final int decode = 2131755017;
        public static final int decode_failed = 2131755018;
        public static final int decode_succeeded = 2131755019;
        public static final int launch_product_query = 2131755054;
        public static final int quit = 2131755081;
        public static final int restart_preview = 2131755082;
        public static final int return_scan_result = 2131755083;
        public static final int encode_failed = 2131755034;
        public static final int encode_succeeded = 2131755035;
        public static final int search_book_contents_failed = 2131755085;
        public static final int search_book_contents_succeeded = 2131755086;
        public static final int scanLot = 2131756064;
        public static final int fl_nav_container = 2131756062;
        public static final int preview_view = 2131756063;
        public static final int viewfinder_view = 2131756209;
        public static final int scanBgFlot = 2131756065;

        public static final int animView = 2131756066;
        public static final int scanerTip = 2131756067;
        public static final int myScanner = 2131756068;
        public static final int btn_cancel_scan = 2131756069;
    }

    public static final class raw
    {
        public static final int zxing_beep = 2131230742;
        public static final int outgoing = 2131230737;
    }

    public static final class drawable
    {
        public static final int qrcode_scanline = 2130838263;
        public static final int qrcode_scaner_bg = 2130838262;
    }

    public static final class color
    {
        public static final int bg_color = 2131623964;
        public static final int contents_text = 2131624019;
        public static final int encode_view = 2131624041;
        public static final int help_button_view = 2131624057;
        public static final int help_view = 2131624058;
        public static final int possible_result_points = 2131624087;
        public static final int result_image_border = 2131624100;
        public static final int result_minor_text = 2131624101;
        public static final int result_points = 2131624102;
        public static final int result_text = 2131624103;
        public static final int result_view = 2131624104;
        public static final int sbc_header_text = 2131624110;
        public static final int sbc_header_view = 2131624111;
        public static final int sbc_layout_view = 2131624112;
        public static final int sbc_list_item = 2131624113;
        public static final int sbc_page_number_text = 2131624114;
        public static final int sbc_snippet_text = 2131624115;
        public static final int share_text = 2131624173;
        public static final int share_view = 2131624174;
        public static final int status_text = 2131624200;
        public static final int status_view = 2131624201;
        public static final int viewfinder_frame = 2131624231;
        public static final int viewfinder_laser = 2131624232;
        public static final int viewfinder_mask = 2131624233;
        public static final int transparent = 2131624229;
        public static final int zxing_green_text = 2131624237;
        public static final int transculent = 2131624226;
    }

    public static final class layout
    {
        public static final int activity_qrcode_scan_customer = 2130968723;
        public static final int activity_zxing_scan = 2130968767;
    }

}
