/*
 * A lock-screen activity that requests its contents from the server on creation and shows them on
 * three cards around an index, current. onResponse handles the two kinds of answer. A contents
 * answer replaces the list and shows it. A details answer for the current content opens the reward
 * ad and closes the lock screen. The knob and the cards call back into the public methods to move
 * between contents, open the current one, start the host app or unlock. The static
 * plusLockActivity lets the service see whether a lock screen is already up.
 */
package com.igaworks.adpopcorn.pluslock.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.igaworks.adpopcorn.pluslock.animation.LockScreenView;
import com.igaworks.adpopcorn.pluslock.animation.SlidePanel;
import com.igaworks.adpopcorn.pluslock.converter.ResultParser;
import com.igaworks.adpopcorn.pluslock.identity.IdentityUtils;
import com.igaworks.adpopcorn.pluslock.identity.ScreenUtil;
import com.igaworks.adpopcorn.pluslock.model.AppDetailModel;
import com.igaworks.adpopcorn.pluslock.model.ContentModel;
import com.igaworks.adpopcorn.pluslock.net.ApiRequester;
import com.igaworks.adpopcorn.pluslock.net.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The lock screen: the contents from the ad server on the swipe cards (previous, current, next),
 * with the unlock knob over them.
 */
public class PlusLockActivity extends Activity implements ResponseListener {
	/**
	 * Set in onCreate and cleared in onDestroy only when it still points at this instance, so an
	 * older instance destroyed late cannot clear a newer one.
	 */
	public static PlusLockActivity plusLockActivity;

	private List<ContentModel> contents = new ArrayList<ContentModel>();
	/**
	 * The index in contents of the card in front; getContents(1) reads it.
	 */
	private int current;
	private SlidePanel slidePanel;
	private LockScreenView lockScreenView;
	private ApiRequester requester;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it applies to the window.
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
		plusLockActivity = this;
		// Lets the window show over the keyguard.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		ScreenUtil.init(this);
		FrameLayout root = new FrameLayout(this);
		slidePanel = new SlidePanel(this, ScreenUtil.getWidthScale(), ScreenUtil.getHeightScale());
		slidePanel.applyImages();
		lockScreenView = new LockScreenView(this, 0, ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this),
				ScreenUtil.getWidthScale(), ScreenUtil.getHeightScale(), 0, false);
		lockScreenView.setLocked(true);
		root.addView(slidePanel);
		root.addView(lockScreenView);
		setContentView(root);

		requester = new ApiRequester(this);
		// The answer arrives in onResponse with the CONTENTS code.
		requester.request(ApiRequester.CONTENTS, identity(), true, this);
	}

	private List<NameValuePair> identity() {
		IdentityUtils utils = IdentityUtils.getInstance(this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("media_key", utils.getAppKey(this)));
		params.add(new BasicNameValuePair("usn", utils.getUsn(this)));
		params.add(new BasicNameValuePair("google_ad_id", utils.getAdId(this)));
		return params;
	}

	@Override
	public void onResponse(int requestCode, String response, long timestamp) {
		if (requestCode == ApiRequester.CONTENTS) {
			// A new list always starts at its first content; with current 0 there is no previous
			// card, so getContents(0) is null.
			contents = ResultParser.parseCampaignList(this, response);
			current = 0;
			showContents();
		} else if (requestCode == ApiRequester.APP_DETAIL) {
			AppDetailModel detail = ResultParser.parseAppDetail(response);
			// The details go with whichever content is current when the answer arrives.
			ContentModel content = getContents(1);
			if (detail != null && content != null) {
				startActivity(new Intent(this, PlusLockRewardAdActivity.class)
						.putExtra("cKey", content.getAuth())
						.putExtra("ptid", content.getContentsKey())
						.putExtra("videoURL", detail.getVideoUrl())
						.putExtra("campaignName", detail.getName())
						.putExtra("campaignDescription", detail.getDesc())
						.putExtra("iconImageURL", detail.getIconImageUrl())
						.putExtra("landscapeImageURL", detail.getLandscapeImageUrl())
						.putExtra("numberOfDownloads", detail.getNumberOfDownloads())
						.putExtra("averageRating", detail.getAverageRating())
						.putExtra("ADType", detail.getAdType())
						.putExtra("clickAction", detail.getClickAction())
						.putExtra("redirectURL", detail.getRedirectUrl()));
				// Finishes only when both the details and the content exist; otherwise the lock
				// screen stays up.
				finish();
			}
		}
	}

	// Loads the previous, current and next contents onto their cards; the lock type follows the current one.
	private void showContents() {
		// The loop passes card positions -1, 0 and 1. With current 0, i=0 maps to index -1 and is
		// skipped, so only the middle and next cards are loaded.
		for (int i = 0; i < 3; i++) {
			if (getContents(i) != null) {
				slidePanel.loadCardImage(getContents(i).getImage(), i - 1);
			}
		}
		if (getContents(1) != null) {
			lockScreenView.setLockType(getContents(1).getType());
		}
	}

	/** 0 the previous content, 1 the current one, 2 the next; null past either end. */
	public ContentModel getContents(int i) {
		// For example, with current 2, i=0 gives index 1, i=1 gives 2 and i=2 gives 3.
		int index = current - 1 + i;
		return index >= 0 && index < contents.size() ? contents.get(index) : null;
	}

	/** Brings the next (forward) or the previous content to the front, stopping at either end. */
	public void updateAdContents(boolean forward) {
		// Clamped to the list. With 3 contents and current 2, forward stays at 2. With an empty
		// list, min(-1, x) is -1 and max(0, -1) is 0. Only the lock type is refreshed here, and
		// the card images are not reloaded.
		current = Math.max(0, Math.min(contents.size() - 1, current + (forward ? 1 : -1)));
		if (getContents(1) != null) {
			lockScreenView.setLockType(getContents(1).getType());
		}
	}

	/** Starts the host app; with unlock the lock screen closes too. */
	public void startApplication(boolean unlock) {
		// Null when the package has no launcher activity; then nothing is started, and unlock
		// still closes the screen.
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (launch != null) {
			startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		if (unlock) {
			finish();
		}
	}

	/** Opens the current content: a video content's reward ad (after its details), else its redirect URL. */
	public void redirectContentsScreen() {
		ContentModel content = getContents(1);
		if (content == null) {
			return;
		}
		// Type 16 contents first request their details; the APP_DETAIL branch of onResponse then
		// opens the reward ad.
		if (content.getType() == 16) {
			List<NameValuePair> params = identity();
			params.add(new BasicNameValuePair("contents_key", content.getContentsKey()));
			requester.request(ApiRequester.APP_DETAIL, params, true, this);
		} else if (content.getRedirectUrl() != null) {
			// A content that is neither type 16 nor has a redirect URL does nothing, and the lock
			// screen stays.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(content.getRedirectUrl())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			finish();
		}
	}

	/**
	 * Only closes this instance; the service shows the lock screen again at the next screen-off.
	 */
	public void unlockScreen() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (plusLockActivity == this) {
			plusLockActivity = null;
		}
	}
}
