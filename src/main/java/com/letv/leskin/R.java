package com.letv.leskin;

/**
 *  Auto-generated resource ID class
 */
public final class R {

    /**
     * Resource ID class for the attributes
     */
    public static final class attr {

         public static final int antiAliasingType = 0x7f010005;

         public static final int bitsAlpha = 0x7f010006;

         public static final int bitsBlue = 0x7f010007;

         public static final int bitsDepth = 0x7f010008;

         public static final int bitsGreen = 0x7f010009;

         public static final int bitsRed = 0x7f01000a;

         public static final int frameRate = 0x7f01000e;

         public static final int isTransparent = 0x7f010012;

         public static final int multiSampleCount = 0x7f010013;

         public static final int renderMode = 0x7f010014;

         public static final int matProg_barColor = 0x7f01016f;

         public static final int matProg_barSpinCycleTime = 0x7f010173;

         public static final int matProg_barWidth = 0x7f010176;

         public static final int matProg_circleRadius = 0x7f010174;

         public static final int matProg_fillRadius = 0x7f010175;

         public static final int matProg_linearProgress = 0x7f010177;

         public static final int matProg_progressIndeterminate = 0x7f01016e;

         public static final int matProg_rimColor = 0x7f010170;

         public static final int matProg_rimWidth = 0x7f010171;

         public static final int matProg_spinSpeed = 0x7f010172;

    }

    /**
     * Resource ID class for the styleables
     */
    public static final class styleable {
        /**
         * Attributes that ProgressWheel uses.
         */
        public static final int[] ProgressWheel = {
                0x7f01016e,0x7f01016f,0x7f010170,0x7f010171,0x7f010172,0x7f010173,0x7f010174,0x7f010175,0x7f010176,0x7f010177    };

        public static final int ProgressWheel_matProg_barColor=1;

        public static final int ProgressWheel_matProg_barSpinCycleTime=5;

        public static final int ProgressWheel_matProg_barWidth=8;

        public static final int ProgressWheel_matProg_circleRadius=6;

        public static final int ProgressWheel_matProg_fillRadius=7;

        public static final int ProgressWheel_matProg_linearProgress=9;

        public static final int ProgressWheel_matProg_progressIndeterminate=0;

        public static final int ProgressWheel_matProg_rimColor=2;

        public static final int ProgressWheel_matProg_rimWidth=3;

        public static final int ProgressWheel_matProg_spinSpeed=4;

        /**
         * Attributes for RajawaliSurfaceView.
         */
        public static final int[] RajawaliSurfaceView = {
                0x7f010005,0x7f010006,0x7f010007,0x7f010008,0x7f010009,0x7f01000a,0x7f01000e,0x7f010012,0x7f010013,0x7f010014    };

        public static final int RajawaliSurfaceView_antiAliasingType=0;

        public static final int RajawaliSurfaceView_bitsAlpha=1;

        public static final int RajawaliSurfaceView_bitsBlue=2;

        public static final int RajawaliSurfaceView_bitsDepth=3;

        public static final int RajawaliSurfaceView_bitsGreen=4;

        public static final int RajawaliSurfaceView_bitsRed=5;

        public static final int RajawaliSurfaceView_frameRate=6;

        public static final int RajawaliSurfaceView_isTransparent=7;

        public static final int RajawaliSurfaceView_multiSampleCount=8;

        public static final int RajawaliSurfaceView_renderMode=9;

        /**
         * Attributes for RajawaliTextureView.
         *  
         */
        public static final int[] RajawaliTextureView = {
                0x7f010005,0x7f010006,0x7f010007,0x7f010008,0x7f010009,0x7f01000a,0x7f01000e,0x7f010013,0x7f010014    };

        public static final int RajawaliTextureView_antiAliasingType=0;

        public static final int RajawaliTextureView_bitsAlpha=1;

        public static final int RajawaliTextureView_bitsBlue=2;

        public static final int RajawaliTextureView_bitsDepth=3;

        public static final int RajawaliTextureView_bitsGreen=4;

        public static final int RajawaliTextureView_bitsRed=5;

        public static final int RajawaliTextureView_frameRate=6;

        public static final int RajawaliTextureView_multiSampleCount=7;

        public static final int RajawaliTextureView_renderMode=8;
    }
    
