/*
 * Hands out one lazily created SdkVersion instance whose data fields come from DataTemplate.
 */
package com.rennovel.framework.data;

public class SdkVersion extends DataTemplate {
	private static SdkVersion _instance = null;
	public static SdkVersion getInstance(){
		if(_instance == null){
			_instance = new SdkVersion();
		}
		return _instance;
	}


}
