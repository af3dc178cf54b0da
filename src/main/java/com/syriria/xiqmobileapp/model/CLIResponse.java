/*
 * Pairs a message string with a CLI string; both are public fields that also have getters and
 * setters.
 */
package com.syriria.xiqmobileapp.model;

public class CLIResponse {
    public String msg;
    public String cli;

    public String getCli() {
        return cli;
    }

    public String getMsg() {
        return msg;
    }

    public void setCli(String cli) {
        this.cli = cli;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
