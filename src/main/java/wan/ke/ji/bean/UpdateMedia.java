/*
 * Holds one message string set at construction, read back through getMsg.
 */
package wan.ke.ji.bean;

public class UpdateMedia {
    private String msg;
    public UpdateMedia (String msg){
        this.msg = msg;
    }
    public String getMsg(){
        return msg;
    }
}
