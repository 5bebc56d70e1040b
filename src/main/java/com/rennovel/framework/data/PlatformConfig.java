/*
 * Hands out one lazily created PlatformConfig instance whose data fields come from DataTemplate.
 */
package com.rennovel.framework.data;

public class PlatformConfig extends DataTemplate {
	private static PlatformConfig _instance = null;
	public static PlatformConfig getInstance(){
		if(_instance == null){
			_instance = new PlatformConfig();
		}
		return _instance;
	}

}
