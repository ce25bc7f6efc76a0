/*
 * Returns the numeric id of a named resource of a given type in a given package, or 0 when none
 * matches.
 */
package com.lanvadex.means;

import android.content.Context;

public class OutilTool {

	/**
	 * 按名称取资源编号
	 */
	public static int getIdByName(String name, String type, String packageName, Context context) {
		return context.getResources().getIdentifier(name, type, packageName);
	}
}
