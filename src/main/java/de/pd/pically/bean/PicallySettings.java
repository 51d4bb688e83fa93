/*
 * Serializable settings holder with a single private weekend colour field and no accessors.
 */
package de.pd.pically.bean;

import java.io.Serializable;

public class PicallySettings implements Serializable {

	private static final long serialVersionUID = 3734278865219108225L;

	private String bgColorWeekend = "";
}
