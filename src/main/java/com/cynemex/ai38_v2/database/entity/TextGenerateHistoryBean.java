package com.cynemex.ai38_v2.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Row of TextGenerateDao's table, with the columns its queries name. No database holds that DAO.
 */
@Entity
public class TextGenerateHistoryBean {
    @PrimaryKey
    public int index;
    public long time;
    public String other1;
}
