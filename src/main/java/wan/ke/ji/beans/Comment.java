/*
 * Plain data holder for a user comment and its author details.
 */
package wan.ke.ji.beans;

public class Comment {

	public String comment_id, content, create_time, nickname, avatar_img, like_times, username;
	public int avatar;
}
