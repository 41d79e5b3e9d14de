/*
 * Holds one boolean flag fixed at construction, read back through getMsg.
 */
package wan.ke.ji.bean;

public class UpDataUI {
    private boolean msg;
    public UpDataUI(boolean msg){
        this.msg = msg;
    }
    public boolean getMsg(){
        return msg;
    }
}
