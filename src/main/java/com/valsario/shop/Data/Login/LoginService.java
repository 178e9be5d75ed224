package com.valsario.shop.Data.Login;

import com.valsario.shop.plugin.Plugin;

/**
 * Login state plugin. LoginMgr implements it and registers under the name LOGIN_INFO.
 */
public interface LoginService extends Plugin {

	/**
	 * 是否登录状态
	 * 同步接口
	 */
	public boolean isLogin();

	/**
	 * 登录信息
	 * 同步接口
	 */
	public LoginInfo2 getLoginInfo();

	/**
	 * 获取用户id
	 * 同步接口
	 */
	public String getUserID();

	/**
	 * 获取token，登录状态调用
	 * 同步接口
	 */
	public String getToken();

	/**
	 * 更新用户token
	 */
	public boolean saveToken(String token, String userId, String area, String phone);

	/**
	 * 删除token
	 */
	public boolean delToken();

}
