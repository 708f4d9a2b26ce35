package be.cyvarix.app2bizz.flarchitecture.Response;

/**
 * Error body of the API: {"code": 8, "error": {"message": "..."}}. Code 8 means the Facebook
 * account is unknown, which leads to the Facebook sign-up instead of an error dialog.
 */
public class ErrorResponse {
    private int code;
    private ErrorMessage error;

    public ErrorResponse() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Null when the body had no "error" object.
     */
    public ErrorMessage getError() {
        return error;
    }

    public void setError(ErrorMessage error) {
        this.error = error;
    }

    /**
     * The "error" object: the text shown to the user.
     */
    public static class ErrorMessage {
        private String message;

        public ErrorMessage() {
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
