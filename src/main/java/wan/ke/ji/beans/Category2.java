/*
 * Plain data holder for a category with images and filter flag.
 */
package wan.ke.ji.beans;

public class Category2 {
	
	public String name;
	public String category;
	public String bgimg;
	public String imgsrc;
	public int filter;
}
