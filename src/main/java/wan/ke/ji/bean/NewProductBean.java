package wan.ke.ji.bean;

/**
 * New-product list; only DataBean is used.
 */
public class NewProductBean {

    public static class DataBean {
        public String id;

        public String getId() {
            return id;
        }
    }
}
