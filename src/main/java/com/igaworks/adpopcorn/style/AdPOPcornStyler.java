package com.igaworks.adpopcorn.style;

/**
 * The offer wall's theme colours. A colour left at its default keeps each list's own colour.
 */
public class AdPOPcornStyler {
	/**
	 * A single shared, mutable instance; later changes reach every reader of it.
	 */
	public static ThemeStyle themeStyle = new ThemeStyle();

	public static class ThemeStyle {
		public final int DEFAULT_TEXT_THEME = 0xff262626;
		public final int DEFAULT_REWARD_THEME = 0xffeb4f23;
		public final int DEFAULT_REWARD_CHECK_THEME = 0xff007aff;

		/**
		 * Compare each colour with its DEFAULT_ field to tell whether it was changed.
		 */
		public int textThemeColor = DEFAULT_TEXT_THEME;
		public int rewardThemeColor = DEFAULT_REWARD_THEME;
		public int rewardCheckThemeColor = DEFAULT_REWARD_CHECK_THEME;
	}
}
