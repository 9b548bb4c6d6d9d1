/*
 * Declares ShareFun, a holder for the static showToast(String) helper.
 */
package com.fenrelix.ncre;

public class ShareFun
{
	public static void showToast(String s)
	{
	}
}
