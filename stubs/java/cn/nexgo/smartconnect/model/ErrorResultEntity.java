// Stand-in for the card terminal app's model cn.nexgo.smartconnect.model.ErrorResultEntity (not served here).
package cn.nexgo.smartconnect.model;

/** The error part of a payment app's answer: a code and a message. */
public class ErrorResultEntity {
    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
