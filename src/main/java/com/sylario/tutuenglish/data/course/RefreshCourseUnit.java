package com.sylario.tutuenglish.data.course;

/**
 * 刷新已授课信息标识
 */
public class RefreshCourseUnit {
}
