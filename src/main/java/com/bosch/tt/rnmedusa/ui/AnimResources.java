/*
 * Named int constants for animation entries, grouped by the prefixes abc_, catalyst_, loader_ and
 * scale_interpolator_. Each one is a compile-time constant, so any class using it carries its own
 * copy of the value and sees a change only after it is recompiled. Values rise strictly down the
 * table and none repeats.
 */
package com.bosch.tt.rnmedusa.ui;

public final class AnimResources {
    /**
     * The abc_ entries fill twelve consecutive values, from 2130771968 to 2130771979.
     */
    public final static int abc_fade_in = 2130771968;
    public final static int abc_fade_out = 2130771969;
    public final static int abc_grow_fade_in_from_bottom = 2130771970;
    public final static int abc_popup_enter = 2130771971;
    public final static int abc_popup_exit = 2130771972;
    public final static int abc_shrink_fade_out_from_bottom = 2130771973;
    public final static int abc_slide_in_bottom = 2130771974;
    public final static int abc_slide_in_top = 2130771975;
    public final static int abc_slide_out_bottom = 2130771976;
    public final static int abc_slide_out_top = 2130771977;
    public final static int abc_tooltip_enter = 2130771978;
    public final static int abc_tooltip_exit = 2130771979;
    /**
     * The catalyst_ run starts at 2130771992, thirteen above abc_tooltip_exit, and its six entries
     * are consecutive.
     */
    public final static int catalyst_fade_in = 2130771992;
    public final static int catalyst_fade_out = 2130771993;
    public final static int catalyst_push_up_in = 2130771994;
    public final static int catalyst_push_up_out = 2130771995;
    public final static int catalyst_slide_down = 2130771996;
    public final static int catalyst_slide_up = 2130771997;
    /**
     * In the loader_ run, 2130772009 to 2130772022, each _in value is one below its matching _out.
     * For example, loader_fade_in is 2130772009 and loader_fade_out is 2130772010.
     */
    public final static int loader_fade_in = 2130772009;
    public final static int loader_fade_out = 2130772010;
    public final static int loader_scale_horizontal_in = 2130772011;
    public final static int loader_scale_horizontal_out = 2130772012;
    public final static int loader_scale_vertical_in = 2130772013;
    public final static int loader_scale_vertical_out = 2130772014;
    public final static int loader_translate_bottom_in = 2130772015;
    public final static int loader_translate_bottom_out = 2130772016;
    public final static int loader_translate_left_in = 2130772017;
    public final static int loader_translate_left_out = 2130772018;
    public final static int loader_translate_right_in = 2130772019;
    public final static int loader_translate_right_out = 2130772020;
    public final static int loader_translate_top_in = 2130772021;
    public final static int loader_translate_top_out = 2130772022;
    /**
     * This pair starts four above loader_translate_top_out (2130772022 to 2130772026), and its _in
     * value is again one below its _out value.
     */
    public final static int scale_interpolator_in = 2130772026;
    public final static int scale_interpolator_out = 2130772027;
}
