/*
 * Plain holder of one subscription category, its title and its type, read through the two getters.
 */
package wan.ke.ji.bean;

/**
 * Subscription categories; only SubDataList is used.
 */
public class SubNewBean {

    public static class SubDataList {
        public String title;
        public int type;

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }
    }
}
