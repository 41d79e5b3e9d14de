/*
 * Holds one int value fixed at construction, read back through getMsg.
 */
package wan.ke.ji.bean;

public class UpdateCollectNews {
    private int msg;
    public UpdateCollectNews(int msg){
        this.msg = msg;
    }
    public int getMsg(){
        return msg;
    }
}
