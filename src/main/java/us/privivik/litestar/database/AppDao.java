/*
 * Maps App entities to rows of the APPS table for greenDAO. createTable and dropTable manage the
 * schema, bindValues writes an entity's fields into a statement, and readEntity and readKey turn
 * cursor rows back into entities. All of them rely on one fixed column order (_id, ID, name, pkg,
 * icon), which the Properties ordinals, the cursor offsets and the bind indexes share. After an
 * insert, updateKeyAfterInsert writes the new row id into the entity, so the same object can later
 * be updated or deleted by key.
 */
package us.privivik.litestar.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The {@link AbstractDao} for table "APPS".
 */
public class AppDao extends AbstractDao<App, Long> {

    /**
     * createTable and dropTable write the table name again as a literal 'APPS', so both must agree
     * with this constant.
     */
    public static final String TABLENAME = "APPS";

    /**
     * Properties of entity {@link App}.
     */
    public static class Properties {
        /**
         * These ordinals match the cursor offsets in readEntity and, plus one, the bind indexes in
         * bindValues(SQLiteStatement, App); change them together.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * Column "ID" holds the app id string and is separate from the "_id" primary key.
         */
        public final static Property AppId = new Property(1, String.class, "id", false, "ID");
        /**
         * Like the entries above, each Property takes ordinal, Java type, property name,
         * primary-key flag and column name; only Id is flagged as the key.
         */
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        public final static Property PackageName = new Property(3, String.class, "pkg", false, "pkg");
        public final static Property Icon = new Property(4, String.class, "icon", false, "icon");
    }


    public AppDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, creating over an existing table makes execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Properties ordinals and the bind order below.
        db.execSQL("CREATE TABLE " + constraint + "'APPS' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ID' TEXT ," + // 1: appId
                "'name' TEXT," + // 2: name
                "'pkg' TEXT," + // 3: package name
                "'icon' TEXT);"); // 4: icon
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'APPS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, App entity) {
        // The statement is reused, so clearing matters: a null field leaves its slot unbound and
        // is stored as NULL instead of the previous entity's value.
        stmt.clearBindings();

        // A null id leaves slot 1 unbound, so on insert SQLite assigns a new row id to the INTEGER
        // PRIMARY KEY column, and updateKeyAfterInsert copies it back.
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one above the Properties ordinals.
            stmt.bindLong(1, id);
        }
 
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(2, appId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(4, packageName);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(5, icon);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the key be read from a column block that starts anywhere in the row; a NULL
        // _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public App readEntity(Cursor cursor, int offset) {
        // Turns each SQL NULL into a Java null; for example, at offset 0 a row (7, "1", "Moon
        // Puzzle", NULL, NULL) gives an App with id 7 and a null package name and icon.
        App entity = new App( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // appId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // packageName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // icon
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(App entity, long rowId) {
        // Copies the row id back into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, App entity, int offset) {
        // Refills an existing App in place instead of creating one, with the same offsets and NULL
        // handling as the other readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPackageName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    /** @inheritdoc */
    @Override
    public Long getKey(App entity) {
        // A null entity gives a null key rather than throwing, and so does an entity that has not
        // been inserted yet.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true marks App entities as updateable, so the DAO accepts update calls for
        // them.
        return true;
    }
    
}
