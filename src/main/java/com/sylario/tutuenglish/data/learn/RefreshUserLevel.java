package com.sylario.tutuenglish.data.learn;

/**
 * 刷新用户经验等级标记
 */
public class RefreshUserLevel {
}
