/*
 * Holds one input to validate: its display label, its value and its rule type, all fixed by the
 * constructor; required starts true and nothing shown changes it.
 */
package com.quatanor.shangke.lib.regexp;

/**
 * 一项待校验的输入：显示名称、值和规则类型(RegexType，即regexplist中的标签名)。
 */
public class RegexpBean extends BaseRegexBean {

	private String lable;
	private String value;
	private String type;
	/** 必填项，为空时提示“请输入”加名称 */
	private boolean required = true;

	public RegexpBean(String lable, String value, String type) {
		this.lable = lable;
		this.value = value;
		this.type = type;
	}

	public String getLable() {
		return lable;
	}

	public String getValue() {
		return value;
	}

	public String getType() {
		return type;
	}

	public boolean isRequired() {
		return required;
	}
}
