package com.valledor.data.bean;

/**
 * One line of the reinstall check list: code 0 is a passed step, 1 an error.
 */
public class BiosMsgData {

    /**
     * 0 marks a passed step and 1 an error; no other code is handled in this class.
     */
    private final int code;

    private final String msg;

    public BiosMsgData(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
