/*
 * Holds integer resource IDs for animation resources as compile-time constants, so other code can
 * refer to each resource by name; the class has no behavior beyond these static final fields.
 */
package com.bytedance.gromore;

/**
 * Final and holding only static constants, the class serves purely as a namespace for the IDs
 * below.
 */
public final class R$anim {
    /**
     * Each value follows the Android resource ID layout 0xPPTTEEEE, with package byte 0x7F, type
     * byte 0x01 shared by every field here, and a 16-bit entry index; for example, 0x7F010000 is
     * entry 0 of type 0x01.
     */
    public static final int abc_fade_in = 0x7F010000;
    public static final int abc_fade_out = 0x7F010001;
    public static final int abc_grow_fade_in_from_bottom = 0x7F010002;
    public static final int abc_popup_enter = 0x7F010003;
    public static final int abc_popup_exit = 0x7F010004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7F010005;
    public static final int abc_slide_in_bottom = 0x7F010006;
    public static final int abc_slide_in_top = 0x7F010007;
    public static final int abc_slide_out_bottom = 0x7F010008;
    public static final int abc_slide_out_top = 0x7F010009;
    public static final int abc_tooltip_enter = 0x7F01000A;
    public static final int abc_tooltip_exit = 0x7F01000B;
    /**
     * Entry indices jump from 0x000B to 0x0019 here and skip again further down, so the IDs are
     * not contiguous; look each one up by name rather than computing it from a neighbor.
     */
    public static final int bullet_bottom_dialog_enter = 0x7F010019;
    public static final int bullet_bottom_dialog_exit = 0x7F01001A;
    public static final int cj_pay_activity_add_in_animation = 0x7F01001B;
    public static final int cj_pay_activity_fade_in_animation = 0x7F01001C;
    public static final int cj_pay_activity_fade_out_animation = 0x7F01001D;
    public static final int cj_pay_activity_remove_out_animation = 0x7F01001E;
    public static final int cj_pay_expo_easeout_interpolator = 0x7F01001F;
    public static final int cj_pay_fragment_down_out_animation = 0x7F010020;
    public static final int cj_pay_fragment_up_in_animation = 0x7F010021;
    public static final int cj_pay_quadratic_easein_interpolator = 0x7F010022;
    public static final int cj_pay_slide_in_from_bottom_with_bezier = 0x7F010023;
    public static final int cj_pay_slide_out_to_bottom_with_bezier = 0x7F010024;
    public static final int cj_pay_slide_right_in = 0x7F010025;
    public static final int ec_alpha_in = 0x7F01002A;
    public static final int ec_alpha_out = 0x7F01002B;
    public static final int ec_base_enter = 0x7F01002C;
    public static final int ec_base_exit = 0x7F01002D;
    public static final int ec_bottom_in = 0x7F01002E;
    public static final int ec_bottom_out = 0x7F01002F;
    public static final int ec_commerce_activity_in = 0x7F010030;
    public static final int ec_commerce_activity_out = 0x7F010031;
    public static final int ec_commerce_pre_out = 0x7F010032;
    public static final int ec_pop_bottom_in = 0x7F010033;
    public static final int ec_pop_bottom_out = 0x7F010034;
    public static final int ec_pop_slide_in = 0x7F010035;
    public static final int ec_pop_slide_out = 0x7F010036;
    public static final int ec_slide_in = 0x7F010037;
    public static final int ec_slide_out = 0x7F010038;
    public static final int ec_zoom_in = 0x7F010039;
    public static final int ec_zoom_out = 0x7F01003A;
    public static final int shopping_popup_fade_in = 0x7F01004F;
    public static final int shopping_popup_fade_out = 0x7F010050;
    /**
     * These static final int fields hold literal values, so Java inlines them into callers at
     * compile time, and changing a value here needs those callers recompiled before they see it.
     */
    public static final int tt_text_animation_x_in = 0x7F010053;
    public static final int tt_text_animation_y_in = 0x7F010054;
    public static final int tt_text_animation_y_out = 0x7F010055;

    /**
     * The private constructor prevents instances, since the class exists only to hold its
     * constants.
     */
    private R$anim() {
    }
}
