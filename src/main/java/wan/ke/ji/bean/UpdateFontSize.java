/*
 * Holds one message string fixed at construction, returned by getMsg.
 */
package wan.ke.ji.bean;

public class UpdateFontSize {
    private String msg;
    public UpdateFontSize(String msg){
        this.msg = msg;
    }
    public String getMsg(){
        return msg;
    }
}
