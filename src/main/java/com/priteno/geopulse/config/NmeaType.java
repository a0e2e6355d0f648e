package com.priteno.geopulse.config;

public enum NmeaType {
    GNRMC,  //推荐最小卫星导航信息，兼容GPS
    GNGLL,  //大地坐标，兼容GPS
    GNGSA,  //当前卫星信息，兼容GPS
    GNVTG,  //地面航向和速度
    GPGSV,  //G表示GPS
    GLGSV,  //L表示GLONASS
    GAGSV,  //A表示Galileo
    GBGSV,  //B表示BeiDou (北斗)
    GQGSV;  //Q表示QZSS 准天顶卫星系统
}
