/*
 * Holds the logged-in institution's profile as nine strings: id, name, boss and operator names,
 * boss phone, and city, district, town and address. The fields are package-private so
 * AccountInfoDao can read and write them directly, while other code only gets getters.
 */
package com.llj.common.database;

/**
 * The logged-in account, stored by AccountInfoDao under its account id.
 */
public class AccountInfo {

    /**
     * The primary key in ACCOUNT_INFO; AccountInfoDao treats an entity with a null id as having no
     * key.
     */
    String accountId;
    String name;
    String bossname;
    String operatorname;
    String bossphone;
    String city;
    String district;
    String town;
    String address;

    /**
     * Used by AccountInfoDao.readEntity, which then fills the fields from a cursor.
     */
    public AccountInfo() {
    }

    public AccountInfo(String accountId, String name, String bossname, String operatorname, String bossphone,
                       String city, String district, String town, String address) {
        this.accountId = accountId;
        this.name = name;
        this.bossname = bossname;
        this.operatorname = operatorname;
        this.bossphone = bossphone;
        this.city = city;
        this.district = district;
        this.town = town;
        this.address = address;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getName() {
        return name;
    }

    public String getBossname() {
        return bossname;
    }

    public String getOperatorname() {
        return operatorname;
    }

    public String getBossphone() {
        return bossphone;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTown() {
        return town;
    }

    public String getAddress() {
        return address;
    }
}
