package com.rennovel.framework.util.view;

import android.content.Context;
import android.view.animation.AnimationUtils;

/**
 * Loads a resource by type. Primitive results come back boxed, so callers cast to match the
 * ResType they passed.
 */
public class ResLoader {
	public static Object loadRes(ResType type, Context ctx, int id) {
		Object obj = null;
		// Returns null for a null context or an id below 1; getIdentifier returns 0 for a name it
		// cannot find.
		if (ctx == null || id < 1) {
			return obj;
		}
		
		// Types without a case leave the result null.
		switch (type) {
		case Animation:
			obj = AnimationUtils.loadAnimation(ctx, id);
			break;
		case Boolean: 
			obj = ctx.getResources().getBoolean(id);
			break;
		case Color:
			obj = ctx.getResources().getColor(id);
			break;
		case ColorStateList:
			obj = ctx.getResources().getColorStateList(id);
			break;
		case Dimension:
			obj = ctx.getResources().getDimension(id);
			break;
		case DimensionPixelOffset:
			obj =ctx.getResources().getDimensionPixelOffset(id);
			break;
		case DimensionPixelSize:
			obj = ctx.getResources().getDimensionPixelSize(id);
			break;
		case Drawable:
			obj = ctx.getResources().getDrawable(id);
			break;
		case Integer:
			obj = ctx.getResources().getInteger(id);
			break;
		case IntArray:
			obj = ctx.getResources().getIntArray(id);
			break;
		case Movie:
			obj = ctx.getResources().getMovie(id);
			break;
		case String:
			obj = ctx.getResources().getString(id);
			break;
		case StringArray:
			obj = ctx.getResources().getStringArray(id);
			break;
		case Text:
			obj = ctx.getResources().getText(id);
			break;
		case TextArray:
			obj = ctx.getResources().getTextArray(id);
			break;
		case Xml:
			obj = ctx.getResources().getXml(id);
			break;
		}
		
		return obj;
	}
}
