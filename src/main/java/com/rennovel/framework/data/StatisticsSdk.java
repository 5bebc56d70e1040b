/*
 * Hands out one lazily created StatisticsSdk instance whose fields come from DataTemplate, created
 * on the first call.
 */
package com.rennovel.framework.data;

public class StatisticsSdk extends DataTemplate {
	private static StatisticsSdk sStatisticsSdk = null;

	public static StatisticsSdk getInstance(){
		if(sStatisticsSdk == null){
			sStatisticsSdk = new StatisticsSdk();
		}
		return sStatisticsSdk;
	}
}
