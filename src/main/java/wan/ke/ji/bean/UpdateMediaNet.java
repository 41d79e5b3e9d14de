/*
 * Holds one message string fixed at construction and returned by getMsg.
 */
package wan.ke.ji.bean;

public class UpdateMediaNet {
    private String msg;
    public UpdateMediaNet (String msg){
        this.msg = msg;
    }
    public String getMsg(){
        return msg;
    }
}
