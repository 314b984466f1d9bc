/*
 * Describes the SQLite database behind the listening history: a fixed file name, version 1, and
 * the AudioEntity and PictureEntity classes, all handed to the AbDBHelper base.
 */
package cn.evrerex.transceiver.dao;

import android.content.Context;

import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.PictureEntity;

import com.app.db.AbDBHelper;

/*
 * 类的用途:DB 帮助类
 */
public class DbCreateAudioEntityHelper extends AbDBHelper {
    /**
     * 数据库名称
     */
    private static final String DBNAME = "xiaochong.db";
    /**
     * 当前数据库版本
     */
    private static final int DBVERSION = 1;
    private static final Class<?>[] clazz = {AudioEntity.class,PictureEntity.class};

    public DbCreateAudioEntityHelper(Context context) {
        // Each ListenAudioImpl constructs its own helper, so every DAO instance opens the same
        // file through a separate helper.
        super(context, DBNAME, null, DBVERSION, clazz);
    }

}
