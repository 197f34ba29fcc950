package com.sylario.tutuenglish.data.mine;

/**
 * 登录返回
 */
public class LoginResp {
}
