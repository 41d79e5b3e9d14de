/*
 * Holds one message string set at construction, read back through getMsg.
 */
package wan.ke.ji.bean;

public class UpDataCredits {
    private String msg;
    public UpDataCredits(String msg){
        this.msg = msg;
    }
    public String getMsg(){
        return msg;
    }
}
