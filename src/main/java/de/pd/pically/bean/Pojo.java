/*
 * Pairs a value with the text shown for it. toString returns the text, so a table cell displays
 * the label while code reads the value back through getRealValue; for example, the value 5 is
 * shown as "05".
 */
package de.pd.pically.bean;

public class Pojo {

	private Object realValue;

	private String strValue;

	public Pojo(Object pRealValue, String pStrValue) {
		super();
		realValue = pRealValue;
		strValue = pStrValue;
	}

	@Override
	public String toString() {
		return strValue;
	}

	public Object getRealValue() {
		return realValue;
	}

	public void setRealValue(Object pRealValue) {
		realValue = pRealValue;
	}

	public String getStrValue() {
		return strValue;
	}

	public void setStrValue(String pStrValue) {
		strValue = pStrValue;
	}

}
