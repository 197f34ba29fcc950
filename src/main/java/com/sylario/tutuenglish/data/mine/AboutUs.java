package com.sylario.tutuenglish.data.mine;

/**
 * 关于我们
 */
public class AboutUs {
}
