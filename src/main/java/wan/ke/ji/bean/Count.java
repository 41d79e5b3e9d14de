/*
 * Analytics record for one page action, stamped with year, month, day and hour strings, a creation
 * time in seconds, and the app's vercode and source. equals and hashCode use the same fields and
 * leave out action and time, so two records that differ only there are equal and hash alike.
 */
package wan.ke.ji.bean;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import wan.ke.ji.app.MyApp;

public class Count {

    public String day;
    public String hour;
    public String vercode;
    public String source;
    public String page;
    public String model;
    public String action;
    public String actval; //公共键
    public String network;
    public String year;
    public String month;
    /**
     * Holds either a start stamp or an elapsed span in milliseconds, as set by BaseFragment.
     */
    public long time;
    public long create_time;

    public Count(String page, String model, String action, String actval) {
        long cTime = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH");
        String[] times = formatter.format(cTime).split("-");
        // The dash pattern yields four parts whose month, day and hour are zero-padded, such as 03
        // for the month.
        if (times != null && times.length >= 4) {
            year = times[0];
            month = times[1];
            day = times[2];
            hour = times[3];
        }
        // Divides the milliseconds by 1000 as a double and rounds half up, so 1500 ms gives 2
        // seconds and 1499 ms gives 1.
        create_time = new BigDecimal(cTime / 1000d).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
        this.page = page;
        this.model = model;
        this.action = action;
        // A null actval is stored as "0"; any other value is kept as given.
        if (actval == null) {
            this.actval = "0";
        } else {
            this.actval = actval;
        }
        // Reads vercode and source from the MyApp instance at construction time.
        vercode = MyApp.getInstance().vercode;
        source = MyApp.getInstance().source;
    }

    /**
     * Leaves every field null or zero for callers to fill in.
     */
    public Count() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Count count = (Count) o;

        if (create_time != count.create_time) return false;
        if (page != null ? !page.equals(count.page) : count.page != null) return false;
        if (model != null ? !model.equals(count.model) : count.model != null) return false;
        if (actval != null ? !actval.equals(count.actval) : count.actval != null) return false;
        if (vercode != null ? !vercode.equals(count.vercode) : count.vercode != null) return false;
        if (source != null ? !source.equals(count.source) : count.source != null) return false;
        if (network != null ? !network.equals(count.network) : count.network != null) return false;
        if (year != null ? !year.equals(count.year) : count.year != null) return false;
        if (month != null ? !month.equals(count.month) : count.month != null) return false;
        if (day != null ? !day.equals(count.day) : count.day != null) return false;
        return hour != null ? hour.equals(count.hour) : count.hour == null;

    }

    @Override
    public int hashCode() {
        int result = page != null ? page.hashCode() : 0;
        result = 31 * result + (model != null ? model.hashCode() : 0);
        result = 31 * result + (actval != null ? actval.hashCode() : 0);
        result = 31 * result + (int) (create_time ^ (create_time >>> 32));
        result = 31 * result + (vercode != null ? vercode.hashCode() : 0);
        result = 31 * result + (source != null ? source.hashCode() : 0);
        result = 31 * result + (network != null ? network.hashCode() : 0);
        result = 31 * result + (year != null ? year.hashCode() : 0);
        result = 31 * result + (month != null ? month.hashCode() : 0);
        result = 31 * result + (day != null ? day.hashCode() : 0);
        result = 31 * result + (hour != null ? hour.hashCode() : 0);
        return result;
    }
}