    public static final class color {
        public static final int letv_color_ffffffff=0x7f0d0079;

        public static final int letv_color_ff00a0e9=0x7f0d0077;

        public static final int letv_color_fff6f6f6=0x7f0d0078;

        public static final int letv_color_b3000000=0x7f0d0076;
        
        public static final int letv_skin_vnew_controller_background=0x7f0d007a;

        public static final int feed_tag_color=0x7f0d0105;

        public static final int download_btn_normal=0x7f0d0048;

        public static final int download_btn_pressed=0x7f0d0049;

        public static final int download_btn_enable=0x7f0d0047;
        
        public static final int action_mult_live_shape=0x7f0d0006;
    }

    public static final class drawable {
        public static final int letv_skin_v4_large_controller_ratetype_bg=0x7f0200fd;

        public static final int letv_skin_v4_btn_chgscreen_small=0x7f0200f5;

        public static final int letv_skin_v4_btn_chgscreen_large=0x7f0200f4;

        public static final int letv_skin_v4_line07=0x7f020117;

        public static final int letv_skin_v4_line06=0x7f020116;

        public static final int letv_skin_v4_line05=0x7f020115;

        public static final int letv_skin_v4_line04=0x7f020114;

        public static final int letv_skin_v4_line03=0x7f020113;

        public static final int letv_skin_v4_line02=0x7f020112;

        public static final int letv_skin_v4_line01=0x7f020111;

        public static final int letv_skin_v4_btn_download=0x7f0200f6;

        public static final int letv_skin_v4_btn_pause=0x7f0200f8;

        public static final int letv_skin_v4_btn_move=0x7f0200f7;

        public static final int letv_skin_v4_btn_play=0x7f0200f9;

        public static final int letv_skin_v4_btn_back_default_white=0x7f0200f2;

        public static final int letv_skin_v4_forward=0x7f0200fc;

        public static final int letv_skin_v4_rewind=0x7f02011e;

        public static final int letv_skin_v4_small_seek_bar_2_style=0x7f02011f;

        public static final int letv_skin_v4_large_gesture_progress_vertical_style=0x7f0200ff;

        public static final int letv_skin_v4_large_gesture_seek_bg=0x7f020100;

        public static final int letv_skin_v4_pano_cover=0x7f02011d;

        public static final int letv_skin_v4_net_wifi=0x7f02011b;

        public static final int letv_skin_v4_net_no=0x7f02011a;

        public static final int letv_skin_v4_large_mult_live_action_list_onclick_style=0x7f020105;

        public static final int letv_skin_v4_large_mult_live_action_replay=0x7f02010b;

        public static final int letv_skin_v4_large_mult_live_action_people=0x7f020109;

        public static final int letv_skin_v4_large_mult_live_action_on=0x7f020108;

        public static final int letv_skin_v4_large_mult_live_action_off=0x7f020107;

        public static final int letv_skin_v4_large_mult_live_action_v_2=0x7f02010e;

        public static final int letv_skin_v4_large_mult_live_action_v_1=0x7f02010d;

        public static final int letv_skin_v4_new_seek_bar_thumb=0x7f02011c;

        public static final int letv_skin_v4_loading=0x7f020118;

        public static final int letv_skin_v4_back_to_live=0x7f0200ea;

        public static final int letv_skin_v4_wifi_selecter=0x7f020121;

        public static final int letv_skin_v4_battery_selecter=0x7f0200f1;

        public static final int letv_skin_v4_battery5=0x7f0200ef;

        public static final int letv_skin_v4_battery4=0x7f0200ee;

        public static final int letv_skin_v4_battery3=0x7f0200ed;

        public static final int letv_skin_v4_battery2=0x7f0200ec;

        public static final int letv_skin_v4_battery1=0x7f0200eb;

        public static final int letv_skin_v4_battery_charge=0x7f0200f0;

        public static final int letv_skin_v4_btn_back_focus=0x7f0200f3;

        public static final int letv_skin_v4_large_gesture_brightness_icon=0x7f0200fe;

        public static final int letv_skin_v4_large_gesture_volume_icon=0x7f020101;

        public static final int letv_skin_v4_large_mult_live_logo_2=0x7f02010f;

