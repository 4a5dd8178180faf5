/*
 * Stores counts for numbered items in the "Power_Pref" shared preferences, under keys "pwrrem" or
 * "pwrpur" plus the item number, with each value saved as base-29 text. Getters decode the stored
 * text or return -1 when no entry exists; setters encode the value and commit at once.
 * addInappItem only stages a default for a missing entry, and commitAllInAppItems writes those
 * staged defaults in one commit.
 */
package com.talrolin.slib;

import android.content.Context;
import android.content.SharedPreferences;

public class IGT_InappItems {

	protected boolean bWriting = false;
	/**
	 * A single editor is shared by all writers, so any setter's commit also writes defaults
	 * already staged by addInappItem.
	 */
	SharedPreferences.Editor powerEditor;
	SharedPreferences powerPrefrences;
	String PackageName = "";

	/**
	 * Only the first 29 characters, 0-9 and a-s, are used as digits.
	 */
	String key = "0123456789abcdefghijklmnopqrstuvwxyz";

	private boolean bisSetDefaultValue = false;
	Context context;

	public IGT_InappItems() {

	}

	public IGT_InappItems(Context context) {
		setPackageName(context);
	}

	/**
	 * Must run before any getter or setter, because the no-argument constructor leaves
	 * powerPrefrences and powerEditor null. It also clears the staged-default flag.
	 */
	public void setPackageName(Context context) {

		PackageName = context.getPackageName();
		this.context = context;
		powerPrefrences = this.context.getSharedPreferences("Power_Pref", 0);
		powerEditor = powerPrefrences.edit();
		bisSetDefaultValue = false;
	}

	// Encodes the value as base-29 digits, least significant first.
	private String customIntEncoding(int noCount) {
		// For example, 100 % 29 = 13 gives 'd', 100 / 29 = 3 ends the loop, and 3 appends '3',
		// giving "d3". Zero gives "0" and -5 gives "-5".
		String powerCountEnc = "";
		if (noCount < 0) {
			powerCountEnc += "-";
			noCount = (int) Math.abs(noCount);
		}
		if (noCount >= 0) {
			do {

				powerCountEnc += key.charAt((int) noCount % 29);
				noCount = noCount / 29;

			} while (noCount > 29);
			if (noCount > 0)
				powerCountEnc += key.charAt((int) noCount);
		}

		return powerCountEnc;
	}

	/**
	 * Character i is weighted by 29 to the power i, with digits at face value and letters counting
	 * from 'a' as 10. So "d3" is 13 + 3 × 29 = 100, and a leading '-' negates the result. The
	 * double from Math.pow is narrowed back to int by +=.
	 */
	private int customIntDecoding(String noCountEnc) {
		int nNoCountDecode = 0;
		boolean bNegative = false;
		if (noCountEnc.startsWith("-")) {
			noCountEnc = noCountEnc.substring(1);
			bNegative = true;
		}

		for (int count = 0, len = noCountEnc.length(); count < len; count++) {
			if (Character.isDigit(noCountEnc.charAt(count))) {
				nNoCountDecode += Integer.parseInt("" + noCountEnc.charAt(count))
						* Math.pow(29, count);
			} else {
				// Letters stand for digit values from 10 up
				nNoCountDecode += (noCountEnc.charAt(count) - 'a' + 10)
						* Math.pow(29, count);
			}
		}

		return bNegative ? -nNoCountDecode : nNoCountDecode;
	}

	public int getRemainingInAppCount(int nPower) {
		// "Null" is the default returned for a missing key and maps to -1.
		String noCountEnc = powerPrefrences.getString("pwrrem" + nPower, "Null");
		if (noCountEnc.equalsIgnoreCase("Null"))
			return -1;
		return customIntDecoding(noCountEnc);
	}

	private void setRemainingPowerCount(int nPower, int noCount) {
		String powerCountEnc = customIntEncoding(noCount);
		powerEditor.putString("pwrrem" + nPower, powerCountEnc);
		powerEditor.commit();
	}

	protected int getisPowerPurchased(int nPower) {

		String noCountEnc = powerPrefrences
				.getString("pwrpur" + nPower, "Null");
		if (noCountEnc.equalsIgnoreCase("Null"))
			return -1;
		return customIntDecoding(noCountEnc);
	}

	protected void setisPowerPurchased(int nPower, int noCount) {
		String powerCountEnc = customIntEncoding(noCount);
		powerEditor.putString("pwrpur" + nPower, powerCountEnc);
		powerEditor.commit();
	}

	public void addInAppItemCount(int nPower, int noCount) {
		setRemainingPowerCount(nPower, getRemainingInAppCount( nPower) + noCount);
	}

	/**
	 * Leaves an existing entry untouched and does not commit; call commitAllInAppItems after
	 * staging all items.
	 */
	public void addInappItem(int nPower, int noInitialCount) {
		String noCountEnc = powerPrefrences.getString("pwrrem" + nPower, "Null");
		if (noCountEnc.equalsIgnoreCase("Null")) {
			noCountEnc = customIntEncoding(noInitialCount);
			powerEditor.putString("pwrrem" + nPower, noCountEnc);
			bisSetDefaultValue = true;
		}

	}

	public void commitAllInAppItems() {
		if (bisSetDefaultValue)
			powerEditor.commit();

	}

}
