/*
 * Holds a fixed message string and a public subscription entity field with no getter.
 */
package wan.ke.ji.bean;

public class UpdataOffline {
    private String msg;
    public UpdataOffline(String msg){
        this.msg = msg;
    }
    public String getMsg(){
        return msg;
    }
    public SubscribeMainBean.SubDataEntity entity;
}
