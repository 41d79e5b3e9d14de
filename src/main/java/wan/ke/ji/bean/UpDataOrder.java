/*
 * Holds a message string fixed at construction plus a public, settable subscription entity that
 * also has a getter.
 */
package wan.ke.ji.bean;

public class UpDataOrder {
    private String msg;
    public UpDataOrder(String msg){
        this.msg = msg;
    }
    public String getMsg(){
        return msg;
    }
    public SubscribeMainBean.SubDataEntity entity;

    public SubscribeMainBean.SubDataEntity getEntity(){
        return entity;
    }
}
