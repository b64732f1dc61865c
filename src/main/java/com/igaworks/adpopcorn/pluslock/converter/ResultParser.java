/*
 * Turns server JSON strings into model objects, with one static method per response kind. Each
 * method reads only the keys present and leaves model defaults for the rest. None of them throw,
 * but they differ on failure: parseResult, parseRewardCap and parseRewardHistory return the model
 * with the fields set before the error, while parseGaugeInfo and parseAppDetail return null.
 * parseCampaignList also filters install and execute campaigns against the device's package
 * manager, so it needs a Context.
 */
package com.igaworks.adpopcorn.pluslock.converter;

import android.content.Context;
import android.content.pm.PackageManager;

import com.igaworks.adpopcorn.pluslock.identity.DebugLog;
import com.igaworks.adpopcorn.pluslock.model.AppDetailModel;
import com.igaworks.adpopcorn.pluslock.model.ContentModel;
import com.igaworks.adpopcorn.pluslock.model.GaugeModel;
import com.igaworks.adpopcorn.pluslock.model.ResultModel;
import com.igaworks.adpopcorn.pluslock.model.RewardHistoryModel;
import com.igaworks.adpopcorn.pluslock.model.RewardLimitModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class ResultParser {
	
	/**
	 * Null data skips parsing and returns a default ResultModel. A key with the wrong type stops
	 * parsing at that key, and the fields set before it are kept.
	 */
	public static ResultModel parseResult(String data) {
		
		ResultModel result = new ResultModel();
		
		try {
			
			if (data != null) {
				
				JSONObject jsonObj = new JSONObject(data);
				
				if (jsonObj.has("IsTest")) {
					
					boolean isTest = jsonObj.getBoolean("IsTest");
					result.setTest(isTest);
					
				}
				
				if (jsonObj.has("Result")) {
					
					result.setResult(jsonObj.getBoolean("Result"));
					
				}
				
				if (jsonObj.has("ResultCode")) {
					
					result.setResultCode(jsonObj.getInt("ResultCode"));
					
				}
				
				if (jsonObj.has("ResultMsg")) {
					
					result.setResultMsg(jsonObj.getString("ResultMsg"));
					
				}
				
				if (jsonObj.has("Gauge")) {
					
					result.setGauge(jsonObj.getInt("Gauge"));
					
				}
					
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
		
	}
	
	/**
	 * Returns a raw ArrayList of ContentModel objects. An exception on one element ends the loop,
	 * so entries added before it stay and later ones are lost.
	 */
	public static ArrayList parseCampaignList(Context c, String data) {
		
		ArrayList campaigns = new ArrayList();
		
		try {
			
			// Data that is not a JSON array throws here, and the catch returns the list empty.
			JSONArray jsonArr = new JSONArray(data);
			
			if (jsonArr != null) {
				
				for (int i = 0; i < jsonArr.length(); i++) {
					
					String pkg = "";
					
					JSONObject jsonObject = jsonArr.getJSONObject(i);
					
					ContentModel content = new ContentModel();
					
					// Only the Type key inside RewardCampaignInfo updates this local. The
					// top-level ContentsType is stored on the model but does not drive the
					// filtering below, so an entry with ContentsType 6 and no inner Type is always
					// added.
					int contentsType = 0;
					
					if (jsonObject.has("ContentsType") && !jsonObject.isNull("ContentsType")) {
						
						content.setContentsType(jsonObject.getInt("ContentsType"));
						
					}
					
					
					if (jsonObject.has("ImageURL") && !jsonObject.isNull("ImageURL")) {
						
						content.setImage(jsonObject.getString("ImageURL"));
						
					}
					
					
					if (jsonObject.has("ImpressionURL") && !jsonObject.isNull("ImpressionURL")) {
						
						content.setImpressionUrl(jsonObject.getString("ImpressionURL"));
						
					}
					
					
					if (jsonObject.has("InHouseDeepLink") && !jsonObject.isNull("InHouseDeepLink")) {
						
						content.setInHouseDeepLink(jsonObject.getString("InHouseDeepLink"));
						
					}
					

					if (jsonObject.has("InHouseType") && !jsonObject.isNull("InHouseType")) {
						
						content.setInHouseType(jsonObject.getInt("InHouseType"));
						
					}
					
					
					if (jsonObject.has("RedirectURL") && !jsonObject.isNull("RedirectURL")) {
						
						content.setRedirectUrl(jsonObject.getString("RedirectURL"));
						
					}
					
					
					if (jsonObject.has("RewardCampaignInfo") && !jsonObject.isNull("RewardCampaignInfo")) {
												
						// The value is read as a string and parsed again, so either a nested
						// object or a JSON-encoded string works. Its inner keys are read without
						// null checks.
						String rewardInfo = jsonObject.getString("RewardCampaignInfo");

						if (rewardInfo != null) {
							
							JSONObject rewardJson = new JSONObject(rewardInfo);
							

							if (rewardJson != null) {
							
								if (rewardJson.has("ParticipationStep")) {
									
									content.setParticipationStep(rewardJson.getString("ParticipationStep"));
									
								}
								
								
								if (rewardJson.has("RewardCondition")) {
									
									content.setRewardCondition(rewardJson.getString("RewardCondition"));
									
								}
								
								
								if (rewardJson.has("Type")) {
									
									contentsType = rewardJson.getInt("Type");
									content.setType(contentsType);
									
								}
								
								
								if (rewardJson.has("PackageName")) {
									
									pkg = rewardJson.getString("PackageName");
									content.setPackageName(pkg);
									
								}
								
								
								if (rewardJson.has("Auth")) {
									
									content.setAuth(rewardJson.getString("Auth"));
									
								}
								
								
								if (rewardJson.has("CampaignName")) {
									
									content.setCampaignName(rewardJson.getString("CampaignName"));
									
								}
							
							}
								
						}
							
					}
					
					
					if (jsonObject.has("RewardQuantity") && !jsonObject.isNull("RewardQuantity")) {
						
						content.setRewardQuantity(jsonObject.getLong("RewardQuantity"));
						
					}
					
					
					if (jsonObject.has("ContentsKey") && !jsonObject.isNull("ContentsKey")) {
						
						content.setContentsKey(jsonObject.getString("ContentsKey"));
						
					}
					
					
					if (jsonObject.has("HasReward") && !jsonObject.isNull("HasReward")) {
						
						content.setHasReward(jsonObject.getBoolean("HasReward"));
						
					}
					
					
					if (jsonObject.has("ClickReportURL") && !jsonObject.isNull("ClickReportURL")) {
						
						content.setClickReportUrl(jsonObject.getString("ClickReportURL"));
						
					}
					
					
					if (jsonObject.has("InHousePush") && !jsonObject.isNull("InHousePush")) {
						
						// This value is read and parsed again in the same way as
						// RewardCampaignInfo.
						String pushInfo = jsonObject.getString("InHousePush");
						
						if (pushInfo != null) {
							
							JSONObject pushJson = new JSONObject(pushInfo);
							
							if (pushJson != null) {
								
								
								if (pushJson.has("Description")) {
									
									content.setPushDescription(pushJson.getString("Description"));
									
								}
								
								
								if (pushJson.has("Title")) {
									
									content.setPushTitle(pushJson.getString("Title"));
									
								}
								
								
								if (pushJson.has("ValidDateTimeTicks")) {
									
									content.setValidDateTimeTicks(pushJson.getLong("ValidDateTimeTicks"));
									
								}
								
							}
							
						}
						
					}
					
					
					// Install/execute campaigns are only listed while their package is not installed
					if (contentsType == 6 || contentsType == 7) {
						
						PackageManager pm = c.getPackageManager();
						
						try {
							
							// For Type 7 with package a.b installed, getApplicationInfo succeeds
							// and the entry is skipped; if a.b is absent, it throws and the catch
							// adds the entry. An empty or missing PackageName throws nothing, so
							// that entry is dropped.
							if (pkg != null && pkg.length() > 0) {
								
								pm.getApplicationInfo(pkg, 0);
								
								DebugLog.log(c, "JSON2PlusLockConverter", "Already package installed : " + pkg, 2);
								
							}
							
						} catch (Exception e) {
							
							campaigns.add(content);
							
							DebugLog.log(c, "JSON2PlusLockConverter", "Add Install | Execute Type : " + pkg, 2);
							
						}
						
					} else {
						
						campaigns.add(content);
						
					}
					
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return campaigns;
		
	}
	
	/**
	 * CPH is read as an int and RPL as a long. Missing keys keep the model defaults, and bad input
	 * returns the model as far as it was parsed.
	 */
	public static RewardLimitModel parseRewardCap(String data) {
		
		RewardLimitModel rewardCap = new RewardLimitModel();
		
		try {
			
			JSONObject jsonObj = new JSONObject(data);
			
			if (jsonObj.has("CPH")) {
				
				rewardCap.setCph(jsonObj.getInt("CPH"));
				
			}
			
			if (jsonObj.has("RPL")) {
				
				rewardCap.setRpl(jsonObj.getLong("RPL"));
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return rewardCap;
		
	}
	
	/**
	 * Any failure returns null, so callers must check for it. When DefaultImg is missing or null,
	 * a fixed fallback image address is stored instead.
	 */
	public static GaugeModel parseGaugeInfo(String data) {
		
		GaugeModel gauge = new GaugeModel();
		
		try {
			
			JSONObject jsonObj = new JSONObject(data);
			
			if (jsonObj.has("Contents")) {
				
				gauge.setContents(jsonObj.getString("Contents"));
				
			}
			
			if (jsonObj.has("ContentsRollingOrder")) {
				
				gauge.setContentsRollingOrder(jsonObj.getString("ContentsRollingOrder"));
				
			}
			
			if (jsonObj.has("Gauge")) {
				
				gauge.setGauge(jsonObj.getInt("Gauge"));
				
			}
			
			if (jsonObj.has("HasGauge")) {
				
				gauge.setHasGauge(jsonObj.getBoolean("HasGauge"));
				
			}
			
			if (jsonObj.has("ValidDateTimeTicks")) {
				
				gauge.setValidDateTimeTicks(jsonObj.getLong("ValidDateTimeTicks"));
				
			}
			
			// Only RPL, MaxGaugeReward, RewardUnit and DefaultImg skip JSON null. A null Gauge,
			// HasGauge or ValidDateTimeTicks throws, and the whole result becomes null.
			if (jsonObj.has("RPL") && !jsonObj.isNull("RPL")) {
				
				gauge.setRpl(jsonObj.getLong("RPL"));
				
			}
			
			if (jsonObj.has("MaxGaugeReward") && !jsonObj.isNull("MaxGaugeReward")) {
				
				gauge.setMaxGaugeReward(jsonObj.getString("MaxGaugeReward"));
				
			}
			
			if (jsonObj.has("RewardUnit") && !jsonObj.isNull("RewardUnit")) {
				
				gauge.setRewardUnit(jsonObj.getString("RewardUnit"));
				
			}
			
			if (jsonObj.has("DefaultImg") && !jsonObj.isNull("DefaultImg")) {
				
				gauge.setDefaultImg(jsonObj.getString("DefaultImg"));
				
			} else {
				
				gauge.setDefaultImg("http://static.cdn.example/lockscreen/default/720x1230_blur.png");
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			gauge = null;
		}
		
		return gauge;
		
	}
	
	/**
	 * Every key is null-checked, and any exception is swallowed without a log, returning the
	 * fields set so far.
	 */
	public static RewardHistoryModel parseRewardHistory(String data) {
		
		RewardHistoryModel history = new RewardHistoryModel();
		
		try {
			
			JSONObject jsonObj = new JSONObject(data);
			
			if (jsonObj.has("Gauge") && !jsonObj.isNull("Gauge")) {
				
				history.setGauge(jsonObj.getInt("Gauge"));
				
			}
			
			if (jsonObj.has("Point") && !jsonObj.isNull("Point")) {
				
				history.setPoint(jsonObj.getString("Point"));
				
			}
			
			if (jsonObj.has("Unit") && !jsonObj.isNull("Unit")) {
				
				history.setUnit(jsonObj.getString("Unit"));
				
			}
			
			if (jsonObj.has("HasGauge") && !jsonObj.isNull("HasGauge")) {
				
				history.setHasGauge(jsonObj.getBoolean("HasGauge"));
				
			}
			
		} catch (Exception e) {
			
		}
		
		return history;
		
	}
	
	/**
	 * Failures print a stack trace and return null. NumberOfDownloads and ClickAction skip JSON
	 * null, but a null AverageRating or ADType throws and discards the whole model.
	 */
	public static AppDetailModel parseAppDetail(String data) {
		
		AppDetailModel model = new AppDetailModel();
		
		try {
			
			JSONObject jsonObj = new JSONObject(data);
			
			if (jsonObj.has("LandscapeImageURL")) {
				
				model.setLandscapeImageUrl(jsonObj.getString("LandscapeImageURL"));
				
			}
			
			if (jsonObj.has("IconImageURL")) {
				
				model.setIconImageUrl(jsonObj.getString("IconImageURL"));
				
			}
			
			if (jsonObj.has("Name")) {
				
				model.setName(jsonObj.getString("Name"));
				
			}
			
			if (jsonObj.has("Desc")) {
				
				model.setDesc(jsonObj.getString("Desc"));
				
			}
			
			if (jsonObj.has("VideoURL")) {
				
				model.setVideoUrl(jsonObj.getString("VideoURL"));
				
			}
			
			if (jsonObj.has("RedirectURL")) {
				
				model.setRedirectUrl(jsonObj.getString("RedirectURL"));
				
			}
			
			if (jsonObj.has("AverageRating")) {
				
				model.setAverageRating(jsonObj.getDouble("AverageRating"));
				
			}
			
			if (jsonObj.has("NumberOfDownloads") && !jsonObj.isNull("NumberOfDownloads")) {
				
				model.setNumberOfDownloads(jsonObj.getString("NumberOfDownloads"));
				
			}
			
			if (jsonObj.has("ADType")) {
				
				model.setAdType(jsonObj.getInt("ADType"));
				
			}
			
			if (jsonObj.has("ClickAction") && !jsonObj.isNull("ClickAction")) {
				
				model.setClickAction(jsonObj.getString("ClickAction"));
				
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
			model = null;
			
		}
		
		return model;
		
	}

}
