package wan.ke.ji.bean;

/**
 * Interest tags of the guide; only DataBean is used.
 */
public class GuideBean {

    /**
     * One tag. color 1..4 picks its colour; status is 1 when selected, 0 when not.
     */
    public static class DataBean {
        public String name;
        public int color;
        public int status;

        public String getName() {
            return name;
        }

        public int getColor() {
            return color;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
