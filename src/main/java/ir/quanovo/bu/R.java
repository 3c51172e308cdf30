package ir.quanovo.bu;

public final class R {
	private R() {}

	public static final class anim {
		private anim() {}
		public static int m_closedialog = 2130772009;
		public static int m_opendialog = 2130772010;
	}

	public static final class color {
		private color() {}
		public static int black = 2131034146;
		public static int nav_item_color = 2131034867;
		public static int white = 2131034892;
	}

	public static final class drawable {
		private drawable() {}
		public static int abcf = 2131165304;
		public static int custom_progress_bar = 2131165315;
		public static int ic_cart_empty = 2131165328;
		public static int ic_delete_bin = 2131165331;
		public static int ic_error_0 = 2131165332;
		public static int ic_factor_deny = 2131165333;
		public static int ic_factor_ok = 2131165334;
		public static int ic_factor_ok1 = 2131165335;
		public static int ic_launcher_background = 2131165337;
		public static int ic_launcher_foreground = 2131165338;
		public static int ic_nav_exit = 2131165346;
		public static int ic_nav_feedback = 2131165347;
		public static int ic_nav_home = 2131165348;
		public static int ic_nav_insta = 2131165349;
		public static int ic_nav_location = 2131165350;
		public static int ic_nav_login = 2131165351;
		public static int ic_nav_login1 = 2131165352;
		public static int ic_nav_messages = 2131165353;
		public static int ic_nav_phone = 2131165354;
		public static int ic_nav_profile = 2131165355;
		public static int ic_nav_search = 2131165356;
		public static int ic_nav_whatsapp = 2131165357;
		public static int ic_notfound_factor = 2131165358;
		public static int ic_product_box = 2131165359;
		public static int ic_resipt_top = 2131165360;
		public static int ic_top_cart = 2131165362;
		public static int ic_top_menu = 2131165363;
		public static int ic_wifi_off = 2131165364;
		public static int iconappp = 2131165365;
		public static int input_field_log = 2131165367;
		public static int loadimage2 = 2131165368;
		public static int red_circle_background = 2131165441;
		public static int search_background = 2131165442;
	}

