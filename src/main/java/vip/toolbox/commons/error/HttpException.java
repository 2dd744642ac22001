package vip.toolbox.commons.error;

public class HttpException extends Exception {

    private final int code;

    public HttpException(final int code, final String message) {
        super(message);
        this.code = code;
    }

    public HttpException(final int code, final String message, final Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
