package com.lanvatia.elearning;

public final class R {
	public static final class style {
		public static final int AppTheme = 0x7f090000;
		public static final int Dialog = 0x7f090001;
		public static final int DialogText = 0x7f090002;
		/** 加载状态弹框 */
		public static final int loading_dialog = 0x7f090003;
	}

	public static final class string {
		public static final int UMENG_CHANNEL = 0x7f080000;
		public static final int about_us = 0x7f080001;
		public static final int agreement = 0x7f080002;
		public static final int aitem_check_btn = 0x7f080003;
		public static final int alipay_in_hand = 0x7f080004;
		public static final int alipay_net_error = 0x7f080005;
		public static final int alipay_pay_error = 0x7f080006;
		public static final int alipay_user_end_center = 0x7f080007;
		public static final int answer_count_down = 0x7f080008;
		public static final int answer_reference = 0x7f080009;
		public static final int answer_tip = 0x7f08000a;
		public static final int app_name = 0x7f08000b;
		public static final int auto_login = 0x7f08000c;
		public static final int begin_download_btn = 0x7f08000d;
		public static final int begin_ext = 0x7f08000e;
		public static final int begin_test = 0x7f08000f;
		/* 正在处理 */
		public static final int being_processed = 0x7f080010;
		public static final int bitem_check_btn = 0x7f080011;
		public static final int btn_download = 0x7f080012;
		public static final int btn_download_cancel = 0x7f080013;
		public static final int btn_download_goon = 0x7f080014;
		public static final int btn_download_pause = 0x7f080015;
		/* 口语作答 */
		public static final int btn_oral_reading = 0x7f080016;
		/** 模拟练习考试界面的口语作答按钮 */
		public static final int btn_oral_topic = 0x7f080017;
		public static final int btn_simulation_practice = 0x7f080018;
		public static final int btn_simulation_start = 0x7f080019;
		/** 确定购买 */
		public static final int buy = 0x7f08001a;
		public static final int buy_again_btn = 0x7f08001b;
		public static final int buy_blurb = 0x7f08001c;
		public static final int buy_price = 0x7f08001d;
		public static final int buy_tel = 0x7f08001e;
		public static final int buy_tel_code = 0x7f08001f;
		public static final int buy_type = 0x7f080020;
		public static final int buy_type_value = 0x7f080021;
		public static final int change_password = 0x7f080022;
		public static final int check_device = 0x7f080023;
		public static final int citem_check_btn = 0x7f080024;
		public static final int dialog_text_login = 0x7f080025;
		/** 下载失败 */
		public static final int download_failure = 0x7f080026;
		/** 下载中 */
		public static final int download_ing = 0x7f080027;
		public static final int download_paused = 0x7f080028;
		public static final int download_success = 0x7f080029;
		public static final int download_wait = 0x7f08002a;
		public static final int eight_ordered = 0x7f08002b;
		public static final int engine_analysis = 0x7f08002c;
		public static final int engine_init = 0x7f08002d;
		public static final int engine_init_failured = 0x7f08002e;
		public static final int examination = 0x7f08002f;
		public static final int first_record = 0x7f080030;
		public static final int forget_password = 0x7f080031;
		public static final int forget_submit = 0x7f080032;
		public static final int get_code_false = 0x7f080033;
		public static final int help_text = 0x7f080034;
		public static final int hint_wifi = 0x7f080035;
		/* 首页 */
		public static final int home = 0x7f080036;
		public static final int home_title = 0x7f080037;
		public static final int home_title_7 = 0x7f080038;
		public static final int home_title_8 = 0x7f080039;
		public static final int home_title_9 = 0x7f08003a;
		public static final int import_failured = 0x7f08003b;
		public static final int importing_paper = 0x7f08003c;
		/** 正在初始化 */
		public static final int init_txt = 0x7f08003d;
		public static final int is_submitted = 0x7f08003e;
		public static final int learning_record = 0x7f08003f;
		public static final int lis_simu = 0x7f080040;
		public static final int lis_simu_7 = 0x7f080041;
		public static final int lis_simu_8 = 0x7f080042;
		public static final int lis_simu_9 = 0x7f080043;
		public static final int listener_text = 0x7f080044;
		public static final int loading_text = 0x7f080045;
		/** 登录界面的登录按钮文字 与另外的相同的登录按钮文字说明不能重复。 */
		public static final int login_btn_text = 0x7f080046;
		public static final int login_edittext_hint_password = 0x7f080047;
		public static final int login_edittext_hint_username = 0x7f080048;
		public static final int login_ing = 0x7f080049;
		public static final int login_username = 0x7f08004a;
		public static final int my_record = 0x7f08004b;
		public static final int new_password = 0x7f08004c;
		public static final int next_one = 0x7f08004d;
		public static final int next_step = 0x7f08004e;
		public static final int nine_ordered = 0x7f08004f;
		public static final int no_audio_record = 0x7f080050;
		public static final int oral_practice = 0x7f080051;
		public static final int pa_get_code = 0x7f080052;
		/* 积分提示内容 */
		public static final int pay_tip_content = 0x7f080053;
		/* 积分购买提示标题 */
		public static final int pay_tip_title = 0x7f080054;
		public static final int pay_title = 0x7f080055;
		/* 购买成功模拟练习 */
		public static final int paymeng_succeed_test = 0x7f080056;
		public static final int paymeng_succeed_test_7 = 0x7f080057;
		public static final int paymeng_succeed_test_8 = 0x7f080058;
		public static final int paymeng_succeed_test_9 = 0x7f080059;
		public static final int payment = 0x7f08005a;
		public static final int payment_failure = 0x7f08005b;
		public static final int payment_msg = 0x7f08005c;
		public static final int payment_name = 0x7f08005d;
		public static final int payment_success = 0x7f08005e;
		public static final int playback_record = 0x7f08005f;
		public static final int pop_text1 = 0x7f080060;
		public static final int pop_text2 = 0x7f080061;
		public static final int pop_text4 = 0x7f080062;
		public static final int prepare_count_down = 0x7f080063;
		public static final int queding = 0x7f080064;
		public static final int read_count_down = 0x7f080065;
		/** 重复密码 */
		public static final int regisiter_password_again = 0x7f080066;
		public static final int regisiter_password_text = 0x7f080067;
		/** 定义另外的文字出现在界面上的时候后缀是_text；与按钮名字重复。 */
		public static final int regisiter_school_text = 0x7f080068;
		public static final int regisiter_user = 0x7f080069;
		public static final int register_code = 0x7f08006a;
		public static final int register_getcode = 0x7f08006b;
		public static final int register_member = 0x7f08006c;
		public static final int register_phonenum = 0x7f08006d;
		public static final int register_sex = 0x7f08006e;
		public static final int requesting_failure = 0x7f08006f;
		public static final int requesting_text = 0x7f080070;
		public static final int review_results = 0x7f080071;
		public static final int right_star = 0x7f080072;
		public static final int score_error = 0x7f080073;
		public static final int second_record = 0x7f080074;
		public static final int seller = 0x7f080075;
		public static final int seller_value = 0x7f080076;
		public static final int service_has_ordered = 0x7f080077;
		public static final int seven_ordered = 0x7f080078;
		public static final int sex_man = 0x7f080079;
		public static final int sex_women = 0x7f08007a;
		/* 模拟考试 */
		public static final int simulation_test = 0x7f08007b;
		/** 专项练习标准录音 */
		public static final int standard_record = 0x7f08007c;
		public static final int stop_play = 0x7f08007d;
		public static final int stop_record = 0x7f08007e;
		/* 提交成功 */
		public static final int sub_suceess = 0x7f08007f;
		public static final int submit_error = 0x7f080080;
		/* 用于注册界面的获取验证码，相同的文字不能重复 */
		public static final int tag_reg = 0x7f080081;
		public static final int test_handset_text = 0x7f080082;
		public static final int test_headset = 0x7f080083;
		public static final int test_record = 0x7f080084;
		public static final int test_voice_text = 0x7f080085;
		public static final int text = 0x7f080086;
		public static final int text_next = 0x7f080087;
		/** 填写正确验证码 */
		public static final int toast_code = 0x7f080088;
		public static final int toast_error_code = 0x7f080089;
		/** 有关用户的信息前缀是toast_。 */
		public static final int toast_error_password = 0x7f08008a;
		public static final int toast_no_same_password = 0x7f08008b;
		public static final int toast_phone = 0x7f08008c;
		public static final int toast_true_phone = 0x7f08008d;
		public static final int toast_username = 0x7f08008e;
		/* 未知错误，请重试 */
		public static final int unknown_error = 0x7f08008f;
		public static final int watch_progress = 0x7f080090;
		public static final int wrong_title = 0x7f080091;
		public static final int wrong_topic = 0x7f080092;
		public static final int yuan = 0x7f080093;
		public static final int yuan2 = 0x7f080094;
	}

