/*
 * Carries a fixed message plus public progress fields: a cached flag, position, per, progress, a
 * double tProgress and a subscription entity.
 */
package wan.ke.ji.bean;

public class UpdataOfflineActivity {
    private String msg;
    public boolean isCached; // 是否是已缓存的
    public int position;
    public int per;
    public double tProgress;
    public SubscribeMainBean.SubDataEntity entity;

    public UpdataOfflineActivity(String msg){
        this.msg = msg;
    }
    public String getMsg(){
        return msg;
    }
    public int progress;
}
