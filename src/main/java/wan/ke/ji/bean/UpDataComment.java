/*
 * Holds one VideoBean.MVideo entry set at construction and read back through getMsg.
 */
package wan.ke.ji.bean;

public class UpDataComment {
    public UpDataComment(VideoBean.MVideo msg){
        this.msg = msg;
    }


    private VideoBean.MVideo msg;
    public VideoBean.MVideo getMsg(){
        return msg;
    }
}