	public static final class layout {
		public static final int acticity_exam_tab_bottom = 0x7f030000;
		public static final int acticity_oral_tab_bottom = 0x7f030001;
		public static final int activity_buy = 0x7f030002;
		public static final int activity_detection = 0x7f030003;
		public static final int activity_educloud_buy = 0x7f030004;
		public static final int activity_forgetpw = 0x7f030005;
		public static final int activity_login = 0x7f030006;
		public static final int activity_maintab = 0x7f030007;
		public static final int activity_maintab_other = 0x7f030008;
		public static final int activity_oral_result_part3 = 0x7f030009;
		public static final int activity_oral_result_part5 = 0x7f03000a;
		public static final int activity_random = 0x7f03000b;
		public static final int activity_random_succeed = 0x7f03000c;
		public static final int activity_register = 0x7f03000d;
		public static final int activity_result = 0x7f03000e;
		public static final int activity_study_records = 0x7f03000f;
		/* 学习记录(每项) */
		public static final int activity_study_records_item = 0x7f030010;
		/* 学习结果(考试) */
		public static final int activity_study_result = 0x7f030011;
		public static final int activity_webview = 0x7f030012;
		public static final int dialog = 0x7f030013;
		/** 加载状态弹框 */
		public static final int dialog_loading = 0x7f030014;
		public static final int fragmeng_wrong = 0x7f030015;
		public static final int fragment_home = 0x7f030016;
		/* 首页 _other(在back处置灰其他都点亮) */
		public static final int fragment_home_other = 0x7f030017;
		/* 口语fragment,父容器 */
		public static final int fragment_oral = 0x7f030018;
		/* 口语fragment,item */
		public static final int fragment_oral_item = 0x7f030019;
		public static final int fragment_part1 = 0x7f03001a;
		/* 单选题 */
		public static final int fragment_part2_1 = 0x7f03001b;
		/* 多选题 */
		public static final int fragment_part2_2 = 0x7f03001c;
		/* 每一项 */
		public static final int fragment_part2_2_item = 0x7f03001d;
		/* 选图题 */
		public static final int fragment_part2_3 = 0x7f03001e;
		/* 每一项 */
		public static final int fragment_part2_3_item = 0x7f03001f;
		public static final int fragment_part3 = 0x7f030020;
		public static final int fragment_part4 = 0x7f030021;
		public static final int fragment_part5 = 0x7f030022;
		/* 朗读和听力的题目的标题 */
		public static final int fragment_part_three = 0x7f030023;
		public static final int fragment_result_part1 = 0x7f030024;
		public static final int fragment_result_part2 = 0x7f030025;
		public static final int fragment_result_part3 = 0x7f030026;
		public static final int fragment_result_part4 = 0x7f030027;
		public static final int fragment_result_part5 = 0x7f030028;
		/* 模拟练习的fragment */
		public static final int fragment_simulation = 0x7f030029;
		/* 模拟练习的item */
		public static final int fragment_simulation_item = 0x7f03002a;
		public static final int fragment_wrong_part1 = 0x7f03002b;
		public static final int fragment_wrong_part2 = 0x7f03002c;
		public static final int hint_dialog = 0x7f03002d;
		/* 模拟练习的标题 */
		public static final int layout_common_title = 0x7f03002e;
		public static final int layout_count_tip = 0x7f03002f;
		/* 加载状态的页面 */
		public static final int layout_loading = 0x7f030030;
		/* 支付失败 */
		public static final int layout_payment_failured = 0x7f030031;
		/* 支付成功 */
		public static final int layout_payment_succeed = 0x7f030032;
		/* 每一项 */
		public static final int listview_item_simulation_paper = 0x7f030033;
		public static final int listview_item_wrong_paper = 0x7f030034;
		public static final int oral_dialog = 0x7f030035;
		/* 首页_pop */
		public static final int pop_window = 0x7f030036;
		/* 欢迎页面布局 */
		public static final int welcome_activity = 0x7f030037;
		public static final int wrong_dialog = 0x7f030038;
		/* 加载更多 */
		public static final int wrong_loading_more = 0x7f030039;
	}

