/* Stand-in for the LeCloud player skin, written for this project: the skin's display settings, kept and not drawn. */
package com.letv.skin;

public class UIPlayContext {
    private int screenResolution;

    public void setScreenResolution(int screenResolution) {
        this.screenResolution = screenResolution;
    }
}
