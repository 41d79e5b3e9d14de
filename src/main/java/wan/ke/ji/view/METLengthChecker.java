package wan.ke.ji.view;

/**
 * EditText输入长度与验证
 */

public abstract class METLengthChecker {

    /**
     * @param content the text to measure
     * @return The true length to operate on.
     */
    public abstract int getLength(CharSequence content);
}
