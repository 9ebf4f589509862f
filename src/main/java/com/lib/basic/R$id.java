/*
 * Holds a flat table of named int constants and declares nothing else: there are no methods, no
 * instance fields, and every value is a plain literal rather than one computed from another.
 * Because each field is static, final and set from a literal, Java treats it as a compile-time
 * constant. Code that reads, say, R$id.title has the number 2131624282 copied into its own class
 * file instead of looking the field up at run time. A value changed here therefore reaches only
 * callers that are rebuilt along with it.
 */
package com.lib.basic;

/**
 * The class is final, so it cannot be subclassed, and since every member is static, an instance
 * made through the implicit public constructor carries no state. The fields count as constant
 * expressions, so they may serve as switch case labels. Java rejects two case labels with the same
 * value, so a switch that names two of these fields stops compiling if an edit gives them equal
 * numbers.
 */
public final class R$id {
   /**
    * From action0 down to wrap_content the names follow ASCII order, where digits sort before
    * uppercase letters, uppercase before the underscore, and the underscore before lowercase. That
    * is why action0 precedes action_bar, listMode precedes list_item and tabMode precedes
    * tab_viewpager_ll. A new name placed by that rule keeps the run sorted.
    */
   public static final int action0=2131625412;
   public static final int action_bar=2131624305;
   public static final int action_bar_activity_content=2131623950;
   public static final int action_bar_container=2131624304;
   public static final int action_bar_root=2131624300;
   public static final int action_bar_spinner=2131623951;
   public static final int action_bar_subtitle=2131624274;
   public static final int action_bar_title=2131624273;
   public static final int action_context_bar=2131624306;
   public static final int action_divider=2131625416;
   public static final int action_menu_divider=2131623953;
   public static final int action_menu_presenter=2131623954;
   public static final int action_mode_bar=2131624302;
   public static final int action_mode_bar_stub=2131624301;
   public static final int action_mode_close_button=2131624275;

   public static final int activity_chooser_view_content=2131624276;
   public static final int ad_baidu_appx=2131623957;
   public static final int ad_baidu_ssp=2131623958;
   public static final int ad_gdt=2131623959;
   public static final int alertTitle=2131624288;
   public static final int alignBounds=2131624214;
   public static final int alignMargins=2131624215;
   public static final int always=2131624220;
   
   public static final int auto_scroll_viewpager=2131623966;

