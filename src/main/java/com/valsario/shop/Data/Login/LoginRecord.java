/*
 * Plain field holder: four public long values and one String, with no initialisation.
 */
package com.valsario.shop.Data.Login;

import com.valsario.shop.Data.BaseData;

public class LoginRecord extends BaseData {
	public long userId;
	public long updateTime;
	public long createTime;
	public String tel;
	public long inviteUserId;

}
