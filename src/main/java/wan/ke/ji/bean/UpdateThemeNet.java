/*
 * Immutable holder for one message string, read through getMsg.
 */
package wan.ke.ji.bean;

public class UpdateThemeNet {
    private String msg;

    public UpdateThemeNet(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
