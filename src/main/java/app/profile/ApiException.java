package app.profile;

/** Request failure: HTTP status (0 when offline), error code, offending field and reason. */
public final class ApiException extends Exception {
    public final int     status;
    public final String  code;
    public final String  field;
    public final String  reason;

    public ApiException(int status, String code, String field, String reason) {
        // field and reason must be non-null. An offline failure reads "0 offline".
        super(status + " " + code + (field.isEmpty() ? "" : " " + field)
                + (reason.isEmpty() ? "" : " " + reason));
        this.status = status;
        this.code   = code;
        this.field  = field;
        this.reason = reason;
    }

}
