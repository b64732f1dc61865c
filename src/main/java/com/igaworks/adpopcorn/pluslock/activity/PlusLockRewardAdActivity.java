/*
 * Plays a landscape, full-screen video ad that can appear over the lock screen, then swaps to an
 * info card showing the campaign's icon, texts, rating and action button, and asks the server
 * whether the reward was earned. onCreate reads the ad fields from the launching Intent, builds
 * the whole view tree in code and hands the video URL to the VideoView. The prepared callback
 * starts playback and a one-second countdown; the completion callback shows the card and sends the
 * reward request. The reply arrives through onResponse, which sets canFinish and picks the dialog
 * to show. messageDialog holds one dialog at a time, because every dialog method dismisses the
 * previous one first.
 */
package com.igaworks.adpopcorn.pluslock.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.igaworks.adpopcorn.pluslock.animation.AdLockLayout;
import com.igaworks.adpopcorn.pluslock.common.BitmapKeys;
import com.igaworks.adpopcorn.pluslock.common.BitmapLoader;
import com.igaworks.adpopcorn.pluslock.common.TrackingManager;
import com.igaworks.adpopcorn.pluslock.dialog.LoadingDialog;
import com.igaworks.adpopcorn.pluslock.dialog.MessageDialog;
import com.igaworks.adpopcorn.pluslock.identity.DebugLog;
import com.igaworks.adpopcorn.pluslock.identity.IdentityUtils;
import com.igaworks.adpopcorn.pluslock.identity.LocaleStrings;
import com.igaworks.adpopcorn.pluslock.identity.ScreenUtil;
import com.igaworks.adpopcorn.pluslock.image.ImageLoader;
import com.igaworks.adpopcorn.pluslock.model.ResultModel;
import com.igaworks.adpopcorn.pluslock.net.ApiRequester;
import com.igaworks.adpopcorn.pluslock.net.ResponseListener;
import com.igaworks.adpopcorn.pluslock.converter.ResultParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PlusLockRewardAdActivity extends Activity implements
		ResponseListener {
	/**
	 * Scale factors from ScreenUtil; every pixel size below is a base value multiplied by one of
	 * these, e.g. 44 * widthScale for the square icons.
	 */
	private double widthScale;
	private double heightScale;
	/**
	 * Set to true only when the reward check succeeds; until then the back key opens the quit
	 * confirmation instead of closing.
	 */
	boolean canFinish;
	private String clientKey;
	private String placementId;
	Context context;
	/**
	 * 1 selects the download layout and 2 the learn-more layout; the Intent default is 1.
	 */
	private int adType;
	private String iconImageUrl;
	private String campaignName;
	private String campaignDescription;
	private String numberOfDownloads;
	private double averageRating;
	private String videoUrl;
	private String clickAction;
	String redirectUrl;
	String logTag = "PlusLockRewardAdActivity";
	/**
	 * True when the Intent carried no video URL; loading is then skipped and onResume shows a
	 * close-only error dialog.
	 */
	private boolean noVideoUrl;
	private String landscapeImageUrl;
	/**
	 * resumePlayback records in onPause whether the video was playing, so onResume restarts it
	 * only in that case.
	 */
	boolean resultReceived, isReady, resumePlayback;

	ImageView logoImage, iconImage, backgroundImage;
	private ImageView brandLogoImage, badgeImage, leftIconButton, rightIconButton;
	private LinearLayout bottomPanel;
	TextView countdownText;
	private TextView titleText, descriptionText, actionText, downloadsText;
	private RatingBar ratingBar;
	VideoView videoView;
	private GradientDrawable panelBackground, countdownBackground;
	private ApiRequester requester;
	private FrameLayout rootLayout;
	FrameLayout contentLayout;
	/**
	 * Seconds left on the countdown; also read by the error listener to tell a failure before
	 * playback started (value below 1) from one during playback.
	 */
	int playbackSeconds;
	private MessageDialog messageDialog;
	private LoadingDialog progressDialog;
	private AdLockLayout contentPanel;
	LocaleStrings localeStrings;
	/**
	 * The current countdown Runnable, kept so onPause can remove its pending callback from
	 * countdownText.
	 */
	Runnable progressTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme must be set before super.onCreate for it to apply to the window.
		setTheme(android.R.style.Theme_NoTitleBar);
		super.onCreate(savedInstanceState);

		// 인스턴스변수 초기화
		initSettings();

		// 인텐트에서 데이터 읽기
		readIntentExtras();

		// 레이아웃 설정
		setupLayout();

		// 비디오 정보 요청
		loadVideo();
	}

	/**
	 * Runs first because readIntentExtras needs context for the ApiRequester and setupLayout needs
	 * the scale factors computed at the end of this method.
	 */
	private void initSettings() {

		context = this;

		localeStrings = LocaleStrings.getInstance(context);
		localeStrings.loadStrings();

		canFinish = false;
		noVideoUrl = false;

		// Panel drawable 초기화
		panelBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[2]);
		panelBackground.setShape(GradientDrawable.RECTANGLE);
		panelBackground.setCornerRadius(8);
		panelBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		panelBackground.setStroke(2, Color.parseColor("#ffffffff"));

		// 원형 Timer Background 생성
		countdownBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0x66000000, 0x66000000 });
		countdownBackground.setShape(GradientDrawable.OVAL);
		countdownBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		countdownBackground.setStroke(3, Color.parseColor("#ffffffff"));

		// 화면 크기
		ScreenUtil.init(this);
		widthScale = ScreenUtil.getWidthScale();
		heightScale = ScreenUtil.getHeightScale();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		clientKey = intent.getStringExtra("cKey");
		placementId = intent.getStringExtra("ptid");
		averageRating = intent.getDoubleExtra("averageRating", 0.0);
		landscapeImageUrl = intent.getStringExtra("landscapeImageURL");
		clickAction = intent.getStringExtra("clickAction");
		campaignDescription = intent.getStringExtra("campaignDescription");
		iconImageUrl = intent.getStringExtra("iconImageURL");
		campaignName = intent.getStringExtra("campaignName");
		numberOfDownloads = intent.getStringExtra("numberOfDownloads");
		redirectUrl = intent.getStringExtra("redirectURL");
		videoUrl = intent.getStringExtra("videoURL");
		adType = intent.getIntExtra("ADType", 1);

		// 비디오 url 유무 검사
		if (videoUrl == null || videoUrl.length() < 1) {
			noVideoUrl = true;
		} else {

			// 4.0 미만은 https를 http로 바꿔줌.
			if (Build.VERSION.SDK_INT < 14) {
				if (videoUrl.contains("https://")) {
					videoUrl = videoUrl.replace("https://", "http://");
				}
			}
		}

		if (requester == null) {
			requester = new ApiRequester(context);
		}

		// 이미지 로더 생성
		ImageLoader.init(context);
	}

	/**
	 * The order matters: the window flags are set before setContentView, the video layer is added
	 * before the content layer so the content draws on top, and the loading dialog stays up until
	 * the video is prepared.
	 */
	private void setupLayout() {

		// FrameLayout을 최상위 레이아웃으로 생성
		rootLayout = new FrameLayout(context);
		FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		rootLp.gravity = Gravity.TOP;
		rootLayout.setLayoutParams(rootLp);
		rootLayout.setBackgroundColor(0xFF000000);

		// 전체화면 및 Landscape 설정
		setFullscreenLandscape();

		// 최상위 레이아웃 적용
		setContentView(rootLayout);

		// 비디오 화면 레이어 설정
		setupVideoView();

		// 컨텐츠 화면 레이어 설정
		setupContentLayers();

		// Starts in video mode: the video is visible and the info card is hidden.
		updateViewVisibility(false);

		// 컨텐츠 로딩 메시지
		showProgressDialog(true);
	}

	// Full screen and Landscape mode
	private void setFullscreenLandscape() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	private void setupVideoView() {

		// 비디오 화면 설정
		videoView = new VideoView(context, null);
		FrameLayout.LayoutParams viewLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		videoView.setLayoutParams(viewLp);

		// 레이아웃에 추가
		rootLayout.setBackgroundResource(android.R.color.transparent);
		rootLayout.addView(videoView);

		// 카운트다운 텍스트뷰 설정
		countdownText = new TextView(context);
		countdownText.setTextColor(Color.WHITE);
		countdownText.setGravity(Gravity.CENTER);
		countdownText.setBackgroundDrawable(countdownBackground);
		// Text size is in raw pixels scaled by heightScale, so 24 becomes 36px when heightScale is
		// 1.5.
		countdownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (24 * heightScale));
		countdownText.setVisibility(View.INVISIBLE);

		// pluslock 이미지 설정
		logoImage = new ImageView(context);
		Bitmap pluslockLogo = BitmapLoader.loadBitmap(this,
				BitmapKeys.videoLogoImage, (int) (127 * widthScale),
				(int) (44 * heightScale), false);
		if (pluslockLogo != null) {
			logoImage.setImageBitmap(pluslockLogo);
		}

		// view 레이아웃에 추가 및 레이아웃 설정
		rootLayout.addView(countdownText);
		rootLayout.addView(logoImage);

		// 비디오 화면 위 컴포넌트 레이아웃 잡기
		layoutOverlayViews();

		// 리스너 설정
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			// 비디오 로딩이 끝났으니 재생
			@Override
			public void onPrepared(MediaPlayer mp) {
				startVideoPlayback();
			}
		});

		// Reaching the end of the video switches to the info card and starts the reward request.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				updateViewVisibility(true);
				// 비디오 보상 결과 요청
				requestRewardCheck();
			}
		});

		// Returning true marks the error as handled, so MediaPlayer does not go on to call the
		// completion listener and no reward request is sent. The error dialog appears only when
		// playbackSeconds is below 1; an error later during playback is only logged.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				DebugLog.log(context, logTag, "video set error. retry", 5);
				if (playbackSeconds < 1) {
					updateViewVisibility(false);
					showErrorDialog(localeStrings.noticeTitle, localeStrings.videoLoadError);
				}
				return true;
			}
		});

	}

	/**
	 * Pins the countdown circle to the bottom-left and the logo to the bottom-right, each 15
	 * scaled pixels from the side and 10 from the bottom. The circle uses widthScale for both
	 * sides so it stays round.
	 */
	final void layoutOverlayViews() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				(int) (44 * widthScale), (int) (44 * widthScale));
		lp.leftMargin = (int) (15 * widthScale);
		lp.bottomMargin = (int) (10 * heightScale);
		lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
		countdownText.setLayoutParams(lp);

		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
				(int) (127 * widthScale), (int) (44 * heightScale));
		lp1.rightMargin = (int) (15 * widthScale);
		lp1.bottomMargin = (int) (10 * heightScale);
		lp1.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		logoImage.setLayoutParams(lp1);
	}

	/**
	 * The background image, button row and info panel are added in that order, so the panel draws
	 * above the row and the row above the image.
	 */
	private void setupContentLayers() {

		// 컨텐츠 레이아웃 생성 및 레이아웃에 추가
		contentLayout = new FrameLayout(context);
		FrameLayout.LayoutParams cLp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		contentLayout.setLayoutParams(cLp);
		rootLayout.addView(contentLayout);

		setupBackgroundImage();

		// 버튼 영역 설정
		setupButtonRow();

		// Info 영역 설정
		setupInfoPanel();
	}

	private void setupBackgroundImage() {
		// 백그라운드 이미지
		backgroundImage = new ImageView(context);
		FrameLayout.LayoutParams bgLp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		backgroundImage.setLayoutParams(bgLp);
		backgroundImage.setScaleType(ScaleType.FIT_XY);

		// 백그라운드 이미지 로딩
		if (landscapeImageUrl != null && landscapeImageUrl.length() > 0) {
			ImageLoader.loadImage(landscapeImageUrl, backgroundImage,
					ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this),
					new ImageLoader.ImageLoadListener() {

						@Override
						public void onLoaded() {
						}

						@Override
						public void onFailed() {
						}
					});
		}
		contentLayout.addView(backgroundImage);
	}

	private void setupButtonRow() {
		// 버튼 열 생성
		LinearLayout buttonRow = new LinearLayout(context);
		LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonRow.setPadding((int) (10 * widthScale),
				(int) (10 * heightScale), (int) (10 * widthScale),
				(int) (10 * heightScale));
		buttonRow.setLayoutParams(rowLp);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);

		leftIconButton = new ImageView(context);
		LinearLayout.LayoutParams leftLp = new LinearLayout.LayoutParams(
				(int) (44 * widthScale), (int) (44 * widthScale));
		leftLp.gravity = Gravity.CENTER_VERTICAL;
		leftIconButton.setLayoutParams(leftLp);

		Bitmap pluslockLogo = BitmapLoader.loadBitmap(this,
				BitmapKeys.replayIcon, (int) (44 * widthScale),
				(int) (44 * widthScale), false);
		if (pluslockLogo != null) {
			leftIconButton.setImageBitmap(pluslockLogo);
		}

		leftIconButton.setOnClickListener(clickListener);
		leftIconButton.setTag(TAG_LEFT_ICON);

		// An empty view with width 0 and weight 1 takes up all spare width, pushing the two icons
		// to opposite ends of the row.
		TextView spaceView = new TextView(context);
		spaceView.setLayoutParams(new LinearLayout.LayoutParams(
				0,
				(int) (44 * heightScale), 1));

		rightIconButton = new ImageView(context);
		LinearLayout.LayoutParams rightLp = new LinearLayout.LayoutParams(
				(int) (44 * widthScale), (int) (44 * widthScale));
		rightLp.gravity = Gravity.CENTER_VERTICAL;
		rightIconButton.setLayoutParams(rightLp);

		Bitmap rightRewardImage = BitmapLoader.loadBitmap(this,
				BitmapKeys.closeVideoIcon,
				(int) (44 * widthScale), (int) (44 * widthScale), false);
		if (rightRewardImage != null) {
			rightIconButton.setImageBitmap(rightRewardImage);
		}

		rightIconButton.setOnClickListener(clickListener);
		rightIconButton.setTag(TAG_RIGHT_ICON);

		// 버튼들을 row에 추가
		buttonRow.addView(leftIconButton);
		buttonRow.addView(spaceView);
		buttonRow.addView(rightIconButton);

		contentLayout.addView(buttonRow);
	}

	private void setupInfoPanel() {

		contentPanel = new AdLockLayout(context);
		contentPanel.setOrientation(LinearLayout.VERTICAL);
		contentPanel.setGravity(Gravity.BOTTOM);
		contentLayout.addView(contentPanel);

		// Children are looked up by the ids 1 through 9; each cast throws ClassCastException if
		// the view under that id has another type.
		iconImage = (ImageView) contentPanel.findViewById(1);
		titleText = (TextView) contentPanel.findViewById(2);
		descriptionText = (TextView) contentPanel.findViewById(3);
		ratingBar = (RatingBar) contentPanel.findViewById(4);
		downloadsText = (TextView) contentPanel.findViewById(5);
		bottomPanel = (LinearLayout) contentPanel.findViewById(6);
		badgeImage = (ImageView) contentPanel.findViewById(7);
		actionText = (TextView) contentPanel.findViewById(8);
		brandLogoImage = (ImageView) contentPanel.findViewById(9);

		setStyledText(titleText, campaignName, 32, Color.parseColor("#7ddb13"));
		setStyledText(descriptionText, campaignDescription, 24,
				Color.parseColor("#ffffff"));

		ImageLoader.loadImage(iconImageUrl, iconImage,
				(int) (128 * widthScale), (int) (128 * heightScale),
				new ImageLoader.ImageLoadListener() {

					@Override
					public void onLoaded() {
					}

					@Override
					public void onFailed() {
					}

				});

		// 액션 텍스트
		String locale = Locale.getDefault().getLanguage();
		Bitmap downBitmap = null;
		// Type 1 shows the download label, badge and download count; type 2 shows the learn-more
		// label and link badge and hides the rating bar. Any other value leaves the action text
		// and badge unset.
		if (adType == 1) {
			setStyledText(actionText, localeStrings.downloadButton, 26,
					Color.parseColor("#ffffff"));
			downBitmap = BitmapLoader.loadBitmap(this, BitmapKeys.downloadIcon,
					(int) (44 * widthScale), (int) (44 * heightScale), false);
			setStyledText(downloadsText, numberOfDownloads, 24,
					Color.parseColor("#ffffff"));

			downloadsText.setGravity(Gravity.CENTER_VERTICAL);
		} else if (adType == 2) {
			setStyledText(actionText, localeStrings.learnMoreButton, 26,
					Color.parseColor("#ffffff"));
			downBitmap = BitmapLoader.loadBitmap(this, BitmapKeys.linkIcon,
					(int) (44 * widthScale), (int) (44 * heightScale), false);
			ratingBar.setVisibility(View.GONE);
		}

		// Japanese locales get a smaller action label, 22 instead of 26 before scaling.
		if (locale != null && locale.contains("ja")) {
			actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					(int) (22 * heightScale));
		}

		// A non-empty clickAction from the Intent replaces the label chosen above.
		if (clickAction != null && clickAction.length() > 0) {
			actionText.setText(clickAction);
		}

		if (downBitmap != null) {
			badgeImage.setImageBitmap(downBitmap);
		}

		bottomPanel.setBackgroundDrawable(panelBackground);

		actionText.setOnClickListener(clickListener);
		actionText.setTag(TAG_ACTION_TEXT);

		// PlusLock 로고
		Bitmap logoBitmap = BitmapLoader
				.loadBitmap(this, BitmapKeys.videoLogoImage,
						(int) (127 * widthScale),
						(int) (44 * heightScale), false);
		if (logoBitmap != null) {
			brandLogoImage.setImageBitmap(logoBitmap);
		}

		// 별점
		setupRatingBar();
	}

	/**
	 * Builds the star drawable from two bitmaps scaled to 33 scaled pixels; if either bitmap is
	 * missing or anything throws, the bar is hidden. Either way it is then set up as a read-only
	 * indicator with 0.1 steps, so a rating of 3.7 fills three stars and seven tenths of the
	 * fourth.
	 */
	private void setupRatingBar() {

		try {
			Bitmap noBitmap = BitmapLoader.loadBitmap(this,
					BitmapKeys.starFullImage,
					(int) (33 * widthScale), (int) (33 * widthScale), false);
			Bitmap fullBitmap = BitmapLoader.loadBitmap(this,
					BitmapKeys.starTransparentImage,
					(int) (33 * widthScale), (int) (33 * widthScale), false);

			Bitmap emptyBitmap = null;
			if (noBitmap != null && fullBitmap != null) {
				emptyBitmap = Bitmap.createScaledBitmap(noBitmap,
						(int) (33 * widthScale), (int) (33 * widthScale), true);
				Bitmap fullScaled = Bitmap.createScaledBitmap(fullBitmap,
						(int) (33 * widthScale), (int) (33 * widthScale), true);

				// The same bitmap is passed twice so that the secondary-progress and progress
				// layers look the same.
				Drawable progressDrawable = createProgressDrawable(new Bitmap[] {
						fullScaled, fullScaled, emptyBitmap });
				ratingBar.setProgressDrawable(progressDrawable);
			} else {
				// Hide the rating bar if bitmaps are null
				ratingBar.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Hide the rating bar on any exception
			ratingBar.setVisibility(View.GONE);
		}

		if (ratingBar != null) {
			ratingBar.setStepSize((float) 0.1);
			ratingBar.setThumb(null);
			ratingBar.setRating((float) averageRating);
			ratingBar.setIsIndicator(true);
		}

	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches on the Integer tag set on each clickable view; the case labels can use
			// the TAG fields because final int fields with constant initializers are compile-time
			// constants.
			switch ((Integer) v.getTag()) {
			case TAG_ACTION_TEXT:
				try {
					// Without a redirect URL the tap is only logged and the screen stays open.
					if (redirectUrl != null && redirectUrl.length() > 0) {
						DebugLog.log(context, logTag, "redirectUrl is not null : " + redirectUrl, 3);
						openLandingUrl(redirectUrl);
					} else {
						DebugLog.log(context, logTag, "redirectUrl is null : " + redirectUrl, 3);
					}
				} catch (Exception e) {
				}
				break;
			case TAG_RIGHT_ICON:
				showExitDialog();
				break;
			default:
				break;

			}
		}
	};

	private void setStyledText(TextView tv, String text, int textSize, int color) {
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (textSize * heightScale));
		tv.setTextColor(color);
	}

	// 비디오 로딩
	private void loadVideo() {
		if (!noVideoUrl) {
			Uri videoUri = Uri.parse(videoUrl);
			videoView.setVideoURI(videoUri);
		}
	}

	// 카운트다운 타이머 시작
	final void startProgressTimer() {
		if (progressTimer != null) {
			progressTimer = null;
		}

		progressTimer = new Runnable() {

			@Override
			public void run() {
				try {
					playbackSeconds--;
					if (playbackSeconds > 0) {
						countdownText.setText(String.valueOf(playbackSeconds));
						countdownText.postDelayed(this, 1000);
					} else {
						if (countdownText != null) {
							countdownText.setText("");
							countdownText.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
				}
			}
		};
		progressTimer.run();

	}

	// 비디오 재생 시작
	final void startVideoPlayback() {
		try {
			updateViewVisibility(false);
			dismissProgressDialog();

			videoView.start();
			// The countdown starts from the video's length; the timer's first tick shows it.
			playbackSeconds = videoView.getDuration() / 1000 + 1;
			countdownText.setVisibility(View.VISIBLE);
			startProgressTimer();

			// 비디오 재생 시작 노티
			TrackingManager.sendCustomEvent("pl_start_video", "");

		} catch (Exception e) {
		}
	}

	// 보상을 체크 요청
	final void requestRewardCheck() {
		String tmpId = placementId;
		String tmpKey = clientKey;

		try {

			String sign = IdentityUtils.getInstance(context).hmacMd5(tmpKey,
					tmpId);
			if (requester == null) {
				requester = new ApiRequester(context);
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("authkey", placementId));
			params.add(new BasicNameValuePair("sign", sign));

			requester.request(12, params, false,
					PlusLockRewardAdActivity.this);

		} catch (Exception e) {
			e.printStackTrace();
			dismissProgressDialog();
		}
	}

	@Override
	public void onResponse(int type, String data, long reqTime) {
		switch (type) {
		case 12:
			handleRewardResult(data);
			break;
		default:
			break;
		}
	}

	/**
	 * Reaches the card in one of four ways: a true result or code 2000 allows closing; codes 980,
	 * 999 and 1000 show the daily-cap message; any other code shows the server's message; and an
	 * empty reply, an unparsable one or a null model falls through to the retry dialog. The error
	 * dialogs close the activity when dismissed.
	 */
	private void handleRewardResult(String result) {
		// resultCode 확인

		dismissProgressDialog();
		if (result != null && result.length() > 0) {
			try {
				ResultModel ret = ResultParser.parseResult(result);
				if (ret != null) {

					if (ret.isResult() == true) {
						resultReceived = true;
						canFinish = true;
						// Returns early so the retry dialog at the end is skipped.
						return;
					} else {
						int resultCode = ret.getResultCode();

						if (resultCode == 2000) {
							// 성공
							resultReceived = true;
							canFinish = true;
						} else if (resultCode == 980 || resultCode == 999
								|| resultCode == 1000) {
							// cap limit 넘었다고 알림
							resultReceived = true;
							showErrorDialog(localeStrings.noticeTitle,
									localeStrings.dailyCapReached);
						} else {
							resultReceived = true;
							String msg = ret.getResultMsg();

							showErrorDialog(localeStrings.noticeTitle, msg);
						}
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 파싱 실패, 데이터 이상, 네트워크 문제 등등이 원인이므로 다시 시도하라고 알림
		showRetryDialog();
	}

	/**
	 * Records whether the video was playing before pausing it, and removes the pending countdown
	 * tick so it does not keep counting in the background.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		dismissMessageDialog();

		if (videoView != null) {
			resumePlayback = videoView.isPlaying();
			videoView.pause();

			if (progressTimer != null) {
				countdownText.removeCallbacks(progressTimer);
				progressTimer = null;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// Restarting the timer resumes from the saved playbackSeconds, but its first tick
			// decrements, so one second is skipped on every resume.
			if (resumePlayback) {
				videoView.start();
				startProgressTimer();
			}
			// Shown on each resume while there is no video; the only button closes the activity.
			if (noVideoUrl) {
				dismissMessageDialog();

				String title = localeStrings.noticeTitle;
				String msg = localeStrings.videoLoadError;
				String neutral = localeStrings.closeButton;

				messageDialog = new MessageDialog(
						this,
						android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
						true, title, msg, neutral,
						new MessageDialog.OnNeutralListener() {

							@Override
							public void onNeutralClick() {
								finish();
							}

						}, true);
				messageDialog.setCancelable(false);
				messageDialog.show();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		dismissMessageDialog();
		dismissProgressDialog();

		// Stopping playback releases the player's resources before the views are removed.
		if (videoView != null) {
			videoView.stopPlayback();
		}
		if (rootLayout != null) {
			rootLayout.removeAllViews();
			rootLayout.removeAllViewsInLayout();
		}
	}

	/**
	 * Turns three bitmaps into a RatingBar progress drawable. Layer 0 is a plain rounded shape
	 * used as the background, while layers 1 and 2 are wrapped in left-anchored horizontal
	 * ClipDrawables so the bar's level controls how much is filled. The shader repeats
	 * horizontally, so each bitmap width draws one star, and clamps vertically. starMap must hold
	 * at least three bitmaps.
	 */
	private Drawable createProgressDrawable(Bitmap[] starMap) {
		int[] stateSet = {
				android.R.id.background,
				android.R.id.secondaryProgress,
				android.R.id.progress
		};
		// Eight values are four corners, each with an x and a y radius.
		float[] cornerRad = new float[] {
				5, 5, 5,
				5, 5, 5,
				5, 5
		};

		Drawable[] starDrawables = new Drawable[3];
		BitmapShader shader;
		RoundRectShape rpShape;

		for (int i = 0; i < 3; i++) {
			rpShape = new RoundRectShape(cornerRad, null, null);
			ShapeDrawable sd = new ShapeDrawable(rpShape);
			shader = new BitmapShader(starMap[i], TileMode.REPEAT,
					TileMode.CLAMP);
			sd.getPaint().setShader(shader);
			ClipDrawable cd = new ClipDrawable(sd, Gravity.LEFT,
					ClipDrawable.HORIZONTAL);

			if (i == 0) {
				starDrawables[i] = sd;
			} else {
				starDrawables[i] = cd;
			}

		}

		LayerDrawable ld = new LayerDrawable(starDrawables);
		// Gives the layers the ids RatingBar looks for, in the same order as the drawables.
		for (int i = 0; i < 3; i++) {
			ld.setId(i, stateSet[i]);
		}

		return ld;
	}

	/**
	 * The only button closes the activity, and cancel is disabled so the dialog cannot be
	 * dismissed without closing.
	 */
	private void showErrorDialog(final String title, final String message) {
		try {
			dismissMessageDialog();

			String cancel = localeStrings.closeButton;
			messageDialog = new MessageDialog(
					this,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
					true, title, message, cancel,
					new MessageDialog.OnNeutralListener() {
						@Override
						public void onNeutralClick() {
							finish();
						}
					}, true);
			messageDialog.setCancelable(false);
			messageDialog.show();
		} catch (Exception e) {
		}
	}

	final void showMessageDialog(final String message) {
		try {
			dismissMessageDialog();

			String title = localeStrings.noticeTitle;
			String cancel = localeStrings.closeButton;
			messageDialog = new MessageDialog(
					this,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
					true, title, message, cancel,
					new MessageDialog.OnNeutralListener() {
						@Override
						public void onNeutralClick() {
							finish();
						}
					}, true);
			messageDialog.setCancelable(false);
			messageDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Updates are posted to the view's message queue instead of being applied directly, so they
	 * run in order with other queued UI work. true shows the info card and hides the video; false
	 * does the reverse.
	 */
	private void updateViewVisibility(final boolean showContent) {
		if (showContent) {
			contentLayout.post(new Runnable() {
				@Override
				public void run() {
					videoView.setVisibility(View.GONE);
					contentLayout.setVisibility(View.VISIBLE);
				}
			});
		} else {
			videoView.post(new Runnable() {
				@Override
				public void run() {
					videoView.setVisibility(View.VISIBLE);
					contentLayout.setVisibility(View.GONE);
				}
			});
		}
	}

	final void dismissMessageDialog() {
		if (messageDialog != null) {
			if (messageDialog.isShowing()) {
				messageDialog.dismiss();
			}
		}
		// Cleared even when the dialog was not showing, so a later null check means no dialog is
		// held.
		messageDialog = null;
	}

	/**
	 * True while the keyguard restricts input, which is how openLandingUrl tells whether the
	 * screen is locked.
	 */
	private boolean isDeviceLocked() {
		KeyguardManager keyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		return keyguardManager.inKeyguardRestrictedInputMode();
	}

	private void openLandingUrl(String landingUrl) {
		try {
			DebugLog.log(context, logTag, "landingByBrowser url = "
					+ landingUrl, 3);

			// While locked, the URL is saved under a fixed key instead of launching a browser over
			// the lock screen; in both cases the activity then finishes.
			if (isDeviceLocked()) {
				TrackingManager.saveData(context, "pluslock_redirect_url",
						landingUrl);
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(landingUrl));
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);

				context.startActivity(intent);
			}
			finish();
		} catch (Exception e) {
		}
	}

	public void showProgressDialog(final boolean cancelable) {

		try {
			dismissProgressDialog();
			// Showing a dialog on a finishing activity can throw a window token error, so nothing
			// is shown in that case.
			if (!((Activity) context).isFinishing()) {
				progressDialog = new LoadingDialog(
						context,
						android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
						true);
				progressDialog.setCancelable(cancelable);
				progressDialog.show();
			}
		} catch (Exception e) {
		}
	}

	final void dismissProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		// canFinish is set only when a reward succeeds, so before that the user must confirm
		// leaving.
		if (canFinish) {
			finish();
		} else {
			showExitDialog();
		}
	}

	private void showExitDialog() {
		try {
			dismissMessageDialog();

			String title = localeStrings.noticeTitle;
			String msg = localeStrings.quitWarning;
			String pos = localeStrings.yesButton;
			String neg = localeStrings.noButton;

			messageDialog = new MessageDialog(
					this,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
					true, title, msg, pos,
					new MessageDialog.OnPositiveListener() {

						@Override
						public void onPositiveClick() {
							finish();
						}

					}, neg, new MessageDialog.OnNegativeListener() {

						@Override
						public void onNegativeClick() {
						}

					}, true);
			messageDialog.setCancelable(false);
			messageDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Retry sends the same reward request again, and its reply comes back through onResponse to
	 * handleRewardResult; cancel closes the activity.
	 */
	private void showRetryDialog() {
		try {
			dismissMessageDialog();

			String title = localeStrings.noticeTitle;
			String msg = localeStrings.rewardError;
			String pos = localeStrings.retryButton;
			String neg = localeStrings.cancelButton;

			messageDialog = new MessageDialog(
					this,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
					true, title, msg, pos,
					new MessageDialog.OnPositiveListener() {

						@Override
						public void onPositiveClick() {
							requestRewardCheck();
						}

					}, neg, new MessageDialog.OnNegativeListener() {

						@Override
						public void onNegativeClick() {
							finish();
						}

					}, true);
			messageDialog.setCancelable(false);
			messageDialog.show();
		} catch (Exception e) {
		}
	}

	@Override
	public void onAttachedToWindow() {
		// Lets the window appear over the lock screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	}

	/**
	 * View tags read by clickListener.
	 */
	private final int TAG_LEFT_ICON = 1;
	private final int TAG_ACTION_TEXT = 2;
	private final int TAG_RIGHT_ICON = 3;

}
