package com.pelmebex.blogit.viewmodel.db.entity;

import unnamed.StatsRecord;

/**
 * Row of the BlogStats table; the columns are the fields of StatsRecord.
 */
public class BlogStats extends StatsRecord {
}
