package com.rennovel.framework.data;

/**
 * The app's id and key as RennoVelManager.init stores them.
 */
public class AppConfig extends DataTemplate {
	private static AppConfig _instance = null;
	public static AppConfig getInstance(){
		if(_instance == null){
			_instance = new AppConfig();
		}
		return _instance;
	}

}
