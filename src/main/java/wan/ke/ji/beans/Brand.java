/*
 * Plain data holder for a brand's name and class id.
 */
package wan.ke.ji.beans;

public class Brand {

	public String name;
	public String classid;
}
