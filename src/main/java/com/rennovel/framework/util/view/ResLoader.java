/*
 * Loads one Android resource by id and returns it as an Object, choosing a Resources getter, or
 * AnimationUtils for animations, from the requested type. Callers cast the result to the kind they
 * asked for.
 */
package com.rennovel.framework.util.view;

import android.content.Context;
import android.view.animation.AnimationUtils;

public class ResLoader {
	public static Object loadRes(ResType type, Context ctx, int id) {
		Object res = null;
		// A null context or an id below 1 returns null without any lookup; for example, an id of 0
		// gives null.
		if (ctx == null || id < 1) {
			return res;
		}
		
		// Type constants not listed here leave the result null.
		switch (type) {
		case Animation:
			res = AnimationUtils.loadAnimation(ctx, id);
			break;
		case Boolean: 
			res = ctx.getResources().getBoolean(id);
			break;
		case Color:
			res = ctx.getResources().getColor(id);
			break;
		case ColorStateList:
			res = ctx.getResources().getColorStateList(id);
			break;
		case Dimension:
			res = ctx.getResources().getDimension(id);
			break;
		case DimensionPixelOffset:
			res =ctx.getResources().getDimensionPixelOffset(id);
			break;
		case DimensionPixelSize:
			res = ctx.getResources().getDimensionPixelSize(id);
			break;
		case Drawable:
			res = ctx.getResources().getDrawable(id);
			break;
		case Integer:
			res = ctx.getResources().getInteger(id);
			break;
		case IntArray:
			res = ctx.getResources().getIntArray(id);
			break;
		case Movie:
			res = ctx.getResources().getMovie(id);
			break;
		case String:
			res = ctx.getResources().getString(id);
			break;
		case StringArray:
			res = ctx.getResources().getStringArray(id);
			break;
		case Text:
			res = ctx.getResources().getText(id);
			break;
		case TextArray:
			res = ctx.getResources().getTextArray(id);
			break;
		case Xml:
			res = ctx.getResources().getXml(id);
			break;
		}
		
		return res;
	}
}
