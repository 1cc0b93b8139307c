package com.brasanix.lib.android.constants;

import com.brasanix.lib.android.R;

import java.util.LinkedHashMap;

/**
 * The images the library ships, by the file name an image URL ends with: such an image is shown
 * from the resources and not downloaded. They are the bundled user faces.
 */
public class MCLibResourceConstant {

	private static MCLibResourceConstant mcResourceConstant;
	
	/**
	 * Static, and filled only by the constructor. LinkedHashMap keeps the insertion order, so
	 * iteration follows the listing below.
	 */
	private static LinkedHashMap<String, Integer> allHashMap = new LinkedHashMap<String, Integer>();
	

	/**
	 * Runs only on the first getMCResourceConstant call; the map stays empty until then.
	 */
	private MCLibResourceConstant() {
		allHashMap.put("mc_lib_face_f01.png", R.drawable.mc_lib_face_f01);
		allHashMap.put("mc_lib_face_f02.png", R.drawable.mc_lib_face_f02);
		allHashMap.put("mc_lib_face_f03.png", R.drawable.mc_lib_face_f03);
		allHashMap.put("mc_lib_face_f04.png", R.drawable.mc_lib_face_f04);
		allHashMap.put("mc_lib_face_f09.png", R.drawable.mc_lib_face_f09);
		allHashMap.put("mc_lib_face_f14.png", R.drawable.mc_lib_face_f14);
		allHashMap.put("mc_lib_face_f15.png", R.drawable.mc_lib_face_f15);
		allHashMap.put("mc_lib_face_f16.png", R.drawable.mc_lib_face_f16);
		allHashMap.put("mc_lib_face_f26.png", R.drawable.mc_lib_face_f26);
		allHashMap.put("mc_lib_face_m09.png", R.drawable.mc_lib_face_m09);
		allHashMap.put("mc_lib_face_m10.png", R.drawable.mc_lib_face_m10);
		allHashMap.put("mc_lib_face_m17.png", R.drawable.mc_lib_face_m17);
		allHashMap.put("mc_lib_face_m19.png", R.drawable.mc_lib_face_m19);
		allHashMap.put("mc_lib_face_m20.png", R.drawable.mc_lib_face_m20);
		allHashMap.put("mc_lib_face_m21.png", R.drawable.mc_lib_face_m21);
		allHashMap.put("mc_lib_face_m22.png", R.drawable.mc_lib_face_m22);
		allHashMap.put("mc_lib_face_m24.png", R.drawable.mc_lib_face_m24);
		allHashMap.put("mc_lib_face_m26.png", R.drawable.mc_lib_face_m26);
		allHashMap.put("mc_lib_face_u0.png", R.drawable.mc_lib_face_u0);
	}

	/**
	 * The first call creates the instance and so fills the map.
	 */
	public static MCLibResourceConstant getMCResourceConstant() {
		if (mcResourceConstant == null) {
			mcResourceConstant = new MCLibResourceConstant();
		}

		return mcResourceConstant;
	}
	
	/**
	 * This is the shared map itself, so changes made by a caller are seen by every caller.
	 */
	public LinkedHashMap<String, Integer> getAllResourceMap() {
		return allHashMap;
	}
}
