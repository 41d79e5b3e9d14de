/*
 * Plain data holder for a phone model name.
 */
package wan.ke.ji.beans;

public class Phone {

	public String name;
}
