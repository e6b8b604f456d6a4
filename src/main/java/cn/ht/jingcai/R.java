package cn.ht.jingcai;

public final class R {
	public static final class xml {
		public static final int provider_paths = 0x7f0d0000;
	}
	public static final class styleable {
		public static final int[] CircleImageView = {
			0x7f02000a, 0x7f02000b
		};
		public static final int CircleImageView_border_color = 0;
		public static final int CircleImageView_border_width = 1;
		public static final int[] CommonTabLayout = {
			0x7f02005b, 0x7f02005c, 0x7f02005d, 0x7f02005e,
			0x7f02005f, 0x7f020060, 0x7f020061, 0x7f020062,
			0x7f020063, 0x7f020064, 0x7f020065, 0x7f020066,
			0x7f020067, 0x7f020068, 0x7f020069, 0x7f02006a,
			0x7f02006b, 0x7f02006c, 0x7f02006d, 0x7f02006e,
			0x7f02006f, 0x7f020071, 0x7f020072, 0x7f020073,
			0x7f020074, 0x7f020075, 0x7f020076, 0x7f020077,
			0x7f020078, 0x7f020079, 0x7f02007a, 0x7f02007b
		};
		public static final int CommonTabLayout_tl_divider_color = 0;
		public static final int CommonTabLayout_tl_divider_padding = 1;
		public static final int CommonTabLayout_tl_divider_width = 2;
		public static final int CommonTabLayout_tl_iconGravity = 3;
		public static final int CommonTabLayout_tl_iconHeight = 4;
		public static final int CommonTabLayout_tl_iconMargin = 5;
		public static final int CommonTabLayout_tl_iconVisible = 6;
		public static final int CommonTabLayout_tl_iconWidth = 7;
		public static final int CommonTabLayout_tl_indicator_anim_duration = 8;
		public static final int CommonTabLayout_tl_indicator_anim_enable = 9;
		public static final int CommonTabLayout_tl_indicator_bounce_enable = 10;
		public static final int CommonTabLayout_tl_indicator_color = 11;
		public static final int CommonTabLayout_tl_indicator_corner_radius = 12;
		public static final int CommonTabLayout_tl_indicator_gravity = 13;
		public static final int CommonTabLayout_tl_indicator_height = 14;
		public static final int CommonTabLayout_tl_indicator_margin_bottom = 15;
		public static final int CommonTabLayout_tl_indicator_margin_left = 16;
		public static final int CommonTabLayout_tl_indicator_margin_right = 17;
		public static final int CommonTabLayout_tl_indicator_margin_top = 18;
		public static final int CommonTabLayout_tl_indicator_style = 19;
		public static final int CommonTabLayout_tl_indicator_width = 20;
		public static final int CommonTabLayout_tl_tab_padding = 21;
		public static final int CommonTabLayout_tl_tab_space_equal = 22;
		public static final int CommonTabLayout_tl_tab_width = 23;
		public static final int CommonTabLayout_tl_textAllCaps = 24;
		public static final int CommonTabLayout_tl_textBold = 25;
		public static final int CommonTabLayout_tl_textSelectColor = 26;
		public static final int CommonTabLayout_tl_textUnselectColor = 27;
		public static final int CommonTabLayout_tl_textsize = 28;
		public static final int CommonTabLayout_tl_underline_color = 29;
		public static final int CommonTabLayout_tl_underline_gravity = 30;
		public static final int CommonTabLayout_tl_underline_height = 31;
		public static final int[] MsgView = {
			0x7f020021, 0x7f020022, 0x7f020023, 0x7f020024,
			0x7f020025, 0x7f020026
		};
		public static final int MsgView_mv_backgroundColor = 0;
		public static final int MsgView_mv_cornerRadius = 1;
		public static final int MsgView_mv_isRadiusHalfHeight = 2;
		public static final int MsgView_mv_isWidthHeightEqual = 3;
		public static final int MsgView_mv_strokeColor = 4;
		public static final int MsgView_mv_strokeWidth = 5;
		public static final int[] NumberPicker = {
			0x7f02000e, 0x7f02000f, 0x7f020019, 0x7f02001b,
			0x7f020027, 0x7f020028, 0x7f020029, 0x7f020052,
			0x7f020053, 0x7f02007e
		};
		public static final int NumberPicker_isEnable = 0;
		public static final int NumberPicker_itemNumber = 1;
		public static final int NumberPicker_lineColor = 2;
		public static final int NumberPicker_maskHight = 3;
		public static final int NumberPicker_noEmpty = 4;
		public static final int NumberPicker_normalTextColor = 5;
		public static final int NumberPicker_normalTextSize = 6;
		public static final int NumberPicker_selecredTextColor = 7;
		public static final int NumberPicker_selecredTextSize = 8;
		public static final int NumberPicker_unitHight = 9;
		public static final int[] QRCodeView = {
			0x7f02002a, 0x7f02002b, 0x7f02002c, 0x7f02002d,
			0x7f02002e, 0x7f02002f, 0x7f020030, 0x7f020031,
			0x7f020032, 0x7f020033, 0x7f020034, 0x7f020035,
			0x7f020036, 0x7f020037, 0x7f020038, 0x7f020039,
			0x7f02003a, 0x7f02003b, 0x7f02003c, 0x7f02003d,
			0x7f02003e, 0x7f02003f, 0x7f020040, 0x7f020041,
			0x7f020042, 0x7f020043, 0x7f020044, 0x7f020045,
			0x7f020046, 0x7f020047, 0x7f020048
		};
		public static final int QRCodeView_qrcv_animTime = 0;
		public static final int QRCodeView_qrcv_barCodeTipText = 1;
		public static final int QRCodeView_qrcv_barcodeRectHeight = 2;
		public static final int QRCodeView_qrcv_borderColor = 3;
		public static final int QRCodeView_qrcv_borderSize = 4;
		public static final int QRCodeView_qrcv_cornerColor = 5;
		public static final int QRCodeView_qrcv_cornerLength = 6;
		public static final int QRCodeView_qrcv_cornerSize = 7;
		public static final int QRCodeView_qrcv_customGridScanLineDrawable = 8;
		public static final int QRCodeView_qrcv_customScanLineDrawable = 9;
		public static final int QRCodeView_qrcv_isBarcode = 10;
		public static final int QRCodeView_qrcv_isCenterVertical = 11;
		public static final int QRCodeView_qrcv_isOnlyDecodeScanBoxArea = 12;
		public static final int QRCodeView_qrcv_isScanLineReverse = 13;
		public static final int QRCodeView_qrcv_isShowDefaultGridScanLineDrawable = 14;
		public static final int QRCodeView_qrcv_isShowDefaultScanLineDrawable = 15;
		public static final int QRCodeView_qrcv_isShowTipBackground = 16;
		public static final int QRCodeView_qrcv_isShowTipTextAsSingleLine = 17;
		public static final int QRCodeView_qrcv_isTipTextBelowRect = 18;
		public static final int QRCodeView_qrcv_maskColor = 19;
		public static final int QRCodeView_qrcv_qrCodeTipText = 20;
		public static final int QRCodeView_qrcv_rectWidth = 21;
		public static final int QRCodeView_qrcv_scanLineColor = 22;
		public static final int QRCodeView_qrcv_scanLineMargin = 23;
		public static final int QRCodeView_qrcv_scanLineSize = 24;
		public static final int QRCodeView_qrcv_tipBackgroundColor = 25;
		public static final int QRCodeView_qrcv_tipTextColor = 26;
		public static final int QRCodeView_qrcv_tipTextMargin = 27;
		public static final int QRCodeView_qrcv_tipTextSize = 28;
		public static final int QRCodeView_qrcv_toolbarHeight = 29;
		public static final int QRCodeView_qrcv_topOffset = 30;
		public static final int[] RulerView = {
			0x7f020009, 0x7f02000c, 0x7f02000d, 0x7f020017,
			0x7f020018, 0x7f02001c, 0x7f02001e, 0x7f02001f,
			0x7f020020, 0x7f020049, 0x7f02004a, 0x7f02004b,
			0x7f02004c, 0x7f02004d, 0x7f02004e, 0x7f02004f,
			0x7f020050, 0x7f020051, 0x7f020055, 0x7f020056,
			0x7f020057, 0x7f02007c, 0x7f02007d, 0x7f02007f
		};
		public static final int RulerView_bgColor = 0;
		public static final int RulerView_firstScale = 1;
		public static final int RulerView_isBgRoundRect = 2;
		public static final int RulerView_largeScaleColor = 3;
		public static final int RulerView_largeScaleStroke = 4;
		public static final int RulerView_maxScale = 5;
		public static final int RulerView_midScaleColor = 6;
		public static final int RulerView_midScaleStroke = 7;
		public static final int RulerView_minScale = 8;
		public static final int RulerView_resultNumColor = 9;
		public static final int RulerView_resultNumTextSize = 10;
		public static final int RulerView_rulerHeight = 11;
		public static final int RulerView_rulerToResultgap = 12;
		public static final int RulerView_scaleCount = 13;
		public static final int RulerView_scaleGap = 14;
		public static final int RulerView_scaleLimit = 15;
		public static final int RulerView_scaleNumColor = 16;
		public static final int RulerView_scaleNumTextSize = 17;
		public static final int RulerView_showScaleResult = 18;
		public static final int RulerView_smallScaleColor = 19;
		public static final int RulerView_smallScaleStroke = 20;
		public static final int RulerView_unit = 21;
		public static final int RulerView_unitColor = 22;
		public static final int RulerView_unitTextSize = 23;
		public static final int[] SegmentTabLayout = {
			0x7f020058, 0x7f020059, 0x7f02005a, 0x7f02005b,
			0x7f02005c, 0x7f02005d, 0x7f020063, 0x7f020064,
			0x7f020065, 0x7f020066, 0x7f020067, 0x7f020069,
			0x7f02006a, 0x7f02006b, 0x7f02006c, 0x7f02006d,
			0x7f020071, 0x7f020072, 0x7f020073, 0x7f020074,
			0x7f020075, 0x7f020076, 0x7f020077, 0x7f020078
		};
		public static final int SegmentTabLayout_tl_bar_color = 0;
		public static final int SegmentTabLayout_tl_bar_stroke_color = 1;
		public static final int SegmentTabLayout_tl_bar_stroke_width = 2;
		public static final int SegmentTabLayout_tl_divider_color = 3;
		public static final int SegmentTabLayout_tl_divider_padding = 4;
		public static final int SegmentTabLayout_tl_divider_width = 5;
		public static final int SegmentTabLayout_tl_indicator_anim_duration = 6;
		public static final int SegmentTabLayout_tl_indicator_anim_enable = 7;
		public static final int SegmentTabLayout_tl_indicator_bounce_enable = 8;
		public static final int SegmentTabLayout_tl_indicator_color = 9;
		public static final int SegmentTabLayout_tl_indicator_corner_radius = 10;
		public static final int SegmentTabLayout_tl_indicator_height = 11;
		public static final int SegmentTabLayout_tl_indicator_margin_bottom = 12;
		public static final int SegmentTabLayout_tl_indicator_margin_left = 13;
		public static final int SegmentTabLayout_tl_indicator_margin_right = 14;
		public static final int SegmentTabLayout_tl_indicator_margin_top = 15;
		public static final int SegmentTabLayout_tl_tab_padding = 16;
		public static final int SegmentTabLayout_tl_tab_space_equal = 17;
		public static final int SegmentTabLayout_tl_tab_width = 18;
		public static final int SegmentTabLayout_tl_textAllCaps = 19;
		public static final int SegmentTabLayout_tl_textBold = 20;
		public static final int SegmentTabLayout_tl_textSelectColor = 21;
		public static final int SegmentTabLayout_tl_textUnselectColor = 22;
		public static final int SegmentTabLayout_tl_textsize = 23;
		public static final int[] SlidingTabLayout = {
			0x7f02005b, 0x7f02005c, 0x7f02005d, 0x7f020066,
			0x7f020067, 0x7f020068, 0x7f020069, 0x7f02006a,
			0x7f02006b, 0x7f02006c, 0x7f02006d, 0x7f02006e,
			0x7f02006f, 0x7f020070, 0x7f020071, 0x7f020072,
			0x7f020073, 0x7f020074, 0x7f020075, 0x7f020076,
			0x7f020077, 0x7f020078, 0x7f020079, 0x7f02007a,
			0x7f02007b
		};
		public static final int SlidingTabLayout_tl_divider_color = 0;
		public static final int SlidingTabLayout_tl_divider_padding = 1;
		public static final int SlidingTabLayout_tl_divider_width = 2;
		public static final int SlidingTabLayout_tl_indicator_color = 3;
		public static final int SlidingTabLayout_tl_indicator_corner_radius = 4;
		public static final int SlidingTabLayout_tl_indicator_gravity = 5;
		public static final int SlidingTabLayout_tl_indicator_height = 6;
		public static final int SlidingTabLayout_tl_indicator_margin_bottom = 7;
		public static final int SlidingTabLayout_tl_indicator_margin_left = 8;
		public static final int SlidingTabLayout_tl_indicator_margin_right = 9;
		public static final int SlidingTabLayout_tl_indicator_margin_top = 10;
		public static final int SlidingTabLayout_tl_indicator_style = 11;
		public static final int SlidingTabLayout_tl_indicator_width = 12;
		public static final int SlidingTabLayout_tl_indicator_width_equal_title = 13;
		public static final int SlidingTabLayout_tl_tab_padding = 14;
		public static final int SlidingTabLayout_tl_tab_space_equal = 15;
		public static final int SlidingTabLayout_tl_tab_width = 16;
		public static final int SlidingTabLayout_tl_textAllCaps = 17;
		public static final int SlidingTabLayout_tl_textBold = 18;
		public static final int SlidingTabLayout_tl_textSelectColor = 19;
		public static final int SlidingTabLayout_tl_textUnselectColor = 20;
		public static final int SlidingTabLayout_tl_textsize = 21;
		public static final int SlidingTabLayout_tl_underline_color = 22;
		public static final int SlidingTabLayout_tl_underline_gravity = 23;
		public static final int SlidingTabLayout_tl_underline_height = 24;
		public static final int[] androidWheelView = {
			0x7f020000, 0x7f020001, 0x7f020002, 0x7f020003,
			0x7f020004, 0x7f020005, 0x7f020006, 0x7f020007,
			0x7f020008
		};
		public static final int androidWheelView_awv_centerTextColor = 0;
		public static final int androidWheelView_awv_dividerTextColor = 1;
		public static final int androidWheelView_awv_initialPosition = 2;
		public static final int androidWheelView_awv_isLoop = 3;
		public static final int androidWheelView_awv_itemsVisibleCount = 4;
		public static final int androidWheelView_awv_lineSpace = 5;
		public static final int androidWheelView_awv_outerTextColor = 6;
		public static final int androidWheelView_awv_scaleX = 7;
		public static final int androidWheelView_awv_textsize = 8;
		public static final int[] labels_view = {
			0x7f020010, 0x7f020011, 0x7f020012, 0x7f020013,
			0x7f020014, 0x7f020015, 0x7f020016, 0x7f02001a,
			0x7f02001d, 0x7f020054, 0x7f020080
		};
		public static final int labels_view_labelBackground = 0;
		public static final int labels_view_labelTextColor = 1;
		public static final int labels_view_labelTextPaddingBottom = 2;
		public static final int labels_view_labelTextPaddingLeft = 3;
		public static final int labels_view_labelTextPaddingRight = 4;
		public static final int labels_view_labelTextPaddingTop = 5;
		public static final int labels_view_labelTextSize = 6;
		public static final int labels_view_lineMargin = 7;
		public static final int labels_view_maxSelect = 8;
		public static final int labels_view_selectType = 9;
		public static final int labels_view_wordMargin = 10;
	};
	public static final class style {
		public static final int AnimationActivity = 0x7f0b0000;
		public static final int AppBaseTheme = 0x7f0b0001;
		public static final int AppTheme = 0x7f0b0002;
		public static final int ApplyShopPhoto = 0x7f0b0003;
		public static final int CSTabButton = 0x7f0b0004;
		public static final int CustomCheckBoxTheme = 0x7f0b0005;
		public static final int Dialog = 0x7f0b0006;
		public static final int Dialog_Fullscreen = 0x7f0b0007;
		public static final int MMButton = 0x7f0b0008;
		public static final int MMLineActionButton = 0x7f0b0009;
		public static final int MMLineButton = 0x7f0b000a;
		public static final int MMTabButton = 0x7f0b000b;
		public static final int MyDialogStyle = 0x7f0b000c;
		public static final int MyLoading = 0x7f0b000d;
		public static final int NavPage = 0x7f0b000e;
		public static final int NoTitleFullScreen = 0x7f0b000f;
		public static final int Notitle_Fullscreen = 0x7f0b0010;
		public static final int Theme_Translucent = 0x7f0b0011;
		public static final int Theme_UMDefault = 0x7f0b0012;
		public static final int Theme_UMDialog = 0x7f0b0013;
		public static final int ThemeActivity = 0x7f0b0014;
		public static final int ThemeActivity2 = 0x7f0b0015;
		public static final int TitleText = 0x7f0b0016;
		public static final int Transparent = 0x7f0b0017;
		public static final int goods_cart_edit = 0x7f0b0018;
		public static final int lan_DialogWindowAnim = 0x7f0b0019;
		public static final int notitleDialog = 0x7f0b001a;
		public static final int ratingbar = 0x7f0b001b;
		public static final int ratingbar2 = 0x7f0b001c;
		public static final int scrshot_dlg_style = 0x7f0b001d;
		public static final int snapshotDialogWindowAnim = 0x7f0b001e;
		public static final int umeng_socialize_action_bar_item_im = 0x7f0b001f;
		public static final int umeng_socialize_action_bar_item_tv = 0x7f0b0020;
		public static final int umeng_socialize_action_bar_itemlayout = 0x7f0b0021;
		public static final int umeng_socialize_dialog_anim_fade = 0x7f0b0022;
		public static final int umeng_socialize_dialog_animations = 0x7f0b0023;
		public static final int umeng_socialize_divider = 0x7f0b0024;
		public static final int umeng_socialize_edit_padding = 0x7f0b0025;
		public static final int umeng_socialize_list_item = 0x7f0b0026;
		public static final int umeng_socialize_popup_dialog = 0x7f0b0027;
		public static final int umeng_socialize_popup_dialog_anim = 0x7f0b0028;
		public static final int umeng_socialize_shareboard_animation = 0x7f0b0029;
		public static final int upsdkDlDialog = 0x7f0b002a;
	};
	public static final class string {
		public static final int UMAppUpdate = 0x7f0a0000;
		public static final int UMBreak_Network = 0x7f0a0001;
		public static final int UMDialog_InstallAPK = 0x7f0a0002;
		public static final int UMGprsCondition = 0x7f0a0003;
		public static final int UMIgnore = 0x7f0a0004;
		public static final int UMNewVersion = 0x7f0a0005;
		public static final int UMNotNow = 0x7f0a0006;
		public static final int UMTargetSize = 0x7f0a0007;
		public static final int UMToast_IsUpdating = 0x7f0a0008;
		public static final int UMUpdateCheck = 0x7f0a0009;
		public static final int UMUpdateContent = 0x7f0a000a;
		public static final int UMUpdateNow = 0x7f0a000b;
		public static final int UMUpdateSize = 0x7f0a000c;
		public static final int UMUpdateTitle = 0x7f0a000d;
		public static final int ab_text = 0x7f0a000e;
		public static final int ab_text1 = 0x7f0a000f;
		public static final int ab_text2 = 0x7f0a0010;
		public static final int addaddress_addAdrEditCity = 0x7f0a0011;
		public static final int addaddress_addAdrEditName = 0x7f0a0012;
		public static final int addaddress_addAdrEditPhone = 0x7f0a0013;
		public static final int addaddress_text1 = 0x7f0a0014;
		public static final int addaddress_text2 = 0x7f0a0015;
		public static final int addaddress_text3 = 0x7f0a0016;
		public static final int addresslist_addAddressBtn = 0x7f0a0017;
		public static final int addresslist_addAdrBtn = 0x7f0a0018;
		public static final int addresslist_addressaddtext = 0x7f0a0019;
		public static final int addresslist_addresslisttitle = 0x7f0a001a;
		public static final int addresslist_deleteAdrBtn = 0x7f0a001b;
		public static final int af_text = 0x7f0a001c;
		public static final int af_text1 = 0x7f0a001d;
		public static final int af_text2 = 0x7f0a001e;
		public static final int app_name = 0x7f0a001f;
		public static final int app_tip = 0x7f0a0020;
		public static final int bankinfo_banktitle = 0x7f0a0021;
		public static final int bankinfo_text1 = 0x7f0a0022;
		public static final int bankinfo_text10 = 0x7f0a0023;
		public static final int bankinfo_text11 = 0x7f0a0024;
		public static final int bankinfo_text12 = 0x7f0a0025;
		public static final int bankinfo_text13 = 0x7f0a0026;
		public static final int bankinfo_text14 = 0x7f0a0027;
		public static final int bankinfo_text15 = 0x7f0a0028;
		public static final int bankinfo_text16 = 0x7f0a0029;
		public static final int bankinfo_text17 = 0x7f0a002a;
		public static final int bankinfo_text18 = 0x7f0a002b;
		public static final int bankinfo_text19 = 0x7f0a002c;
		public static final int bankinfo_text2 = 0x7f0a002d;
		public static final int bankinfo_text20 = 0x7f0a002e;
		public static final int bankinfo_text21 = 0x7f0a002f;
		public static final int bankinfo_text22 = 0x7f0a0030;
		public static final int bankinfo_text3 = 0x7f0a0031;
		public static final int bankinfo_text4 = 0x7f0a0032;
		public static final int bankinfo_text5 = 0x7f0a0033;
		public static final int bankinfo_text6 = 0x7f0a0034;
		public static final int bankinfo_text7 = 0x7f0a0035;
		public static final int bankinfo_text8 = 0x7f0a0036;
		public static final int bankinfo_text9 = 0x7f0a0037;
		public static final int cashlist_cltitle = 0x7f0a0038;
		public static final int cashlist_cltx = 0x7f0a0039;
		public static final int cashlist_cltx1 = 0x7f0a003a;
		public static final int cashlist_cltx2 = 0x7f0a003b;
		public static final int cashlist_cltx3 = 0x7f0a003c;
		public static final int cashlist_cltx4 = 0x7f0a003d;
		public static final int classificationgoodsCart_c = 0x7f0a003e;
		public static final int classificationgoods_brand = 0x7f0a003f;
		public static final int classificationgoods_brands = 0x7f0a0040;
		public static final int classificationgoods_price = 0x7f0a0041;
		public static final int classificationgoods_price2 = 0x7f0a0042;
		public static final int classificationgoods_sales = 0x7f0a0043;
		public static final int classificationgoods_screening = 0x7f0a0044;
		public static final int classificationgoods_title = 0x7f0a0045;
		public static final int classificationgoods_title2 = 0x7f0a0046;
		public static final int classificationgoods_tv = 0x7f0a0047;
		public static final int classificationgoods_tv2 = 0x7f0a0048;
		public static final int couponsitem_attr_groupTV = 0x7f0a0049;
		public static final int couponsitem_attr_inGoodPriceTV = 0x7f0a004a;
		public static final int couponsitem_attr_inGoodTimeTV = 0x7f0a004b;
		public static final int couponsitem_attr_levelTV = 0x7f0a004c;
		public static final int couponsitem_attr_libraryNumTV = 0x7f0a004d;
		public static final int couponsitem_attr_linetTV = 0x7f0a004e;
		public static final int couponsitem_attr_monthNumTV = 0x7f0a004f;
		public static final int couponsitem_attr_monthPriceTV = 0x7f0a0050;
		public static final int couponsitem_attr_saleNumTV = 0x7f0a0051;
		public static final int couponsitem_attr_salePriceTV = 0x7f0a0052;
		public static final int couponsitem_attr_stageTV = 0x7f0a0053;
		public static final int couponsitem_attr_tagTV = 0x7f0a0054;
		public static final int couponsitem_datum_RemarksTV = 0x7f0a0055;
		public static final int couponsitem_datum_addressTV = 0x7f0a0056;
		public static final int couponsitem_datum_companyTV = 0x7f0a0057;
		public static final int couponsitem_datum_emailTV = 0x7f0a0058;
		public static final int couponsitem_datum_nameTV = 0x7f0a0059;
		public static final int couponsitem_datum_positionTV = 0x7f0a005a;
		public static final int couponsitem_datum_qqTV = 0x7f0a005b;
		public static final int couponsitem_datum_telTV = 0x7f0a005c;
		public static final int couponsitem_datum_telsTV = 0x7f0a005d;
		public static final int couponsitem_datum_whereTV = 0x7f0a005e;
		public static final int couponsitem_record_AddTV = 0x7f0a005f;
		public static final int distribution_text1 = 0x7f0a0060;
	};
}
