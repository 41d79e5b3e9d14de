/*
 * Server reply with a code, a message and a list of downloadable app entries, each carrying its
 * link, size and progress.
 */
package wan.ke.ji.bean;

import java.util.List;

public class AppDownloadBean {

    public int code;


    public String msg;


    public List<Data> data;

    public static class Data {

        public String id;


        public String logo;


        public String size;


        public int type;

        public float progress;

        public String slogan;
        public String apkurl;
        public String name;
    }
}
