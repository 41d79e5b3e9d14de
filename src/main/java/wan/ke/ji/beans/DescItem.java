/*
 * Plain data holder for one typed content item with tip.
 */
package wan.ke.ji.beans;

public class DescItem {
public String type, tip;
public String content;
}