        public static final int letv_skin_v4_large_mult_live_action_unlock=0x7f02010c;

        public static final int letv_skin_v4_large_mult_live_action_lock=0x7f020106;

        public static final int letv_skin_v4_large_mult_live_action_jubao_back=0x7f020103;

        public static final int letv_skin_v4_large_mult_live_action_jubaosuccess_3=0x7f020104;

        public static final int letv_skin_v4_large_mult_live_action_jubao_3=0x7f020102;

        public static final int letv_skin_v4_large_mult_live_action_querenjubao_3=0x7f02010a;

        public static final int letv_skin_v4_logo=0x7f020119;

        public static final int letv_skin_v4_letv_iv_loading_image=0x7f020110;

        public static final int letv_skin_v4_btn_touch=0x7f0200fa;

        public static final int letv_skin_v4_download_btn_selector=0x7f0200fb;

        public static final int ic_launcher=0x7f0200d9;

        public static final int feed_tag_drawable=0x7f0200b6;

        public static final int feed_back_title_back_drawable=0x7f0200b5;

        public static final int letv_skin_v4_back_btn_selecter=0x7f0200e9;

        public static final int letv_skin_v4_top_floatin_bg=0x7f020120;

        public static final int title_back_drawable=0x7f02020f;

        public static final int tijiao_2x=0x7f02020b;

        public static final int tijiao_3x=0x7f02020c;

        public static final int xuankaung_2x=0x7f0202b2;

        public static final int xuankaung_3x=0x7f0202b3;

        public static final int xuanze_2x=0x7f0202b4;

        public static final int xuanze_3x=0x7f0202b5;

        public static final int back_2x=0x7f020056;

        public static final int back_3x=0x7f020057;
    }

    
    public static final class id {
        public static final int ll_top=0x7f0e018a;

        public static final int edit_phone=0x7f0e02fb;

        public static final int edit_feed_content=0x7f0e02fa;

        public static final int check_group=0x7f0e02f9;

        public static final int btn_back=0x7f0e02f8;

        public static final int btn_submit=0x7f0e02fc;

        public static final int progress_wheel=0x7f0e02fd;
        
        public static final int letv_skin_v4_letv_rl_loading=0x7f0e02fe;
        
        public static final int letv_skin_v4_letv_ll_loading=0x7f0e02ff;
        
        public static final int letv_skin_v4_letv_iv_loading=0x7f0e0300;
        
        public static final int letv_skin_v4_letv_iv_loading_line=0x7f0e0301;
        
        public static final int skin_text_duration=0x7f0e0302;
        
        public static final int skin_txt_position=0x7f0e0303;
        
        public static final int skin_txt_duration=0x7f0e0304;
        
        public static final int letv_skin_loading=0x7f0e0305;
        
        public static final int large_controller=0x7f0e0309;
        
        public static final int btn_play=0x7f0e0307;
        
        public static final int download_btn=0x7f0e0308;
        
        public static final int chgscreen=0x7f0e0306;

        public static final int vnew_time_text=0x7f0e0310;

        public static final int vnew_seekbar=0x7f0e030e;

        public static final int vnew_text_duration_ref=0x7f0e030d;

        public static final int vnew_rate_btn=0x7f0e030c;

        public static final int vnew_chg_btn=0x7f0e030b;

        public static final int vnew_play_btn=0x7f0e030a;

        public static final int vnew_change_mode=0x7f0e030f;

        public static final int tv_mlight=0x7f0e0311;

        public static final int iv_backgroud=0x7f0e0312;

        public static final int progressBar=0x7f0e0313;

        public static final int seek_imageView=0x7f0e0314;

        public static final int progress_time=0x7f0e0315;

        public static final int progress_time_split=0x7f0e0316;

        public static final int progress_time_duration=0x7f0e0317;

        public static final int tv_volume=0x7f0e0318;

        public static final int btn_confirm_inform=0x7f0e0319;

        public static final int btn_cancel_inform=0x7f0e031a;

        public static final int jiwei=0x7f0e031b;

        public static final int jiwei_lay=0x7f0e031c;

        public static final int pb_loading=0x7f0e031d;

        public static final int mutl_live_lay=0x7f0e031e;

        public static final int floating_right_mutl_live_lay=0x7f0e031f;

