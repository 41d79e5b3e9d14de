/*
 * Serializable holder of the four cell network fields, each defaulting to "0000".
 */
package wan.ke.ji.bean;

import java.io.Serializable;

public class CellInfo implements Serializable {
	public String MCC = "0000";
	public String MNC = "0000";
	public String LAC = "0000";
	public String CELL = "0000";
}
