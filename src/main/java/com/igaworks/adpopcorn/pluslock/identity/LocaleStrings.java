/*
 * Holds the user-facing texts of the lock-screen, video ad and reward screens in one lazily
 * created shared object, filled from the device's default locale. getInstance builds the object on
 * first use, and its constructor runs loadStrings, which picks Korean, Japanese, Chinese or
 * English by the language code and assigns every text field. Callers read the public fields
 * directly, so the texts reflect the locale seen at the last loadStrings call.
 */
package com.igaworks.adpopcorn.pluslock.identity;

import android.content.Context;

import java.util.Locale;

public class LocaleStrings {
	/**
	 * Shared object returned by getInstance; it stays null until the first call and is then reused
	 * for the life of the class.
	 */
	private static LocaleStrings instance;
	
	/**
	 * Texts for the lock-screen promotion; freeLabel is the same "FREE" in every language.
	 */
	public String rewardPrompt;
	public String rewardHint;
	public String startButton;
	public String freeLabel;
	public String percentSign;
	
	public String videoLoadError;
	public String unknownError;
	public String serverBusyError;
	public String networkError;
	public String unsupportedFormat;
	
	/**
	 * Dialog and button labels; in Japanese and both Chinese variants, cancelButton and
	 * closeButton hold the same word.
	 */
	public String downloadButton;
	public String learnMoreButton;
	public String noticeTitle;
	public String cancelButton;
	public String closeButton;
	public String quitWarning;
	public String yesButton;
	public String noButton;
	
	public String rewardError;
	public String retryButton;
	public String rewardInstruction;
	public String participateButton;
	/**
	 * Ends in two HTML line breaks in every language, so it is meant for text rendered as HTML.
	 */
	public String rewardCondition;
	public String problemError;
	public String alreadyParticipated;
	public String dailyCapReached;
	/**
	 * Format pattern with one %s placeholder; savingFormat below takes two, so callers must pass
	 * matching argument counts to String.format.
	 */
	public String savingProgress;
	public String hourlyLimitMessage;
	public String savingFormat;
	
	/**
	 * Only the first call constructs the object; the context passed on later calls is ignored and
	 * the same instance comes back, so a locale change is picked up only by calling loadStrings
	 * again.
	 */
	public static LocaleStrings getInstance(Context context){
		if(instance == null){
			instance = new LocaleStrings(context);				
		}
		
		return instance;
	}
	
	private LocaleStrings(Context context){
		loadStrings();
	}
	
