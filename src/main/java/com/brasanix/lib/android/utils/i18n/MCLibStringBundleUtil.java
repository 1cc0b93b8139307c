package com.brasanix.lib.android.utils.i18n;

import android.content.Context;

/**
 * 字符串资源工具类。
 *
 */
public class MCLibStringBundleUtil {

	/**
	 * 取出字符串资源，并以参数依次填入其中的{0}、{1}...
	 * 
	 * @param resId
	 *            字符串资源id
	 * @param args
	 *            参数
	 * @return 填好参数的字符串
	 */
	public static String resolveString(int resId, String[] args, Context context) {
		String text = context.getResources().getString(resId);
		// args must not be null. A placeholder with no argument stays as written, and an argument
		// with no placeholder is ignored.
		for (int i = 0; i < args.length; i++) {
			// Replaces every occurrence, in order: "{0} of {0}" with ["a"] gives "a of a". If
			// args[0] itself contains "{1}", that text is replaced by args[1] in the next pass.
			text = text.replace("{" + i + "}", args[i]);
		}
		return text;
	}

}