        public static final int mutl_live_btn=0x7f0e0320;

        public static final int tv_error_message=0x7f0e0321;

        public static final int btn_error_replay=0x7f0e0322;

        public static final int btn_error_report=0x7f0e0323;

        public static final int tv_error_feedback=0x7f0e0324;

        public static final int tv_error_code=0x7f0e0325;

        public static final int tv_error_msg=0x7f0e0326;

        public static final int seek_bar=0x7f0e0327;

        public static final int full_back=0x7f0e0328;

        public static final int full_title=0x7f0e0329;

        public static final int full_net=0x7f0e032a;

        public static final int full_battery=0x7f0e032b;

        public static final int full_time=0x7f0e032c;

        public static final int iv_video_lock=0x7f0e032d;

        public static final int iv_video_inform=0x7f0e032e;

        public static final int people_count=0x7f0e032f;

        public static final int coverage=0x7f0e000c;
        
        public static final int multisample=0x7f0e000d;
        
        public static final int RENDER_CONTINUOUS=0x7f0e000e;
        
        public static final int RENDER_WHEN_DIRTY=0x7f0e000f;
    }

    
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f08003b;
        
        public static final int activity_vertical_margin=0x7f080072;

        public static final int letv_skin_v4_volume_seekbar_width=0x7f0800e2;

        public static final int letv_skin_v4_volume_seekbar_height=0x7f0800e1;

        public static final int letv_skin_v4_ratetype_item_width=0x7f0800e0;

        public static final int letv_skin_v4_ratetype_item_height=0x7f0800df;
        
    }

    public static final class layout {
        public static final int letv_skin_v4_ratetype_layout=0x7f0400a8;

        public static final int letv_skin_v4_ratetype_item=0x7f0400a7;

        public static final int letv_skin_v4_ratetype_button_layout=0x7f0400a6;

        public static final int letv_skin_v4_notice_layout=0x7f0400a4;

        public static final int letv_skin_v4_download_button_layout=0x7f04009c;

        public static final int letv_skin_v4_change_mode_button_layout=0x7f040097;

        public static final int letv_skin_v4_large_mult_live_layout=0x7f0400a3;

        public static final int letv_skin_v4_large_mult_live_action_no_video_layout=0x7f0400a1;

        public static final int letv_skin_v4_large_mult_live_action_layout_inform_dialog=0x7f0400a0;

        public static final int letv_skin_v4_large_mult_live_action_sub_live_lay=0x7f0400a2;

        public static final int letv_skin_v4_large_gesture_volume_layout=0x7f04009f;

        public static final int letv_skin_v4_large_gesture_brightness_layout=0x7f04009d;

        public static final int letv_skin_v4_top_layout=0x7f0400aa;

        public static final int letv_skin_v4_top_mult_live_layout=0x7f0400ab;

        public static final int letv_skin_v4_small_seekbar_layout=0x7f0400a9;

        public static final int letv_skin_v4_pano_cover_layout=0x7f0400a5;

        public static final int letv_skin_v4_large_gesture_seek_layout=0x7f04009e;

        public static final int letv_skin_v4_btn_play_layout=0x7f040096;

        public static final int letv_skin_v4_controller_live_layout=0x7f04009b;
        
        public static final int letv_skin_v4_controller_layout=0x7f04009a;

        public static final int letv_skin_v4_btn_chgscreen_layout=0x7f040095;

        public static final int letv_skin_v4_back_to_live=0x7f040094;
        
        public static final int letv_skin_v4_controller_large_live_layout=0x7f040099;
        
        public static final int letv_skin_v4_controller_large_layout=0x7f040098;

        public static final int letv_skin_loading_layout=0x7f040093;
        
        public static final int letv_skin_controller_text_timer=0x7f040092;

        public static final int letv_skin_bonus_loading_layout=0x7f040091;

        public static final int letv_feed_back_activity_layout=0x7f040090;
    }

    
    public static final class string {
        public static final int app_name=0x7f090034;

        public static final int letv_notice_message=0x7f090068;

        public static final int letv_network_message=0x7f090067;
    }

    /**
     * Styling and theme attributes.
     */
    public static final class style {
        public static final int AppBaseTheme=0x7f07000d;

        public static final int AppTheme=0x7f070099;
    }
}
