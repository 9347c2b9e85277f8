/*
 * Holds constant int arrays of attribute ids, one array per styleable group. An entry's position
 * in its array is its index within that group. ITEM_STYLEABLE and SLIDER_STYLEABLE hold the same
 * single value.
 */
package com.gardenor.home2d;

public final class StyleableIds {
    public static final int[] ATTRS_STYLEABLE= {
            2130771970, 2130771971, 2130771972,
            2130771973, 2130771974, 2130771975,
            2130771976, 2130771977
            } ;
    public static final int[] CONTAINER_STYLEABLE= {
            2130771978
            } ;
    public static final int[] ITEM_STYLEABLE= {
        2130771968
        } ;
    /**
     * Ten entries, indices 0 to 9; the trailing comma adds no element.
     */
    public static final int[] WORKSPACE_STYLEABLE= {
        2130771979,
        2130771980,
        2130771981,
        2130771982,
        2130771983,
        2130771984,
        2130771985,
        2130771986,
        2130771987,
        2130771988,
        } ;
    public static final int[] SLIDER_STYLEABLE= {
        2130771968
        } ;
    public static final int[] HANDLE_STYLEABLE= {
        2130771969
        } ;
}
