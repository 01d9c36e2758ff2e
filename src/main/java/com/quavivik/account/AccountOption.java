package com.quavivik.account;

import java.io.Serializable;

/**
 * Login & Register Params Object<br>
 * All attribute to control Login & Register UI and business logic
 */
public class AccountOption implements Serializable
{
	/**
	 * All fields are primitives or String, which keeps the Serializable form simple for passing
	 * through Intent extras. Most fields are fixed at build time. QQ, Weibo, source and the
	 * back-button flag also have setters, so an instance can change after it is built.
	 */
	private boolean mIsRegisterSkipInterest;
	private boolean mIsTrial;
	private boolean mIsShowCloseButton;
	private boolean mIsSavePassword;
	private boolean mIsMailRegisterDisabled;
	private boolean mIsSupportFullScreen;

	private String mContentAppName;
	private String mContentAppLogoNameFromAsset;

	private boolean mIsWeChatVisible;
	private boolean mIsQQVisible;
	private boolean mIsWeiboVisible;
	private String mSource;

	// 国际化
	private boolean mIsInternationalization;
	private boolean mIsMobileRegisterGiveGifts;

	private boolean mDisableLoginBackButton;

	/**
	 * This constructor is private, so only Builder.build creates instances. Many adjacent boolean
	 * parameters share a type, so swapping two positions compiles without error and silently mixes
	 * up options.
	 */
	private AccountOption(boolean aIsRegisterSkipInterest, boolean aIsTrial,
						  boolean aIsShowCloseButton, boolean aIsSavePassword,
						  boolean aIsMailRegisterDisabled, boolean mIsSupportFullScreen,
						  String aContentAppName, String aContentAppLogoNameFromAsset,
						  boolean aIsWeChatVisible, boolean mIsQQVisible,
						  boolean mIsWeiboVisible,String oSource,
						  boolean mIsInternationalization, boolean mIsMobileRegisterGiveGifts, boolean disableLoginBackButton)
	{
		this.mIsRegisterSkipInterest = aIsRegisterSkipInterest;
		this.mIsTrial = aIsTrial;
		this.mIsShowCloseButton = aIsShowCloseButton;
		this.mIsSavePassword = aIsSavePassword;
		this.mIsMailRegisterDisabled = aIsMailRegisterDisabled;
		this.mIsSupportFullScreen = mIsSupportFullScreen;

		this.mContentAppName = aContentAppName;
		this.mContentAppLogoNameFromAsset = aContentAppLogoNameFromAsset;

		this.mIsWeChatVisible = aIsWeChatVisible;
		this.mIsQQVisible = mIsQQVisible;
		this.mIsWeiboVisible = mIsWeiboVisible;
		this.mSource = oSource;

		this.mIsInternationalization = mIsInternationalization;
		this.mIsMobileRegisterGiveGifts = mIsMobileRegisterGiveGifts;

		this.mDisableLoginBackButton = disableLoginBackButton;
	}

	/**
	 * isRegisterSkipInterest
	 *
	 * @return
	 */
	public boolean isRegisterSkipInterest()
	{
		return mIsRegisterSkipInterest;
	}

	/**
	 * is Trial
	 *
	 * @return
	 */
	public boolean isTrial()
	{
		return mIsTrial;
	}

	/**
	 * is Show Close Button
	 * show the X to close current page or not
	 *
	 * @return
	 */
	public boolean isShowCloseButton()
	{
		return mIsShowCloseButton;
	}

	/**
	 * is Save Password
	 * remember the password input by user
	 *
	 * @return
	 */
	public boolean isSavePassword()
	{
		return mIsSavePassword;
	}

	/**
	 * is Mail Register Disabled
	 *
	 * @return
	 */
	public boolean isMailRegisterDisabled()
	{
		return mIsMailRegisterDisabled;
	}

	/**
	 * is Support FullScreen care for status bar
	 *
	 * @return if true pages will show at under status area else will show  under appear status bar
	 */
	public boolean isSupportFullScreen() {
		return mIsSupportFullScreen;
	}

	/**
	 * get Content App Name which will display below logo
	 *
	 * @return
	 */
	public String getContentAppName()
	{
		return mContentAppName;
	}

	/**
	 * get content app logo's name which from asset folder
	 *
	 * @return
	 */
	public String getContentAppLogoNameFromAsset()
	{
		return mContentAppLogoNameFromAsset;
	}

	/**
	 * check weChat is hide or not
	 *
	 * @deprecated {@link #isWeChatVisible()}.
	 */
	@Deprecated
	public boolean isHideWeChat()
	{
		// This is the inverse of mIsWeChatVisible. The builder's default is false, so WeChat
		// counts as hidden unless it is set visible.
		return !mIsWeChatVisible;
	}

	public boolean isWeChatVisible() {
		return mIsWeChatVisible;
	}

	public boolean isQQVisible() {
		return mIsQQVisible;
	}

	public void setQQVisible(boolean mIsQQVisible) {
		this.mIsQQVisible = mIsQQVisible;
	}

	public boolean isWeiboVisible() {
		return mIsWeiboVisible;
	}

	public void setWeiboVisible(boolean mIsWeiboVisible) {
		this.mIsWeiboVisible = mIsWeiboVisible;
	}

	/**
	 * 获取来源
	 * @return
	 */
	public String getSource() {
		return mSource;
	}

	public void setSource(String source) {
		this.mSource = source;
	}

	public boolean isInternationalization() {
		return mIsInternationalization;
	}

	public boolean isMobileRegisterGiveGifts() {
		return mIsMobileRegisterGiveGifts;
	}

