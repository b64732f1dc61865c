package com.igaworks.adpopcorn.cores.common;

/**
 * The label texts of the offer wall lists. Each can be replaced before the lists are built.
 */
public class AdStrings {
	/**
	 * Instance fields: set them on the instance the lists read, before the lists are built.
	 */
	public String activeQuestLabel = "Join";
	public String inactiveQuestLabel = "Joined";
	public String rewardActiveLabel = "EVENT";
	public String packageLinkLabel = "App";
	public String webLinkLabel = "Web";
	public String oneTimeRewardLabel = "One-time reward";
	public String dailyRewardLabel = "Daily reward";
	public String weeklyRewardLabel = "Weekly reward";
	public String monthlyRewardLabel = "Monthly reward";
	public String participatedLabel = "Participated";
	public String participatedSecondaryLabel = "Reward pending";
	public String rewardPrefix = "Up to ";
	public String summaryTitlePrefix = "Total: ";
}
