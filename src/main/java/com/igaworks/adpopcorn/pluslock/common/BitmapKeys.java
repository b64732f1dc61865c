/*
 * Table of asset paths for the images the lock screen draws, each relative to the app's assets
 * folder. BitmapLoader.loadBitmap opens such a path through the asset manager and uses the same
 * string as its cache key, so two different strings for one file yield two cached copies.
 */
package com.igaworks.adpopcorn.pluslock.common;

public class BitmapKeys {

	/**
	 * The fields are public, static and not final, so any code can reassign one, and every later
	 * lookup in the process then loads the new path.
	 */
	public static String lockscreenCloseIcon = "igaworks/pluslock/res/lockscreen_ic_close.png";
	public static String gaugeBackground = "igaworks/pluslock/res/gauge_bg.png";
	public static String unlockOnIcon = "igaworks/pluslock/res/icon_unlock_on.png";
	public static String downloadIcon = "igaworks/pluslock/res/icon_download.png";
	public static String joinIcon = "igaworks/pluslock/res/icon_join.png";
	public static String playIcon = "igaworks/pluslock/res/icon_play.png";
	public static String linkIcon = "igaworks/pluslock/res/icon_link.png";
	public static String switchOnButton = "igaworks/pluslock/res/btn_switch_on.png";
	public static String switchOffButton = "igaworks/pluslock/res/btn_switch_off.png";
	public static String offerwallHelpImage = "igaworks/pluslock/res/offerwall_help_01.png";
	public static String videoLogoImage = "igaworks/pluslock/res/logo_adpopcorn_video.png";
	public static String replayIcon = "igaworks/pluslock/res/ic_replay.png";
	public static String closeVideoIcon = "igaworks/pluslock/res/ic_close_video.png";
	public static String downloadButtonIcon = "igaworks/pluslock/res/ic_download.png";
	public static String moreIcon = "igaworks/pluslock/res/ic_more.png";
	public static String starFullImage = "igaworks/pluslock/res/img_star_full.png";
	public static String starTransparentImage = "igaworks/pluslock/res/img_star_transparent.png";
	public static String backgroundImage = "igaworks/pluslock/res/bg_360x640.png";
	public static String unlockIcon = "igaworks/pluslock/res/icon_unlock.png";
	public static String unlockGuideIcon = "igaworks/pluslock/res/icon_unlock_guideicon.png";
	public static String cameraIcon = "igaworks/pluslock/res/icon_camera.png";
	/**
	 * Two point-box variants, one named for xxhdpi screens; choosing between them is left to the
	 * caller.
	 */
	public static String pointBoxIcon = "igaworks/pluslock/res/icon_pointBox.9.png";
	public static String pointBoxIconXxhdpi = "igaworks/pluslock/res/icon_pointBox_xxhdpi.9.png";
	public static String cardArrowIcon = "igaworks/pluslock/res/icon_cardArrow.png";
	public static String unlockArrowImage = "igaworks/pluslock/res/unlock_arrow.png";
	public static String cardDropShadow = "igaworks/pluslock/res/card_dropshadow.9.png";

}
