/*
 * Holds the three integer states that a point of the gesture grid can be in: normal, selected or
 * wrong.
 */
package com.welmelor.model.ui.gesture.common;

/**
 * Description : 常量类.
 */
public class Constants {

	// 下面三个值表示手势密码中每个点的状态
	public static final int POINT_STATE_NORMAL = 0;
	public static final int POINT_STATE_SELECTED = 1;
	public static final int POINT_STATE_WRONG = 2;
}
