/*
 * Plain holder for one stored login row: user id, token, area and phone.
 */
package com.valsario.shop.Data.Login;

import com.valsario.shop.Data.BaseData;

public class LoginInfo2 extends BaseData {
	public String userId;
	public String token;
	public String area;
	public String phone;
}
