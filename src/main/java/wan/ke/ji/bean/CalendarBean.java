/*
 * Server reply listing days, each with an int special field, plus a code and a message.
 */
package wan.ke.ji.bean;

import java.util.List;

public class CalendarBean {

    public int code;


    public String msg;


    public List<Data> data;

    public class Data {
        public String day;
        public int special;
    }
}
