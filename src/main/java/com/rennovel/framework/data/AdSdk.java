/*
 * Hands out one lazily created AdSdk instance; its data fields come from DataTemplate.
 */
package com.rennovel.framework.data;

public class AdSdk extends DataTemplate {
	private static AdSdk sAdSdk = null;

	public static AdSdk getInstance(){
		if (sAdSdk == null){
			sAdSdk = new AdSdk();
		}
		return sAdSdk;
	}
}
