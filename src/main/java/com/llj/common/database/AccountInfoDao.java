/*
 * Maps AccountInfo to one SQLite table for greenDAO. Writes bind the nine fields as parameters 1
 * to 9, and reads take cursor columns offset to offset+8. The Properties ordinals, the CREATE
 * TABLE column list and the field order in bindValues and readEntity must therefore change
 * together. The account id is the key itself, so inserting never changes it.
 */
package com.llj.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ACCOUNT_INFO", keyed by the account id. All columns are text, in the order of
 * Properties.
 */
public class AccountInfoDao extends AbstractDao<AccountInfo, String> {

    public static final String TABLENAME = "ACCOUNT_INFO";

    /**
     * Ordinals 0 to 8 are the column indexes; AccountId is the only property marked as primary
     * key.
     */
    public static class Properties {
        public final static Property AccountId = new Property(0, String.class, "accountId", true, "ACCOUNT_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Bossname = new Property(2, String.class, "bossname", false, "BOSSNAME");
        public final static Property Operatorname = new Property(3, String.class, "operatorname", false, "OPERATORNAME");
        public final static Property Bossphone = new Property(4, String.class, "bossphone", false, "BOSSPHONE");
        public final static Property City = new Property(5, String.class, "city", false, "CITY");
        public final static Property District = new Property(6, String.class, "district", false, "DISTRICT");
        public final static Property Town = new Property(7, String.class, "town", false, "TOWN");
        public final static Property Address = new Property(8, String.class, "address", false, "ADDRESS");
    }

    public AccountInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, IF NOT EXISTS is added; DBManager passes false because it calls this
     * only when the database file is first created.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"ACCOUNT_INFO\" (" +
                "\"ACCOUNT_ID\" TEXT PRIMARY KEY NOT NULL ,\"NAME\" TEXT,\"BOSSNAME\" TEXT,\"OPERATORNAME\" TEXT," +
                "\"BOSSPHONE\" TEXT,\"CITY\" TEXT,\"DISTRICT\" TEXT,\"TOWN\" TEXT,\"ADDRESS\" TEXT);");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, AccountInfo entity) {
        // Clears old bindings because a statement is reused across entities; a null field is then
        // skipped and stays bound as NULL.
        stmt.clearBindings();
        String[] values = {entity.accountId, entity.name, entity.bossname, entity.operatorname,
                entity.bossphone, entity.city, entity.district, entity.town, entity.address};
        for (int i = 0; i < values.length; i++) {
            // SQL parameters start at 1, hence i + 1; for example, address at index 8 in values
            // goes to parameter 9.
            if (values[i] != null)
                stmt.bindString(i + 1, values[i]);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AccountInfo entity) {
        // Wraps the plain Android statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // The key is the row's first column at the given offset.
        return cursor.getString(offset);
    }

    @Override
    protected AccountInfo readEntity(Cursor cursor, int offset) {
        AccountInfo entity = new AccountInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, AccountInfo entity, int offset) {
        // With offset 0, accountId comes from column 0 and address from column 8, matching
        // bindValues.
        entity.accountId = cursor.getString(offset);
        entity.name = cursor.getString(offset + 1);
        entity.bossname = cursor.getString(offset + 2);
        entity.operatorname = cursor.getString(offset + 3);
        entity.bossphone = cursor.getString(offset + 4);
        entity.city = cursor.getString(offset + 5);
        entity.district = cursor.getString(offset + 6);
        entity.town = cursor.getString(offset + 7);
        entity.address = cursor.getString(offset + 8);
    }

    @Override
    protected String updateKeyAfterInsert(AccountInfo entity, long rowId) {
        // The stored id is the key, so the SQLite row id is ignored.
        return entity.accountId;
    }

    @Override
    protected String getKey(AccountInfo entity) {
        // A null entity gives a null key.
        return entity != null ? entity.accountId : null;
    }

    @Override
    protected boolean hasKey(AccountInfo entity) {
        return entity.accountId != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
