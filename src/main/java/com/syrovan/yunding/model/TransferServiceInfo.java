/*
 * Plain data holder for the address and port of a relay server and of two NAT servers, plus
 * identifying and service-period strings.
 */
package com.syrovan.yunding.model;

public class TransferServiceInfo {
    public String RelayServerIP;
    public int RelayServerPort;

    public String NATServerIP1;
    public int NATServerPort1;
    public String NATServerIP2;
    public int NATServerPort2;

    //中转服务器的某些信息
    public String TransferServiceID;
    public String ServerSN;
    public String ServiceName;
    public String ServiceTimeStart;
    public String ServiceTimeEnd;

}
