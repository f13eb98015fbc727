/*
 * Holds, in one shared instance, the time and tag of the last click that was let through. The
 * static accessors with long names read and write these two private fields for code outside the
 * class. The time starts at 0 and the tag at null.
 */
package com.nortero.thoth.aop;

/**
 * 防重复点击切面的状态：最近一次放行的点击时间与标识。判断逻辑织入在被 @Timeout 标注的方法中
 */
public class SingleClickAspect {

    private static final SingleClickAspect INSTANCE = new SingleClickAspect();

    /**
     * One value for the whole app, shared by every caller of aspectOf.
     */
    private long mLastTime;
    private String mLastTag;

    public static SingleClickAspect aspectOf() {
        return INSTANCE;
    }

    public static long ajc$inlineAccessFieldGet$com_nortero_thoth_aop_SingleClickAspect$com_nortero_thoth_aop_SingleClickAspect$mLastTime(SingleClickAspect aspect) {
        return aspect.mLastTime;
    }

    public static void ajc$inlineAccessFieldSet$com_nortero_thoth_aop_SingleClickAspect$com_nortero_thoth_aop_SingleClickAspect$mLastTime(SingleClickAspect aspect, long time) {
        aspect.mLastTime = time;
    }

    public static String ajc$inlineAccessFieldGet$com_nortero_thoth_aop_SingleClickAspect$com_nortero_thoth_aop_SingleClickAspect$mLastTag(SingleClickAspect aspect) {
        return aspect.mLastTag;
    }

    public static void ajc$inlineAccessFieldSet$com_nortero_thoth_aop_SingleClickAspect$com_nortero_thoth_aop_SingleClickAspect$mLastTag(SingleClickAspect aspect, String tag) {
        aspect.mLastTag = tag;
    }
}
