/*
 * Holds a user's credit summary: total credits, sign-in days, credits gained today, today's total,
 * extra credits and a rule link. Every field is public and also has a getter and a setter.
 */
package wan.ke.ji.bean;

public class IntegralHeadBean {
    @Override
    public String toString() {
        // Prints all six fields; rule_url is not quoted, so a null link shows as rule_url=null.
        return "IntegralHeadBean{" +
                "credit_total=" + credit_total +
                ", signin_day=" + signin_day +
                ", today_get=" + today_get +
                ", today_total=" + today_total +
                ", extra_credits=" + extra_credits +
                ", rule_url=" + rule_url +
                '}';
    }

    /**
     * The counts are ints and stay 0 when never set.
     */
    public int credit_total;
    public int signin_day;
    public int today_get;
    public int today_total;

    public String getRule_url() {
        return rule_url;
    }

    public void setRule_url(String rule_url) {
        this.rule_url = rule_url;
    }

    public int extra_credits;
    public String rule_url;

    public int getExtra_credits() {
        return extra_credits;
    }

    public void setExtra_credits(int extra_credits) {
        this.extra_credits = extra_credits;
    }

    public int getSignin_day() {
        return signin_day;
    }

    public void setSignin_day(int signin_day) {
        this.signin_day = signin_day;
    }

    public int getToday_get() {
        return today_get;
    }

    public void setToday_get(int today_get) {
        this.today_get = today_get;
    }

    public int getCredit_total() {
        return credit_total;
    }

    public void setCredit_total(int credit_total) {
        this.credit_total = credit_total;
    }

    public int getToday_total() {
        return today_total;
    }

    public void setToday_total(int today_total) {
        this.today_total = today_total;
    }
}
