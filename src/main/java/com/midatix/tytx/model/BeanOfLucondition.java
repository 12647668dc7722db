/*
 * Prize record whose public fields can be set directly; each get_ accessor simply returns its
 * field.
 */
package com.midatix.tytx.model;

/*
 * 中奖信息
 */
public class BeanOfLucondition {
	public String _userName;// 中奖用户名
	public String _prizeName;// 奖品名称
	public String _exTM;// 中奖时间 /Date(毫秒+0800)/
	public boolean _state;// 是否已配送

	public String get_userName() {
		return _userName;
	}

	public String get_prizeName() {
		return _prizeName;
	}

	public String get_exTM() {
		return _exTM;
	}

	public boolean get_state() {
		return _state;
	}
}
