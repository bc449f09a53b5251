package com.lanlenia.justnow.dto;

/**
 * A server's error answer, {"errCode": .., "errMessage": ..}, as Gson reads it.
 */
public class ErrorDTO {

    private String errCode;
    private String errMessage;

    public String getErrCode() {
        return errCode;
    }

    public String getErrMessage() {
        return errMessage;
    }
}
