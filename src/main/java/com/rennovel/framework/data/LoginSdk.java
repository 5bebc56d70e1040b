/*
 * Hands out one lazily created LoginSdk instance whose data fields come from DataTemplate.
 */
package com.rennovel.framework.data;

public class LoginSdk extends DataTemplate {
	private static LoginSdk _instance = null;
	public static LoginSdk getInstance(){
		if(_instance == null){
			_instance = new LoginSdk();
		}
		return _instance;
	}

}