	public static final class id {
		private id() {}
		public static int ChekiParent = 2131230725;
		public static int Privacypolicybtn = 2131230736;
		public static int RetryButton = 2131230739;
		public static int SpinKite = 2131230747;
		public static int TakhfifNaghdi = 2131230750;
		public static int TopHeader = 2131230752;
		public static int addToCart = 2131230813;
		public static int allpurchasesRecyclerView = 2131230818;
		public static int bottom_navigation = 2131230842;
		public static int cartFrame = 2131230852;
		public static int cartLayout = 2131230853;
		public static int cartPrice = 2131230854;
		public static int cartProductName = 2131230855;
		public static int cartQuantity = 2131230856;
		public static int cartRecyclerView = 2131230857;
		public static int cartSectionSelect = 2131230858;
		public static int cartTotalPrice = 2131230859;
		public static int cart_count = 2131230860;
		public static int cart_image = 2131230861;
		public static int cartrelative = 2131230862;
		public static int clickExit = 2131230876;
		public static int clickFeedback = 2131230877;
		public static int clickInsta = 2131230878;
		public static int clickLocation = 2131230879;
		public static int clickLogin = 2131230880;
		public static int clickPhone = 2131230881;
		public static int clickWhatsapp = 2131230882;
		public static int closeButton = 2131230886;
		public static int confirmLogin = 2131230891;
		public static int confirmSignup = 2131230892;
		public static int deleteButton = 2131230914;
		public static int discountPercentage = 2131230929;
		public static int drawer_layout = 2131230939;
		public static int editTextNumber = 2131230947;
		public static int emptyCartLayout = 2131230952;
		public static int emptyTrackLayout = 2131230953;
		public static int errorLayout = 2131230958;
		public static int factorAllprice = 2131230963;
		public static int factorDate = 2131230964;
		public static int factorInvoiceNumber = 2131230965;
		public static int factorSeeButton = 2131230966;
		public static int fieldAddres = 2131230968;
		public static int fieldNamefamily = 2131230969;
		public static int fieldOtp = 2131230970;
		public static int fieldOtpLogin = 2131230971;
		public static int fieldPhone = 2131230972;
		public static int fieldPhoneLogin = 2131230973;
		public static int fieldShopname = 2131230974;
		public static int fl_shadow_container = 2131230985;
		public static int iconExit = 2131231009;
		public static int iconFeedback = 2131231010;
		public static int iconInsta = 2131231011;
		public static int iconLocation = 2131231012;
		public static int iconLogin = 2131231013;
		public static int iconPhone = 2131231014;
		public static int iconWhatsapp = 2131231015;
		public static int imageSlider = 2131231021;
		public static int imageView = 2131231022;
		public static int imageView2 = 2131231023;
		public static int imageView3 = 2131231024;
		public static int imageView5 = 2131231025;
		public static int iv_auto_image_slider = 2131231034;
		public static int iv_gif_container = 2131231035;
		public static int loadingLayout = 2131231048;
		public static int loginLayout = 2131231050;
		public static int main = 2131231053;
		public static int menubutton = 2131231079;
		public static int messageContent = 2131231081;
		public static int messageDate = 2131231082;
		public static int messageTitle = 2131231083;
		public static int minusProduct = 2131231086;
		public static int moreButton = 2131231093;
		public static int nav_home = 2131231120;
		public static int nav_host_fragment = 2131231121;
		public static int nav_messages = 2131231123;
		public static int nav_search = 2131231124;
		public static int nav_view = 2131231125;
		public static int negativeButton = 2131231133;
		public static int nestedScrollView = 2131231134;
		public static int notconnectionLayout = 2131231143;
		public static int notconnectionText = 2131231144;
		public static int openLogin = 2131231151;
		public static int openSignup = 2131231152;
		public static int payWithCheki = 2131231179;
		public static int payWithNaghd = 2131231180;
		public static int plusProduct = 2131231184;
		public static int positiveButton = 2131231186;
		public static int productClick = 2131231189;
		public static int productDescription = 2131231190;
		public static int productGaranty = 2131231191;
		public static int productImage = 2131231192;
		public static int productInbox = 2131231193;
		public static int productName = 2131231194;
		public static int productOffPrice = 2131231195;
		public static int productPrice = 2131231196;
		public static int productRecyclerView = 2131231197;
		public static int profile_image = 2131231198;
		public static int progressBar = 2131231199;
		public static int progressLayout = 2131231200;
		public static int reloadButton = 2131231206;
		public static int searchEditText = 2131231227;
		public static int searchRecyclerView = 2131231228;
		public static int searchforText = 2131231239;
		public static int sectionHeader = 2131231240;
		public static int sectionRecyclerView = 2131231241;
		public static int selectLoginRegister = 2131231242;
		public static int sendOtp = 2131231246;
		public static int sendOtpLogin = 2131231247;
		public static int signupLayout = 2131231254;
		public static int sorathesabButton = 2131231265;
		public static int sorathesabRelative = 2131231266;
		public static int sorathesabText = 2131231267;
		public static int stateImg = 2131231285;
		public static int stateImg1 = 2131231286;
		public static int stateText = 2131231287;
		public static int textExit = 2131231313;
		public static int textFeedback = 2131231314;
		public static int textInsta = 2131231315;
		public static int textLocation = 2131231316;
		public static int textLogin = 2131231317;
		public static int textPhone = 2131231318;
		public static int textSignup = 2131231319;
		public static int textView = 2131231324;
		public static int textView10 = 2131231325;
		public static int textView2 = 2131231326;
		public static int textView3 = 2131231327;
		public static int textView4 = 2131231328;
		public static int textView8 = 2131231329;
		public static int textView9 = 2131231330;
		public static int textWhatsapp = 2131231331;
		public static int totalPriceCashText = 2131231349;
		public static int totalPriceChekiText = 2131231350;
		public static int trackFrame = 2131231352;
		public static int trackOrderSectionSelect = 2131231353;
		public static int trackoederLayout = 2131231354;
		public static int tv_auto_image_slider = 2131231366;
		public static int userNameFamily = 2131231376;
		public static int userPhone = 2131231377;
		public static int userShopname = 2131231378;
		public static int userShoptype = 2131231379;
		public static int view = 2131231382;
		public static int view3 = 2131231383;
		public static int view4 = 2131231384;
		public static int view5 = 2131231385;
		public static int webView = 2131231395;
	}

	public static final class layout {
		private layout() {}
		public static int activity_cart = 2131427356;
		public static int activity_main = 2131427357;
		public static int cart_item_layout = 2131427358;
		public static int custom_dialog = 2131427359;
		public static int factor_view = 2131427375;
		public static int fragment_home = 2131427376;
		public static int fragment_homelistproduct = 2131427377;
		public static int fragment_messages = 2131427378;
		public static int fragment_search = 2131427379;
		public static int home_items_product = 2131427380;
		public static int home_items_section = 2131427381;
		public static int image_slider_layout_item = 2131427382;
		public static int item_message = 2131427385;
		public static int item_purchase = 2131427386;
		public static int login_and_register = 2131427387;
		public static int nav_header = 2131427439;
		public static int product_info = 2131427446;
	}

	public static final class menu {
		private menu() {}
		public static int bottom_nav_menu = 2131558400;
		public static int nav_menu = 2131558401;
	}

	public static final class mipmap {
		private mipmap() {}
		public static int ic_launcher = 2131623936;
		public static int ic_launcher_round = 2131623937;
	}

	public static final class string {
		private string() {}
		public static int app_name = 2131755036;
	}

	public static final class style {
		private style() {}
		public static int Base_Theme_QuanoVo = 2131820664;
		public static int DialogAnimation = 2131820835;
		public static int Theme_QuanoVo = 2131821222;
		public static int TransparentDialog = 2131821337;
	}

	public static final class xml {
		private xml() {}
		public static int backup_rules = 2131951616;
		public static int data_extraction_rules = 2131951617;
		public static int network_security_config = 2131951618;
	}
}