	/**
	 * Every branch assigns every text field, so calling this again fully replaces the previous
	 * language rather than mixing two.
	 */
	public void loadStrings(){
		Locale locale = Locale.getDefault();
		// The checks run in the order Korean, Japanese, Chinese and use contains, so the first
		// code holding those letters wins; for example "ja" fails the Korean test and selects
		// Japanese.
		String lang = locale.getLanguage();
		
		// The percent sign does not vary by language, so it is set once before the branches.
		percentSign = "%";
		
		if(lang.contains("ko")){
			// rewardPrompt holds a newline, so the prompt spans two lines in every language.
			rewardPrompt = "리워드가 모자라신다구요?\n플러스락을 ON 해주세요!";
			rewardHint = "(리워드 받고 싶은 앱에서 ON 하셔야 해당 리워드로 받으실 수 있어요!!)";
			startButton = "플러스락 시작하기";
			freeLabel = "FREE";
			
			videoLoadError = "비디오 광고 정보 로드에 실패하였습니다. 다시 시도해 주세요.";
			unknownError = "알수 없는 오류가 발생하였습니다. 잠시 후 다시 시도해 주세요.";
			serverBusyError = "서버로부터 응답이 늦어지고 있습니다. 잠시 후 다시 시도해 주세요.";
			networkError = "네트워크 연결에 실패하였습니다. 네트워크 상태 확인 후, 다시 시도해 주세요.";
			unsupportedFormat = "해당 디바이스에서 지원하지 않는 비디오 타입입니다.";
			
			downloadButton = "무료 다운로드";
			learnMoreButton = "더 알아보기";
			noticeTitle = "알림";
			cancelButton = "취소";
			closeButton = "닫기";
			quitWarning = "지금 비디오를 종료하시면 리워드가 지급되지 않습니다. 종료하시겠습니까?";
			yesButton = "예";
			noButton = "아니오";
			
			rewardError = "리워드 지급 처리에 실패하였습니다. 다시 확인 해주세요.";
			retryButton = "다시 확인하기";
			rewardInstruction = "참여 방법";
			participateButton = "참여하기";
			rewardCondition = "적립 조건<br/><br/>";
			problemError = "문제가 발생 했습니다. 잠시 후 다시 시도해 주세요.";
			alreadyParticipated = "이미 참여 하셨습니다.";
			dailyCapReached = "금일 물량이 달성되었거나 종료된 캠페인 입니다.";			
			savingProgress = "현재 %s 적립중입니다";
			hourlyLimitMessage = "시간 당 적립 가능 횟수를 초과하였습니다.";
			savingFormat = "'%s'의 '%s' 적립중...";
			
		}else if(lang.contains("ja")){
			rewardPrompt = "リワードが足りないですか？\nプラスロックをONしてください。";
			rewardHint = "(リワードをもらいたいアプリからONするとアプリのアイテムをもらうことが出来ます。)";
			startButton = "プラスロックを始める";
			freeLabel = "FREE";
			
			videoLoadError = "広告情報の読み込みに失敗しました。もう一度やり直してください。";
			unknownError = "不明なエラーが発生しました。もう一度やり直してください。";
			serverBusyError = "サーバへのアクセスが集中しています。しばらくしてから、もう一度お試しください。";
			networkError = "ネットワーク接続に問題が発生しました。接続状況をご確認下さい。";
			unsupportedFormat = "この端末では再生できないファイル形式の動画です。";
			
			downloadButton = "無料ダウンロード";
			learnMoreButton = "アプリの詳細";
			noticeTitle = "お知らせ";
			cancelButton = "閉じる";
			closeButton = "閉じる";
			quitWarning = "視聴中の動画を終了すると報酬が付与されません。終了しますか？";
			yesButton = "はい";
			noButton = "いいえ";
			
			rewardError = "報酬の付与に失敗しました。「もう一度確認する」をタップしてください。";
			retryButton = "もう一度確認する";
			rewardInstruction = "参加方法";
			participateButton = "参加する";
			rewardCondition = "成果条件<br/><br/>";
			problemError = "エラーが発生しました。お手数ですが、もう一度お試しください。";
			alreadyParticipated = "既に参加した[イベント]です。";
			dailyCapReached = "本日のイベント参加者数が既にオーバーしているか、イベント自体が既に終了しています。";			
			savingProgress = "只今、%sを積立中です。";
			hourlyLimitMessage = "期間内に積立できる回数を超過しました。";
			savingFormat = "'%s'の'%s'を積立中です";
			
		}else if(lang.contains("zh")){
			// Chinese picks a script by country, compared case-insensitively. For example, "CN"
			// becomes "cn" and selects Simplified; "TW" and any other country select Traditional.
			String country = locale.getCountry().toLowerCase();
			if(country.equals("cn")){
				rewardPrompt = "还在为奖励不足而当有吗？\n现在立即开启锁屏吧！";
				rewardHint = "(在应用中开启锁屏功能，即可获取该应用奖励！！)";
				startButton = "启动锁屏";
				freeLabel = "FREE";
				
				videoLoadError = "视频广告信息加载失败，请再次尝试。";
				unknownError = "发生未知错误。请稍后再次尝试。";
				serverBusyError = "伺服器反应缓慢。请稍候再次确认。";
				networkError = "网络连接的过程发生问题。请再次确认网路状态。";
				unsupportedFormat = "此设备不支持当前视频格式。";
				
				downloadButton = "免费下载";
				learnMoreButton = "了解更多";
				noticeTitle = "通知";
				cancelButton = "关闭";
				closeButton = "关闭";
				quitWarning = "现在关闭视频将无法获得奖励，确定要关闭吗？";
				yesButton = "是";
				noButton = "否";
				
				rewardError = "奖励支付处理失败，请再次确认。";
				retryButton = "请再次确认!";
				rewardInstruction = "参与办法";
				participateButton = "参与";
				rewardCondition = "累积条件<br/><br/>";
				problemError = "发生问题。请再次尝试。";
				alreadyParticipated = "已参与过此活动";
				dailyCapReached = "此活动已达到今日参加量或已结束。";			
				savingProgress = "现累积%s";
				hourlyLimitMessage = "超过每小时可累积的次数";
				savingFormat = "正在积累'%s'的'%s'";
				
			}else{
				// Reached for zh with any country other than cn, including an empty country, so
				// Chinese without a region gets the Traditional texts.
				rewardPrompt = "還在為獎勵不足而當有嗎？\n現在立即開啟鎖屏吧！";
				rewardHint = "(在應用中開啟鎖屏功能，即可獲取該應用獎勵！！)";
				startButton = "啟動鎖屏";
				freeLabel = "FREE";
				
				videoLoadError = "視頻廣告信息加載失敗，請再次嘗試。";
				unknownError = "發生未知錯誤。請稍後再次嘗試。";
				serverBusyError = "伺服器反應緩慢。請稍候再次確認。";
				networkError = "網絡連接的過程發生問題。請再次確認網路狀態。";
				unsupportedFormat = "此設備不支持當前視頻格式。";
				
				downloadButton = "免費下載";
				learnMoreButton = "了解更多";
				noticeTitle = "通知";
				cancelButton = "關閉";
				closeButton = "關閉";
				quitWarning = "現在關閉視頻將無法獲得獎勵，確定要關閉嗎？";
				yesButton = "是";
				noButton = "否";				
				
				rewardError = "獎勵支付處理失敗，請再次確認。";
				retryButton = "請再次確認";
				rewardInstruction = "參與辦法";
				participateButton = "參與";
				rewardCondition = "累積條件<br/><br/>";
				problemError = "發生問題。請再次嘗試。";
				alreadyParticipated = "已參與過此活動";
				dailyCapReached = "此活动已达到今日参加量或已结束。";	
				savingProgress = "現累積%s";
				hourlyLimitMessage = "超過每小時可累積的次數";
				savingFormat = "正在積累'%s'的'%s'";
				
			}
		}else{
			// Fallback for every language not matched above, including an empty language code.
			rewardPrompt = "Need more reward?\nTurn ON Plus Lock!";
			rewardHint = "(Make sure 'ON' in your desired app to get reward!!)";
			startButton = "Get Started Now";
			freeLabel = "FREE";
			
			videoLoadError = "Failed to load video ad properly. Please try again.";
			unknownError = "An unknown error occurred. Please try again in a few minutes";
			serverBusyError = "Server is busy. Please try again.";
			networkError = "Network error occurred. Please check your network connection.";
			unsupportedFormat = "This video format is not supported on this device.";
			
			downloadButton = "Free Download";
			learnMoreButton = "Learn More";
			noticeTitle = "Notice";
			cancelButton = "Cancel";
			closeButton = "Close";
			quitWarning = "If you quit the video now, you will not recieve the reward. Are you sure you want to quit?";
			yesButton = "Yes";
			noButton = "No";
			
			rewardError = "Falied to deliver the reward. Please try again.";
			retryButton = "Try again!";
			rewardInstruction = "Reward Instruction";
			participateButton = "Participate";
			rewardCondition = "Reward Condition<br/><br/>";
			// Only the English problemError contains a newline, so its layout differs from the
			// other languages.
			problemError = "Problem has occurred. \nPlease try again.";
			alreadyParticipated = "You have already participated in this campaign.";
			dailyCapReached = "Daily Cap has been reached or the offer is no longer valid.";
			savingProgress = "Currently, Saving %s";
			hourlyLimitMessage = "Exceeded hourly limit of the number of saving";
			savingFormat = "Saving the '%s' of '%s'";
			
		}		
	}
}
