/*
 * Plain holder of device details, each kept as a string, screen sizes included.
 */
package com.tormedex.bean;

/**
 * 注册设备信息
 */
public class RegisterParameter {
    public String brand;
    public String model;
    public String screenWidth;
    public String screenHeight;
    public String osVersion;
    public String imsi;
    public String imei;
    public String macAddr;
    public String deviceId;
}