	public static final class id {
		public static final int AitemBtn = 0x7f0700c8;
		public static final int AitemBtn_lay = 0x7f0700c7;
		public static final int AitemBtn_two = 0x7f0700e2;
		public static final int AitemBtn_two_lay = 0x7f0700e1;
		public static final int BitemBtn = 0x7f0700cc;
		public static final int BitemBtn_lay = 0x7f0700cb;
		public static final int BitemBtn_two = 0x7f0700e5;
		public static final int BitemBtn_two_lay = 0x7f0700e4;
		public static final int CitemBtn = 0x7f0700d0;
		public static final int CitemBtn_lay = 0x7f0700cf;
		public static final int CitemBtn_two = 0x7f0700e8;
		public static final int CitemBtn_two_lay = 0x7f0700e7;
		/* 支付宝验证 */
		public static final int alipayCheckAccount = 0x7f070000;
		/* 支付宝充值 */
		public static final int alipayPay = 0x7f070001;
		public static final int all_count_topic = 0x7f070022;
		public static final int answer_hint = 0x7f070025;
		/* 播放动画的 */
		public static final int animationIV = 0x7f07014b;
		public static final int audio_img = 0x7f0700c4;
		public static final int bottom_btn_group = 0x7f07001f;
		public static final int btn_begin_test = 0x7f070038;
		/* 购买console */
		public static final int btn_buy = 0x7f07002c;
		/* 每日一练 */
		public static final int btn_exercise = 0x7f070076;
		/* 提交 */
		public static final int btn_finish = 0x7f07006a;
		/* 获取验证码 */
		public static final int btn_getcode = 0x7f07003b;
		/* 上布局按钮 */
		public static final int btn_layout_top = 0x7f07010c;
		/* 登录 */
		public static final int btn_login = 0x7f07004b;
		public static final int btn_no = 0x7f070037;
		/** 随机抽取一套试卷 */
		public static final int btn_random = 0x7f070071;
		/* 注册 */
		public static final int btn_regisiter = 0x7f070085;
		/* 模拟练习按钮 */
		public static final int btn_simulation_practice = 0x7f07012c;
		/* 模拟开考按钮 */
		public static final int btn_simulation_train = 0x7f07012b;
		/* 提交试卷(除第三部分考试) */
		public static final int btn_submit = 0x7f0700fe;
		/* 检测按钮 */
		public static final int btn_test_handset = 0x7f070030;
		/* 回放录音 */
		public static final int btn_test_record = 0x7f070034;
		/* 检测声音 */
		public static final int btn_test_voice = 0x7f070033;
		public static final int btn_yes = 0x7f070036;
		public static final int buy_lay = 0x7f070029;
		public static final int cancel_Button = 0x7f07011c;
		/* 修改密码 */
		public static final int changepassword = 0x7f070002;
		public static final int checkbox_hint = 0x7f07011b;
		public static final int checkbox_login = 0x7f070049;
		public static final int checkbox_login_text = 0x7f07004a;
		/* 计时计分view */
		public static final int clock_img = 0x7f070121;
		public static final int content = 0x7f0700a4;
		/* 题目内容 */
		public static final int content_text = 0x7f0700c1;
		public static final int content_text_3 = 0x7f0700ef;
		public static final int content_text_three = 0x7f0700fc;
		/* 答题区 */
		public static final int content_view = 0x7f07004d;
		public static final int count_down_three = 0x7f0700ff;
		public static final int count_tip_view = 0x7f0700c2;
		public static final int count_topic = 0x7f070021;
		public static final int detection_test = 0x7f07002f;
		public static final int detection_test_voice = 0x7f070031;
		public static final int dialog_close_img = 0x7f07014e;
		public static final int dialog_lay = 0x7f07014d;
		public static final int dialog_text = 0x7f07011a;
		public static final int download_btn = 0x7f0700b6;
		public static final int download_state_lay = 0x7f0700b5;
		public static final int downloading_lay = 0x7f07012d;
		public static final int eduLogin = 0x7f070003;
		public static final int error_txt = 0x7f070126;
		public static final int et_code = 0x7f07003a;
		/* 输入手机号 */
		public static final int et_tel = 0x7f070039;
		public static final int evaluation_score = 0x7f070086;
		/* 没有下载解压状态 */
		public static final int failure_lay = 0x7f07002e;
		public static final int fee = 0x7f070004;
		public static final int feeQuery = 0x7f070005;
		public static final int femaleBtn = 0x7f07007f;
		public static final int forget_btn = 0x7f070042;
		public static final int forget_btn_getcode = 0x7f07003f;
		public static final int forget_code = 0x7f07003d;
		public static final int forget_code_text = 0x7f07003e;
		public static final int forget_password = 0x7f070040;
		public static final int forget_password_again = 0x7f070041;
		public static final int forget_phone = 0x7f07003c;
		public static final int frame_result_part1 = 0x7f07008b;
		public static final int frame_result_part2 = 0x7f07008c;
		public static final int frame_result_part3 = 0x7f07008d;
		public static final int frame_result_part4 = 0x7f07008e;
		public static final int frame_result_part5 = 0x7f07008f;
		public static final int genderGroup = 0x7f07007d;
		public static final int getCode = 0x7f070006;
		public static final int getOralPaper = 0x7f070007;
		public static final int getPaper = 0x7f070008;
		public static final int goon_or_pause_btn = 0x7f07012e;
		public static final int grade_txt = 0x7f070044;
		public static final int home_lay = 0x7f07004f;
		public static final int img_welcome = 0x7f070149;
		public static final int importOralPaper = 0x7f070009;
		/* 导入试卷 */
		public static final int importPaper = 0x7f07000a;
		public static final int import_paper = 0x7f07012f;
		public static final int index_txt = 0x7f070130;
		/* 初始化 */
		public static final int initEngine = 0x7f07000b;
		/* 首页 */
		public static final int iv_home_lay = 0x7f070050;
		/**
		 * 口语练习
		 */
		public static final int iv_oral_practice = 0x7f070056;
		/* 模拟考试 */
		public static final int iv_simulation_test = 0x7f070053;
		/* 错题重做 */
		public static final int iv_wrong_topic = 0x7f070059;
		public static final int judge_lay = 0x7f070035;
		public static final int jump_text_part1 = 0x7f070144;
		public static final int jump_text_part2 = 0x7f070145;
		public static final int jump_text_part3 = 0x7f070146;
		public static final int jump_text_part4 = 0x7f070147;
		public static final int jump_text_part5 = 0x7f070148;
		public static final int lis_score = 0x7f07008a;
		public static final int listview_simulation_paper = 0x7f070113;
		public static final int ll_about_us = 0x7f0700b4;
		public static final int ll_help = 0x7f0700b3;
		public static final int ll_oral_practice = 0x7f0700ad;
		public static final int ll_oral_progress = 0x7f0700b0;
		/* page_progress_bar的布局 */
		public static final int ll_progress_bg = 0x7f0700b1;
		public static final int ll_simulation_bg = 0x7f07012a;
		public static final int ll_simulation_test = 0x7f0700ac;
		/* 学习记录 */
		public static final int ll_study_records = 0x7f0700af;
		public static final int ll_wrong_topic = 0x7f0700ae;
		public static final int loadingView = 0x7f070123;
		public static final int loading_lay = 0x7f07014a;
		public static final int loading_progressBar = 0x7f070124;
		public static final int lock_end_image = 0x7f070118;
		public static final int login_account = 0x7f070046;
		public static final int login_check_view = 0x7f070048;
		public static final int login_password = 0x7f070047;
		public static final int login_text = 0x7f070045;
		public static final int logo_imageview = 0x7f070043;
		public static final int main_dialog_layout = 0x7f070143;
		public static final int maleBtn = 0x7f07007e;
		/* 提示框内容 */
		public static final int message = 0x7f0700a5;
		public static final int my_recordings_btn = 0x7f070068;
		/* 第五部分 */
		public static final int my_recordings_btn5 = 0x7f07006e;
		public static final int negativeButton = 0x7f0700a6;
		public static final int next_a_topic = 0x7f070023;
		public static final int oesyExam = 0x7f07000c;
		public static final int on_a_topic = 0x7f070020;
		public static final int option_A = 0x7f0700c9;
		public static final int option_B = 0x7f0700cd;
		public static final int option_C = 0x7f0700d1;
		/* 每一项文字 */
		public static final int option_text_A = 0x7f0700ca;
		public static final int option_text_A_two = 0x7f0700e3;
		public static final int option_text_B = 0x7f0700ce;
		public static final int option_text_B_two = 0x7f0700e6;
		public static final int option_text_C = 0x7f0700d2;
		public static final int option_text_C_two = 0x7f0700e9;
		public static final int oral_a_topic = 0x7f070027;
		public static final int oral_begin_exercise = 0x7f0700bf;
		public static final int oral_check_btn = 0x7f0700a8;
		/* 第三部分 */
		public static final int oral_listview_part3 = 0x7f0700bc;
		public static final int oral_practice_lay = 0x7f070055;
		public static final int oral_reading_btn = 0x7f0700ba;
		public static final int oral_sign = 0x7f0700be;
		public static final int oral_title_name = 0x7f0700bd;
		public static final int oral_topic_btn = 0x7f0700bb;
		public static final int oral_view_ac = 0x7f070026;
		public static final int papers_review_btn = 0x7f070088;
		public static final int part1_score = 0x7f070101;
		/* 第一部分 */
		public static final int part1_tables = 0x7f070102;
		/* 第二部分 */
		public static final int part2_score = 0x7f070103;
		public static final int part2_tables = 0x7f070104;
		public static final int part3_assay = 0x7f070067;
		/* 第三部分 */
		public static final int part3_remark = 0x7f070066;
		public static final int part3_score = 0x7f07005d;
		public static final int part4_answer1 = 0x7f07010b;
		public static final int part4_answer2 = 0x7f070110;
		public static final int part4_comments1 = 0x7f070107;
		public static final int part4_comments2 = 0x7f070109;
		public static final int part4_question1 = 0x7f07010a;
		public static final int part4_question2 = 0x7f07010f;
		public static final int part4_my_recordings_btn = 0x7f07010d;
		public static final int part4_my_recordings_btn2 = 0x7f070111;
		public static final int part4_read_aloud_btn = 0x7f07010e;
		public static final int part4_read_aloud_btn2 = 0x7f070112;
		public static final int part4_score1 = 0x7f070106;
		public static final int part4_score2 = 0x7f070108;
		public static final int part4_score_all = 0x7f070105;
		public static final int part5_assay = 0x7f07006d;
		public static final int part5_comments = 0x7f07006c;
		public static final int part5_score = 0x7f07006b;
		public static final int payment_succeed_img = 0x7f070073;
		public static final int payment_succeed_test = 0x7f070125;
		public static final int percent_txt = 0x7f0700b7;
		public static final int practice_again_btn = 0x7f07005c;
		public static final int practice_btn_all = 0x7f070115;
		public static final int practice_btn_ext = 0x7f070117;
		public static final int practice_btn_test = 0x7f070116;
		public static final int practice_text = 0x7f070114;
		public static final int practice_view = 0x7f07001e;
		public static final int predExam = 0x7f07000d;
		public static final int price_txt = 0x7f07002b;
		public static final int progressBar2 = 0x7f07014f;
		/* 进度条 */
		public static final int progress_bar = 0x7f0700b8;
		public static final int progress_home = 0x7f0700b2;
		public static final int queryOral = 0x7f07000e;
		public static final int queryOralLearnPercent = 0x7f07000f;
		public static final int queryOutline = 0x7f070010;
		public static final int queryRecord = 0x7f070011;
		public static final int queryStudyRecord = 0x7f070012;
		public static final int queryUnsyncRecord = 0x7f070013;
		public static final int queryWrongPart1 = 0x7f070014;
		public static final int queryWrongPart2 = 0x7f070015;
		public static final int question_img = 0x7f0700eb;
		public static final int question_layout = 0x7f0700ec;
		public static final int question_list = 0x7f0700ed;
		public static final int question_list_three = 0x7f0700f0;
		public static final int question_num = 0x7f0700ee;
		public static final int question_text = 0x7f0700c6;
		public static final int question_text_item_3 = 0x7f0700f1;
		public static final int question_text_three = 0x7f0700fd;
		public static final int question_text_two = 0x7f0700e0;
		public static final int randomPaper = 0x7f070016;
		public static final int random_lay = 0x7f070072;
		public static final int random_paperName = 0x7f070074;
		public static final int random_time = 0x7f070075;
		public static final int read_aloud_btn = 0x7f070069;
		public static final int read_aloud_btn5 = 0x7f07006f;
		public static final int rebuy_btn = 0x7f070127;
		public static final int register = 0x7f070017;
		public static final int register_account_text = 0x7f070077;
		public static final int register_code = 0x7f070079;
		public static final int register_code_text = 0x7f07007a;
		public static final int register_member = 0x7f07004c;
		public static final int register_password = 0x7f070081;
		public static final int register_password_again = 0x7f070082;
		public static final int register_phone = 0x7f070078;
		public static final int register_school_name = 0x7f070080;
		public static final int register_sex = 0x7f07007b;
		public static final int register_sex_text = 0x7f07007c;
		public static final int review_lay = 0x7f0700c3;
		public static final int saveRecord = 0x7f070018;
		/* 场景题 */
		public static final int scneExam = 0x7f070019;
		public static final int scoring_text = 0x7f070089;
		public static final int sendValidate = 0x7f07001a;
		/* 商品名称 */
		public static final int shangpin_mes = 0x7f07002a;
		public static final int simulation_test_lay = 0x7f070052;
		public static final int state_txt = 0x7f0700b9;
		public static final int study_again = 0x7f070094;
		public static final int study_example_part3_btn = 0x7f07009c;
		public static final int study_example_part4_btn = 0x7f07009f;
		public static final int study_example_part5_btn = 0x7f0700a2;
		public static final int study_paper_full_mark = 0x7f070096;
		public static final int study_paper_name = 0x7f070095;
		public static final int study_paper_score = 0x7f070097;
		public static final int study_record_part3_btn = 0x7f07009a;
		public static final int study_record_part4_btn = 0x7f07009d;
		public static final int study_record_part5_btn = 0x7f0700a0;
		public static final int study_records = 0x7f070090;
		public static final int study_result = 0x7f070093;
		public static final int study_score_part1 = 0x7f070098;
		public static final int study_score_part2 = 0x7f070099;
		public static final int study_score_part3 = 0x7f07009b;
		public static final int study_score_part4 = 0x7f07009e;
		public static final int study_score_part5 = 0x7f0700a1;
		public static final int study_time = 0x7f070092;
		public static final int study_title = 0x7f070091;
		public static final int su_user_agreement = 0x7f070084;
		public static final int submit_paper = 0x7f070028;
		public static final int success_lay = 0x7f07002d;
		public static final int success_mes = 0x7f070128;
		public static final int syncRecord = 0x7f07001b;
		public static final int tab_layout = 0x7f07004e;
		public static final int table_accuracy = 0x7f070064;
		public static final int table_accuracy_text = 0x7f070065;
		public static final int table_fluency = 0x7f070060;
		public static final int table_fluency_text = 0x7f070061;
		public static final int table_integrity = 0x7f070062;
		public static final int table_integrity_text = 0x7f070063;
		public static final int table_score = 0x7f07005f;
		public static final int table_index_txt = 0x7f070132;
		public static final int text1 = 0x7f070070;
		public static final int textView1 = 0x7f07005b;
		public static final int textView2 = 0x7f070087;
		public static final int text_img = 0x7f0700c5;
		public static final int text_wrong = 0x7f07013f;
		public static final int text_wrong2 = 0x7f070141;
		public static final int textss = 0x7f07005e;
		public static final int time_count_down = 0x7f070100;
		public static final int tipTextView = 0x7f0700a7;
		public static final int tip_count_txt = 0x7f070122;
		public static final int tip_txt = 0x7f07014c;
		public static final int title_lay = 0x7f07011d;
		public static final int title_left_btn = 0x7f07011e;
		public static final int title_right_btn = 0x7f070120;
		public static final int title_txt = 0x7f07011f;
		public static final int topic_jump = 0x7f070024;
		public static final int topic_title_text = 0x7f0700c0;
		public static final int topic_title_text_three = 0x7f0700fb;
		public static final int true_answer_text = 0x7f070142;
		public static final int tv_home_lay = 0x7f070051;
		/**
		 * 口语练习
		 */
		public static final int tv_oral_practice = 0x7f070057;
		public static final int tv_simulation_paper_name = 0x7f070129;
		/* 模拟考试 */
		public static final int tv_simulation_test = 0x7f070054;
		/* 错题重做 */
		public static final int tv_wrong_topic = 0x7f07005a;
		public static final int two_AitemBtn = 0x7f0700d8;
		public static final int two_AitemBtn_3 = 0x7f0700f3;
		public static final int two_AitemBtn_3lay = 0x7f0700f2;
		public static final int two_AitemBtn_lay = 0x7f0700d7;
		public static final int two_BitemBtn = 0x7f0700db;
		public static final int two_BitemBtn_3 = 0x7f0700f6;
		public static final int two_BitemBtn_3lay = 0x7f0700f5;
		public static final int two_BitemBtn_lay = 0x7f0700da;
		public static final int two_CitemBtn = 0x7f0700de;
		public static final int two_CitemBtn_3 = 0x7f0700f9;
		public static final int two_CitemBtn_3lay = 0x7f0700f8;
		public static final int two_CitemBtn_lay = 0x7f0700dd;
		public static final int two_content_text = 0x7f0700d4;
		public static final int two_content_text_s = 0x7f0700ea;
		public static final int two_genderGroup = 0x7f0700d5;
		public static final int two_option_text_A = 0x7f0700d9;
		public static final int two_option_text_A_3 = 0x7f0700f4;
		public static final int two_option_text_B = 0x7f0700dc;
		public static final int two_option_text_B_3 = 0x7f0700f7;
		public static final int two_option_text_C = 0x7f0700df;
		public static final int two_option_text_C_3 = 0x7f0700fa;
		/* 题目内容(选择) */
		public static final int two_question_text = 0x7f0700d6;
		public static final int two_topic_title_text = 0x7f0700d3;
		public static final int unzipPaper = 0x7f07001c;
		public static final int user_aagreement_text = 0x7f070083;
		public static final int userlogin = 0x7f07001d;
		public static final int voice_lay = 0x7f070032;
		public static final int webview_about_oa = 0x7f0700a3;
		public static final int wrong_AitemBtn = 0x7f070134;
		public static final int wrong_AitemBtn_lay = 0x7f070133;
		public static final int wrong_BitemBtn = 0x7f070138;
		public static final int wrong_BitemBtn_lay = 0x7f070137;
		public static final int wrong_CitemBtn = 0x7f07013c;
		public static final int wrong_CitemBtn_lay = 0x7f07013b;
		public static final int wrong_choose_an = 0x7f070140;
		public static final int wrong_listview = 0x7f070119;
		public static final int wrong_option_A = 0x7f070135;
		public static final int wrong_option_B = 0x7f070139;
		public static final int wrong_option_C = 0x7f07013d;
		public static final int wrong_option_text_A = 0x7f070136;
		public static final int wrong_option_text_B = 0x7f07013a;
		public static final int wrong_option_text_C = 0x7f07013e;
		/* 题目内容 */
		public static final int wrong_question_text = 0x7f070131;
		public static final int wrong_reading_btn = 0x7f0700a9;
		public static final int wrong_topic_btn = 0x7f0700aa;
		public static final int wrong_topic_lay = 0x7f070058;
		public static final int wrong_view = 0x7f0700ab;
	}

