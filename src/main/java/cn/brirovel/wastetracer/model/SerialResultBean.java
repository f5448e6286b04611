/*
 * Form values sent with a scanned code, both kept as typed text.
 */
package cn.brirovel.wastetracer.model;

/**
 * 扫码后填写的垃圾类型与重量(kg)
 */
public class SerialResultBean {

    public String mWasteType;
    public String mWeight;
}
