package com.talberex.www.widget.spinner;

/**
 * One spinner row: the id sent to the server (type) and the text shown (name).
 */
public class SpinnerItem {

	/**
	 * Both fields stay null until their setters run.
	 */
	private String type;
	private String name;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
