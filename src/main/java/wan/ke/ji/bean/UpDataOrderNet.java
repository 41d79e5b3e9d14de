/*
 * Holds one message string fixed at construction, read back through getMsg.
 */
package wan.ke.ji.bean;

public class UpDataOrderNet {
    private String msg;
    public UpDataOrderNet(String msg){
        this.msg = msg;
    }
    public String getMsg(){
        return msg;
    }
}
