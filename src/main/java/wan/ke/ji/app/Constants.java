package wan.ke.ji.app;

public class Constants {
	/** Share cover used when an article has no image of its own. */
	public static final String defaultShareImg = "http://api.newsapp.example/images/share_default.png";
}
