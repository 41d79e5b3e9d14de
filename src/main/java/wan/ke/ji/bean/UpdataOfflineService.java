/*
 * Carries a fixed message plus public progress, position and per values and a subscription entity.
 */
package wan.ke.ji.bean;

public class UpdataOfflineService {
    private String msg;
    public int progress;
    public int position;
    public int per;
    public SubscribeMainBean.SubDataEntity entity;
    public UpdataOfflineService(String msg){
        this.msg = msg;
    }
    public String getMsg(){
        return msg;
    }
}
