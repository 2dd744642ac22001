package vip.toolbox.commons.error;

public class ParseException extends Exception {

    private final String body;

    public ParseException(final String message, final String body, final Throwable cause) {
        super(message, cause);
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
