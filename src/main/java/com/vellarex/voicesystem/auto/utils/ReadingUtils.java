/*
 * Marks each article as read or unread by looking up a Read row with the same guid and type in the
 * greenDAO database.
 */
package com.vellarex.voicesystem.auto.utils;

import android.util.Log;

import com.vellarex.voicesystem.auto.entity.Article;
import com.vellarex.voicesystem.auto.generate.greendao.pojo.Read;
import com.vellarex.voicesystem.auto.generate.greendao.util.DatabaseFactory;
import com.vellarex.voicesystem.auto.greendao.dao.ReadDao;

import java.util.List;

public class ReadingUtils {
    private static final String TAG = "ReadingUtils";


    /**
     * Returns true only when exactly one matching Read row exists. Any exception, including
     * greenDAO's unique() finding more than one row, is logged and reported as unread.
     */
    private static boolean getReadingStatu(String guid, int type) {
        try {
            if (DatabaseFactory.getInstance() == null) {
                DatabaseFactory.getInstance().resetDatabase("com.vellarex.voicesystem.auto");
            }
            ReadDao readDao = DatabaseFactory.getInstance().getDaoSession().getReadDao();
            Read read = readDao.queryBuilder().where(ReadDao.Properties.Guid.eq(guid), ReadDao.Properties.Type.eq(type))
                    .build()
                    .unique();
            if (read != null) {
                return true;
            }
            return false;

        } catch (Exception e) {
            Log.e(TAG, "操作数据库出错: " + e.toString());
            return false;
        }
    }

    /**
     * Does nothing for a null or empty list. Otherwise it runs one query per article and
     * overwrites each article's reading status in place.
     */
    public static void formatReadList(List<Article> articleList, int type) {
        if (articleList == null || articleList.isEmpty()) {
            return;
        }
        for (Article article : articleList) {
            article.setReadingStatu(getReadingStatu(article.getGuid(), type));
        }
    }
}
