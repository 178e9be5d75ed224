/*
 * Contract for reading the logged-in user's profile and saving a profile record.
 */
package com.valsario.shop.Data.UserInfo;

import com.valsario.shop.plugin.Plugin;

public interface UserInfoService extends Plugin {
	/**
	 * 获取当前登陆用户信息
     * 同步接口
	 */
	public UserInfo getLoginUserInfo();

	/**
	 * 保存用户信息
     * 同步接口
	 */
	public boolean setUserInfo(UserInfo userInfo);

}
