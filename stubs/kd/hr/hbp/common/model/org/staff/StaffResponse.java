// Stand-in for the HR platform's staff service answer: success with data, or an error message.
package kd.hr.hbp.common.model.org.staff;

public class StaffResponse<T> {
    private final boolean success;
    private final T data;
    private final String errorMsg;

    public StaffResponse(boolean success, T data, String errorMsg) {
        this.success = success;
        this.data = data;
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "StaffResponse{success=" + success + ", data=" + data + ", errorMsg=" + errorMsg + "}";
    }
}