   public static final int base_swipe_recycleview=2131624601;
   public static final int base_swipe_refresh_layout=2131624600;
   public static final int base_tabvp_appbarlayout=2131624603;
   public static final int base_tabvp_coordinatorLayout=2131624602;
   public static final int base_tabvp_tablayout=2131624604;
   public static final int base_tabvp_viewpager=2131624605;
   /**
    * Name order says nothing about value order: base_toolbar holds 2131625829, while the names on
    * either side hold 2131624605 and 2131624216. No value here may be assumed to ascend along the
    * list, and the list cannot be binary-searched by value.
    */
   public static final int base_toolbar=2131625829;
   public static final int beginning=2131624216;
   public static final int bottom=2131624192;
   public static final int buttonPanel=2131624283;
   public static final int cancel_action=2131625413;
   public static final int center=2131624193;
   public static final int center_horizontal=2131624194;
   public static final int center_vertical=2131624195;
   public static final int checkbox=2131624297;
   public static final int chronometer=2131625419;
   public static final int clamp=2131624233;
   public static final int clip_horizontal=2131624207;
   public static final int clip_vertical=2131624208;
   public static final int collapseActionView=2131624221;
   public static final int contentPanel=2131624289;
   public static final int custom=2131624295;
   public static final int customPanel=2131624294;
   public static final int decor_content_parent=2131624303;
   public static final int default_activity_button=2131624279;
   public static final int design_bottom_sheet=2131624609;
   public static final int design_menu_item_action_area=2131624616;
   public static final int design_menu_item_action_area_stub=2131624615;
   public static final int design_menu_item_text=2131624614;
   public static final int design_navigation_view=2131624613;
   public static final int disableHome=2131624178;
   public static final int edit_query=2131624307;
   public static final int end=2131624196;
   public static final int end_padder=2131625424;
   public static final int enterAlways=2131624184;
   public static final int enterAlwaysCollapsed=2131624185;
   public static final int exitUntilCollapsed=2131624186;
   public static final int expand_activities_button=2131624277;
   public static final int expanded_menu=2131624296;
   public static final int fill=2131624209;
   public static final int fill_horizontal=2131624210;
   public static final int fill_vertical=2131624197;
   public static final int fixed=2131624239;
   public static final int fragment_gallery_recycle_view=2131624739;
   /**
    * Every literal is a ten-digit number beginning 21316 and below Integer.MAX_VALUE (2147483647),
    * so each one fits in an int without an L suffix and without overflow.
    */
   public static final int home=2131624028;
   public static final int homeAsUp=2131624179;
   public static final int horizontal=2131624212;
   public static final int icon=2131624281;
   public static final int ifRoom=2131624222;
   public static final int image=2131624278;
   public static final int info=2131625423;
   public static final int left=2131624198;
   public static final int line1=2131625417;
   public static final int line3=2131625421;
   public static final int listMode=2131624176;
   public static final int list_item=2131624280;
   public static final int media_actions=2131625415;
   public static final int middle=2131624217;
   public static final int mini=2131624211;
   public static final int mirror=2131624234;
   public static final int multiply=2131624202;
   public static final int navigation_header_container=2131624612;
   public static final int never=2131624223;
   public static final int none=2131624174;
   public static final int normal=2131624171;
   public static final int parallax=2131624190;
   public static final int parentPanel=2131624285;
   public static final int pin=2131624191;
   public static final int progress_circular=2131624070;
   public static final int progress_horizontal=2131624071;
   public static final int radio=2131624299;
   public static final int repeat=2131624235;
   public static final int right=2131624199;
   public static final int screen=2131624203;
   public static final int scroll=2131624187;
   public static final int scrollIndicatorDown=2131624293;
   public static final int scrollIndicatorUp=2131624290;
   public static final int scrollView=2131624291;
   public static final int scrollable=2131624240;
   public static final int search_badge=2131624309;
   public static final int search_bar=2131624308;
   public static final int search_button=2131624310;
   public static final int search_close_btn=2131624315;
   public static final int search_edit_frame=2131624311;
   public static final int search_go_btn=2131624317;
   public static final int search_mag_icon=2131624312;
   public static final int search_plate=2131624313;
   public static final int search_src_text=2131624314;
   public static final int search_voice_btn=2131624318;
   public static final int select_dialog_listview=2131624319;
   public static final int shortcut=2131624298;
   public static final int showCustom=2131624180;
   public static final int showHome=2131624181;
   public static final int showTitle=2131624182;
   public static final int snackbar_action=2131624611;



   public static final int snackbar_text=2131624610;
   public static final int snap=2131624188;
   public static final int spacer=2131624284;
   public static final int split_action_bar=2131624094;
   public static final int src_atop=2131624204;
   public static final int src_in=2131624205;
   public static final int src_over=2131624206;
   public static final int start=2131624200;
   public static final int status_bar_latest_event_content=2131625414;
   public static final int submit_area=2131624316;

   public static final int tabMode=2131624177;
   public static final int tab_viewpager_ll=2131625816;
   public static final int tab_viewpager_tablayout=2131625817;
   public static final int tab_viewpager_viewpager=2131625818;
   public static final int text=2131625422;
   public static final int text2=2131625420;
   public static final int textSpacerNoButtons=2131624292;
   public static final int time=2131625418;
   public static final int title=2131624282;
   public static final int title_template=2131624287;
   public static final int top=2131624201;
   public static final int topPanel=2131624286;
   public static final int up=2131624120;
   public static final int useLogo=2131624183;
   public static final int vertical=2131624213;
   public static final int view_offset_helper=2131624152;
   public static final int withText=2131624224;
   public static final int wrap_content=2131624189;
   /**
    * glide_view_tag and item_touch_helper_previous_elevation come after wrap_content, outside the
    * alphabetical run, and are written with spaces around the equals sign. Both are still literal
    * constants and behave exactly like the fields above.
    */
   public static final int glide_view_tag = 2131624014;
   public static final int item_touch_helper_previous_elevation = 2131624035;

   /**
    * head and foot close the table, also out of alphabetical order. Code that walks these fields
    * through reflection cannot rely on seeing them in source order, because
    * Class.getDeclaredFields returns fields in no particular order.
    */
   public static final int head=2131624026;
   public static final int foot = 2131624008;

}
