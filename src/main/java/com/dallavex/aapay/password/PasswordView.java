package com.dallavex.aapay.password;

/**
 * Contract for a password entry view. Change notifications go through
 * GridPasswordView.OnPasswordChangedListener, so implementers depend on that type.
 */
interface PasswordView {
	/**
	 * 设置输入类型
	 * 
	 * @param passwordType
	 */
	void setPasswordType(PasswordType passwordType);

	/**
	 * 设置文本框显示 true显示，false不显示
	 * 
	 * @param pwdVisibility
	 */
	void setPasswordVisibility(boolean pwdVisibility);

	/**
	 * 取反文本框显示 如果原来显示，则不显示，如果原来不显示，则显示
	 */
	void togglePasswordVisibility();

	/**
	 * 获取密码内容
	 * 
	 * @return 密码字符串
	 */
	String getPassWord();

	/**
	 * 设置密码内容
	 * 
	 * @param psw
	 *            String
	 */
	void setPassword(String psw);

	/**
	 * 设置密码变化监听器
	 * 
	 * @param onPasswordChangedListener
	 */
	void setOnPasswordChangedListener(
			GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);

	/**
	 * 清空密码
	 */
	void clearPassword();

}