	public boolean isDisableLoginBackButton() {
		return mDisableLoginBackButton;
	}

	/**
	 * Unlike the other setters here, this one returns this so calls can be chained.
	 */
	public AccountOption setDisableLoginBackButton(boolean mDisableLoginBackButton) {
		this.mDisableLoginBackButton = mDisableLoginBackButton;
		return this;
	}

	/**
	 * AccountOption Builder
	 *
	 */
	public static class Builder
	{
		/**
		 * Builder defaults: every boolean is false and every string is null. All options are
		 * therefore off, and WeChat, QQ and Weibo are hidden unless set.
		 */
		private boolean registerSkipInterest;
		private boolean trial;
		private boolean showCloseButton;
		private boolean savePassword;
		private boolean mailRegisterDisabled;
		private boolean supportFullScreen;

		private String contentAppName;
		private String contentAppLogoNameFromAsset;

		private boolean weChatVisible;
		private boolean qqVisible;
		private boolean weiboVisible;
		private String source;

		// 国际化
		private boolean internationalization;
		private boolean mobileRegisterGiveGifts;

		private boolean disableLoginBackButton;

		/**
		 * set Should register skip interest or not
		 *
		 * @return AccountOption.Builder
		 */
		public Builder setRegisterSkipInterest(boolean registerSkipInterest)
		{
			this.registerSkipInterest = registerSkipInterest;
			return this;
		}

		/**
		 * set using Trials URL or Cloud URL
		 *
		 * @return AccountOption.Builder
		 */
		public Builder setTrial(boolean trial)
		{
			this.trial = trial;
			return this;
		}

		/**
		 * set should show close button
		 *
		 * @return AccountOption.Builder
		 */
		public Builder setShowCloseButton(boolean showCloseButton)
		{
			this.showCloseButton = showCloseButton;
			return this;
		}

		/**
		 * set should save Password or not
		 *
		 * @return AccountOption.Builder
		 */
		public Builder setSavePassword(boolean savePassword)
		{
			this.savePassword = savePassword;
			return this;
		}

		/**
		 * 注册/登录页是否禁用返回键功能 默认false
		 * @param disableLoginBackButton
		 * @return
		 */
		public Builder setDisableLoginBackButton(boolean disableLoginBackButton) {
			this.disableLoginBackButton = disableLoginBackButton;
			return this;
		}

		/**
		 * This exposes the pending value before build is called.
		 */
		public boolean getDisableLoginBackButton(){
			return disableLoginBackButton;
		}

		/**
		 * set register by mail disable or not
		 *
		 * @return AccountOption.Builder
		 */
		public Builder setMailRegisterDisabled(boolean mailRegisterDisabled)
		{
			this.mailRegisterDisabled = mailRegisterDisabled;
			return this;
		}

		/**
		 * set if support full screen care for status bar
		 *
		 * @param supportFullScreen if true pages will show at under status area else will show  under appear status bar
		 * @return AccountOption.Builder
		 */
		public Builder setSupportFullScreen(boolean supportFullScreen) {
			this.supportFullScreen = supportFullScreen;
			return this;
		}

		/**
		 * set content app name, which display below the logo
		 *
		 * @return AccountOption.Builder
		 */
		public Builder setContentAppName(String contentAppName)
		{
			this.contentAppName = contentAppName;
			return this;
		}

		/**
		 * set Content App Logo Name From Asset Folder
		 *
		 * @return AccountOption.Builder
		 */
		public Builder setContentAppLogoNameFromAsset(String contentAppLogoNameFromAsset)
		{
			this.contentAppLogoNameFromAsset = contentAppLogoNameFromAsset;
			return this;
		}

		/**
		 * set hide weChat
		 *
		 * @deprecated {@link #setWeChatVisible(boolean)}.
		 */
		@Deprecated
		public Builder setHideWeChat(boolean hideWeChat)
		{
			// This writes the same field as setWeChatVisible with the value inverted, so whichever
			// of the two is called last wins.
			this.weChatVisible = !hideWeChat;
			return this;
		}

		public Builder setWeChatVisible(boolean weChatVisible) {
			this.weChatVisible = weChatVisible;
			return this;
		}

		public Builder setQQVisible(boolean qqVisible) {
			this.qqVisible = qqVisible;
			return this;
		}

		public Builder setWeiboVisible(boolean weiboVisible) {
			this.weiboVisible = weiboVisible;
			return this;
		}

		/**
		 * 设置来源
		 * @param source
		 * @return
		 */
		public Builder setSource(String source) {
			this.source = source;
			return this;
		}

		/**
		 * 设置是否国际化
		 * @param mIsInternationalization
		 * @return
		 */
		public Builder setInternationalization(boolean mIsInternationalization) {
			this.internationalization = mIsInternationalization;
			return  this;
		}

		public Builder setMobileRegisterGiveGifts(boolean mobileRegisterGiveGifts) {
			this.mobileRegisterGiveGifts = mobileRegisterGiveGifts;
			return this;
		}

		/**
		 * build to create AccountOption
		 *
		 * @return AccountOption
		 */
		public AccountOption build()
		{
			// Arguments are matched to the constructor by position only, so this order must follow
			// the constructor's parameter list exactly.
			return new AccountOption(registerSkipInterest, trial, showCloseButton,
					savePassword, mailRegisterDisabled, supportFullScreen,
					contentAppName, contentAppLogoNameFromAsset, weChatVisible,
					qqVisible, weiboVisible, source,internationalization,mobileRegisterGiveGifts, disableLoginBackButton);
		}
	}
}
