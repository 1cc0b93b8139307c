/*
 * Supplies one shared ordered map from emotion key strings to drawable resource ids, built once
 * and then reused. The first call to geEmotionConstant creates the single instance. Its private
 * constructor fills the static map with the numbered drawables in order. Callers then read that
 * map through getAllEmotionsMap. LinkedHashMap keeps keys in the order they were first inserted.
 */
package com.brasanix.lib.android.constants;

import com.brasanix.lib.android.R;

import java.util.LinkedHashMap;

public class MCLibEmotionsConstant {

	/**
	 * Lazily created single instance. It stays null until geEmotionConstant is first called.
	 */
	private static MCLibEmotionsConstant brasaNixResourceMap;
	
	/**
	 * Static and created when the class loads, so it already exists when the constructor writes
	 * into it. Every caller shares it rather than each instance having its own.
	 */
	private static LinkedHashMap<String, Integer> allHashMap = new LinkedHashMap<String, Integer>();
	

	/**
	 * Private, so the map is filled only when geEmotionConstant finds no instance yet.
	 */
	private MCLibEmotionsConstant() {
		// Each put pairs a key string with one numbered drawable. A put whose key is already
		// present replaces that key's value in place without moving the key.
		allHashMap.put("", R.drawable.mc_lib_emotions1);
		allHashMap.put("", R.drawable.mc_lib_emotions2);
		allHashMap.put("", R.drawable.mc_lib_emotions3);
		allHashMap.put("", R.drawable.mc_lib_emotions4);
		allHashMap.put("", R.drawable.mc_lib_emotions5);
		allHashMap.put("", R.drawable.mc_lib_emotions6);
		allHashMap.put("", R.drawable.mc_lib_emotions7);
		allHashMap.put("", R.drawable.mc_lib_emotions8);
		allHashMap.put("", R.drawable.mc_lib_emotions9);
		allHashMap.put("", R.drawable.mc_lib_emotions10);
		allHashMap.put("", R.drawable.mc_lib_emotions11);
		allHashMap.put("", R.drawable.mc_lib_emotions12);
		allHashMap.put("", R.drawable.mc_lib_emotions13);
		allHashMap.put("", R.drawable.mc_lib_emotions14);
		allHashMap.put("", R.drawable.mc_lib_emotions15);
		allHashMap.put("", R.drawable.mc_lib_emotions16);
		allHashMap.put("", R.drawable.mc_lib_emotions17);
		allHashMap.put("", R.drawable.mc_lib_emotions18);
		allHashMap.put("", R.drawable.mc_lib_emotions19);
		allHashMap.put("", R.drawable.mc_lib_emotions20);
		allHashMap.put("", R.drawable.mc_lib_emotions21);
		allHashMap.put("", R.drawable.mc_lib_emotions22);
		allHashMap.put("", R.drawable.mc_lib_emotions23);
		allHashMap.put("", R.drawable.mc_lib_emotions24);
		allHashMap.put("", R.drawable.mc_lib_emotions25);
		allHashMap.put("", R.drawable.mc_lib_emotions26);
		allHashMap.put("", R.drawable.mc_lib_emotions27);
		allHashMap.put("", R.drawable.mc_lib_emotions28);
		allHashMap.put("", R.drawable.mc_lib_emotions29);
		allHashMap.put("", R.drawable.mc_lib_emotions30);
		allHashMap.put("", R.drawable.mc_lib_emotions31);
		allHashMap.put("", R.drawable.mc_lib_emotions32);
		allHashMap.put("", R.drawable.mc_lib_emotions33);
		allHashMap.put("", R.drawable.mc_lib_emotions34);
		allHashMap.put("", R.drawable.mc_lib_emotions35);
		allHashMap.put("", R.drawable.mc_lib_emotions36);
		allHashMap.put("", R.drawable.mc_lib_emotions37);
		allHashMap.put("", R.drawable.mc_lib_emotions38);
		allHashMap.put("", R.drawable.mc_lib_emotions39);
		allHashMap.put("", R.drawable.mc_lib_emotions40);
		allHashMap.put("", R.drawable.mc_lib_emotions41);
		allHashMap.put("", R.drawable.mc_lib_emotions42);
		allHashMap.put("", R.drawable.mc_lib_emotions43);
		allHashMap.put("", R.drawable.mc_lib_emotions44);
		allHashMap.put("", R.drawable.mc_lib_emotions45);
		allHashMap.put("", R.drawable.mc_lib_emotions46);
		allHashMap.put("", R.drawable.mc_lib_emotions47);
		allHashMap.put("", R.drawable.mc_lib_emotions48);
	}

	/**
	 * Builds the instance on the first call, which fills the map, and returns that same instance
	 * on every later call.
	 */
	public static MCLibEmotionsConstant geEmotionConstant() {
		if (brasaNixResourceMap == null) {
			brasaNixResourceMap = new MCLibEmotionsConstant();
		}

		return brasaNixResourceMap;
	}
	
	/**
	 * Returns the live static map itself, not a copy, so a change made by one caller is seen by
	 * all others.
	 */
	public LinkedHashMap<String, Integer> getAllEmotionsMap() {
		return allHashMap;
	}
}
