package com.priteno.geopulse.config;

public enum OtaUpgradingStates {
    IDLE,           //空闲
    CONNECTTING,    //联网
    DOWNLOADING,    //下载
    UPGRADING,      //升级
    OK,             //成功
    ERR;
}
