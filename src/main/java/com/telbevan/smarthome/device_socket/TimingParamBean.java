/*
 * Serializable holder for the fields of one timed-task request: device id, sub-device, slot
 * number, on2, time and ip, all kept as strings. TimingActivity fills one through the setters and
 * reads it back to build the delete command.
 */
package com.telbevan.smarthome.device_socket;

import java.io.Serializable;

/**
 * 定时任务条目数据源
 *
 */
public class TimingParamBean implements Serializable {

    private static final long serialVersionUID = -4783982451176678764L;

    private String did;
    private String subDev;
    private String num;
    private String on2;
    private String time;
    private String ip;

    public TimingParamBean() {
    }

    /**
     * Takes ip first, unlike the field order.
     */
    public TimingParamBean(String ip, String did, String subDev, String num, String on2, String time) {
        this.ip = ip;
        this.did = did;
        this.subDev = subDev;
        this.num = num;
        this.on2 = on2;
        this.time = time;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getSubDev() {
        return subDev;
    }

    public void setSubDev(String subDev) {
        this.subDev = subDev;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getOn2() {
        return on2;
    }

    public void setOn2(String on2) {
        this.on2 = on2;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Prints every field, null ones included, for logging.
     */
    @Override
    public String toString() {
        return "TimingParamBean [did=" + did + ", subDev=" + subDev + ", num="
                + num + ", on2=" + on2 + ", time=" + time + ", ip=" + ip + "]";
    }

}