	public static final class drawable {
		public static final int about_us = 0x7f020000;
		public static final int alert_box_bg = 0x7f020001;
		public static final int btn_back_bg = 0x7f020002;
		public static final int btn_back_normal = 0x7f020003;
		public static final int btn_back_pressed = 0x7f020004;
		public static final int btn_back_study_bgg = 0x7f020005;
		public static final int btn_common_style = 0x7f020006;
		public static final int btn_download = 0x7f020007;
		public static final int btn_normal = 0x7f020008;
		public static final int btn_pause = 0x7f020009;
		public static final int btn_pressed = 0x7f02000a;
		public static final int checkbox_normal = 0x7f02000b;
		public static final int checkbox_pressed = 0x7f02000c;
		public static final int checkbox_style = 0x7f02000d;
		public static final int clock = 0x7f02000e;
		public static final int detection_btn = 0x7f02000f;
		public static final int dialog_cancel = 0x7f020010;
		public static final int dialog_close = 0x7f020011;
		public static final int fade_in = 0x7f020012;
		public static final int fade_out = 0x7f020013;
		public static final int help = 0x7f020014;
		public static final int home = 0x7f020015;
		public static final int homehover = 0x7f020016;
		public static final int ic_launcher = 0x7f020017;
		public static final int kongbai_img = 0x7f020018;
		public static final int learning_record = 0x7f020019;
		public static final int line = 0x7f02001a;
		/**
		 * 加载状态
		 */
		public static final int load1 = 0x7f02001b;
		public static final int load2 = 0x7f02001c;
		public static final int load3 = 0x7f02001d;
		public static final int load4 = 0x7f02001e;
		public static final int load5 = 0x7f02001f;
		public static final int load6 = 0x7f020020;
		public static final int load7 = 0x7f020021;
		public static final int load8 = 0x7f020022;
		/**
		 * 加载状态弹框
		 */
		public static final int loading_dialog_bg = 0x7f020023;
		public static final int lock = 0x7f020024;
		/* 注册,登录,忘记密码 */
		public static final int login_bg = 0x7f020025;
		public static final int login_logo = 0x7f020026;
		public static final int login_password = 0x7f020027;
		public static final int login_phonenum = 0x7f020028;
		public static final int login_style = 0x7f020029;
		public static final int loginbtn = 0x7f02002a;
		public static final int loginbtnhover = 0x7f02002b;
		public static final int menu_bg = 0x7f02002c;
		public static final int model_test = 0x7f02002d;
		public static final int modeltest = 0x7f02002e;
		public static final int modeltesthover = 0x7f02002f;
		/** 口语训练 */
		public static final int oral_training = 0x7f020030;
		public static final int oralen = 0x7f020031;
		public static final int oralenhover = 0x7f020032;
		/** 支付界面 */
		public static final int pay_bg = 0x7f020033;
		public static final int pay_failure = 0x7f020034;
		public static final int pay_result_bg = 0x7f020035;
		public static final int pay_success = 0x7f020036;
		public static final int percent_bg = 0x7f020037;
		public static final int pogress_bar = 0x7f020038;
		public static final int progress = 0x7f020039;
		public static final int progressbar_circle_1 = 0x7f02003a;
		public static final int progressbar_style = 0x7f02003b;
		public static final int radio_pressed = 0x7f02003c;
		public static final int radiobutton_style = 0x7f02003d;
		public static final int radiox_normal = 0x7f02003e;
		public static final int random = 0x7f02003f;
		public static final int random_style = 0x7f020040;
		public static final int randomhover = 0x7f020041;
		public static final int reading_btn = 0x7f020042;
		public static final int reading_hover_btn = 0x7f020043;
		public static final int reg_getcodeagain = 0x7f020044;
		public static final int reg_info_bg_two = 0x7f020045;
		public static final int reg_textinput = 0x7f020046;
		public static final int right = 0x7f020047;
		public static final int right_submit = 0x7f020048;
		public static final int right_submit_hover = 0x7f020049;
		public static final int title_right_btn_style = 0x7f02004a;
		public static final int welcome = 0x7f02004b;
		public static final int wrong = 0x7f02004c;
		public static final int wrong_sound = 0x7f02004d;
		public static final int wrong_text = 0x7f02004e;
		/**
		 * 错题重做
		 */
		public static final int wrong_topic = 0x7f02004f;
		public static final int wrongbook = 0x7f020050;
		public static final int wrongbookhover = 0x7f020051;
	}

	public static final class color {
		public static final int auto_text = 0x7f060000;
		public static final int bac_color = 0x7f060001;
		public static final int black = 0x7f060002;
		public static final int btn_color = 0x7f060003;
		public static final int gray = 0x7f060004;
		public static final int home_text_normal = 0x7f060005;
		public static final int home_text_press = 0x7f060006;
		public static final int red = 0x7f060007;
		public static final int register_text_color = 0x7f060008;
		public static final int result_color = 0x7f060009;
		public static final int title_color = 0x7f06000a;
		public static final int unbtn_color = 0x7f06000b;
		public static final int white = 0x7f06000c;
	}

	public static final class attr {
	}

	public static final class array {
		/** 跟读的 */
		public static final int reading_aloud = 0x7f050000;
		public static final int scene_quesion = 0x7f050001;
		public static final int topic_briefly = 0x7f050002;
	}

	public static final class anim {
		public static final int food_anim_layout = 0x7f040000;
		public static final int push_top_in = 0x7f040001;
	}
}
