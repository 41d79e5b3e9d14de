/*
 * Holds one int value set at construction and returned by getMsg.
 */
package wan.ke.ji.bean;

public class UpdateCollectSpecial {
    private int msg;
    public UpdateCollectSpecial(int msg){
        this.msg = msg;
    }
    public int getMsg(){
        return msg;
    }
}
