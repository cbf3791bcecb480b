/*
 * Integer codes for the three location states: failed, succeeded and locating.
 */
package com.pelvelin.jyd.app.model.city;

public class LocateState {
    //FAILED:定位失败，SUCCESS:定位成功；LOCATING：正在定位
    public static final int FAILED = 666, SUCCESS = 888, LOCATING = 111;
}
