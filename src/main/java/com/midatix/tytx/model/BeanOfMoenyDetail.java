/*
 * Read-only record for one balance change; every value is a string, so amounts and time need
 * parsing before use.
 */
package com.midatix.tytx.model;

/**
 * 余额明细
 */
public class BeanOfMoenyDetail {
	private String StreamDescription;// 描述
	private String StreamDate;// 时间 /Date(毫秒+0800)/
	private String StreamAmount;// 变动金额，支出带"-"
	private String AfterBalance;// 变动后余额

	public String getStreamDescription() {
		return StreamDescription;
	}

	public String getStreamDate() {
		return StreamDate;
	}

	public String getStreamAmount() {
		return StreamAmount;
	}

	public String getAfterBalance() {
		return AfterBalance;
	}
}
