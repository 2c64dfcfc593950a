/*
 * Pairs an IP with a measured time and sorts results fastest first. Zero times go last, and ties
 * are broken by the IP string.
 */
package com.xh.networkclient;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class LinkResult implements Comparable {
    private String ip;
    private double time;

    @Override
    public int compareTo(Object o) {
        AppMethodBeat.i(15739);
        int result = compareTo((LinkResult) o);
        AppMethodBeat.o(15739);
        return result;
    }

    public LinkResult(String ip, double time) {
        this.ip = ip;
        this.time = time;
    }

    public String getIp() {
        return ip;
    }
    public void setIp(String ip) {
        this.ip = ip;
    }
    public double getTime() {
        return time;
    }
    public void setTime(double time) {
        this.time = time;
    }
    public int compareTo(LinkResult obj){
        AppMethodBeat.i(15738);
        // Zero counts as no measurement: times 3, 0, 5 sort to 3, 5, 0. Two zeros fall through to
        // the IP comparison.
        if(time  == 0 && obj.time != 0) {
            AppMethodBeat.o(15738);
            return 1;
        }
        if(obj.time == 0 && time != 0) {
            AppMethodBeat.o(15738);
            return -1;
        }
        if(this.time > obj.time ) {
            AppMethodBeat.o(15738);
            return 1;
        }
        else if(this.time < obj.time) {
            AppMethodBeat.o(15738);
            return -1;
        }
        else {
            int result = ip.compareTo(obj.ip);
            AppMethodBeat.o(15738);
            return result;
        }
    }
}
