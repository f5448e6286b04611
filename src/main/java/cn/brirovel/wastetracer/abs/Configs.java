package cn.brirovel.wastetracer.abs;

/**
 * 当前应用配置信息
 */

public class Configs {
    /** 是否打印log */
    public static final boolean LOGABLE = true;
    //每页加载量
    public static final int LIST_PAGE_COUNT = 10;

}
