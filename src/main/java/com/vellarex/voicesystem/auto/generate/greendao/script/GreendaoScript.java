/*
 * Standalone generator run as a plain Java program. main builds a greenDAO schema with two
 * entities, Search and Read, and writes entity, DAO and test classes into a generated source
 * folder.
 */
package com.vellarex.voicesystem.auto.generate.greendao.script;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Schema;

/**
 * 脚本生成本地数据库的DAO操作类
 */
public class GreendaoScript {

    public static final int VERSION = 2;

    public static void main(String[] args) throws Exception {
        Schema schema = new Schema(VERSION, "com.vellarex.voicesystem.auto.generate.greendao.pojo");
        schema.setDefaultJavaPackageDao("com.vellarex.voicesystem.auto.greendao.dao");
        schema.setDefaultJavaPackageTest("com.vellarex.voicesystem.auto.greendao.test");

        /* 生成的类保留自定义代码段 */
        schema.enableKeepSectionsByDefault();
        /* 所有实体默认为活动实体 */
        schema.enableActiveEntitiesByDefault();

        Entity search = schema.addEntity("Search");
        /* 单个类实现Serializable */
        search.implementsSerializable();
        // Both entities get a Long id primary key with autoincrement, plus one string column and
        // an int type column.
        search.addLongProperty("id").primaryKey().autoincrement();
        search.addStringProperty("word");
        search.addIntProperty("type");

        Entity read = schema.addEntity("Read");
        read.implementsSerializable();
        read.addLongProperty("id").primaryKey().autoincrement();
        read.addStringProperty("guid");
        read.addIntProperty("type");

        // The output path is relative, so main must run from a working directory where it resolves
        // to the app's generated source folder.
        new DaoGenerator().generateAll(schema, "../VoicesystemAuto/app/src-generate-greendao");
    }

}
