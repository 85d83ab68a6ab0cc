/*
 * Builds the Room database lazily on the first getInstance call, and fills the template table
 * once, when Room first creates the file. Callers reach the DAOs through the public db field.
 */
package com.cynemex.ai38_v2.database;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.cynemex.ai38_v2.MyApplication;

/**
 * Holds the app's one Room database. The four writing templates of the "+" panel ship with the
 * app: they are stored when the database file is created, in the order of the panel's buttons.
 */
public class DatabaseSingle {

    /**
     * TITLES and CONTENTS are read by the same index, so both arrays must keep the same length and
     * order; entry i becomes the i-th inserted row and so the i-th button.
     */
    private static final String[] TITLES = {"全文生成", "述职报告", "工作总结", "商业计划书"};
    private static final String[] CONTENTS = {
            "输入主题和要求，AI为你写一篇完整的文章。",
            "输入岗位、工作内容和成绩，AI为你写一份述职报告。",
            "输入时间段和主要工作，AI为你写一份工作总结。",
            "输入项目、产品和目标市场，AI为你写一份商业计划书。"
    };

    private static volatile DatabaseSingle instance;

    public final AppDatabase db;

    private DatabaseSingle() {
        db = Room.databaseBuilder(MyApplication.getContext(), AppDatabase.class, "creation.db")
                .addCallback(new RoomDatabase.Callback() {
                    @Override
                    public void onCreate(@NonNull SupportSQLiteDatabase database) {
                        for (int i = 0; i < TITLES.length; i++) {
                            database.execSQL("INSERT INTO CreationListInfo (title, image, content, history,"
                                            + " messageContent, historyTime) VALUES (?, ?, ?, ?, ?, ?)",
                                    new Object[]{TITLES[i], MyApplication.getContext().getIconForTitle(TITLES[i]),
                                            CONTENTS[i], 0, "", 0L});
                        }
                    }
                })
                .build();
    }

    public static DatabaseSingle getInstance() {
        // The unlocked check skips the lock once the instance exists, the second check stops two
        // threads that both saw null from building two databases, and volatile makes the finished
        // object visible to other threads.
        if (instance == null) {
            synchronized (DatabaseSingle.class) {
                if (instance == null) {
                    instance = new DatabaseSingle();
                }
            }
        }
        return instance;
    }
}
