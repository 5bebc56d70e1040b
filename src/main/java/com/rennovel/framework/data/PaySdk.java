/*
 * Hands out one lazily created PaySdk instance whose data fields come from DataTemplate.
 */
package com.rennovel.framework.data;

public class PaySdk extends DataTemplate {
	private static PaySdk _instance = null;
	public static PaySdk getInstance(){
		if(_instance == null){
			_instance = new PaySdk();
		}
		return _instance;
	}

}
