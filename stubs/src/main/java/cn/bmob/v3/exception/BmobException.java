// Stand-in for cn.bmob.v3.exception.BmobException of the Bmob Android SDK 3.5 (see cn.bmob.v3.BmobCloud):
// an error with the service's error code and message.
package cn.bmob.v3.exception;

public class BmobException extends Exception {

    /** The code the SDK gives errors that have no code of their own. */
    public static final int OTHER = 9015;

    private final int errorCode;

    public BmobException(String message) {
        this(OTHER, message);
    }

    public BmobException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.errorCode = OTHER;
    }

    public BmobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ",errorMsg:" + getMessage();
    }
}
