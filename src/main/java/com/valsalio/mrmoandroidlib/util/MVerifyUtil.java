/*
 * Validates strings against fixed regular expressions. Each check goes through patternMatcher,
 * which uses matches(), so the whole string must fit; any exception, including one from a null
 * input, yields false.
 */
package com.valsalio.mrmoandroidlib.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MVerifyUtil {
	private static final String TAG = MVerifyUtil.class.getSimpleName();

	/**
	 * Email正则表达式
	 */
	public static boolean isEmail(String email) {
		String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@"
				+ "([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		return patternMatcher(check, email);
	}

	/**
	 * 电话号码正则表达式
	 */
	public static boolean isMobile(String mobiles) {
		// Matches exactly eleven digits starting with 1.
		String check = "1[0-9]{10}";
		return patternMatcher(check, mobiles);
	}

	/**
	 * 网址 正则表达式
	 */
	public static boolean isWebsite(String website) {
		String check = "[a-zA-Z]+://[^\\s]*";
		return patternMatcher(check, website);
	}

	/**
	 * 正整数 (包括0)
	 */
	public static boolean isPositiveWholeNumber(String positiveWholeNumber) {
		// Under matches() the alternation accepts either a number with no leading zero or the
		// single "0": "0" and "120" pass, "012" fails.
		String check = "^[1-9]\\d*|0$";
		return patternMatcher(check, positiveWholeNumber);
	}

	/**
	 * 邮政编码 正则表达式
	 */
	public static boolean isPostcode(String postcode) {
		// Under matches() this is exactly six digits with a non-zero first digit; for example,
		// "100080" passes and "012345" fails.
		String check = "[1-9]\\d{5}(?!\\d)";
		return patternMatcher(check, postcode);
	}

	/**
	 * 密码正则表达式 必须全英文数字,字符串长度为6~20位
	 */
	public static boolean isPwd(String pwd) {
		return isPwd(pwd, 6, 20);
	}

	/**
	 * 密码正则表达式
	 * 
	 * @param pwdMinCount
	 *            密码字符串最小长度
	 * @param pwdMaxCount
	 *            密码字符串最大长度
	 */
	public static boolean isPwd(String pwd, int pwdMinCount, int pwdMaxCount) {
		// Non-positive bounds fall back to 6 and 20. A minimum above the maximum, e.g. (pwd, 10,
		// 5), builds "{10,5}", which fails to compile and so returns false.
		String check = "^[0-9a-zA-Z]{" + (pwdMinCount > 0 ? pwdMinCount : 6)
				+ "," + (pwdMaxCount > 0 ? pwdMaxCount : 20) + "}$";
		return patternMatcher(check, pwd);
	}

	public static boolean patternMatcher(String check, String content) {
		try {
			// Compiled on every call; no pattern is cached.
			Pattern pattern = Pattern.compile(check);
			Matcher matcher = pattern.matcher(content);
			return matcher.matches();
		} catch (Exception e) {
			MLogUtil.e(TAG, "正则表达式处理错误");
			e.printStackTrace();
		}
		return false;
	}

}
