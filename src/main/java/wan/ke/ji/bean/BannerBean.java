package wan.ke.ji.bean;

/**
 * Banner list of the home feed; only BannerList is used.
 */
public class BannerBean {

    /**
     * One banner, kept by its id.
     */
    public static class BannerList {
        public int id;
    }
}
