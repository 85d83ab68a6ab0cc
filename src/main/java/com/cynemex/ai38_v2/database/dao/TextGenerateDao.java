/*
 * Room data-access interface for the text-generation history table, written against Kotlin suspend
 * signatures: each method takes a Continuation and returns Object, so it is called from coroutines
 * and Room generates the body. Reads count, list, search, fetch by key or page rows; writes
 * insert, update, delete or clear them.
 */
package com.cynemex.ai38_v2.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.cynemex.ai38_v2.database.entity.TextGenerateHistoryBean;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Dao
public interface TextGenerateDao {
    @Query("SELECT COUNT(*) FROM textGenerateHistoryBean")
    @Nullable
    Object getCount(@NotNull Continuation<? super Integer> continuation);

    @Query("SELECT * FROM textGenerateHistoryBean")
    @Nullable
    Object getAll(@NotNull Continuation<? super List<TextGenerateHistoryBean>> continuation);

    /**
     * Newest rows come first because rows are sorted by time descending.
     */
    @Query("SELECT * FROM textGenerateHistoryBean  ORDER BY time DESC")
    @Nullable
    Object getHistoryList(@NotNull Continuation<? super List<TextGenerateHistoryBean>> continuation);

    /**
     * Runs the same query as getHistoryList, with no extra filter.
     */
    @Query("SELECT * FROM textGenerateHistoryBean   ORDER BY time DESC")
    @Nullable
    Object getCollectList(@NotNull Continuation<? super List<TextGenerateHistoryBean>> continuation);

    /**
     * Matches title as a substring anywhere in other1; any % or _ inside title also acts as a LIKE
     * wildcard.
     */
    @Query("SELECT * FROM textGenerateHistoryBean WHERE other1 LIKE '%' || :title || '%'")
    @Nullable
    Object searchTitle(@NotNull String title, @NotNull Continuation<? super List<TextGenerateHistoryBean>> continuation);

    /**
     * The column name is backquoted because INDEX is an SQL keyword; resumes with null when no row
     * has that key.
     */
    @Query("SELECT * FROM textGenerateHistoryBean WHERE `index` = :id")
    @Nullable
    Object getByIds(int id, @NotNull Continuation<? super TextGenerateHistoryBean> continuation);

    /**
     * With no ORDER BY, page order is whatever SQLite returns; limit 20 with offset 40 gives the
     * third page of 20.
     */
    @Query("SELECT * FROM textGenerateHistoryBean LIMIT :limit OFFSET :offset")
    @Nullable
    Object getAllByParagraph(int limit, int offset, @NotNull Continuation<? super List<TextGenerateHistoryBean>> continuation);

    /**
     * Resumes with the number of rows removed.
     */
    @Query("DELETE FROM textGenerateHistoryBean")
    @Nullable
    Object deleteAll(@NotNull Continuation<? super Integer> continuation);

    /**
     * A bean whose primary key already exists overwrites the old row; the result is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @Nullable
    Object insert(@NotNull TextGenerateHistoryBean textGenerateHistoryBean, @NotNull Continuation<? super Long> continuation);

    /**
     * Each element is inserted with REPLACE, so a repeated key keeps only the last bean.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @Nullable
    Object inserts(@NotNull List<TextGenerateHistoryBean> list, @NotNull Continuation<? super Unit> continuation);

    /**
     * Rows are matched by primary key; beans with no matching row change nothing.
     */
    @Update
    @Nullable
    Object update(@NotNull TextGenerateHistoryBean[] textGenerateHistoryBeanArr, @NotNull Continuation<? super Unit> continuation);

    @Update
    @Nullable
    Object update(@NotNull List<TextGenerateHistoryBean> list, @NotNull Continuation<? super Unit> continuation);

    /**
     * Rows are removed by primary key.
     */
    @Delete
    @Nullable
    Object delete(@NotNull TextGenerateHistoryBean[] textGenerateHistoryBeanArr, @NotNull Continuation<? super Unit> continuation);
}
